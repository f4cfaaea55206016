/*
 * A line segment whose start is Point2D's inherited x and y and whose end is a separate Point2D;
 * clone rebuilds both ends from their coordinates.
 */
package selvinia;

public class Line2D extends Point2D {
	Point2D endPoint;
	
	public Line2D (Point2D startPt,  Point2D endPt) {
		x = startPt.getX();
		y = startPt.getY();
		endPoint = endPt.clone();
	}
	
	public Line2D(double xi,double yi,double Xf,double yf) {
		x = xi;
		y = yi;
		endPoint = new Point2D(Xf, yf);
	}
	
	public Point2D getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(Point2D endPoint) {
		this.endPoint = endPoint;
	}

	@Override
	public Line2D clone() {
		return new Line2D(x, y, endPoint.x, endPoint .y);
	}
}
