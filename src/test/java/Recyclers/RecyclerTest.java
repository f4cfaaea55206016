/*
 * Checks that Point2DRecycler and LineDraw2DRecycler hand back the very object last recycled, with
 * its coordinates overwritten by the ones asked for, for both the coordinate overloads and the
 * Location2D or Point2D overloads.
 */
package Recyclers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import selvinia.Location2D;
import selvinia.Point2D;
import selvinia.Point2DR;

import org.junit.Test;

/** A pooled point or line handed out again takes the coordinates it is asked for. */
public class RecyclerTest {

	@Test
	public void reusedPointsAndLinesTakeTheGivenCoordinates() {
		Point2DRecycler<Point2DR> points = new Point2DRecycler<Point2DR>(4);
		Point2DR point = points.getInstance(1, 2);
		points.recycle(point);
		assertSame(point, points.getInstance(3, 4));
		// Comparing with a plain Point2D works because Point2D.equals checks only x and y and
		// accepts any Point2D.
		assertEquals(new Point2D(3, 4), point);
		points.recycle(point);
		Location2D loc = new Location2D(new Point2D(5, 6));
		assertSame(point, points.getInstance(loc));
		assertEquals(new Point2D(5, 6), point);

		LineDraw2DRecycler<LineDraw2DR> lines = new LineDraw2DRecycler<LineDraw2DR>(4);
		LineDraw2DR line = new LineDraw2DR(0, 0, 1, 1);
		lines.recycle(line);
		// The four numbers are start x, start y, end x and end y, so the start x is 2 and the end
		// y is 5.
		assertSame(line, lines.getInstance(2, 3, 4, 5));
		assertEquals(2, line.getX(), 0);
		assertEquals(5, line.getEndPoint().getY(), 0);
		lines.recycle(line);
		assertSame(line, lines.getInstance(new Point2D(6, 7), new Point2D(8, 9)));
		assertEquals(7, line.getY(), 0);
		assertEquals(8, line.getEndPoint().getX(), 0);
	}
}
