package selvinia;

/**
 * An extension to the Point2D class
 * that also holds polar values around
 * one of the end points of a line.
 *
 */
public class Point2DPlusPolar extends Point2D {

	double r = 0;
	double angrad = 0;
	double dist = 0;

	/**
	 * a is the angle in radians, stored as angrad. PolygonZone negates dist when the point lies
	 * inside the polygon.
	 */
	public Point2DPlusPolar(double x, double y, double r, double a, double dist) {
		super();
		this.x = x;
		this.y = y;
		this.r = r;
		this.angrad = a;
		this.dist = dist;
	}

	public double getR() {
		return r;
	}

	public void setR(double r) {
		this.r = r;
	}

	public double getAngrad() {
		return angrad;
	}

	public void setAngrad(double angrad) {
		this.angrad = angrad;
	}

	public double getDist() {
		return dist;
	}

	public void setDist(double dist) {
		this.dist = dist;
	}

}
