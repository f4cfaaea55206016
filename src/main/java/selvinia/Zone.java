/*
 * Builds one airspace zone step by step from parsed text fields, then answers altitude,
 * bounding-box and distance queries about it. The altitude setters turn strings such as "SFC",
 * "1500ALT" or "FL65" into a number, plus a flag that marks flight levels. The getters convert
 * flagged values through ASDModel.getQNHcorrectionFT. The shape setters fill either a CylinderZone
 * (a centre and a radius) or a PolygonZone of points and arcs. Both read the centre text kept from
 * an earlier "X=" line, so that line must come first. Bounds are cached lazily in the
 * maxEast/South/West/North fields, and the geometric queries delegate to whichever shape exists,
 * preferring the cylinder when both do.
 */
package selvinia;

import java.util.ArrayList;

//This class contains zone information and zone methods

public class Zone {
	
	final static String emptyString = "";
	
	/**
	 * Sentinel for the bound fields: east and north start at this value and south and west at its
	 * negation, and each getMax* method treats a field still equal to its start value as not yet
	 * computed.
	 */
	static double LARGESTART = -99e9;

	ZoneType zoneType;
	
	String name = emptyString;
	boolean terrainZone = false; //true if a point which contains tarrain height
	double lowerAlt = 0;
	double upperAlt = 0;
	boolean lowerAltIsFL = false;
	boolean upperAltIsFL = false;  //TODO - manage lower and upper alt for different terrain zones
	/**
	 * Cached bounds; each keeps its sentinel until the matching getMax* method gets a different
	 * value from a shape.
	 */
	public double maxEast = LARGESTART;
	public double maxSouth = -LARGESTART;
	public double maxWest = -LARGESTART;
	public double maxNorth = LARGESTART;
	boolean arcFlag = false;
	String arcDirection = "";
	protected CylinderZone cylinderZone;
	protected PolygonZone polygonZone;

	Arc2D currentArc;
	/**
	 * Centre text from the latest "X=" line, read later by setRadius and setArcEndPoints.
	 */
	String circleHoldingString = "";
	String airspaceTypeBelow = "";
	String airspaceTypeAbove = "";
	ASDModel airSpaceDataModel;
	
