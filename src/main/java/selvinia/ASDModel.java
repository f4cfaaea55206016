/*
 * Holds the shared state of an airspace display: aircraft position, altitude, speed and track,
 * unit choices, colours, map extents, the zone list and file and mode flags, almost all as static
 * fields. Position arrives in the Instant fields and is copied into the working fields by
 * updateLocation, or is produced by updateLocationDRAG or updateLocationTEST, depending on the
 * mode the caller has chosen. Unit helpers turn the metre and metre-per-second values into the
 * user's chosen units. Constructing an instance resets the zone and error lists, builds
 * IxreDorUserConfig and fills the atan lookup table, in that order.
 */
package selvinia;

import Recyclers.LineDraw2DR;
import Recyclers.LineDraw2DRecycler;
import Recyclers.Point2DRecycler;

import android.app.Activity;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;

import geotransform.transforms.LambertGeodecticCommonParameters;

import java.util.ArrayList;

/*
Data model for the system. May be better as a singleton 
*/
public class ASDModel implements NotifyMessageInterface {

	/**
	 * Codes for userHeightUnits, compared in the altitude helpers and in updateLocationDRAG; any
	 * other value makes those helpers return 0 or "ErrorNoUnits".
	 */
	public static final int FEET_TYPE = 0;
	public static final int METER_TYPE = 1;
	public static IxreDorUserConfig ixreDorUserConfig;
	public static OpenAirManagement openAirManagement;
	public static LocationManager locationManager;
	public static Point2DRecycler<Point2DR> point2DRecycler;
	public static LineDraw2DRecycler<LineDraw2DR> lineDraw2DRecycler;
	/**
	 * Static, so every instance and every static method share this one list; addZone filters what
	 * goes in, and initAirSpaceDataModel replaces it with a fresh empty list.
	 */
	protected static ArrayList<Zone> zones;
	public static boolean touchEvent;
	public static boolean appStarted = false;
	public static int drawingThreadCount = 0;
	public static int licenseNumber = 1;
	public static int versionCode = 0;
	public static String versionName;
	public static String deviceID = "";
	protected static String randomID = "";
	protected static String phoneStats = "";
	public static boolean TEST = false;
	public static boolean DRAG = false;
	public static int DRAGHEIGHT = 1000;
	/**
	 * Starts equal to ACC.AMSLQNH, so getQNHcorrectionFT adds no offset until setQNH is called.
	 */
	static double QNH = ACC.AMSLQNH;
	static long timeQNHLastSet = 0;
	/**
	 * Ninety minutes expressed in milliseconds, 90 × 60 × 1000 = 5,400,000.
	 */
	public static long timeBeforeQNHRefresh = 90 * 60 * 1000;
	public static double filterOutAbove = 6000;
	public static double includeInAbove = 1000;
	protected static boolean airSpaceFileLoaded = false;
	protected static boolean airSpaceFileLoading = false;
	static boolean mapfileFound = true;
	public static boolean configsLoadedOK = false;
	static double forwardRangeMeters = 0;
	public static String airSpaceZonePrioritiesFileName = ACC.DEFAULT_ZONE_PRIORITIES_FILENAME;
	protected static boolean reloadMap = true;
	static String airSpaceLocationCode = "XX";
	public static String manifestVersionCode = "0";
	static String airSpaceDownLoadURL = "";
	// xLat, yLong
	static double mapScopeBLX = 0, mapScopeBLY = 0, mapScopeTRX = 0,
			mapScopeTRY = 0;
	/**
	 * Reset to 0 by updateLocation; while it is 0, the next updateLocationTEST call jumps the
	 * aircraft back to the test start point.
	 */
	protected static int testCnt = 0;
	// Test locations
	public static double aircraftLatatudeTEST = 50.0;
	public static double aircraftLongitudeTEST = -0.50221;
	public static double aircraftLatatudeDRAG = 50.0;
	public static double aircraftLongitudeDRAG = -0.50221;
	// Initial location
	public static double aircraftLatatude = 52.29649;
	public static double aircraftLongitude = -0.50221;
	static double aircraftAltitude = 0; // meters
	public static double aircraftSpeed = 0; // meters/sec
	protected static double aircraftTrackCompassDeg = 0;
	//instantaneous parameters
	public static double aircraftLatatudeInstant = 51.99649;
	public static double aircraftLongitudeInstant = -0.50221;
	protected static double aircraftAltitudeInstant = 0;
	public static double aircraftSpeedInstant = 0;
	public static double aircraftTrackCompassDegInstant = 0;
	/* magnetic declination from true north positive is east*/
	public static double magneticDeclinationFromTrueNorth = 0;
	
	public static int COMPASS_NORTH_MODE = ACC.TRUE_NORTH;

	public static int locationEventcounter = 0;
	public static double mapDragDistanceWest = 0;
	public static double mapDragDistanceNorth = 0;
	public static double maxLat = -90;// Scope of map as it loaded. Used to
										// determine faults in map
										// configuration.
	public static double minLat = 90;
	public static int boxColor = Color.YELLOW;
	public static int boxColorNOGPSFIX = Color.RED;
	public static int trackColor = Color.GREEN;
	public static int crossingColor = Color.YELLOW;

