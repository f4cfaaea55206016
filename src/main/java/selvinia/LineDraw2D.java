package selvinia;

/**
 * A line on the flat map with the colour it is drawn in.
 */
public class LineDraw2D extends Line2D {
	int color;

	public LineDraw2D(Point2D startPt, Point2D endPt) {
		super(startPt, endPt);
	}

	public LineDraw2D(double xi, double yi, double xf, double yf) {
		super(xi, yi, xf, yf);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
