package Recyclers;

import selvinia.LineDraw2D;
import selvinia.Point2D;

/**
 * The Class LineDraw2DRecycler.
 * 
 * @param <E>
 *            the generic type
 */
public final class LineDraw2DRecycler<E> extends Recycler<E> {

	/**
	 * Instantiates a new line draw 2D recycler.
	 * 
	 * @param initialSize
	 *            the initial size
	 */
	public LineDraw2DRecycler(int initialSize) {
		super(initialSize);
	}

	/**
	 * Gets the instance.
	 * 
	 * @param startX the start x
	 * @param startY the start y
	 * @param endX the end x
	 * @param endY the end y
	 * @return the instance
	 */
	public LineDraw2D getInstance(double startX, double startY, double endX,
			double endY) {

		LineDraw2D temp;
		// Whatever poll returns is cast to LineDraw2D, so only LineDraw2D objects may be offered
		// to this pool, or the cast throws ClassCastException.
		temp = (LineDraw2D) super.poll();
		if (temp == null) {
			// A new line is built from the arguments only when the pool is empty.
			temp = new LineDraw2D(startX, startY, endX, endY);
		} else {
			// A reused line takes the given end points.
			temp.setXY(startX, startY);
			temp.setEndPoint(new Point2D(endX, endY));
		}
		return temp;
	}

	/**
	 * Gets the instance.
	 * 
	 * @param pointA the point a
	 * @param pointB the point b
	 * @return the instance
	 */
	public LineDraw2D getInstance(Point2D pointA, Point2D pointB) {
		LineDraw2D temp;
		temp = (LineDraw2D) super.poll();
		if (temp == null) {
			temp = new LineDraw2D(pointA, pointB);
		} else {
			temp.setXY(pointA.getX(), pointA.getY());
			temp.setEndPoint(pointB.clone());
		}
		return temp;
	}

}