	/**
	 * Sentinel for the extent fields below: maxEast and maxNorth start at its negative and
	 * maxSouth and maxWest at its positive value, so the first real coordinate compared against
	 * them replaces each one.
	 */
	public static double LARGESTART = 9.9E10;
	public static double maxEast = -LARGESTART;
	// South and West have to be initialised to a largepositive number
	public static double maxSouth = LARGESTART;
	public static double maxWest = LARGESTART;
	public static double maxNorth = -LARGESTART;

	public static boolean showMapLabels = false;
	public static boolean FLIGHT_LEVEL_MODE = false;
	public static boolean INCLUDE_WAVE_WINDOWS = false;

	/* strings for various file names and extra data */
	public static String section0 = "section0";
	public static String section1 = "section1";
	public static String section2 = "section2";
	public static String section3 = "section3";
	public static String buttonText = "Ok";
	public static String nextAction = "";
	/**
	 * Parallel to colourStrs: the name at index i describes the colour at the same index, and
	 * getColour reads this array directly.
	 */
	static final int colours[] = { Color.RED, Color.YELLOW, Color.GREEN,
			Color.BLUE, Color.WHITE, Color.BLACK, Color.GRAY };
	static final String colourStrs[] = { "Red", "Yellow", "Green", "Blue",
			"White", "Black", "Grey" };


	public static double userAlertDistance = 3;// /user selectable alert
												// distance from zones in
												// nautical miles

	public static float screenFactor = 1f;
	public static float displayDips = 1f; // Display dots per inch, used to
											// decide font sizes.
	public static float smallTextSize = 15;
	public static float defaultTextSize = 24;
	public static float largeTextSize = 32;

	public static String LESS = "<";
	public static String GREATER = ">";

	/**
	 * Codes read by the speed and distance helpers: for distance, 0 is nautical miles and 1 is
	 * kilometres; for speed, 0 is knots, 1 is kph and 2 is mph.
	 */
	public static int userDistanceUnits = 0;
	public static int userSpeedUnits = 0;
	public static int userHeightUnits = FEET_TYPE;

	public static String heightUnits = "ft";
	public static String distanceUnits = "nm";
	public static String speedUnits = "kph";

	public static int LONGLATUSERFORMAT = ACC.DDDMMSS;

	static int lineCounter = 0;

	/**
	 * Replaced, not cleared, by initAirSpaceDataModel, so a reference taken before the constructor
	 * runs points to the old list.
	 */
	public static ArrayList<String> errorZoneMessage = new ArrayList<String>();
	// Distances are in user measures different for miles and NM
	public static double polygonCircleSectorsAngleDeg = 5.0;
	public static double deltaIncrease = 25.0;

	public static boolean firstPassOfMapSinceLoadingFile = true;
	public static boolean firstPassQNHTimeCheck = true;
	public static boolean firstTimeDRAG = true;

	public static int locationCode = 0;
	
	/* Atan calculation or Lookup array size*/
	public static int atanArraySize = 10000;
	public static double atanArrayLimit = 58.0;
	/**
	 * Stays 0 until calcAtanArray runs; any lookup that divides by it before then would get an
	 * infinite index.
	 */
	public static double aTanStepSize = 0;
	public static double[] atanArray = new double[atanArraySize];
	public static long obCounter  =0;
	
	/**
	 * Time in milliseconds, compared in updateLocation against the current clock plus
	 * ACC.gpsTimeOut to decide whether the fix has gone stale.
	 */
	public static long lastGPSFix = 0;
	/*location fix codes*/
	public static int locationFixCode = 0;
	public static boolean hasHadGpsFix = false;
	/*accelerometer reading*/
	public static float accX=0;
	public static float accY=0;
	public static float accZ=0;
	static boolean sendHome = false;
	/*collection of Some onscreen artifacts for checking and debug */
	static ArrayList<Point2D> screenArtifacts = null;
	
	/*Lambert projection */
	double midLatitude = 0;
	

	/**
	 * The static zone and error lists must exist before IxreDorUserConfig is built, and the atan
	 * table is filled last. The passed manager replaces the shared static one for every instance.
	 */
	public ASDModel(OpenAirManagement openAirManagement) {
		// The field is static, so this assignment replaces the manager seen by every other
		// instance and static caller.
		this.openAirManagement = openAirManagement;
		initAirSpaceDataModel(); //data structures
		ixreDorUserConfig = new IxreDorUserConfig(this); // uses data model
		calcAtanArray();
	}

	/**
	 * inits the data model
	 */
	public static void initAirSpaceDataModel() {
		// Both lists are new objects; any caller still holding the previous lists keeps the old
		// contents, which this model no longer sees.
		zones = new ArrayList<Zone>();
		errorZoneMessage = new ArrayList<String>();
	}

	/**
	 * Converts the aircraft altitude from metres to feet
	 */
	public static double getAltitudeFT() {
		// aircraftAltitude is kept in metres, so dividing by ACC.FEET_TO_METERS (metres per foot)
		// gives feet.
		return aircraftAltitude / ACC.FEET_TO_METERS;
	}

