/*
 * Point that carries drawing data for one zone: colour, airspace class, a side flag and a sort
 * distance. Its altitude getters fall back to the linked zone's limits while their own field still
 * holds -1, and compareTo orders points by distance.
 */
package selvinia;

public class PointDraw2D extends Point2D implements Comparable {

 	String airSpaceClass;
	int color;
	protected double lowerAlt = -1d; // -1 means take the value from the zone
	protected double upperAlt = -1d; // -1 means take the value from the zone
	double distance = 0; // used for sorting
	Zone zone;
	int isLeftToRight = 0;

	public PointDraw2D(double x, double y) {
		super(x, y);
 	}

	public PointDraw2D(Point2D point) {
		super(point.getX(), point.getY());
  	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getAirSpaceClass() {
		return airSpaceClass;
	}

	public void setAirSpaceClass(String airSpaceClass) {
		this.airSpaceClass = airSpaceClass;
	}

	/**
	 * The zone's lower altitude is used only when the field is still -1 and a zone is set; with no
	 * zone, -1 itself is returned.
	 */
	public double getLowerAlt() {
		return (lowerAlt == -1d && zone != null)?zone.getLowerAlt():lowerAlt;
	}

	public void setLowerAlt(double lowerAlt) {
		this.lowerAlt = lowerAlt;
	}

	public double getUpperAlt() {
		return (upperAlt == -1d && zone != null)?zone.getUpperAlt():upperAlt;
	}

	public void setUpperAlt(double upperAlt) {
		this.upperAlt = upperAlt;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	 /**
	  * Orders by ascending distance: a point at 2 compared with one at 5 gives -1, so a sort puts
	  * nearer points first, and equal distances give 0.
	  */
	 @Override
	 public int compareTo(Object another) {
		PointDraw2D other = (PointDraw2D) another;
		return (other.getDistance() == distance) ? 0
				: (other.getDistance() > distance) ? -1 : 1;
	}

	public int getIsLeftToRight() {
		return isLeftToRight;
	}

	public void setIsLeftToRight(int isLeftToRight) {
		this.isLeftToRight = isLeftToRight;
	}
	public Zone getZone() {
		return zone;
	}

	public void setZone(Zone zone) {
		this.zone = zone;
	}
	
}