	public Zone (ZoneType zoneType, ASDModel airSpaceDataModel)
	{
		this.airSpaceDataModel = airSpaceDataModel;
		this.zoneType = zoneType;
		
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public double getLowerAlt() {
		double actualLowerAlt = lowerAlt;
		// Flight-level values are stored as the bare number and converted on each read rather than
		// at parse time.
		if (lowerAltIsFL) actualLowerAlt = ASDModel.getQNHcorrectionFT (lowerAlt);
		return actualLowerAlt;
	}

	/**
	 * Accepts "SFC" as 0, a number followed by "ALT" or "AGL" (for example "2500ALT" gives 2500),
	 * or "FL" followed by a number ("FL65" stores 65 and sets lowerAltIsFL). An AGL value is
	 * stored as given and an error is added to the model. Any other form leaves lowerAlt
	 * unchanged.
	 */
	public void setLowerAlt(String lowerAltStr) {
		if (lowerAltStr.equals("SFC")) {
			lowerAlt = 0;
		} else {
		
			if (lowerAltStr.endsWith("ALT")) lowerAlt = Float.parseFloat(lowerAltStr.substring(0, lowerAltStr.length()-3));
			if (lowerAltStr.endsWith("AGL")) {
				OpenAirManagement.airSpaceDataModel.addError(name + ": AGL detected. Cannot determin height");
				lowerAlt = Float.parseFloat(lowerAltStr.substring(0, lowerAltStr.length()-3));
			} 
			if (lowerAltStr.startsWith ("FL")) {
				String s = lowerAltStr.trim();
				String s_numeric = s.substring(2, s.length());
				lowerAltIsFL = true;
				lowerAlt = Double.parseDouble(s_numeric);
			}
			
		}
	}

	
	/**
	 * Returns the stored number as parsed, which is a flight level only when upperAltIsFL is set.
	 */
	public double getUpperAltAsFL() {
		return upperAlt;
	}
	
	public double getLowerAltAsFL() {
		return lowerAlt;
	}
	
	public double getUpperAlt() {
		double actualUpperAlt = upperAlt;
		if (upperAltIsFL) actualUpperAlt = ASDModel.getQNHcorrectionFT (upperAlt);
		return actualUpperAlt;
	}

	/**
	 * Parses like setLowerAlt, except that "SFC" is not recognised and leaves upperAlt unchanged.
	 */
	public void setUpperAlt(String upperAltStr) {
		if (upperAltStr.endsWith("ALT")) upperAlt = Float.parseFloat(upperAltStr.substring(0, upperAltStr.length()-3));
		if (upperAltStr.endsWith("AGL"))  {
			OpenAirManagement.airSpaceDataModel.addError("ERROR: " + name + ": AGL detected. Cannot determin height");
			upperAlt = Float.parseFloat(upperAltStr.substring(0, upperAltStr.length()-3));
		} 
	    if (upperAltStr.startsWith ("FL")) {
	    				String s = upperAltStr.trim();
	    				String s_numeric = s.substring(2, s.length());
	    				upperAltIsFL = true;
	    				upperAlt = Double.parseDouble(s_numeric);
		}
	}

	/**
	 * "D=+" or "D=-" records the sign character and creates the pending arc with sense 1 or -1. If
	 * an arc is already pending, its sense is kept. "X=" stores the trimmed centre text, and any
	 * other string is ignored.
	 */
	public void setVArcCenter(String circleStr) {   //Used hhen a Circle or sector is present
		if (circleStr.startsWith("D=+")) {
			arcFlag = true;
			arcDirection = circleStr.substring(2,3);
			if (currentArc == null) currentArc = new Arc2D (1, airSpaceDataModel);
		} else {
		if (circleStr.startsWith("D=-")) {
			arcFlag = true;
			arcDirection = circleStr.substring(2,3);
			if (currentArc == null) currentArc = new Arc2D (-1, airSpaceDataModel);
		} else {
			if (circleStr.startsWith("X=")) {
			circleHoldingString = circleStr.substring(2,circleStr.length()).trim();	
			}
			
		}
	  }
  }
	
	/**
	 * Each call replaces any earlier cylinder, and the centre comes from the last "X=" text, so
	 * setVArcCenter must have received that text first.
	 */
	public void setRadius(String radiusStr) {  //Used when a Circle or sector is present
		cylinderZone = new CylinderZone();
		Location2D loc = new Location2D(circleHoldingString);
		
		
		cylinderZone.setCenter(loc);
		double radius = Double.parseDouble(radiusStr);
		cylinderZone.setRadius(radius);
		
		
	}
	
	public void setArcEndPoints(String dataStr) {
		if (name.equalsIgnoreCase("ABERDEEN CTR")) {
			System.out.println("eeror");
		}
		// With no earlier "D=" line the arc gets sense 1.
		if (polygonZone == null) polygonZone = new PolygonZone();
		if (currentArc == null) currentArc = new Arc2D (1, airSpaceDataModel);
		currentArc.setArcCentreStr(circleHoldingString);
		// Expects two comma-separated locations; with fewer than two parts the indexing below
		// throws ArrayIndexOutOfBoundsException.
		String[] arcEndPoints = dataStr.split(",");
		arcEndPoints[0] = arcEndPoints[0].trim();
		arcEndPoints[1] = arcEndPoints[1].trim();
		Location2D startLoc = new Location2D(arcEndPoints[0]);
		Location2D endLoc = new Location2D(arcEndPoints[1]);
		currentArc.setArcEndPoints(startLoc, endLoc);
		polygonZone.addArc(currentArc);
		// Clearing the pending arc makes the next "D=" line start a fresh arc instead of changing
		// this one.
		currentArc = null;
	}
	
	
	public void addpolygonPoint(String polygonStr) {
		if (polygonZone == null) polygonZone = new PolygonZone();
		Location2D loc = new Location2D(polygonStr);
		polygonZone.addPolygonPoint(loc);
	}
	
		
	/**
	 * Negative altitudes count as inside. Otherwise both limits are converted as the getters do,
	 * and the test is inclusive: with limits 0 and 3500 ft, 3500 is inside and 3501 is not.
	 */
	public boolean isAtLevelOfAirSpace (double actualAltitude) {
		boolean isInAirSpaceAbove = true;
		if (actualAltitude < 0) {
			return isInAirSpaceAbove;
		}
		else {
			double trueLowAltitude = lowerAlt;
			double trueHighAltitude = upperAlt;
			if (lowerAltIsFL) {
				trueLowAltitude = ASDModel.getQNHcorrectionFT(lowerAlt);
			}
			if (upperAltIsFL) { 
				trueHighAltitude = ASDModel.getQNHcorrectionFT(upperAlt);
			} 
			isInAirSpaceAbove = (actualAltitude >= trueLowAltitude) && (actualAltitude <= trueHighAltitude);
		}
		return isInAirSpaceAbove;
    }
	
	public Point2D getGeometricCenter()  {
		// Reads the fields directly, so the four getMax* methods must run first. Before that, the
		// sentinels cancel: (-99e9 + 99e9) / 2 puts the centre at (0, 0).
		return new Point2D((maxEast + maxWest) / 2, (maxNorth + maxSouth) / 2);
	}
	
	public double getMaxEast() {
		// The current value is passed to the shape and its result is cached. The cylinder is asked
		// only if there is no polygon or the polygon returned the sentinel unchanged.
		if (maxEast == LARGESTART) {
			if (polygonZone != null) maxEast = polygonZone.getEast(maxEast);
		} 
		if (maxEast == LARGESTART) {
			if (cylinderZone != null) maxEast = cylinderZone.getEast(maxEast);
		}
		
		return maxEast;
	}

	
	public double getMaxSouth() {
		if (maxSouth == -LARGESTART) {
			if (polygonZone != null) maxSouth = polygonZone.getSouth(maxSouth);
		}
		if (maxSouth == -LARGESTART) {
			if (cylinderZone != null) maxSouth = cylinderZone.getSouth(maxSouth);
		}
		return maxSouth;
		
	}
	
	public double getMaxWest() {
		if (maxWest ==-LARGESTART) {
			if (polygonZone != null) maxWest = polygonZone.getWest(maxWest);
		}
		if (maxWest ==-LARGESTART) {
			if (cylinderZone != null) maxWest = cylinderZone.getWest(maxWest);
		}
		return maxWest;
	}

	public double getMaxNorth() {
		if (maxNorth == LARGESTART) {
			if (polygonZone != null) maxNorth = polygonZone.getNorth(maxNorth);
		}
		if (maxNorth == LARGESTART) {
			if (cylinderZone != null) maxNorth = cylinderZone.getNorth(maxNorth);
		}
		return maxNorth;
	}
	
/**
 * When both shapes exist the cylinder's result overwrites the polygon's; with neither shape, 0 is
 * returned. The raw nearest distance is divided by ACC.NM_MILES_TO_METERS.
 */
public double distanceFromZone(Point2D point) {	
	double res = 0;
	if (polygonZone != null) {
		res = polygonZone.getNearestDistance(point) /ACC.NM_MILES_TO_METERS;
	}
	if (cylinderZone != null) {
		res = cylinderZone.getNearestDistance(point) /ACC.NM_MILES_TO_METERS;
	}
	return res;
}

/**
 * Uses the same precedence as distanceFromZone, but returns null when neither shape exists.
 */
public Point2DPlusPolar nearestPolarPoint (Point2D point) {
	Point2DPlusPolar res = null;
	if (polygonZone != null) {
		res = polygonZone.getNearestPolarPoint2D(point);
	}
	if (cylinderZone != null) {
		res = cylinderZone.getNearestPolarPoint2D(point);
	}
	return res;
}

public CylinderZone getCylinderZone() {
	return cylinderZone;
}

public PolygonZone getPolygonZone() {
	return polygonZone;
}

/**
 * Calls setUpFlatMap on each polygon point and on the cylinder centre, whichever shapes exist.
 */
public void setupFlatMap() {
	if (polygonZone != null) {
		ArrayList<Location2D> polygon = polygonZone.getPolygon();
		for (int i = 0; i < polygon.size() ; i++) {
			Location2D loc = polygon.get(i);
			loc.setUpFlatMap();
		}
	}
	if (cylinderZone != null) {
		Location2D loc = cylinderZone.getCenter();
		loc.setUpFlatMap();
		}
	}

public ZoneType getZoneType() {
	return zoneType;
}

public void setZoneType(ZoneType zoneType) {
	this.zoneType = zoneType;
}

public final String getAirspaceTypeBelow() {
	return airspaceTypeBelow;
}

public final void setAirspaceTypeBelow(String airspaceTypeBelow) {
	this.airspaceTypeBelow = airspaceTypeBelow;
}

public final String getAirspaceTypeAbove() {
	return airspaceTypeAbove;
}

public final void setAirspaceTypeAbove(String airspaceTypeAbove) {
	this.airspaceTypeAbove = airspaceTypeAbove;
}

public final boolean isLowerAltIsFL() {
	return lowerAltIsFL;
}

public final boolean isUpperAltIsFL() {
	return upperAltIsFL;
}

public final boolean isTerrainZone() {
	return terrainZone;
}

public final void setTerrainZone(boolean terrainZone) {
	this.terrainZone = terrainZone;
}
}
