package selvinia;

import android.os.Environment;

import communications.ComsUtils;

import java.io.File;
import java.io.IOException;

public final class ACC {
	
	static public final String thisPackage = "ixredor.exp";
	/*
	 * debugging
	 */
	static public final boolean DEBUG = true;
	
	/*
	 * Force test IP addresses
	 */
	static public final boolean forceTestIP = false;
	
	/*
	 * Accelerometer logging
	 */
	
	static public final boolean accelerometerLogging = true;	
	
	/*
	 * Trim offsets for testing
	 */
	
	public static final double LATITUDE_OFFSET = 0.00000;
	public static final double LONGITUDE_OFFSET = 0.00000;
	
	

	public static final String IXREDOR_DEBUG_TARGET = "debug.flightapp.example";
	public static final String IXREDOR_DEBUG_TARGET_DEV = "10.100.1.240:81";
	public static final String IXREDOR_HOST_TARGET_DEV = "10.100.1.240";
	public static final String IXREDOR_HOST_TARGET = "wiki.flightapp.example";
	public static final int SERVER_PORT = 21000;
	
	
	/*
	 * Logging level
	 */
	static public final int INFO = 0;
	/**
	 * Levels rise with severity, from INFO 0 to TERMINATE 3.
	 */
	static public final int WARNING = 1;
	static public final int SEVERE = 2;
	static public final int TERMINATE = 3;
	
	// GPS null fix counter
	static public final int NO_GPS_FIX = 3;
	
	// outside map scope
	static public final int OUTSIDE_MAP_SCOPE = 1;
	
	// current version of agreement
	static public int AGREEMENT_VERSION = 3;
	
	/**
	 * Clockwise values 0 to 3 double as indexes into COMPASSPOINTS: N, E, S, W.
	 */
	static public final int NORTH = 0;
	static public final int SOUTH = 2;
	static public final int WEST = 3;
	static public final int EAST = 1;
	
	static public final boolean SENDHOME = true;
	static public final boolean NO_ACTION = false;
	static public final boolean TEST = true;
	
	
	/*
	 * Network stuff
	 */
	static public final int MAX_SEND_FILE_SIZE = 10000000; // 10mb
	/**
	 * Milliseconds. The send limit above is 10,000,000 bytes, not 10,485,760.
	 */
	static public final int NETWORK_TIME_OUT = 30000; // 30 secs

	
	/*
	 * Location files and directories
	 */
	static public final String MAPDIRECTORY = "/maps";
	static public final String CONFIGDIRECTORY = "/config";
	static public final String SYSTEMLOGSDIRECTORY = "/systemlogs";
	static public final String FLIGHTLOGSDIRECTORY = "/flightlogs";
	
	
	
	/*
	 * list dialog
	 */
	public static final int LIST_OFFSET_QNH = 30;

	public static final int INZONE_ABOVEBELOW_OFFSET = 10;
	
	// equatorial second distance
	public static final double EQUATORIALSECONDDISTANCE = 60;
	
	public static final double POLARREDUCTIONnm = 11.33;

	/*
	 * average radius of the earth
	 */
	public static final double AVERAGERADIUSEARTHnm = 3443.8;
	public static final double AVERAGERADIUSEARTHkm = 6371;

	/*
	 * Unit conversions
	 */
	public static final double NM_MILES_TO_METERS = 1852.0;
	public static final double FEET_TO_METERS  = 0.3048;
	// miles to meters - statute miles
	public static final double MILES_TO_METERS = 1609.344;	
	
	
	/*
	 * Lat lon display options
	 */
	static public   int DDDddddd = 0;
	/**
	 * Each display option indexes LOGLATFORMAT. For example, DDD_MM_SS 2 selects "DDD MM SS".
	 */
	static public  int DDD_MMmmm = 1;
	static public int DDD_MM_SS = 2;
	static public int DDDMMSS = 3;

	public final static int DRAG_MODE = 2;
	public final static int LIVE_MAP = 0;
	
	/**
	 * Standard sea-level pressure in hectopascals, rounded down from 1013.25.
	 */
	public static final int AMSLQNH = 1013;
	
	/*
	 * Lambert section
	 */
	static public final double maxLambertDegrees = 6;
	
	public static String DEFAULT_MANIFEST_FILENAME = "uk01.man";
	
	// help page
	public static String IXREDOR_HELP = ComsUtils.getIxreDorWWWurl(true);
	public static final int gpsTimeOut = 15000;
	
	/*
	 * MagNorth TrueNorth
	 */
	public static final int MAGETIC_NORTH = 1;
	public static final int TRUE_NORTH = 0;
	public static String[] LOGLATFORMAT = {"DDD.ddddd","DDD MM.mmm","DDD MM SS","DDD° MM' SS\""};
	
	/*
	 * default filenames
	 */
	public static String DEFAULT_USER_CONFIG_FILENAME = "user1.cfg";
	public static String DEFAULT_ZONE_PRIORITIES_FILENAME = "defaultZP.zpf";
	public static String airSpaceManifestListFile = "manifestlist.txt";
	
	// compass points array
	public static String[] COMPASSPOINTS = {"N","E","S","W"};
	
	public static final String DDddddd = "DD.ddddd";
	public static final String DDMMSS = "DD MM SS";
	
	
	/**
	 * Use home directory which is sdcard
	 * @return the system logs directory path, or an empty string on failure
	 */
	public static String getDirPathSystemLogs(){

		String filePathStr = "";
		try
		{
			// using home sdcard location
			File path = Environment.getExternalStorageDirectory();


			// Colons become slashes, so a storage root of /mnt/sdcard yields
			// /mnt/sdcard/ixredor/systemlogs.
			File requestedpath = new File(path.getCanonicalPath().replaceAll(":", "/")+ "/ixredor" + ACC.SYSTEMLOGSDIRECTORY);
			
			// Make dir if needed
			requestedpath.mkdirs();

			// creates log path
			filePathStr = requestedpath.getCanonicalPath().replaceAll(":", "/");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// The path is returned whether or not mkdirs created it. On IOException the result is "".
		return filePathStr;
	}
	
	
	/**
	 * Use home directory which is sdcard
	 * @return the flight logs directory path, or an empty string on failure
	 */
	public static String getDirPathFlightLogs(){

		String filePathStr = "";
		try
		{
			// using home sdcard location
			File path = Environment.getExternalStorageDirectory();


			// Same layout as the system logs, ending in /ixredor/flightlogs.
			File requestedpath = new File(path.getCanonicalPath().replaceAll(":", "/")+ "/ixredor" + ACC.FLIGHTLOGSDIRECTORY);
			
			// Make dir if needed
			requestedpath.mkdirs();

			// creates log path
			filePathStr = requestedpath.getCanonicalPath().replaceAll(":", "/");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return filePathStr;
	}
	
	/**
	 * Array position is the warning level stored by AirClassType: NOFLY 0 through FREE 4.
	 * Reordering changes parsed levels.
	 */
	public static final String alertStrings[] = {"NOFLY","ALERT","RADIO","WARN","FREE"};
	
	
}