	/**
	 * converts an altitude to the units used in user config files
	 */
	public static double getAltitudeInDefaultUnits() {
		// The stored metres are divided for feet and returned unchanged for metres; any other
		// userHeightUnits code yields 0 rather than an error.
		return getUserHeightUnits() == FEET_TYPE ? aircraftAltitude
				/ ACC.FEET_TO_METERS
				: getUserHeightUnits() == METER_TYPE ? aircraftAltitude
						: 0;
	}

	/**
	 * converts an Altitude in a default units type to the requested units- the
	 * units calling this function asking for want
	 * 
	 * @param altitude
	 *            double
	 * @param units
	 *            int units type
	 */
	public static double getAltitudeInUnits(double altitude, int units) {
		// The input is taken to be in feet: FEET_TYPE returns it unchanged and METER_TYPE
		// multiplies by metres per foot. An unknown code returns 0.
		return units == FEET_TYPE ? altitude
				: units == METER_TYPE ? altitude * ACC.FEET_TO_METERS : 0;
	}

	public static String getAltitudeInDisplayUnits() {
		return getUserHeightUnits() == FEET_TYPE ? "ft"
				: getUserHeightUnits() == METER_TYPE ? "m"
						: "ErrorNoUnits";
	}

	/**
	 * converts aircraft speed from metres/sec to the user's speed units
	 */
	public static double getSpeedInDefaultUnits() {
		// Metres per second times 3600 gives metres per hour, which is then divided by the length
		// of the chosen unit. For example, 30 m/s with code 1 is 30 × 3600 / 1000 = 108 kph. Any
		// code outside 0 to 2 returns 0.
		return getUserSpeedUnits() == 0 ? aircraftSpeed * 3600
				/ ACC.NM_MILES_TO_METERS : getUserSpeedUnits() == 1 ? aircraftSpeed * 3600
				/ 1000.0
				: getUserSpeedUnits() == 2 ? aircraftSpeed * 3600 / ACC.MILES_TO_METERS : 0;
	}

	/**
	 * gets intrinsic units in use.
	 */
	public static String getSpeedInDisplayUnits() {
		// Labels follow the same codes as getSpeedInDefaultUnits. The speedUnits field, whose
		// default is "kph", is not consulted here.
		return getUserSpeedUnits() == 0 ? "kts" : getUserSpeedUnits() == 1 ? "kph"
				: getUserSpeedUnits() == 2 ? "mph"
						: "ErrorNoUnits";
	}

	public static double getDistanceInDefaultUnits(double distanceMetres) {
		// Code 0 divides by the nautical-mile length in metres and code 1 divides by 1000, so 5000
		// m with code 1 gives 5 km. Any other code, including the mph code used for speed, returns
		// 0.
		return getUserDistanceUnits() == 0 ? distanceMetres
				/ ACC.NM_MILES_TO_METERS : getUserDistanceUnits() == 1 ? distanceMetres
				/ 1000.0 : 0;
	}

	public static String getDistanceDisplayUnits() {
		return getUserDistanceUnits() == 0 ? "NM" : getUserDistanceUnits() == 1 ? "km"
				: "ErrorNoUnits";
	}

	public static void main(String[] args) {
	}

	/**
	 * Commits the latest sensor values. The fix code begins as LIVE_MAP, drops to NO_GPS_FIX when
	 * the last fix is older than ACC.gpsTimeOut, and then becomes OUTSIDE_MAP_SCOPE when the
	 * position lies outside the map. Because the map test runs last, it overrides the stale-fix
	 * code.
	 */
	public static int updateLocation() {
		aircraftLatatude = aircraftLatatudeInstant;
		aircraftLongitude = aircraftLongitudeInstant;
		aircraftAltitude = aircraftAltitudeInstant;
		aircraftSpeed = aircraftSpeedInstant;
		aircraftTrackCompassDeg = aircraftTrackCompassDegInstant;
		// Resetting the counter means a later switch to TEST mode restarts from the test start
		// point instead of continuing an earlier run.
		testCnt = 0;
		// Keeps the drag origin on the last real position, so entering DRAG mode starts from where
		// the aircraft was.
		aircraftLatatudeDRAG = aircraftLatatude;
		aircraftLongitudeDRAG = aircraftLongitude;
		locationFixCode = ACC.LIVE_MAP;
			if (lastGPSFix + ACC.gpsTimeOut < System.currentTimeMillis()) {
				locationFixCode = ACC.NO_GPS_FIX;
			}
			if (!AirSpaceUtils.isInMap( aircraftLatatude,  aircraftLongitude)) {
				locationFixCode = ACC.OUTSIDE_MAP_SCOPE;
				// Logged on every call while outside the map, not only on the first.
				SystemLogger.log(ACC.INFO, false, "Location outside current" +
						"map ", "");
			}
		
		return locationFixCode;
	}

