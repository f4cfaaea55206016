/*
 * Reads and writes the program's plain-text settings files in a config directory. Each line is
 * "key,value", and lines starting with "#" are skipped. loadUserConfig copies user settings into
 * ASDModel and, if the file cannot be read, writes a fresh one with saveUserConfig.
 * loadManifestFile reads map file, location, version and map-scope entries. loadZonePriorities
 * builds ASDModel.zoneTypeList from the file and then adds any built-in default types still
 * missing. saveUserConfig and saveZonePriorities point the shared writer field at a new file,
 * write through include and comment, and close it.
 */
package selvinia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class IxreDorUserConfig {
	/**
	 * Key names shared by the loaders and the writers; loaders compare them case-insensitively, so
	 * "QNH" and "qnh" both match.
	 */
	static final String AIRSPACEZONEPRIORITESFILENAME   = "AirSpaceZonePrioritiesFilename";
	static final String AIRSPACE_MAP_FILENAME       	= "AirSpaceMapFilename";
	static final String AIRSPACE_MANIFEST_FILENAME      = "AirSpaceManifestFilename";
	static final String AIRSPACE_MAP_SOURCE_DOWNLOAD    = "AirSpaceMapDownLoad";
	static final String AIRSPACE_MANIFEST_VERSION   	= "VERSION";
	static final String AIRSPACE_LOCATION_CODE      	= "LocationCode";
	static final String AIRSPACE_MAP_SCOPE          	= "MapScope";
	static final String AIRCLASSTYPE             		= "AirClassType";
	static final String AIRSPACETYPE                    = "AirSpaceType";
	static final String COORDINATE_FORMAT               = "coordinateFormat";
	static final String RANDOM_ID                       = "RandomID";
	static final String TIME_QNH_SET	                = "timeQNHlastSet";
	static final String FILTEROUTABOVE	                = "FilterOutAbove";
	static final String INCLUDEINABOVE	                = "IncludeInAbove";
	static final String QNH                             = "qnh";
	static final String VERSION_TEXT                    = "version";
	static final String DISTANCE_UNITS                  = "distanceUnits";
	static final String SPEED_UNITS                     = "speedUnits";
	static final String HEIGHT_UNITS                    = "heightUnits";
	static final String USERALERTDISTANCENM             = "UserAlertDistanceNM";
	static final String AIRSPACEPRIORITY                = "AirSpacePriority";

	/**
	 * Static and never reset here, so it keeps counting across every load call; the parse helpers
	 * quote it in their error messages.
	 */
	static int lineCounterConfig=0;
	/**
	 * The writer that include and comment write to, so those two may only be called while a save
	 * method has it open.
	 */
	BufferedWriter bufferedwriter = null;

	public static final String DELIMITER=",";
	public static final String DELIMITER_SECONDARY=";";

	
	/**
	 * Built-in zone types of five colon-separated fields, in the order named by the header
	 * saveZonePriorities writes. The fourth field (index 3) is the lookup key, and all sixteen
	 * keys here differ.
	 */
	static final String[] DEFAULTZONETYPES = {
										"A:NOFLY:7:A:Class A",	
										"B:NOFLY:7:B:Class B",
										"C:NOFLY:7:C:Class C",
										"D:NOFLY:5:D:Class D",
										"E:NOFLY:5:E:Class E",
										"F:FREE:8:F:Class F",
										"G:FREE:10:G:Class G",
										"W:FREE:3:W:Wave Window",
										"SRul:WARN:4:M:Special Rules",
										"SRad:RADIO:4:N:Special Radio",
										"Dan:WARN:8:Q:Danger",
										"Prb:NOFLY:3:P:Prohibited",
										"Rst:NOFLY:3:R:Restricted",
										"Ctr:RADIO:5:CTR:CTR",
										"Mtz:ALERT:8:O:MATZ",
										"Ter:TERRAIN:20:TC:Ter"
									};
	/**
	 * Only the alert-distance setting is written through this instance; every other setting goes
	 * to static ASDModel members.
	 */
	ASDModel airSpaceDataModel;

	public IxreDorUserConfig(ASDModel adm) {
		airSpaceDataModel = adm;
	}

	/**
	 * Always returns true, whether or not the file existed, so callers cannot use the result to
	 * detect a failed read.
	 */
	public boolean loadUserConfig(String configFileName) {
		String filePathStr = ASDModel.openAirManagement.getDirPathConfig()+"/"+configFileName;

		String line = null;
		try {
		    BufferedReader bufferedReader = new BufferedReader(new FileReader(filePathStr));
			line = bufferedReader.readLine();
			SystemLogger.log(ACC.INFO, false, "Conf: ", ""+line);
			lineCounterConfig++;
			while (line != null) {
				if(!line.startsWith("#")) {
					// A line must split into exactly two fields. A blank line gives one field and
					// "a,b,c" gives three, so both are logged as errors, while an unknown key with
					// one comma is ignored silently.
					String[] bits = line.split(DELIMITER);

					if((bits != null) && bits.length == 2) {

						if (bits[0].equalsIgnoreCase(AIRSPACE_MANIFEST_FILENAME)) {
							ASDModel.setAirSpaceManifestFile(bits[1]);
						}else if (bits[0].equalsIgnoreCase(AIRSPACEZONEPRIORITESFILENAME)) {
							ASDModel.setAirSpaceZonePrioritiesFileName(bits[1]);
						}else if (bits[0].equalsIgnoreCase(VERSION_TEXT)) {
							ASDModel.setLicenseAgreementNumber(toint(bits[1]));
						} else if (bits[0].equalsIgnoreCase(USERALERTDISTANCENM)) {
							airSpaceDataModel.setUserAlertDistance(todouble(bits[1]));
						}else if (bits[0].equalsIgnoreCase(FILTEROUTABOVE)) {
							ASDModel.filterOutAbove = todouble(bits[1]);
						}else if (bits[0].equalsIgnoreCase(INCLUDEINABOVE)) {
							ASDModel.includeInAbove = todouble(bits[1]);
						}else if (bits[0].equalsIgnoreCase(QNH)) {
							ASDModel.setQNH(todouble(bits[1]));
						}else if(bits[0].equalsIgnoreCase(DISTANCE_UNITS)) {
							ASDModel.setUserDistanceUnits(toint(bits[1]));
						}else if(bits[0].equalsIgnoreCase(SPEED_UNITS)) {
							ASDModel.setUserSpeedUnits(toint(bits[1]));
						}else if(bits[0].equalsIgnoreCase(HEIGHT_UNITS)) {
							ASDModel.setUserHeightUnits(toint(bits[1]));
						}else if (bits[0].equalsIgnoreCase(TIME_QNH_SET)) {
							ASDModel.setTimeQNHLastSet(tolong(bits[1]));
						}else if (bits[0].equalsIgnoreCase(RANDOM_ID)) {
							ASDModel.randomID = bits[1];
						}else if (bits[0].equalsIgnoreCase(COORDINATE_FORMAT)) {
							ASDModel.LONGLATUSERFORMAT = toint(bits[1]);
						}
					} else {
						SystemLogger.log(ACC.WARNING, false, "Errors in config file: "+configFileName, " line= "+line);
					}
				}
				line = bufferedReader.readLine();
				SystemLogger.log(ACC.INFO, false, "Conf: ", ""+line);
				lineCounterConfig++;
			}

			// Only when no RandomID line was read. For example, rand 4271.6 rounds to 4272 and is
			// padded to "004272".
			if(ASDModel.randomID.length() == 0) {
				double rand=Math.random() * 1000000;//6 digit random number
			    double doubleRand = Math.rint(rand);
			    DecimalFormat df = new DecimalFormat("000000");
			    ASDModel.randomID = df.format(doubleRand);
			}
			bufferedReader.close();
		} catch(IOException ex) {
			// On a missing or unreadable file, the random ID is made first, so the config written
			// next already contains it.
			if(ASDModel.randomID.length() == 0) {
				double rand=Math.random() * 1000000;//6 digit random number
			    double doubleRand = Math.rint(rand);
			    DecimalFormat df = new DecimalFormat("000000");
			    ASDModel.randomID = df.format(doubleRand);
			}
			saveUserConfig(configFileName);
		}
		SystemLogger.log(ACC.INFO, false, "Random: ", ASDModel.randomID);

		return true;
	}

	//Returns false if the manifest file could not be loaded
	public static boolean loadManifestFile(String manifestFileName) {
		try {
			String line = null;
			String filePathStr = ASDModel.openAirManagement.getDirPathConfig()+"/"+manifestFileName;
			BufferedReader bufferedReader = null;
			try {
				bufferedReader = new BufferedReader(new FileReader(filePathStr));
			} catch(Exception ex) {
				// firstTimeSetup has an empty body, so the retry opens the same path again; if
				// that also fails, the outer catch returns false.
				firstTimeSetup();
				bufferedReader = new BufferedReader(new FileReader(filePathStr));
			}
			line = bufferedReader.readLine();
			SystemLogger.log(ACC.INFO, false, "Manifest: ", ""+line);
			lineCounterConfig++;
			while (line != null) {
				if(!line.startsWith("#")) {
					// split at the first comma only, so a map scope keeps its four numbers
					String[] bits = line.split(DELIMITER, 2);

					if((bits != null) && bits.length == 2) {

						if (bits[0].equalsIgnoreCase(AIRSPACE_MAP_FILENAME)) {
							ASDModel.setAirSpaceMapFileName(bits[1].trim());
						}
						if (bits[0].equalsIgnoreCase(AIRSPACE_LOCATION_CODE)) {
							ASDModel.setAirSpaceLocationCode(bits[1].trim());
						}
						if (bits[0].equalsIgnoreCase(AIRSPACE_MANIFEST_VERSION)) {
							ASDModel.setManifestVersionCode(bits[1].trim());
						}
						if (bits[0].equalsIgnoreCase(AIRSPACE_MAP_SCOPE)) {
							try {
								// Expects four numbers in the order bottom-left X, bottom-left Y,
								// top-right X, top-right Y. With only three numbers, the first
								// three setters have already run when the index error is caught
								// and logged.
								String[] bbpoints = bits[1].trim().split(",");
								ASDModel.setMapScopeBLX(Double.parseDouble(bbpoints[0]));
								ASDModel.setMapScopeBLY(Double.parseDouble(bbpoints[1]));
								ASDModel.setMapScopeTRX(Double.parseDouble(bbpoints[2]));
								ASDModel.setMapScopeTRY(Double.parseDouble(bbpoints[3]));
							} catch(Exception ex) {
								SystemLogger.log(ACC.WARNING, false, "Failed to load map scope grid", "Check the format of the map scope in the selected manafest file.");
							}
						}
					}
				}
				line = bufferedReader.readLine();
				SystemLogger.log(ACC.INFO, false, "Manifest: ", ""+line);
			}
			bufferedReader.close();
			return true;
		} catch(Exception ex) {
			SystemLogger.log(ACC.WARNING, false, "Failed to load the manifest file", "Check the format of the map scope in the selected manafest file.");
		}
		
		return false;
	}

	public static void firstTimeSetup() {}

	/**
	 * Overwrites the file. Each include line uses a key that loadUserConfig reads, so saved values
	 * load back. A value containing a comma would be rejected on reload, since the loader needs
	 * exactly two fields.
	 */
	public void saveUserConfig(String configFileName) {
		SystemLogger.log(ACC.INFO, false, "Saving user config", "");
		String filePathStr = ASDModel.openAirManagement.getDirPathConfig()+"/"+configFileName;
		try {
			bufferedwriter = new BufferedWriter(new FileWriter(filePathStr));
			comment("[Default manifest file name]");
			String fileName = ACC.DEFAULT_MANIFEST_FILENAME;
			// Falls back to ACC.DEFAULT_MANIFEST_FILENAME when no manifest name has been set.
			if(ASDModel.getAirSpaceManifestFile() != null)
				fileName = ASDModel.getAirSpaceManifestFile();
			include(AIRSPACE_MANIFEST_FILENAME, fileName);
			include(AIRSPACEZONEPRIORITESFILENAME, ASDModel.getAirSpaceZonePrioritiesFileName());
			comment("Agreement Version");
			include(VERSION_TEXT, ""+ASDModel.getLicenseAgreementNumber());
			comment("");
			comment("Air space zone types. Types are setup for non VFR aircraft/pilots");

			// These zone statuses are written only as "#" lines, which every loader here skips.
			comment("NOFLY");
			comment("ALERT");
			comment("RADIO");
			comment("WARNING");
			comment("FREE");

			comment("");
			comment("[Airspce filtering]");
			include(FILTEROUTABOVE, ""+ASDModel.filterOutAbove);
			include(INCLUDEINABOVE, ""+ASDModel.includeInAbove);
			include(USERALERTDISTANCENM, ""+ASDModel.getUserAlertDistance());
			comment("[QNH]");
			include(QNH, ""+ASDModel.getQNH());
			include(TIME_QNH_SET, ""+ASDModel.getTimeQNHLastSet());
			comment("[Units]");
			include(SPEED_UNITS, ""+ASDModel.getUserSpeedUnits());
			include(DISTANCE_UNITS, ""+ASDModel.getUserDistanceUnits());
			include(HEIGHT_UNITS, ""+ASDModel.getUserHeightUnits());
			include(COORDINATE_FORMAT, ""+ASDModel.LONGLATUSERFORMAT);
			comment("[Random ID]");
			include(RANDOM_ID, ASDModel.randomID);
			bufferedwriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parameter is a file name inside the config directory. Each zone type becomes one
	 * "AirSpacePriority,<output()>" line, and a null or empty list writes only the header
	 * comments.
	 */
	public void saveZonePriorities(String zonePriorities) {
		SystemLogger.log(ACC.INFO, false, "Saving zone priorities", "");
		String filePathStr = ASDModel.openAirManagement.getDirPathConfig()+"/"+zonePriorities;
		try {
			bufferedwriter = new BufferedWriter(new FileWriter(filePathStr));
			comment("");
			comment("[Zone Types]");
			comment("(Class, Pilot status, Importance, OpenAir Tag, Description");
			String str=null;
			if(ASDModel.zoneTypeList != null) {
				for(int i=0;i<ASDModel.zoneTypeList.size();i++) {
					ZoneType z = ASDModel.zoneTypeList.get(i);
					str = z.output();
					include(AIRSPACEPRIORITY, str);
				}
			}
			bufferedwriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean loadZonePriorities(String zonePriorities) {
		// Builds the path with File.separator, whereas the other methods join with "/".
		String filePathStr = ASDModel.openAirManagement.getDirPathConfig()+File.separator+zonePriorities;

		String line = null;
		try {
			BufferedReader bufferedReader = new BufferedReader(new FileReader(filePathStr));
			line = bufferedReader.readLine();
			SystemLogger.log(ACC.INFO, false, "ZPrior: ", ""+line);
			// Errors while reading are only printed, and the default merge below still runs. A
			// missing file, with an initially empty list, therefore leaves the sixteen defaults.
			while (line != null) {
				if(!line.startsWith("#")) {
					String[] bits = line.split(DELIMITER);

					if((bits != null) && bits.length == 2) {
						if (bits[0].equalsIgnoreCase(AIRSPACEPRIORITY)) {
							if(ASDModel.zoneTypeList == null)
								ASDModel.zoneTypeList = new ArrayList<ZoneType>();
							String[] parts = bits[1].split(":");
							ZoneType zoneType = null;
							// Entries without exactly five colon-separated parts are dropped
							// without a message.
							if(parts.length == 5) {
								zoneType = ASDModel.getZoneType(parts[3], false); //Get zone type 
								if(zoneType == null)
									zoneType = new ZoneType(parts);  //If we don't already have a type of this name, create one including user supplied information
								
								// A type is added only if no type with the same fourth-field key
								// is listed yet, so the first line for a key wins and later
								// duplicates are discarded.
								if(ASDModel.getZoneType(parts[3], false) == null){
									ASDModel.zoneTypeList.add(zoneType);
								}
							}
						}
					}
				}
				line = bufferedReader.readLine();
				SystemLogger.log(ACC.INFO, false, "ZPrior: ", ""+line);
			}
			bufferedReader.close();
		} catch(IOException ex) {
			ex.printStackTrace();
		}

		if(ASDModel.zoneTypeList == null)
			ASDModel.zoneTypeList = new ArrayList<ZoneType>();
		// Defaults fill only the keys the file did not supply. For example, a file line
		// "A:FREE:9:A:Class A" keeps default "A:NOFLY:7:A:Class A" out of the list.
		for (String str : DEFAULTZONETYPES) {
			String[] parts = str.split(":");
			ZoneType zoneType = ASDModel.getZoneType(parts[3], false); //Get zone type 
			if(zoneType == null) {
				zoneType = new ZoneType(parts);  //If we don't already have a type of this name, create one from the defaults
				ASDModel.zoneTypeList.add(zoneType);
				SystemLogger.log(ACC.INFO, false, "ZPriorNEW: ", ""+zoneType.output());
			}
		}
		return true;
	}

	protected void include(String name, String value) throws IOException {
		// Joins with DELIMITER, matching the split the loaders use.
		bufferedwriter.write(name+DELIMITER+value);
		bufferedwriter.newLine();
	}

	protected void comment(String value) throws IOException {
		// The "#" prefix is what makes the loaders skip these lines.
		bufferedwriter.write("# "+value);
		bufferedwriter.newLine();
	}

	/**
	 * Returns 0 on any parse failure, including null input, so a real 0 and a failure look the
	 * same to the caller.
	 */
	protected double todouble(String source) {
		double ret = 0;
		try {
			ret = Double.parseDouble(source);
		} catch(Exception ex) {
			SystemLogger.log(SystemLogger.CONFIGFILELOAD, false, SystemLogger.SEVERE, ex.getMessage()+" at line: "+lineCounterConfig);
			ret = 0;
		}
		return ret;
	}

	/**
	 * A decimal such as "12.5" also fails here and gives 0.
	 */
	protected int toint(String source) {
		int ret = 0;
		try {
			ret = Integer.parseInt(source);
		} catch(Exception ex) {
			SystemLogger.log(SystemLogger.CONFIGFILELOAD, false, SystemLogger.SEVERE, ex.getMessage()+" at line: "+lineCounterConfig);
			ret = 0;
		}
		return ret;
	}

	/**
	 * Used for the time the QNH was last set; an unparseable value leaves it 0.
	 */
	protected long tolong(String source) {
		long ret = 0;
		try {
			ret = Long.parseLong(source);
		} catch(Exception ex) {
			SystemLogger.log(SystemLogger.CONFIGFILELOAD, false, SystemLogger.SEVERE, ex.getMessage()+" at line: "+lineCounterConfig);
			ret = 0;
		}
		return ret;
	}
}
