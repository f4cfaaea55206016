package Recyclers;

import selvinia.LineDraw2D;
import selvinia.Point2D;

/**
 * The Class LineDraw2DR.
 */
public class LineDraw2DR extends LineDraw2D {

	/**
	 * Instantiates a new line draw 2D.
	 * 
	 * @param pointA
	 *            the point a
	 * @param pointB
	 *            the point b
	 */
	public LineDraw2DR(Point2D pointA, Point2D pointB) {
		// Adds no behaviour to LineDraw2D; both constructors pass their arguments straight to the
		// matching superclass constructor.
		super(pointA, pointB);
	}

	/**
	 * Instantiates a new line draw 2D.
	 * 
	 * @param startX
	 *            the start x
	 * @param startY
	 *            the start y
	 * @param endX
	 *            the end x
	 * @param endY
	 *            the end y
	 */
	public LineDraw2DR(double startX, double startY, double endX, double endY) {
		super(startX, startY, endX, endY);
	}	
}
