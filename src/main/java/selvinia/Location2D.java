/*
 * Holds a geographic position in degrees together with its projected flat-map point. The
 * latitude/longitude constructors parse or take degrees, widen the global ASDModel.minLat and
 * maxLat range from latitude only, then project with setUpFlatMap. The Point2D constructor goes
 * the other way, computing latitude and longitude from the flat point without touching that range.
 * The no-argument constructor leaves flatMapPoint null, so getFlatMapX and getFlatMapY need it set
 * first.
 */
package selvinia;

/*
 * This stores the position in latitude and longitudes and the Flat Map coordinates that are available.
 */
public class Location2D {
	protected double latitude;
	protected double longitude;
	public Point2D flatMapPoint;
	public Location2D() {
		
	}
	
	public Location2D(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		if (ASDModel.maxLat < this.latitude) ASDModel.maxLat = this.latitude;
		if (ASDModel.minLat > this.latitude) ASDModel.minLat = this.latitude;
		setUpFlatMap();
	}
	
	public Location2D(Point2D flatPoint2d) {
		this.flatMapPoint = flatPoint2d;
		// The inverse conversion takes the y coordinate first and the x coordinate second.
		double[] resAr = AirSpaceUtils.converLambertToGeodectic(flatMapPoint.y, flatMapPoint.x);
		this.latitude = resAr[0];
		this.longitude = resAr[1];
	}
	
	public void setUpFlatMap() {

		// lamLoc[0] becomes x and lamLoc[1] becomes y.
		double[] lamLoc = AirSpaceUtils.convertGeodecticToLambert(this.latitude, this.longitude);
		this.flatMapPoint = new Point2D(lamLoc[0], lamLoc[1]);
	}
	
	/*
	 * Use setUpFlatMap() to calculate the flatMapPoint coordinates.
	 */
	public Location2D(String latitude, String longitude) {
		this.latitude = locStrToFloat(latitude.trim());
		this.longitude = locStrToFloat(longitude.trim());
		if (ASDModel.maxLat < this.latitude) ASDModel.maxLat = this.latitude;
		if (ASDModel.minLat > this.latitude) ASDModel.minLat = this.latitude;
		setUpFlatMap();
	}
	
	public Location2D(String circleStr) {
		setCircleStr(circleStr);
	}
	
	/**
	 * Expects latitude and longitude separated by spaces after tidying. A failure is thrown on,
	 * so the map read reports the line.
	 */
	public void setCircleStr(String circleStr) {
		try {
			// Example: "51:30:00 N 000:10:00 W" is tidied to "51:30:00N 000:10:00W" and then split
			// into its latitude and longitude parts.
			String s = AirSpaceUtils.replaceStr(tidyGPSCoordinates(circleStr),"  ", " ").trim();
			
			northEast = s.split(" ");
		latitude = locStrToFloat(northEast[0].trim());
		longitude = locStrToFloat(northEast[1].trim());
		if (ASDModel.maxLat < latitude) ASDModel.maxLat = latitude;
		if (ASDModel.minLat > latitude) ASDModel.minLat = latitude;
		setUpFlatMap();
		} catch (Exception e) {
			throw new RuntimeException("Coordinates incorrect: " + circleStr);
		}
	}	
	
	/**
	 * Holds the parts from the latest setCircleStr split, with latitude at index 0 and longitude
	 * at index 1.
	 */
	String[] northEast;
	
	
	public String tidyGPSCoordinates(String str) {
		return str.replace(" N", "N").replace(" W", "W").replace(" E", "E").replace(" S", "S");
	}
	
	/**
	 * Parses "DD:MM:SS<H>" or "DD:MM<H>", where the last character is the hemisphere and W or S
	 * makes the result negative. Example: "51:30:00N" gives 51.5. Other part counts throw. Parts
	 * are parsed as float.
	 */
	public static double locStrToFloat(String locStr) throws RuntimeException {
		String[] locAr = locStr.split(":");
		double res = 0, temp;
		double factor = 1;
		if (locAr.length == 3) {
			
			if (((locAr[2].endsWith("W")) || (locAr[2].endsWith("S")))) factor = -1;
			
			locAr[2] = locAr[2].substring(0, locAr[2].length() - 1);
			res = Float.parseFloat(locAr[0]);
			temp = (Float.parseFloat(locAr[1]))/60;
			res += temp;
			temp = (Float.parseFloat(locAr[2]))/3600;
			res += temp;
			res = res * factor;
		} else if (locAr.length == 2) {
			
			if (((locAr[1].endsWith("W")) || (locAr[1].endsWith("S")))) factor = -1;
			
			locAr[1] = locAr[1].substring(0, locAr[1].length() - 1);
			res = Float.parseFloat(locAr[0]);
			temp = (Float.parseFloat(locAr[1]))/60;
			res += temp;
			res = res * factor;
		} else {
			throw new RuntimeException("DD:MM:SS incorrect");
		}
		return res;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLatitudeRad() {
		// Degrees to radians, so 90 gives pi/2.
		return latitude / 180.0 * Math.PI;
	}
	public void setLatitude(double northing) {
		this.latitude = northing;
	}
	public double getLongitude() {
		return longitude;
	}
	public double getLongitudeRad() {
		return longitude / 180.0 * Math.PI;
	}
	
	public void setLongitude(double easting) {
		this.longitude = easting;
	}

	public double getFlatMapX() {
		return this.flatMapPoint.getX();
	}
	
	public double getFlatMapY() {
		return this.flatMapPoint.getY();
	}

	public Point2D getFlatMapPoint() {
		return flatMapPoint;
	}
	
	public void setFlatMapPoint(Point2D flatMapPoint) {
		this.flatMapPoint = flatMapPoint;
	}
	
	public Location2D makeNewInstance(Point2D point) {
		return new Location2D(point);
	}
	/**
	 * Compares latitude and longitude by exact equality and ignores the flat-map point.
	 */
	public boolean isSameLocationAs(Location2D otherLoc) {
		return ((this.latitude == otherLoc.latitude) && (this.longitude == otherLoc.longitude));
	}
	
}
