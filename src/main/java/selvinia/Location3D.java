/*
 * Extends a location with an altitude, defaulting to 0, and an airspace class and name, defaulting
 * to empty. makeNewInstance is overridden so the polar offset helper returns a Location3D. That
 * new instance starts with the default altitude, class and name.
 */
package selvinia;

public class Location3D extends Location2D {

	double altitude = 0;
	String airSpaceClass = "";
	String airSpaceName = "";
	
	public Location3D(double latitude, double longitude) {
		super(latitude, longitude);
	}	
	
	public Location3D(Point2D flatPoint2d) {
		super(flatPoint2d);
	}	
	
	public Location3D(String latitude, String longitude) {
		super(latitude, longitude);
	}	
	
	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public String getAirSpaceClass() {
		return airSpaceClass;
	}

	public void setAirSpaceClass(String airSpaceClass) {
		this.airSpaceClass = airSpaceClass;
	}

	public String getAirSpaceName() {
		return airSpaceName;
	}

	public void setAirSpaceName(String airSpaceName) {
		this.airSpaceName = airSpaceName;
	}
	
	@Override
	public Location3D makeNewInstance(Point2D point) {
		return new Location3D(point);
	}

}
