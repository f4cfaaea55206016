package selvinia;

import ixredor.exp.OpenAirAndroid;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Base for reading an OpenAir airspace text file into the shared ASDModel and testing positions
 * against the loaded zones. Subclasses supply the storage root through getExternalDirectory.
 */
public abstract class OpenAirManagement {
	// local var
	static ArrayList<Location2D> polygonZone = null;
	static CylinderZone cylinderZone = null;
	protected BufferedReader bufferedReader;
	Zone currentZone;
	protected String fileName;
	/**
	 * Static, so constructing any instance replaces the model seen by all instances.
	 */
	public static  ASDModel airSpaceDataModel;

	/**
	 * Loads a test map and prints the zones found at altitude 1900 for latitudes 51.0 to 53.5 in
	 * 0.01 steps, about 250 points, then the count and the elapsed milliseconds.
	 */
	public static void main(String[] args) {
		SystemLogger.create();
		OpenAirManagement airManagement = new OpenAirAndroid(null);
		ASDModel.getAirSpaceMapFileName();
		String airMapfileName = "uk_2009TEST.txt";
		ASDModel.ixreDorUserConfig.loadZonePriorities(ASDModel.airSpaceZonePrioritiesFileName);

		airManagement.readAirSpaceFile(airMapfileName);
		double x = -0.5;
		int counter = 0;
		ArrayList<Zone> inZones;
		long starttime = System.currentTimeMillis();
		for (double y = 51.0; y < 53.5; y += 0.01) {
			Location3D loc3D = new Location3D(y, x);
			loc3D.setAltitude(1900d);
			inZones = airManagement.isInAirSpace(loc3D, false);
			System.out.println("");
			System.out.println("Point: " + x + "  " + y + "  Lambert x="
					+ loc3D.getFlatMapX() + " " + loc3D.getFlatMapY());
			for (int i = 0; i < inZones.size(); i++) {
				Zone zone = inZones.get(i);
				System.out.println("airspace: " + zone.getName() + " Class: "
						+ zone.getZoneType().getAirClass() + " Class description: "
						+ zone.getZoneType().getDescription());
			}
			counter++;

		}
		x -= 0.1;
		long endtime = System.currentTimeMillis();
		System.out.println("n= " + counter + " time: " + (endtime - starttime));
	}

	/**
	 * default constructor
	 */
	public OpenAirManagement() {
		super();
		airSpaceDataModel = new ASDModel(this);
		// Resets the static line counter together with the new model.
		ASDModel.lineCounter = 0;
	}

	/**
	 * Remove any in line comment
	 * @param str
	 * @return
	 */
	public String removeCommentStar(String str) {
		// Cuts the line at the first '*' to drop a trailing comment. AN (name) lines are left
		// whole so a '*' in a name survives. Null passes through unchanged, and the read loop
		// treats null as end of file.
		if ((str != null) && (str.indexOf("*") > -1) && !str.startsWith("AN")) {
			int pos = str.indexOf("*");
			str = str.substring(0, pos);
		}
		return str;
	}

	/**
	 * Read in then air file specified in fileName.
	 * Open the text file with name fileName and read in
	 * all the openair airspace definitions.
	 * @param fileName
	 * @return message about the reading process
	 */
	public String readAirSpaceFile(String fileName) {
		String message = "";
		this.fileName = fileName;
		try {
			//open the file
			String pathFileName = getDirPathMaps() + "/" + fileName;
			bufferedReader = new BufferedReader(new FileReader(pathFileName));
			String lineData = bufferedReader.readLine();
			lineData = removeCommentStar(lineData);
			// Counted once per line read, so error messages can report the line number.
			airSpaceDataModel.incLineCounter();
 			ASDModel.initAirSpaceDataModel();
			// the last zone of a map read before is not part of this one
			currentZone = null;
			//read in the lines from the openair format text file
			while (lineData != null) {
				 //process the current line
				 try {
					 // A failing line is recorded with its line number, and loading carries on
					 // with the next line. For example, an AN line before any AC leaves
					 // currentZone null and ends up here; the exception has no message, so only
					 // the line is recorded.
					 processLine(lineData) ;
				 } catch (Exception e) {
					 if (e.getMessage() != null) {
						 ASDModel.errorZoneMessage.add("Error: " + e.getMessage()) ;
					 }
					 ASDModel.errorZoneMessage.add( ASDModel.lineCounter + ": " + lineData) ;
					 e.printStackTrace();
				 }
				//read then next line in
				lineData = bufferedReader.readLine();
				airSpaceDataModel.incLineCounter();
				lineData = removeCommentStar(lineData);
				//if END is found then finish up
				if ("END".equals(lineData)) {
					lineData = null;
				}
 			}
			bufferedReader.close();
			//add the last zone
			flushZone() ;
			// Runs only after every zone has been added.
			airSpaceDataModel.flatMapZone();
 			System.out.println("End of file load");
			message = " file loaded";
		} catch (java.io.IOException e) {
			 airSpaceDataModel.messageNotify(ACC.WARNING, e.getMessage()) ;
			e.printStackTrace();
			message = "Could not load air space file: '" + fileName + "'";
			ASDModel.setMapfileFound(false) ;
		}
		// Line count followed by the outcome, e.g. "120 file loaded".
		return ASDModel.lineCounter + message;
	}