	/**
	 * calculates a new location in DRAG mode.
	 */
	public static int updateLocationDRAG(Activity activity) {
		// Only the first call may move the origin. If the stored drag origin is off the map, it is
		// replaced with the geodetic conversion of the map midpoint values from AirSpaceUtils. The
		// flag is then cleared whether or not a move happened.
		double[] drag2DPointGeodetic;
		if (firstTimeDRAG) {
			if (!AirSpaceUtils.isInMap(aircraftLatatudeDRAG,
					aircraftLongitudeDRAG)) {
				drag2DPointGeodetic = AirSpaceUtils.converLambertToGeodectic(
						AirSpaceUtils.getMidMapLatitude(),
						AirSpaceUtils.getMidMapLongitude());
				aircraftLatatudeDRAG = drag2DPointGeodetic[0];
				aircraftLongitudeDRAG = drag2DPointGeodetic[1];
			}
		}
		firstTimeDRAG = false;
		// The origin is projected to Lambert coordinates, where index 0 is treated as x and index
		// 1 as y. The drag offsets are applied there, north adding to y and west subtracting from
		// x. The result is converted back with y passed first. The origin fields are not changed,
		// so the drag distances act as totals measured from the origin rather than as per-call
		// steps.
		double[] current2DPointLambert = AirSpaceUtils
				.convertGeodecticToLambert(aircraftLatatudeDRAG,
						aircraftLongitudeDRAG);
		double x = current2DPointLambert[0] + 0;
		double y = current2DPointLambert[1];
		y += mapDragDistanceNorth;
		x -= mapDragDistanceWest;

		drag2DPointGeodetic = AirSpaceUtils.converLambertToGeodectic(y, x);
		aircraftLatatude = drag2DPointGeodetic[0];
		aircraftLongitude = drag2DPointGeodetic[1];
		// DRAGHEIGHT is in the user's height units; for feet it is multiplied by metres per foot,
		// because aircraftAltitude holds metres. Any other unit code leaves the altitude
		// unchanged.
		if (getUserHeightUnits()==FEET_TYPE)
			aircraftAltitude =( ASDModel.DRAGHEIGHT*ACC.FEET_TO_METERS);
		if (getUserHeightUnits()==METER_TYPE)
			aircraftAltitude = ASDModel.DRAGHEIGHT;
		
		// A dragged position has no motion, so speed and track are zeroed and the mode code is
		// returned without any GPS or map-scope check.
		aircraftSpeed=0;
		aircraftTrackCompassDeg=0;
		return ACC.DRAG_MODE;

	}

	/**
	 * updates fake instrument settings test mode.
	 */
	public static void updateLocationTEST() {
		// Moves the aircraft 0.01 degrees north per call at a fixed 600 m and 30 m/s. Starting
		// from 50.0, latitude passes 55 after about 500 calls, and the next call resets it to the
		// test start before stepping again.
		if (testCnt == 0) {
			aircraftLatatude = aircraftLatatudeTEST;
			aircraftLongitude = aircraftLongitudeTEST;

		}
		if (aircraftLatatude > 55){
			aircraftLatatude = aircraftLatatudeTEST;
			aircraftLongitude = aircraftLongitudeTEST;
		}
		aircraftLatatude += 0.01;
		aircraftLongitude += 0;
		aircraftAltitude = 600;
		aircraftSpeed = 30;
		// Only the Instant track is touched; a value of 0 or below is replaced by 360, and the
		// working track field is left as it was.
		if (aircraftTrackCompassDegInstant <= 0)
			aircraftTrackCompassDegInstant = 360;

		testCnt++;
	}

	public String getHeightUnits() {
		return heightUnits;
	}

	public String getSpeedUnits() {
		return speedUnits;
	}

	public String getDistanceUnits() {
		return distanceUnits;
	}

	/**
	 * Does nothing when no config exists yet. Zone priorities always go to
	 * ACC.DEFAULT_ZONE_PRIORITIES_FILENAME, whatever airSpaceZonePrioritiesFileName holds.
	 */
	public static void saveDataModel(String configFileName) {
		if (ixreDorUserConfig != null) {
			ixreDorUserConfig.saveUserConfig(configFileName);
			ixreDorUserConfig.saveZonePriorities(ACC.DEFAULT_ZONE_PRIORITIES_FILENAME);
		}
	}

	public ArrayList<Zone> getZones() {
		return zones;
	}

	/**
	 * Although called through an instance, this writes the static list shared by the whole model.
	 */
	public void setCtrZones(ArrayList<Zone> ctrZones) {
		this.zones = ctrZones;
	}

	public void addZone(Zone zone) {
		// A zone whose upper altitude is exactly 0 is dropped silently unless it is a terrain
		// zone; duplicates are not checked.
		if (zone.getUpperAlt() != 0 || zone.isTerrainZone())
			zones.add(zone);
	}

	/**
	 * Finds the latitude range for all zones projects defined by maxLat and
	 * minLat
	 */
	public void flatMapZone() {
		// Places the two Lambert standard parallels at one quarter and three quarters of the
		// loaded latitude span. For example, minLat 50 and maxLat 54 give a range of 4, SP1 51 and
		// SP2 53. It must run after loading has set minLat and maxLat; with the initial values
		// (maxLat -90, minLat 90) the range is -180.
		double latRange = maxLat - minLat;
		if (latRange > ACC.maxLambertDegrees){
			 SystemLogger.log(ACC.WARNING, false, "Lambert Projection warning", 
					 "The map is too tall for an accurate Lambert projection. (Limit 6.0 degrees)");		}
		LambertGeodecticCommonParameters.SP1_lat_g = minLat + 0.25 * latRange;
		LambertGeodecticCommonParameters.SP2_lat_g = minLat + 0.75 * latRange;
		// The shared parallels are set before this loop, which then calls setupFlatMap on each
		// zone in list order.
		for (int i = 0; i < zones.size(); i++) {
			Zone zone = zones.get(i);
			zone.setupFlatMap();
		}
		 

	}

