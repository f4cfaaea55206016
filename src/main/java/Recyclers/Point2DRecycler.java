package Recyclers;

import selvinia.Location2D;
import selvinia.Point2DR;

/**
 * The Class Point2DRecycler.
 * 
 * @param <E>
 *            the element type
 */
public final class Point2DRecycler<E> extends Recycler<E> {

	/**
	 * Instantiates a new point2 d recycler.
	 * 
	 * @param initialSize
	 *            the initial size
	 */
	public Point2DRecycler(int initialSize) {
		super(initialSize);
	}

	/**
	 * Gets the instance.
	 * 
	 * @param loc
	 *            the loc
	 * @return the instance
	 */
	public Point2DR getInstance(Location2D loc) {
		Point2DR temp;
		// Only Point2DR objects may be offered to this pool; anything else makes this cast throw
		// ClassCastException.
		temp = (Point2DR) super.poll();
		if (temp == null) {
			temp = new Point2DR(loc);
		} else {
			temp.setXY(loc.getFlatMapX(), loc.getFlatMapY());
		}
		return temp;
	}

	/**
	 * Gets the instance.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @return the instance
	 */
	public Point2DR getInstance(double x, double y) {
		Point2DR temp;
		temp = (Point2DR) super.poll();
		if (temp == null) {
			temp = new Point2DR(x, y);
		} else {
			// A reused point takes the given coordinates before it is handed out.
			temp.setXY(x, y);
		}
		return temp;
	}
}