	/**
	 *  Ends the current type airspace define and adds it to the list of zones
	 */
	protected void flushZone() {
		// Nothing is added when no zone has been started or the last AC type was unknown. A
		// polygon is closed before the zone is handed to the model.
		if (currentZone != null) {
			//a zone has been defined
			if (currentZone.polygonZone != null) {
				PolygonZone polygonZone = currentZone.getPolygonZone();
				polygonZone.ensurePolygonIsClosed();
			}
			if (currentZone == null) {
				System.out.println("hello");
			}
			airSpaceDataModel.addZone(currentZone);
		}
	}

	/**
	 * Process an openAir line.
	 * Analyse the line of code and make the various actions require.
	 * @param line - the string to process
	 */
	protected void processLine(String line) {
		// Lines of two characters or fewer are ignored. A three-character line yields an empty
		// dataStr3.
		if ((line != null) && (line.length() > 2)) {
			if (line.contains("  ")) {
				line = AirSpaceUtils.replaceStr(line, "  ", " ");
			}
			// get the first element or openair variable
			String twoChar = line.substring(0, 2);
			 //get the parameter section of command
			String dataStr3 = line.substring(3, line.length());
			//get the parameter section of command
			String dataStr2 = line.substring(2, line.length());
			//flush current airspace zone definition
			if (twoChar.equals("AC")) {
				// The previous zone is flushed first so its points are not mixed into the new one.
				// With an unknown type, currentZone becomes null and the following lines fail
				// until the next AC or TC.
				flushZone();
				String type = dataStr3.trim();
				currentZone = makeZoneFactory(type, line);
			}
			//flush current airspace zone definition
			if (twoChar.equals("TC")) {	// terrain zone
				flushZone();
				String zoneName = dataStr3.trim();
				// If no zone type exists for the key "TC", currentZone is null and setName throws.
				// The caller records this as a line error.
				currentZone = makeZoneFactory("TC", line);
				currentZone.setName(zoneName);
				currentZone.setTerrainZone(true);

			} else if (twoChar.equals("AN")) {
				currentZone.setName(dataStr3);
			} else if (twoChar.equals("AL")) {
				currentZone.setLowerAlt(dataStr3);
			} else if (twoChar.equals("AH")) {
				currentZone.setUpperAlt(dataStr3);
			} else if (twoChar.equals("V ")) {
				//centre of v arc data: V D=-,DP53:09:14.97S 000:09:14.97W
				currentZone.setVArcCenter(dataStr2);
			} else if (twoChar.equals("DB")) {
				currentZone.setArcEndPoints(dataStr3);
			} else if (twoChar.equals("DC")) {
				currentZone.setRadius(dataStr3);
			} else if (twoChar.equals("DP")) {
				//make the point and add it to the polygon list
				currentZone.addpolygonPoint(dataStr3);
			}
		}
	}

	/**
	 * Make a zone using the factory pattern.
	 * @param type String define the type of airspace required
	 * @param line String containing the coordinate definition of the zone.
	 */
	protected Zone makeZoneFactory(String type, String line) {
		// Returns null and records both the type and the raw line when the type is unknown.
		Zone zone = null;
		ZoneType zoneType = ASDModel.getZoneType(type, true);
		if (zoneType != null) {
			zone = new Zone(zoneType, airSpaceDataModel);
		} else {
			ASDModel.errorZoneMessage.add("ERROR Cant find airspace of type: "
					+ type + "  at line " + ASDModel.lineCounter);
			ASDModel.errorZoneMessage.add(ASDModel.lineCounter + ": " + line);
		}
		return zone;
	}