	/**
	 * Adds and error message to the airspace data model
	 * 
	 * @param error
	 *            String
	 */
	public void addError(String error) {
		errorZoneMessage.add(error);
	}

	/**
	 * Converts a flight level to feet, offset by the current QNH.
	 */
	public static double getQNHcorrectionFT(double flightLevelAltitudeFT) {
		// Adds 1000 ft for every 27 units that QNH is above ACC.AMSLQNH, and subtracts when it is
		// below. Flight level 45 with QNH 27 above that reference gives 4500 + 1000 = 5500 ft.
		double offSet = ((QNH - ACC.AMSLQNH) / 27) * 1000;
		return flightLevelAltitudeFT * 100.0
				+ offSet;
	}

	public static void setQNH(double QNH) {
		SystemLogger.log(ACC.INFO, false, "Setting QNH", "" + QNH);
		ASDModel.QNH = QNH;
	}

	public static double getQNH() {
		return QNH;
	}

	public double getMidLatitude() {
		return midLatitude;
	}

	public void setMidLatitude(double midLatitude) {
		this.midLatitude = midLatitude;
	}

	@Override
	public void messageNotify(int level, String message) {
		// Every message is printed to standard output; a TERMINATE level ends the whole process
		// with exit status 1 straight after printing.
		System.out.println(level + ", " + message);
		if (level == ACC.TERMINATE)
			System.exit(1);
	}

	public final void incLineCounter() {
		// Static counter shared by all instances; it is not synchronised.
		lineCounter++;
	}

	public static String getAirSpaceMapFileName() {
		return airSpaceMapFileName;
	}

	public static void setAirSpaceMapFileName(String airSpaceFileName) {
		ASDModel.airSpaceMapFileName = airSpaceFileName;
	}

	
	
	protected static String airSpaceMapFileName;

	/**
	 * Returns the stored number as it is, with no conversion from the user's distance units.
	 */
	public double getUserAlertDistanceNM() {
		return userAlertDistance;
	}

	public void setUserAlertDistance(double userAlertDistance) {
		ASDModel.userAlertDistance = userAlertDistance;
	}

	public static float getDisplayDips() {
		return displayDips;
	}

	public static void setDisplayDips(float displayDips) {
		ASDModel.displayDips = displayDips;
	}

	public static OpenAirManagement getOpenAirManagement() {
		return openAirManagement;
	}

	public static void setOpenAirManagement(OpenAirManagement openAirManagement) {
		ASDModel.openAirManagement = openAirManagement;
	}

	public static double getAMSLQNH() {
		return ACC.AMSLQNH;
	}

	public static double getFilterOutAbove() {
		return filterOutAbove;
	}

	public static void setFilterOutAbove(double filterOutAbove) {
		ASDModel.filterOutAbove = filterOutAbove;
	}

	public static double getIncludeInAbove() {
		return includeInAbove;
	}

	public static void setIncludeInAbove(double includeInAbove) {
		ASDModel.includeInAbove = includeInAbove;
	}

	public IxreDorUserConfig getAirNavUserConfig() {
		return ixreDorUserConfig;
	}

	public void setAirNavUserConfig(IxreDorUserConfig airNavUserConfig) {
		
		// Writes the static config, replacing the one built by the constructor for every caller.
		this.ixreDorUserConfig = airNavUserConfig;
	}


	public static double getAircraftLatatude() {
		return aircraftLatatude;
	}

	public static void setAircraftLatatude(double aircraftLatatude) {
		ASDModel.aircraftLatatude = aircraftLatatude;
	}

	public static double getAircraftLongitude() {
		return aircraftLongitude;
	}

	public static void setAircraftLongitude(double aircraftLongitude) {
		ASDModel.aircraftLongitude = aircraftLongitude;
	}

	public static double getAircraftAltitude() {
		return aircraftAltitude;
	}

	public static void setAircraftAltitudeInstant(double aircraftAltitudeInstant) {
		ASDModel.aircraftAltitudeInstant = aircraftAltitudeInstant;
	}

	public static double getAircraftAltitudeInstant() {
		return aircraftAltitudeInstant;
	}


	public static double getAircraftSpeed() {
		return aircraftSpeed;
	}

	public static void setAircraftSpeed(double aircraftSpeed) {
		ASDModel.aircraftSpeed = aircraftSpeed;
	}

	public static final double getAircraftTrackCompassDeg(int trackMode) {
		// True-north mode returns the stored track. Any other mode subtracts the east-positive
		// declination, so a track of 90 with a declination of 2 gives 88. The result is not
		// wrapped, so a track of 1 with a declination of 3 gives -2.
		return trackMode == ACC.TRUE_NORTH ? aircraftTrackCompassDeg: aircraftTrackCompassDeg-magneticDeclinationFromTrueNorth;
	}

