/*
 * Gives Point2D the Recyclable marker; both constructors only pass values to Point2D.
 */
package selvinia;

import Recyclers.Recyclable;

/**
 * A recyclable Point2D.
 *
 */
public class Point2DR extends Point2D implements Recyclable {

	public Point2DR(Location2D loc) {
		super(loc);
	}

	public Point2DR(double x, double y) {
		super(x, y);
	}

}