	/**
	 * Find the airspace that the current location is within NMile of.
 	 * @param loc3D current location to check
	 * @return zones that are near this location
	 */
	public ArrayList<Zone> isNearAirSpace(Location3D loc3D) {
		ArrayList<Zone> zones = airSpaceDataModel.getZones();
		ArrayList<Zone> nearZones = new ArrayList<Zone>();
		Zone zone;
		int counter = 0;
		for (int i = 0; i < zones.size(); i++) {
			Point2D point = loc3D.flatMapPoint;
			zone = zones.get(i);
			// 1852 converts nautical miles to metres for the quick prefilter, e.g. 2 NM gives
			// 3704. Only zones passing it get the exact distance test.
			if (AirSpaceUtils.possibleInZone(zone, point, ASDModel.userAlertDistance * ACC.NM_MILES_TO_METERS)) {
				double distanceFromZone = zones.get(i).distanceFromZone(point);
				counter++;
				if (distanceFromZone < airSpaceDataModel.getUserAlertDistanceNM()  ) {
 					nearZones.add(zones.get(i));
				}
			}
		}
		System.out.println("counter " + counter);
		return nearZones;
	}
	
	/**
	 * To find the airspace what the current location is in.
	 * Uses a quicker possibleInZone algorithm first
	 * then tests on zones that passed the possibleInZone.
	 * @param loc3D position to test
	 * @return list of airspaces that contain this position
	 */
	public ArrayList<Zone> isInAirSpace(Location3D loc3D, boolean doNotCeckAltitude) {
		ArrayList<Zone> zones = airSpaceDataModel.getZones();
		ArrayList<Zone> inZones = new ArrayList<Zone>();
		boolean atZoneLevel;
		boolean needsFurtherChecking ;
		int localInt = 0;
		Zone zone;
		for (int i = 0; i < zones.size(); i++) {
			zone = zones.get(i);
			// When doNotCeckAltitude is true, every zone goes on to the horizontal tests whatever
			// its level.
			atZoneLevel = zone.isAtLevelOfAirSpace(loc3D.getAltitude()) ;
			if (doNotCeckAltitude || atZoneLevel) {
				//test if within quick min/max range 
				needsFurtherChecking = AirSpaceUtils.possibleInZone(zone,
						loc3D.flatMapPoint, 0.0);
				if (needsFurtherChecking) {
					//extensive check
					localInt++; //count the number of polygon checks
 					if (insideZone(loc3D, zone)) {
						inZones.add(zones.get(i));
					}
				}
				localInt++; //count the number of possible checks
			}
		}
 		return inZones;
	}

	/**
	 * Test if the Location passed is inside the polygon or and circle describing this zone.
	 * @param loc3D
	 * @param zone
	 * @return true if within the zone
	 */
	public static boolean insideZone(Location3D loc3D, Zone zone) {
		polygonZone = null;
		cylinderZone = null; 
		if (zone.polygonZone != null) {
			polygonZone = zone.polygonZone.polygon;
		}		
 		if (zone.cylinderZone != null) {
			cylinderZone = zone.cylinderZone;
		}
		return (polygonZone != null)?AirSpaceUtils.insidePolygon(polygonZone, loc3D):
			   (cylinderZone != null)?AirSpaceUtils.insideCircle(cylinderZone, loc3D):
				   false;
	}

	public ASDModel getAirSpaceDataModel() {
		return airSpaceDataModel;
	}

	/** OS independent version */
	public String getDirPathMaps() {
		// Returns "" if the canonical path cannot be resolved. Every call also creates the
		// directory if it is missing.
		String filePathStr = "";
		try {
			File path = getExternalDirectory();
			File requestedPath = new File(path.getCanonicalPath() + "/maps");
			requestedPath.mkdirs(); //ensure this path exists			
			filePathStr = requestedPath.getCanonicalPath();
 		} catch (IOException e) {
		}
			
		return filePathStr;
	}
	
	
	
	/** OS independent version */
	public String getDirPathConfig() {
		String filePathStr = "";
		try {
			File path = getExternalDirectory();
			File requestedPath = new File(path.getCanonicalPath() + "/config");
			requestedPath.mkdirs(); //ensure this path exists			
			filePathStr = requestedPath.getCanonicalPath();
		} catch (IOException e) {
		}
			
		return filePathStr;
	}
	
	/** OS independent version */
	public String getDirPathSystemloggs() {
		String filePathStr = "";
		try {
			File path = getExternalDirectory();
			File requestedPath = new File(path.getCanonicalPath() + "/systemlogs");
			requestedPath.mkdirs(); //ensure this path exists			
			filePathStr = requestedPath.getCanonicalPath();
		} catch (IOException e) {
		}
			
		return filePathStr;
	}

	/**
	 * Root under which the maps, config and systemlogs directories are created.
	 */
	public abstract File getExternalDirectory() ;


}