	public static void setAircraftTrackCompassDeg(double aircraftTrackCompassDeg) {
		ASDModel.aircraftTrackCompassDeg = aircraftTrackCompassDeg;
	}

	public static double getMaxLat() {
		return maxLat;
	}

	public static void setMaxLat(double maxLat) {
		ASDModel.maxLat = maxLat;
	}

	public static double getMinLat() {
		return minLat;
	}

	public static void setMinLat(double minLat) {
		ASDModel.minLat = minLat;
	}

	public static boolean isTEST() {
		return TEST;
	}

	public static void setTEST(boolean test) {
		TEST = test;
	}

	public static int getBoxColor() {
		return boxColor;
	}

	public static void setBoxColor(int boxColor) {
		ASDModel.boxColor = boxColor;
	}

	public static int getTrackColor() {
		return trackColor;
	}

	public static void setTrackColor(int trackColor) {
		ASDModel.trackColor = trackColor;
	}

	public static int getCrossingColor() {
		return crossingColor;
	}

	public static void setCrossingColor(int crossingColor) {
		ASDModel.crossingColor = crossingColor;
	}

	public static ArrayList<ZoneType> getZoneTypeList() {
		return zoneTypeList;
	}

	public static void setZoneTypeList(ArrayList<ZoneType> airSpacePriority) {
		zoneTypeList = airSpacePriority;
	}

	public static ArrayList<ZoneType> zoneTypeList;

	public static float getScreenFactor() {
		return screenFactor;
	}

	public static void setScreenFactor(float screenFactor) {
		ASDModel.screenFactor = screenFactor;
	}

	public static double getPolygonCircleSectorsAngleDeg() {
		return polygonCircleSectorsAngleDeg;
	}

	public static void setPolygonCircleSectorsAngleDeg(
			double polygonCircleSectorsAngleDeg) {
		ASDModel.polygonCircleSectorsAngleDeg = polygonCircleSectorsAngleDeg;
	}

	public static double getDeltaIncrease() {
		return deltaIncrease;
	}

	public static void setDeltaIncrease(double deltaIncrease) {
		ASDModel.deltaIncrease = deltaIncrease;
	}

	public ArrayList<String> getErrorZoneMessage() {
		return errorZoneMessage;
	}

	public void setErrorZoneMessage(ArrayList<String> errorZoneMessage) {
		// Replaces the shared static list, so messages added afterwards by addError go to the
		// passed list.
		this.errorZoneMessage = errorZoneMessage;
	}

	public static int getLONGLATUSERFORMAT() {
		return LONGLATUSERFORMAT;
	}

	public static void setLONGLATUSERFORMAT(int longLatUserFormat) {
		LONGLATUSERFORMAT = longLatUserFormat;
	}

	public static double getUserAlertDistance() {
		return userAlertDistance;
	}

	public void setZones(ArrayList<Zone> zones) {
		this.zones = zones;
	}

	public void setHeightUnits(String heightUnits) {
		// Stores the label string only; the numeric userHeightUnits code that drives conversions
		// is set separately.
		this.heightUnits = heightUnits;
	}

	public void setDistanceUnits(String distanceUnits) {
		this.distanceUnits = distanceUnits;
	}

	public static int getUserDistanceUnits() {
		return userDistanceUnits;
	}

	public static void setUserDistanceUnits(int userDistanceUnits) {
		SystemLogger.log(ACC.INFO, false, "Distance units", ""+userDistanceUnits);
		ASDModel.userDistanceUnits = userDistanceUnits;
	}

	public static int getUserSpeedUnits() {
		return userSpeedUnits;
	}

	public static void setUserSpeedUnits(int userSpeedUnits) {
		SystemLogger.log(ACC.INFO, false, "Speed units", ""+userSpeedUnits);
		ASDModel.userSpeedUnits = userSpeedUnits;
	}

	public static int getUserHeightUnits() {
		return userHeightUnits;
	}

	public static void setUserHeightUnits(int userHeightUnits) {
		SystemLogger.log(ACC.INFO, false, "Height units", ""+userHeightUnits);
		ASDModel.userHeightUnits = userHeightUnits;
	}

	public static boolean isAirSpaceFileLoaded() {
		return airSpaceFileLoaded;
	}

	public static void setAirSpaceFileLoaded(boolean airSpaceFileLoaded) {
		ASDModel.airSpaceFileLoaded = airSpaceFileLoaded;
	}

	public static boolean isMapfileFound() {
		return mapfileFound;
	}

	public static void setMapfileFound(boolean mapfileFound) {
		ASDModel.mapfileFound = mapfileFound;
	}

	public static int getLicenseAgreementNumber() {
		return licenseNumber;
	}

	public static void setLicenseAgreementNumber(int licenseAgreementNumber) {
		ASDModel.licenseNumber = licenseAgreementNumber;
	}

	public static ZoneType getZoneType(String typeString, boolean issueWarning) {
		// A null list is replaced with an empty one and null is returned. Otherwise the first type
		// whose openAirTag matches, ignoring case, is returned, and null when none match.
		if (zoneTypeList == null)
			zoneTypeList = new ArrayList<ZoneType>();
		else
			for (ZoneType zoneType : zoneTypeList) {
				if (zoneType.openAirTag.equalsIgnoreCase(typeString)) 
					return zoneType;
			}
		return null;
	}

