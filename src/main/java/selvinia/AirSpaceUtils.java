/*
 * Static helpers for an airspace map. They convert between latitude/longitude and the flat Lambert
 * coordinates that zones and map extents use, and test points against the map extents, zone
 * bounding boxes, polygons and circles. They also convert between math angles and compass bearings
 * and format coordinates for display. The polygon tests sum signed edge turns through Angle2D,
 * which relies on the table-backed atan2 and atan here rather than Math.atan2. loadMapFiles reads
 * the airspace file once, guarded by ASDModel's loading and loaded flags, then rebuilds ASDModel's
 * extents, which isInMap and the mid-map getters read.
 */
package selvinia;

import android.app.Activity;
import android.os.Handler;

import geotransform.coords.Gdc_Coord_3d;
import geotransform.coords.Lambert_Coord_3d;
import geotransform.ellipsoids.WE_Ellipsoid;
import geotransform.transforms.Gdc_To_Lambert_Converter;
import geotransform.transforms.Lambert_To_Gdc_Converter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class AirSpaceUtils {

	/**
	 * Holds atan2's return value; it is a single static shared by every caller.
	 */
	static double result;

	/**
	 * Output patterns for toLongitudeFormat: zero-padded degrees (two digits for latitude, three
	 * for longitude), minutes to three decimals and seconds to one.
	 */
	static DecimalFormat df5z2 = new DecimalFormat("00.00000");
	static DecimalFormat df5z3 = new DecimalFormat("000.00000");
	static DecimalFormat df3 = new DecimalFormat("0.000");
	static DecimalFormat df1 = new DecimalFormat("00.0");
	static DecimalFormat df0 = new DecimalFormat("0");
	static DecimalFormat dfz3 = new DecimalFormat("000");
	static DecimalFormat dfz2 = new DecimalFormat("00");

	/**
	 * Assigned only by crossingPoint.
	 */
	Line2D line1;

	/**
	 * Returns {x, y} in Lambert coordinates at zero elevation, where x is the easting and y the
	 * northing that the map extents are compared against. The converter is re-initialised with a
	 * new WE_Ellipsoid on every call.
	 */
	public static double[] convertGeodecticToLambert(double geoLat, double geoLong) {
		Gdc_Coord_3d gdcCoord = new Gdc_Coord_3d();
		Lambert_Coord_3d lambertCoord = new Lambert_Coord_3d();
		gdcCoord.latitude = geoLat;
		gdcCoord.longitude = geoLong;
		gdcCoord.elevation = 0.0;
		WE_Ellipsoid outEllipsoid = new WE_Ellipsoid();
		Gdc_To_Lambert_Converter.Init(outEllipsoid);
		Gdc_To_Lambert_Converter.Convert(gdcCoord, lambertCoord);

		double[] loc = new double[2];
		loc[0] = lambertCoord.x;
		loc[1] = lambertCoord.y;

		return loc;
	}

	/**
	 * Takes northing before easting, the reverse of the {x, y} order that
	 * convertGeodecticToLambert returns, and gives back {latitude, longitude}.
	 */
	public static double[] converLambertToGeodectic(double northing, double easting) {
		Gdc_Coord_3d gdcCoord = new Gdc_Coord_3d();
		Lambert_Coord_3d lambertCoord = new Lambert_Coord_3d();
		lambertCoord.x = easting;
		lambertCoord.y = northing;
		lambertCoord.z = 0.0;
		Lambert_To_Gdc_Converter.Init(new WE_Ellipsoid());
		Lambert_To_Gdc_Converter.Convert(lambertCoord, gdcCoord);
		double[] loc = new double[2];
		loc[0] = gdcCoord.latitude;
		loc[1] = gdcCoord.longitude;
		return loc;
	}

	/**
	 * Haversine great-circle distance in nautical miles. The radius shrinks with the sine of the
	 * start latitude, so swapping from and too can change the result slightly.
	 */
	@Deprecated
	public static double getDistancenm(Location2D from, Location2D too) {
		double lat1 = from.getLatitudeRad();
		double long1 = from.getLongitudeRad();
		double lat2 = too.getLatitudeRad();
		double long2 = too.getLongitudeRad();
		double R = ACC.AVERAGERADIUSEARTHnm - ACC.POLARREDUCTIONnm * Math.abs(Math.sin(lat1));// mi=WGS84 equatorial

		double dLat = lat2 - lat1;
		double dLon = long2 - long1;
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2)
				* Math.sin(dLon / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return R * c;
	}

	/**
	 * Cheap pre-filter on the zone's bounding box: it is false only when the point lies more than
	 * offset beyond some side, so true does not mean the point is inside the zone. Example: east
	 * edge 100, offset 10, point x 105 gives 95, which is not above 100, so it passes.
	 */
	public static boolean possibleInZone(Zone zone, Point2D point, double offset) {

		boolean result = true;// initially
		// Wave-window zones are rejected before any box test unless ASDModel.INCLUDE_WAVE_WINDOWS
		// is set.
		if (!(ASDModel.INCLUDE_WAVE_WINDOWS) && "W".equalsIgnoreCase(zone.getZoneType().getOpenAirTag())) {
			return false;
		}
		if (point.getX() - offset > zone.getMaxEast()) {
			result = false;
		}
		if (point.getX() + offset < zone.getMaxWest()) {
			result = false;
		}

		if (point.getY() - offset > zone.getMaxNorth()) {
			result = false;
		}

		if (point.getY() + offset < zone.getMaxSouth()) {
			result = false;
		}

		return result;

	}

	/**
	 * Requires the point to lie strictly inside ASDModel's extents, so a point exactly on an edge
	 * is outside. tempLong holds the Lambert x and tempLat the y.
	 */
	public static boolean isInMap(double latitude, double longitude) {
		boolean result;
		double[] lamb = AirSpaceUtils.convertGeodecticToLambert(latitude, longitude);
		double tempLong = lamb[0];
		double tempLat = lamb[1];

		if (tempLat > ASDModel.maxSouth && tempLat < ASDModel.maxNorth) {
			result = true;
		} else
			result = false;

		if (result) {

			if (tempLong > ASDModel.maxWest && tempLong < ASDModel.maxEast) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;

	}

	/**
	 * Midpoint of the stored extents, in the same flat units isInMap compares against, not
	 * degrees.
	 */
	public static double getMidMapLatitude() {
		return (ASDModel.maxNorth + ASDModel.maxSouth) / 2;
	}

	public static double getMidMapLongitude() {
		return (ASDModel.maxEast + ASDModel.maxWest) / 2;
	}

	/**
	 * Moves radiusnm, converted to metres, from the given point on the flat map. angleRad is
	 * measured from the x axis toward y, so 0 goes east and PI/2 north.
	 */
	public static Location2D getPointAt(double latitude, double longitude, double radiusnm, double angleRad) {
		Location3D tempLoc = new Location3D(latitude, longitude);
		// convert to metres
		double radiusM = radiusnm * ACC.NM_MILES_TO_METERS;
		double dx = Math.cos(angleRad) * radiusM;
		double dy = Math.sin(angleRad) * radiusM;

		dx += tempLoc.flatMapPoint.getX();
		dy += tempLoc.flatMapPoint.getY();

		Point2D flatPoint2D = new Point2D(dx, dy);
		return new Location2D(flatPoint2D);

	}

	/**
	 * Winding test on flat-map coordinates: it sums the turn between each pair of consecutive
	 * vertices as seen from the point, wrapping the last vertex to the first. The total is near
	 * 2*PI in size inside and near zero outside, so PI splits the two cases. An empty list gives 0
	 * and false.
	 */
	public static boolean insidePolygon(ArrayList<Location2D> polygon, Location2D currentLocation) {

		{

			// sum of the angles subtended by each edge; about 2*PI when inside, about 0 when outside
			double angle = 0.0;
			int polySize = polygon.size();

			for (int i = 0; i < polySize; i++) {

				double lat1 = polygon.get(i).flatMapPoint.getY() - currentLocation.flatMapPoint.getY();
				double long1 = polygon.get(i).flatMapPoint.getX() - currentLocation.flatMapPoint.getX();
				double lat2 = polygon.get((i + 1) % polySize).flatMapPoint.getY() - currentLocation.flatMapPoint.getY();
				double long2 = polygon.get((i + 1) % polySize).flatMapPoint.getX() - currentLocation.flatMapPoint.getX();

				// The offsets go in as (y, x) pairs, which flips the sign of each turn; only the
				// size of the total is tested, so the result is unchanged.
				angle += Angle2D(lat1, long1, lat2, long2);

			}

			// A point exactly on a vertex makes atan2 return NaN, so the sum becomes NaN. This
			// comparison is then false and the point counts as inside.
			if (Math.abs(angle) < Math.PI)
			{
				return false ;
			} else
			{
				return true;
			}
		}
	}

	/**
	 * Arithmetic mean of the vertices, not the area centroid, so densely spaced vertices pull it
	 * toward their side. An empty list yields (0, 0).
	 */
	public Point2D findCenterOfPolygon(ArrayList<Point2D> pointPolygon){
		double sumX = 0.0;
		double sumY = 0.0;
		for(int i = 0; i < pointPolygon.size(); i++){
			Point2D point = pointPolygon.get(i);
			sumX+= point.getX();
			sumY+= point.getY();
		}
		if (pointPolygon.size() > 0) {
			sumX = sumX / pointPolygon.size();
			sumY = sumY / pointPolygon.size();
		}
		return new Point2D(sumX,sumY);
	}

	/**
	 * Same winding test as the Location2D overload, on plain points.
	 */
	public static boolean insidePolygon(ArrayList<Point2D> polygon, Point2D currentLocation) {

		// sum of the angles subtended by each edge; about 2*PI when inside, about 0 when outside
		double angle = 0.0;
		int polySize = polygon.size();

		for (int i = 0; i < polySize; i++) {

			double lat1 = polygon.get(i).getY() - currentLocation.getY();
			double long1 = polygon.get(i).getX() - currentLocation.getX();
			double lat2 = polygon.get((i + 1) % polySize).getY() - currentLocation.getY();
			double long2 = polygon.get((i + 1) % polySize).getX() - currentLocation.getX();

			angle += Angle2D(lat1, long1, lat2, long2);

		}

		if (Math.abs(angle) < Math.PI)
		{
			return false ;
		} else
		{
			return true;
		}
	}



	/**
	 * Compares flat-map distance with the radius converted from nautical miles to metres; a point
	 * exactly on the rim counts as inside.
	 */
	public static boolean insideCircle(CylinderZone cylinderZone, Location2D currentLocation) {

		Location2D center = cylinderZone.center;
		double distance = LineMath.getDistanceBetweenPoints(center.flatMapPoint,currentLocation.flatMapPoint);
		if(distance <= (cylinderZone.radius * ACC.NM_MILES_TO_METERS)){
			return true;
		}




		return false;
	}

	/**
	 * Signed change in direction from vector (x1, y1) to (x2, y2), folded into [-PI, PI] so that
	 * each edge contributes its short turn. Example: 170 degrees to -170 degrees gives -340, plus
	 * 360 gives 20 degrees.
	 */
	private static double Angle2D(double x1, double y1, double x2, double y2) {
		// theta1 = Convert Cordinates to angle from center.
		double theta1 = AirSpaceUtils.atan2(y1, x1);
		// theta2 = Convert Cordinates to angle from center.
		double theta2 = AirSpaceUtils.atan2(y2, x2);
		double dtheta;
		// Change in angle degrees.
		dtheta = theta2 - theta1;
		// If change in angle greater than math pi then rast off till it is not.
		while (dtheta > Math.PI)
			dtheta -= Math.PI * 2;
		// IF change in angle less than Negative PI then add till it is not.
		while (dtheta < -Math.PI)
			dtheta += Math.PI * 2;
		// Return change in ange in radison.
		return (dtheta);

	}

	protected void crossingPoint(double px1, double py1, double px2, double py2) {
		line1 = new Line2D(px1, py1, px2, py2);
	}

	/**
	 * Turns a math angle (radians, counterclockwise from east) into a compass bearing (degrees,
	 * clockwise from north) in [0, 360) for inputs from -2*PI to 2*PI. Example: PI gives 90 - 180
	 * = -90, which wraps to 270.
	 */
	public static final double toDegreesFromNorthFromRad(double angrad) {
		double temp = Math.toDegrees(angrad);
		temp = -temp + 90.0;
		if (temp >= 360.0)
			temp = temp - 360.0;
		if (temp < 0.0)
			temp = temp + 360.0;
		return temp;
	}

	/**
	 * Inverse in degrees: a bearing becomes an angle counterclockwise from east. Only negatives
	 * are wrapped, so bearings 0 to 360 land in [0, 360); bearing 180 gives -90, which wraps to
	 * 270.
	 */
	public static final double fromDegreesFromNorthToDeg(double degNorth) {
		double temp = 90.0 - degNorth;
		if (temp < 0.0)
			temp = temp + 360.0;
		return temp;
	}

	/**
	 * A single wrap into [0, 360), enough for inputs from -360 up to below 720.
	 */
	public static final double toDegNorthToCompassDeg(double deg) {
		if (deg >= 360.0)
			deg = deg - 360.0;
		if (deg < 0)
			deg = deg + 360;
		return deg;
	}

	public static final double fromDegreesToRad(double degAng) {
		return Math.toRadians(degAng);
	}

	/**
	 * Display text for one coordinate in the ASDModel.LONGLATUSERFORMAT style: the hemisphere
	 * marker comes from the sign, then the magnitude is formatted. Example in DDD_MMmmm style:
	 * longitude -1.5 becomes 001:30.000 followed by the west marker. A format setting that matches
	 * no branch returns an empty string.
	 */
	public static String toLongitudeFormat(double value, boolean isLongitude) {

		String res = "";
		int cPoint;

		if (isLongitude) {
			if (value < 0.0) {
				cPoint = ACC.WEST;
			} else {
				cPoint = ACC.EAST;
			}
		} else {// latitude
			if (value < 0.0) {
				cPoint = ACC.SOUTH;
			} else {
				cPoint = ACC.NORTH;
			}
		}
		// The sign is already captured in cPoint, so only the magnitude is printed.
		if (value < 0.0) {
			value = -value;
		}
		if (ASDModel.LONGLATUSERFORMAT == ACC.DDDddddd) {
			if (isLongitude) {
				res = df5z3.format(value) + ACC.COMPASSPOINTS[cPoint];
			} else {
				res = df5z2.format(value) + ACC.COMPASSPOINTS[cPoint];

			}

		} else if (ASDModel.LONGLATUSERFORMAT == ACC.DDD_MMmmm) {
			// convert to DD:MM
			double degs = Math.floor(value);
			double mins = (value - degs) * 60.0;
			if (isLongitude) {
				res = dfz3.format(degs) + ":" + df3.format(mins) + ACC.COMPASSPOINTS[cPoint];
			} else {
				res = dfz2.format(degs) + ":" + df3.format(mins) + ACC.COMPASSPOINTS[cPoint];
			}

		} else if (ASDModel.LONGLATUSERFORMAT == ACC.DDD_MM_SS) {
			// convert to DD:MM:SS
			double degs = Math.floor(value);
			// Degrees and minutes are floored, so rounding happens only in the one-decimal
			// seconds.
			double minsbit = (value - degs) * 60.0;
			double mins = Math.floor(minsbit);
			double secs = (minsbit - mins) * 60.0;
			if (isLongitude) {
				res = dfz3.format(degs) + ":" + dfz2.format(mins) + ":" + df1.format(secs) + ACC.COMPASSPOINTS[cPoint];
			} else {
				res = dfz2.format(degs) + ":" + dfz2.format(mins) + ":" + df1.format(secs) + ACC.COMPASSPOINTS[cPoint];
			}
		} else if (ASDModel.LONGLATUSERFORMAT == ACC.DDDMMSS) {
			// convert to DD MM SS with degree, minute and second symbols
			double degs = Math.floor(value);
			double minsbit = (value - degs) * 60.0;
			double mins = Math.floor(minsbit);
			double secs = (minsbit - mins) * 60.0;

			if (isLongitude) {
				res = dfz3.format(degs) + "\u00b0" + " " + dfz2.format(mins) + "'" + " " + df1.format(secs)
						+ "\"" + (ACC.COMPASSPOINTS[cPoint]);
			} else {
				res = dfz2.format(degs) + "\u00b0" + " " + dfz2.format(mins) + "'" + " " + df1.format(secs)
						+ "\"" + (ACC.COMPASSPOINTS[cPoint]);
			}
		}
		return (res);
	}

	/**
	 * Sleeps t milliseconds. An interruption is swallowed: it ends the sleep early and leaves the
	 * thread's interrupt status cleared.
	 */
	public static void sleep(int t) {
		try {
			Thread.sleep(t);
		} catch (Exception e) {
		}

	}

	public static void main(String[] args) {
	}

	/**
	 * When a map target is given, it first becomes the manifest file and its manifest is loaded,
	 * so the update check runs against that map. Returns whatever checkFileUpdates returns.
	 */
	public static int checkFilesUptodate(Activity activity, Handler hd, String mapTarget) {

		String mapName = null;
		FileManagement fileManagement = new FileManagement();
		fileManagement.init(ASDModel.ixreDorUserConfig, ASDModel.airSpaceZonePrioritiesFileName);
		if (mapTarget != null) {
			mapName = new String(mapTarget);
			ASDModel.setAirSpaceManifestFile(mapName);
			IxreDorUserConfig.loadManifestFile(mapName);
		}
		return fileManagement.checkFileUpdates(activity, hd);

	}

	/**
	 * Loads the current map file at most once: it does nothing while a load is running or after
	 * one has succeeded.
	 */
	public static void loadMapFiles() {
		boolean busyDone = false;
		if (!ASDModel.isAirSpaceFileLoaded() && !ASDModel.isAirSpaceFileLoading()) {
			busyDone = false;
		} else {
			busyDone = true;
		}
		if (!busyDone) {
			// Set before reading so that a call arriving meanwhile is turned away by the check
			// above. It is cleared afterwards even when the load throws an Exception.
			ASDModel.setAirSpaceFileLoading(true);
			try {
				if (!ASDModel.isAirSpaceFileLoaded()) {
					// Reset first because the loop below only ever widens the extents.
					ASDModel.zeroMapExtents();
					String mapFileName = ASDModel.getAirSpaceMapFileName();
					ASDModel.openAirManagement.readAirSpaceFile(mapFileName);

					// Parse errors go to MapErrors.err in the config directory, replacing any
					// earlier file; the file is created even when there are no errors.
					String errorsFileName = "MapErrors.err";
					String filePathStr = ASDModel.openAirManagement.getDirPathConfig() + "/" + errorsFileName;
					BufferedWriter bw = new BufferedWriter(new FileWriter(filePathStr));
					if (ASDModel.errorZoneMessage.size() > 0) {
						Iterator<String> zoneItr = ASDModel.errorZoneMessage.iterator();
						while (zoneItr.hasNext()) {
							String errorMess = zoneItr.next();
							bw.write(errorMess);
							bw.newLine();
						}
					}
					bw.close();

					// Marked loaded only if the map file was found, so a missing file lets a later
					// call try again. If writing the error file threw, this line and the extent
					// pass are skipped.
					ASDModel.setAirSpaceFileLoaded(ASDModel.isMapfileFound());
					ASDModel.firstPassOfMapSinceLoadingFile = true;

					// now just need the max extends of the airspace
					ArrayList<Zone> zones = OpenAirManagement.airSpaceDataModel.getZones();
					// The map extents become the union of every zone's bounding box.
					Iterator<Zone> zoneItr = zones.iterator();
					while (zoneItr.hasNext()) {
						Zone zone = zoneItr.next();
						if (ASDModel.maxEast < zone.getMaxEast()) {
							ASDModel.maxEast = zone.getMaxEast();
						}

						if (ASDModel.maxWest > zone.getMaxWest()) {
							ASDModel.maxWest = zone.getMaxWest();
						}

						if (ASDModel.maxNorth < zone.getMaxNorth()) {
							ASDModel.maxNorth = zone.getMaxNorth();
						}

						if (ASDModel.maxSouth > zone.getMaxSouth()) {
							ASDModel.maxSouth = zone.getMaxSouth();
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ASDModel.setAirSpaceFileLoading(false);
		}

	}

	/**
	 * True when the named file exists directly in the maps directory.
	 */
	public static boolean fileExistsMap(String mapName) {
		String path = ASDModel.openAirManagement.getDirPathMaps() + "/" + mapName;
		File file = new File(path);
		return file.exists();
	}

	/**
	 * Repeats the replacement until no match remains, so matches formed by an earlier pass are
	 * replaced too. Example: replacing aa with a in aaaa gives aa, then a.
	 */
	public static String replaceStr(String str, String str2find, String str2replace) {
		while (str.contains(str2find)) {
			str = str.replace(str2find, str2replace);
		}
		return str;
	}

	/**
	 * Quadrant-aware arctangent in (-PI, PI], built on the table-backed atan below. Example: x=-1,
	 * y=1 gives PI + atan(-1) = 3*PI/4. Unlike Math.atan2, the origin (0, 0) gives NaN.
	 */
	public static double atan2(double y, double x) {

		// Save for testing
		Math.atan2(y, x);
		// Use the ArcTan and avoid logs
		if (x > 0) {
			result = atan(y / x);
		} else if (x == 0) {
			if (y > 0) {
				result = Math.PI / 2;
			} else if (y < 0) {
				result = -Math.PI / 2;
			} else {
				result = Double.NaN;
			}
		} else if (y >= 0) {
			result = Math.PI + atan(y / x);
		} else {
			result = -Math.PI + atan(y / x);
		}
		return result;
	}

	/**
	 * For |x| up to ASDModel.atanArrayLimit, reads ASDModel.atanArray at |x| / aTanStepSize
	 * truncated toward zero, and negates the entry for negative x because atan is odd. Beyond the
	 * limit it falls back to Math.atan. Any exception is printed and 0.0 is returned.
	 */
	protected static double atan(double x) {
		double atanx = 0.0;

		try {
			if (x > ASDModel.atanArrayLimit || x < -ASDModel.atanArrayLimit) {
				atanx = Math.atan(x);
			} else {
				if (x >= 0.0) {
					double indexD = x / ASDModel.aTanStepSize;
					int pos = (int) indexD;
					atanx = ASDModel.atanArray[pos];
				} else {
					double indexD = -x / ASDModel.aTanStepSize;
					int pos = (int) indexD;
					atanx = -ASDModel.atanArray[pos];
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return atanx;
	}

}
