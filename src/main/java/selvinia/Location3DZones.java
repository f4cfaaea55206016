/*
 * Adds to a location the list of zones it belongs to, plus single zones recorded as in, over and
 * under it, all set by callers through the setters. makeNewInstance returns a Location3DZones
 * whose zone list is empty and whose three zone fields are null.
 */
package selvinia;

import java.util.ArrayList;

public class Location3DZones extends Location3D {

	Zone inZone, overZone, underZone;
	ArrayList<Zone> zones = new ArrayList<Zone>();
	
	public Location3DZones(double latitude, double longitude) {
		super(latitude, longitude);
	}	
	
	public Location3DZones(Point2D flatPoint2d) {
		super(flatPoint2d);
	}	
	
	public Location3DZones(String latitude, String longitude) {
		super(latitude, longitude);
	}	
	
	public ArrayList<Zone> getZones() {
		return zones;
	}

	public void setZones(ArrayList<Zone> zones) {
		this.zones = zones;
	}

	public Zone getInZone() {
		return inZone;
	}

	public void setInZone(Zone inZone) {
		this.inZone = inZone;
	}

	public Zone getUnderZone() {
		return underZone;
	}

	public void setUnderZone(Zone underZone) {
		this.underZone = underZone;
	}

	public Zone getOverZone() {
		return overZone;
	}

	public void setOverZone(Zone overZone) {
		this.overZone = overZone;
	}	
	
	@Override
	public Location3DZones makeNewInstance(Point2D point) {
		return new Location3DZones(point);
	}

}