	public static int getPilotStatusIndex(String alertString) {
		// Checks the first five entries of ACC.alertStrings in order, ignoring case, and returns
		// the colour field paired with the first match. An unmatched string returns 0, which
		// callers cannot tell apart from a colour whose value is 0.
		if (ACC.alertStrings[0].equalsIgnoreCase(alertString))
			return NOFLYColour;
		if (ACC.alertStrings[1].equalsIgnoreCase(alertString))
			return ALERTColour;
			
		if (ACC.alertStrings[2].equalsIgnoreCase(alertString))
			return RADIOColour;
		if (ACC.alertStrings[3].equalsIgnoreCase(alertString))
			return WARNColour;
		if (ACC.alertStrings[4].equalsIgnoreCase(alertString))
			return FREEColour;
		return 0;

	}

	public static int getColour(int index) {
		// Valid indexes are 0 to 6; any other index throws ArrayIndexOutOfBoundsException.
		return colours[index];
	}

	/**
	 * These hold colour values looked up by getPilotStatusIndex and are 0 until their setters run.
	 */
	public static int NOFLYColour;
	public static int ALERTColour;
	public static int RADIOColour;
	public static int WARNColour;
	public static int FREEColour;

	public static int getNOFLYColour() {
		return NOFLYColour;
	}

	public static void setNOFLYColour(int nOFLYColour) {
		NOFLYColour = nOFLYColour;
	}

	public static int getALERTColour() {
		return ALERTColour;
	}

	public static void setALERTColour(int aLERTColour) {
		ALERTColour = aLERTColour;
	}

	public static int getRADIOColour() {
		return RADIOColour;
	}

	public static void setRADIOColour(int rADIOColour) {
		RADIOColour = rADIOColour;
	}

	public static int getWARNColour() {
		return WARNColour;
	}

	public static void setWARNColour(int wARNColour) {
		WARNColour = wARNColour;
	}

	public static int getFREEColour() {
		return FREEColour;
	}

	public static void setFREEColour(int fREEColour) {
		FREEColour = fREEColour;
	}

	public static String getAirSpaceManifestFile() {
		return airSpaceManifestFile;
	}

	public static void setAirSpaceManifestFile(String airSpaceManifestFile) {
		ASDModel.airSpaceManifestFile = airSpaceManifestFile;
	}

	protected static String airSpaceManifestFile;

	public static double getForwardRangeMeters() {
		return forwardRangeMeters;
	}

	public static void setForwardRangeMeters(double forwardRangeMeters) {
		ASDModel.forwardRangeMeters = forwardRangeMeters;
	}

	public static long getTimeQNHLastSet() {
		return timeQNHLastSet;
	}

	public static void setTimeQNHLastSet(long timeQNHLastSet) {
		ASDModel.timeQNHLastSet = timeQNHLastSet;
	}

	public static String getAirSpaceZonePrioritiesFileName() {
		return airSpaceZonePrioritiesFileName;
	}

	public static void setAirSpaceZonePrioritiesFileName(
			String airSpaceZonePrioritiesFileName) {
		ASDModel.airSpaceZonePrioritiesFileName = airSpaceZonePrioritiesFileName;
	}

	public static boolean isReloadMap() {
		return reloadMap;
	}

	public static void reloadMap() {//sets anything that must be change fc new data loads
		// Clears both file flags and raises reloadMap, so later checks of isAirSpaceFileLoaded and
		// isMapfileFound report false until a new load sets them again.
		setAirSpaceFileLoaded(false);
		setMapfileFound(false);
		reloadMap = true;
	}

	public static void setReloadMap(boolean reloadMap) {
		ASDModel.reloadMap = reloadMap;
	}

	public static ArrayList<Point2D> getScreenArtifacts() {
		return screenArtifacts;
	}

	public static void setScreenArtifacts(ArrayList<Point2D> screenArtifacts) {
		ASDModel.screenArtifacts = screenArtifacts;
	}

	
	public static boolean isDRAG() {
		return DRAG;
	}

	public static void setDRAG(boolean dRAG) {
		SystemLogger.log(ACC.INFO, false, "Drag mode", ""+dRAG);
		DRAG = dRAG;
	}

	public static double getMapDragDistanceWest() {
		return mapDragDistanceWest;
	}

	public static void setMapDragDistanceWest(double mapDragDistanceWest) {
		ASDModel.mapDragDistanceWest = mapDragDistanceWest;
	}

	public static double getMapDragDistanceNorth() {
		return mapDragDistanceNorth;
	}

	public static void setMapDragDistanceNorth(double mapDragDistanceNorth) {
		ASDModel.mapDragDistanceNorth = mapDragDistanceNorth;
	}

	public static double getAircraftLatatudeDRAG() {
		return aircraftLatatudeDRAG;
	}

	public static void setAircraftLatatudeDRAG(double aircraftLatatudeDRAG) {
		ASDModel.aircraftLatatudeDRAG = aircraftLatatudeDRAG;
	}

