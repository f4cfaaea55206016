package selvinia;

/**
 * A point on the flat (Lambert) map in metres, x east and y north. Every point made is counted
 * through ObjectCnt.
 */
public class Point2D extends ObjectCnt {
	protected double x;
	protected double y;

	public Point2D() {
	}

	public Point2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Takes the flat-map point of the location.
	 */
	public Point2D(Location2D loc) {
		this(loc.getFlatMapX(), loc.getFlatMapY());
	}

	public void init() {
		x = 0;
		y = 0;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setXY(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void addToX(double dx) {
		x += dx;
	}

	public void addToY(double dy) {
		y += dy;
	}

	@Override
	public Point2D clone() {
		return new Point2D(x, y);
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Point2D))
			return false;
		Point2D point = (Point2D) other;
		return x == point.x && y == point.y;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
