/*
 * Describes one internal airspace type, made from an air class, a pilot status, a priority and an
 * OpenAir tag, and maps its pilot status to a display colour through ASDModel. The index constants
 * give the field order that the array constructor reads. output() writes the same five fields in
 * that order joined by colons, so splitting that text on ":" feeds it back, as long as no field
 * contains a colon.
 */
package selvinia;

//This class holds zontypes 
// An internal airspace type is derrived from combining a combination of airspace tag, airclass and a status

public class ZoneType {
	
	/**
	 * Position of each field in the array passed to ZoneType(String[]).
	 */
	public static final int AIR_CLASS = 0;
	public static final int PILOT_ZONE_STATUS = 1;
	public static final int ZONE_PRIORITY = 2;
	public static final int OPEN_AIR_TAG = 3;
	public static final int DESCRIPTION = 4;
	public static final int numberOfPilotStatusOptions = 5;

	String airClass;

	String description;

	String openAirTag;

	int zonePriority;

	private String pilotZoneStatus;
	
	public ZoneType(String air_class, String description,
				 String openAirTag, int zonePriority, String pilotStautus) {
		this.airClass = air_class;
		this.description = description;
		this.openAirTag = openAirTag;
		this.zonePriority = zonePriority;
		setPilotZoneStatus(pilotStautus);
	}
	
	/**
	 * Fields past the end of the array stay unset (null, or 0 for the priority), except
	 * description, which becomes "no set". A non-numeric priority throws NumberFormatException.
	 */
	public ZoneType(String[] bits) {
		if (bits.length > AIR_CLASS)
			airClass = bits[AIR_CLASS];
		if (bits.length > PILOT_ZONE_STATUS)
			setPilotZoneStatus(bits[PILOT_ZONE_STATUS]);
		if (bits.length > ZONE_PRIORITY)
			zonePriority = Integer.parseInt(bits[ZONE_PRIORITY]);
		if (bits.length > OPEN_AIR_TAG)
			openAirTag = bits[OPEN_AIR_TAG];
		if (bits.length > DESCRIPTION)
			description = bits[DESCRIPTION];
		else
			description = "no set";

	}

	/**
	 * Any exception from the status lookup is printed, and 0 is returned as the colour.
	 */
	public int getZonePilotStatusColour() {
		int colour = 0;
		try {
			colour = ASDModel.getColour(ASDModel
					.getPilotStatusIndex(getPilotZoneStatus()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return colour;
	}
	
	public static int getZonePilotStatusFREEColour() {
		return ASDModel.getColour(ASDModel.FREEColour);
	}

	/**
	 * Unlike getZonePilotStatusColour, this catches nothing, so an index outside colourStrs
	 * throws.
	 */
	public String getZoneColour() {
		int pilotStatusIndex = ASDModel.getPilotStatusIndex(pilotZoneStatus);
		return ASDModel.colourStrs[pilotStatusIndex];
	}
	
	public String getOpenAirTag() {

		return openAirTag;
	}

	public void setOpenAirTag(String openAirTag) {
		this.openAirTag = openAirTag;
	}
	

	public int getZonePriority() {
		return zonePriority;
	}

	public void setZonePriority(int zonePriority) {
		this.zonePriority = zonePriority;
	}


	public String getPilotZoneStatus() {
		return pilotZoneStatus;
	}

	public final void setPilotZoneStatus(String pilotZoneStatus) {
		
		if (pilotZoneStatus.equalsIgnoreCase("WARN")) {
			System.out.println("hello");
		}
		this.pilotZoneStatus = pilotZoneStatus;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the five fields in index-constant order; a null field appears as "null".
	 */
	public String output() {
		String str = getAirClass();
		return str
				+ ":" + getPilotZoneStatus() + ":" + getZonePriority() + ":"
				+ getOpenAirTag() + ":" + getDescription();
	}

	public String getAirClass() {
		return airClass;
	}

	public void setAirClass(String airClass) {
		this.airClass = airClass;
	}
	
	
}