	public static double getAircraftLongitudeDRAG() {
		return aircraftLongitudeDRAG;
	}

	public static void setAircraftLongitudeDRAG(double aircraftLongitudeDRAG) {
		ASDModel.aircraftLongitudeDRAG = aircraftLongitudeDRAG;
	}

	public static final String getAirSpaceLocationCode() {
		return airSpaceLocationCode;
	}

	public static final void setAirSpaceLocationCode(String airSpaceLocationCode) {
		ASDModel.airSpaceLocationCode = airSpaceLocationCode;
	}

	public static final String getManifestVersionCode() {
		return manifestVersionCode;
	}

	public static final void setManifestVersionCode(String manifestVersionCode) {
		ASDModel.manifestVersionCode = manifestVersionCode;
	}

	public static final String getAirSpaceDownLoadURL() {
		return airSpaceDownLoadURL;
	}

	public static final void setAirSpaceDownLoadURL(String airSpaceDownLoadURL) {
		ASDModel.airSpaceDownLoadURL = airSpaceDownLoadURL;
	}

	public static final double getMapScopeBLX() {
		return mapScopeBLX;
	}

	public static final void setMapScopeBLX(double mapScopeBLX) {
		ASDModel.mapScopeBLX = mapScopeBLX;
	}

	public static final double getMapScopeBLY() {
		return mapScopeBLY;
	}

	public static final void setMapScopeBLY(double mapScopeBLY) {
		ASDModel.mapScopeBLY = mapScopeBLY;
	}

	public static final double getMapScopeTRX() {
		return mapScopeTRX;
	}

	public static final void setMapScopeTRX(double mapScopeTRX) {
		ASDModel.mapScopeTRX = mapScopeTRX;
	}

	public static final double getMapScopeTRY() {
		return mapScopeTRY;
	}

	public static final void setMapScopeTRY(double mapScopeTRY) {
		ASDModel.mapScopeTRY = mapScopeTRY;
	}

	public static final boolean isAirSpaceFileLoading() {
		return airSpaceFileLoading;
	}

	public static final void setAirSpaceFileLoading(boolean airSpaceFileLoading) {
		ASDModel.airSpaceFileLoading = airSpaceFileLoading;
	}

	public static final String getDeviceID() {
		// Joins the two parts with a hyphen; with deviceID "abc" and randomID "42" the result is
		// "abc-42". With both empty it is just "-".
		return deviceID + "-" + getRandomID();
	}

	public static final void setDeviceID(String deviceID) {
		ASDModel.deviceID = deviceID;
	}

	
	public static final int getDRAGHEIGHT() {
		return DRAGHEIGHT;
	}

	public static final void setDRAGHEIGHT(int dRAGHEIGHT) {
		SystemLogger.log(ACC.INFO, false, "Drag height", ""+dRAGHEIGHT);
		DRAGHEIGHT = dRAGHEIGHT;
	}

	public static void zeroMapExtents() {
		// Resets every extent to the opposite extreme so the next loaded map can widen them from
		// scratch; each is set to the same value as in its declaration.
		maxEast = -LARGESTART;
		// South and West have to be initialised to a largepositive number
		maxSouth = LARGESTART;
		maxWest = LARGESTART;
		maxNorth = -LARGESTART;

		// With maxLat below and minLat above every real latitude, the first loaded point becomes
		// both bounds.
		maxLat = -90;// Scope of map as it loaded. Used to determine faults
						// in map configuration.
		minLat = 90;

	}

	public static final String getRandomID() {
		return randomID;
	}

	public static final void setRandomID(String randomID) {
		ASDModel.randomID = randomID;
	}

	public static final String getPhoneStats() {
		// Built once from the Android Build fields and cached; the result ends with a trailing
		// colon, as in BRAND:MANUFACTURER:MODEL:.
		if (phoneStats.length() == 0)
			phoneStats = Build.BRAND + ":" + Build.MANUFACTURER + ":"
					+ Build.MODEL + ":";
		return phoneStats;
	}

	public void calcAtanArray() {
		// With a limit of 58 and 10000 entries the step is 0.0058, so entry i holds atan(i ×
		// 0.0058). The table covers arguments from 0 up to just below 58, the last entry being
		// atan(57.9942). An argument of 1.0 maps to index 172. Arguments of 58 or more, or below
		// 0, fall outside the table.
		aTanStepSize = atanArrayLimit / atanArraySize;
		for (int i = 0 ; i<atanArraySize;i++)
			atanArray[i]=Math.atan(i*aTanStepSize);
		SystemLogger.log(ACC.INFO, false, "Completed atan array calculation", "");
	}

	public static void shutDown() {
		// Saves before logging and closing, so a save failure is still reported to an open log;
		// the log file path is read after close.
		ASDModel.saveDataModel(ACC.DEFAULT_USER_CONFIG_FILENAME);
		SystemLogger.log(ACC.INFO, false, "Shutting down", "");
		SystemLogger.close();
		SystemLogger.getSystemLogFilePath();
		
	}

	public static final boolean isSendHome() {
		return sendHome;
	}

	public static final void setSendHome(boolean sendHome) {
		ASDModel.sendHome = sendHome;
	}
	
}
