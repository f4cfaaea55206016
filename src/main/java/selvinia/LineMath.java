/*
 * Plane geometry helpers on flat-map coordinates: segment intersection, closest point on a
 * segment, polar offsets, rotation about a center, circle polygons and polygon winding. Every
 * method is static and callers pass plain Point2D or Location2D values. The distance and radius
 * tests build on findClosestPointToLine, and the circle builder builds on
 * addPolarCoordinateToPoint. intersect writes intermediate values to the static fields num, x and
 * y, and addPolarCoordinateToPoint writes the static newPoint, so all callers share these fields.
 */
package selvinia;

import java.util.ArrayList;

public class LineMath {
	public static final int CLOCKWISE = 1;
	public static final int COUNTERCLOCKWISE = -1;
	public static int     DONT_INTERSECT = 0;
	public static int     COLLINEAR      = 1;
	public static int     DO_INTERSECT   = 2;
	public static double num;
	static double x=0, y=0;
	PointDraw2D tempPoint;
	static Point2D newPoint;
	double a = 0, r = 0;
	double dist = 0;
	double dx =0, dy =0;

	/**
	 * Prints four sample intersections, then the time in milliseconds for a million rounds of
	 * them. Finally runs clockWise on a square listed in both orders and discards the results.
	 */
	public static void main(String args[]) {
		Point2D res = intersect(1.0,1.0, 3.0,3.0, 1.0,3.0, 3.0,1.0);
		System.out.println("H "+ res);
		res = intersect(1.0,1.0, 3.0,3.0, 1.0,1.0, 3.0,3.0);//does not work as the lines are parallel
		System.out.println("H "+ res);
		res = intersect(1.0,1.0, 3.0,3.0, 1.0,2.0, 3.0,5.0);
		System.out.println("H "+ res);
		res = intersect(1.0,1.0, 1.0,3.0, 1.00300002098083496093750,3.0, 3.0,3.0);
		System.out.println("H "+ res);
		
		long start = System.currentTimeMillis();
		for (int i=0; i< 1000000; i++) {
			intersect(1.0,1.0, 3.0,3.0, 1.0,3.0, 3.0,1.0);
			intersect(1.0,1.0, 3.0,3.0, 1.0,1.0, 3.0,3.0);
			intersect(1.0,1.0, 3.0,3.0, 1.0,2.0, 3.0,5.0);
			intersect(1.0,1.0, 1.0,3.0, 1.00300002098083496093750,3.0, 3.0,3.0);
		}
		long end = System.currentTimeMillis();
		System.out.println("T " + (end-start));
		ArrayList<Location2D> vec = new ArrayList<Location2D>();
		Location2D pt = new Location2D(1.0, 1.0);
		vec.add(pt);
		pt = new Location2D(1.0, 2.0);
		vec.add(pt);
		pt = new Location2D(2.0, 2.0);
		vec.add(pt);
		pt = new Location2D(2.0, 1.0);
		vec.add(pt);
		LineMath.clockWise(vec);
		ArrayList<Location2D> vec1 = new ArrayList<Location2D>();
		pt = new Location2D(1.0, 1.0);
		vec1.add(pt);
		pt = new Location2D(2.0, 1.0);
		vec1.add(pt);
		pt = new Location2D(2.0, 2.0);
		vec1.add(pt);
		pt = new Location2D(1.0, 2.0);
		vec1.add(pt);
		
		LineMath.clockWise(vec1);
	}

    public static PointDraw2D intersect(Line2D line1, Line2D line2) {
    	return intersect(line1.getX(), line1.getY(), line1.getEndPoint().getX(), line1.getEndPoint().getY(), 
    			line2.getX(), line2.getY(), line2.getEndPoint().getX(), line2.getEndPoint().getY());
    }
    /**
     * Tests whether segment 1-2 meets segment 3-4 by checking that neither segment's endpoints lie
     * strictly on one side of the other's line, then solves the two line equations. Returns null
     * when the segments miss or when denom is zero (parallel or collinear lines). Example with
     * (1,1)-(3,3) and (1,3)-(3,1): a1=2, b1=-2, c1=0, a2=-2, b2=-2, c2=8, denom=-8, x=-16/-8=2,
     * y=-16/-8=2, giving (2,2).
     */
    public static PointDraw2D intersect(double x1,double y1, double x2,double y2, double x3,double y3, double x4,double y4) {
	double a1, a2, b1, b2, c1, c2;
	double r1, r2 , r3, r4, denom;
	PointDraw2D ret = null;
	// Compute a1, b1, c1, where line joining points 1 and 2
	// is "a1 x + b1 y + c1 = 0".
        a1 = y2 - y1;
        b1 = x1 - x2;
        c1 = x2 * y1 - x1 * y2;

	// Compute r3 and r4.
        r3 = a1 * x3 + b1 * y3 + c1;
	r4 = a1 * x4 + b1 * y4 + c1;
        // Check signs of r3 and r4.  If both point 3 and point 4 lie on
        // same side of line 1, the line segments do not intersect.

        if (r3 != 0 && r4 != 0 && same_sign(r3, r4)) {
        	ret = null;
        } else {
        
        // Compute a2, b2, c2
        a2 = y4 - y3;
        b2 = x3 - x4;
        c2 = (y3 * x4) - (x3 * y4);

        // Compute r1 and r2
        r1 = (a2 * x1) + (b2 * y1) + c2;
        r2 = (a2 * x2) + (b2 * y2) + c2;

        // Check signs of r1 and r2.  If both point 1 and point 2 lie
        // on same side of second line segment, the line segments do
        // not intersect.
        if (r1 != 0 && r2 != 0 && same_sign(r1, r2)) {
        	ret = null;
        } else {
        // Line segments intersect: compute intersection point.         
                    denom = a1 * b2 - a2 * b1;
                    if (denom == 0) {
                    	// collinear
                    	ret = null;
                    } else {
                    	num = b1*c2 - c1*b2 ;
                        x = num / denom;
                        
                        num = a2*c1 - a1*c2;
                        y = num / denom;
                        
                        ret = new PointDraw2D(x ,y);
                        // num still holds the y numerator here, so the flag is -1 when that
                        // numerator is positive and 1 otherwise; in the (2,2) example it is -16,
                        // giving 1.
                        if (num > 0 ) ret.setIsLeftToRight(-1); else ret.setIsLeftToRight(1);
                    }
        }
     }

return ret;
  }	
	
    /**
     * Zero counts as the same sign as anything, so callers rule out zeros first.
     */
    public static boolean same_sign( double a, double b )
    {
        return (( a * b ) >= 0 );
    }	
	/**
	 * Projects point onto the line through startPt and endPt; u is the fraction along the segment,
	 * 0 at startPt and 1 at endPt. Without allowOnExtension the result is clamped to the nearer
	 * end. Example: start (0,0), end (2,0) and point (1,5) give u=0.5 and (1,0); point (3,1) gives
	 * u=1.5, clamped to (2,0).
	 */
	public static Point2D findClosestPointToLine(Point2D startPt, Point2D endPt, Point2D point,
			boolean allowOnExtension) {
		double px, py, u;
		Point2D d;
		// Equal endpoints would make the denominator of u zero, so a copy of the single point is
		// returned.
		if (startPt.equals(endPt)) {
			d = new Point2D(startPt.getX(), startPt.getY());
		} else {
			u = ((point.x - startPt.x) * (endPt.x - startPt.x) +
					(point.y - startPt.y) * (endPt.y - startPt.y))
			/ (sqr(endPt.x - startPt.x) + sqr(endPt.y - startPt.y));
			px = endPt.x * u + startPt.x * (1 - u);
			py = endPt.y * u + startPt.y * (1 - u);
			if (! allowOnExtension) {
			if (u >= 1) {
				px = endPt.getX();
				py = endPt.getY();
			} else if (u <= 0) {
				px = startPt.getX();
				py = startPt.getY();
			}
		}
			d = new Point2D(px, py);
		}
		return d;
	}	
	
	/**
	 * Rebuilds the offset point through makeNewInstance, so a subclass gets an instance of its own
	 * type with latitude and longitude recomputed from the new point.
	 */
	public static Location2D addPolarCoordinateToLocation3D(Location2D loc, double radius, double mathDegrees) {
		Point2D tempPoint = addPolarCoordinateToLocation(loc,radius,mathDegrees);
		return loc.makeNewInstance(tempPoint);
	}
	
	/**
	 * Angles are mathematical degrees, with 0 along +x and 90 along +y, so radius 10 at 90 degrees
	 * adds about (0, 10). loc itself is left unchanged.
	 */
	public static Point2D addPolarCoordinateToLocation(Location2D loc, double radius, double mathDegrees) {
		// degrees per radian
		double angRad = mathDegrees / 57.29577951308232;
		double dx = radius * Math.cos(angRad);
		double dy = radius * Math.sin(angRad);
		Point2D newPoint = new Point2D(loc);
		newPoint.addToX(dx);
		newPoint.addToY(dy);
		return newPoint;
	}
	
	public static Point2D addPolarCoordinateToPoint(Point2D loc, double radius, double mathDegrees) {
		// degrees per radian
		double angRad = mathDegrees / 57.29577951308232;
		double dx = radius * Math.cos(angRad);
		double dy = radius * Math.sin(angRad);
		newPoint = loc.clone();
		newPoint.addToX(dx);
		newPoint.addToY(dy);
		return newPoint;
	}	
	
	/*
	 * Anticlockwise rotation
	 */
	public static final Point2D rotate(Point2D point, Point2D center, double aircraftTrackMathDegNorth) {
		// Converts the point to a radius and an angle about center, adds the given angle and
		// converts back; rotateDrawPoint and rotateLocation repeat these steps.
		double dx = point.getX() - center.getX();
		double dy = point.getY() - center.getY();
		double radius =  Math.sqrt(dx * dx + dy * dy);
		double radians =  (AirSpaceUtils.fromDegreesToRad(aircraftTrackMathDegNorth));
		double angRad = radians + AirSpaceUtils.atan2(dy, dx);
		dx = Math.cos(angRad) * radius;
		dy = Math.sin(angRad) * radius;
		return new Point2D(dx + center.getX(), dy + center.getY());
	}	
	
	public static final PointDraw2D rotateDrawPoint(Point2D point, Point2D center, double aircraftTrackMathDegNorth) {
		double dx = point.getX() - center.getX();
		double dy = point.getY() - center.getY();
		double radius =  Math.sqrt(dx * dx + dy * dy);
		double radians =  (AirSpaceUtils.fromDegreesToRad(aircraftTrackMathDegNorth));
		double angRad = radians + AirSpaceUtils.atan2(dy, dx);
		dx = Math.cos(angRad) * radius;
		dy = Math.sin(angRad) * radius;
		return new PointDraw2D(dx + center.getX(), dy + center.getY());
	}	
	
	/**
	 * Stores the rotated flat-map point back into loc, which is changed in place and returned;
	 * latitude and longitude are not recomputed.
	 */
	public static final Location2D rotateLocation(Location2D loc, Point2D center, double aircraftTrackMathDegNorth) {
		double dx = loc.getFlatMapX() - center.getX();
		double dy = loc.getFlatMapY() - center.getY();
		double radius =  Math.sqrt(dx * dx + dy * dy);
		double radians =  (AirSpaceUtils.fromDegreesToRad(aircraftTrackMathDegNorth));
		double angRad = radians + AirSpaceUtils.atan2(dy, dx);
		dx = Math.cos(angRad) * radius;
		dy = Math.sin(angRad) * radius;
		Point2D point = new PointDraw2D(dx + center.getX(), dy + center.getY());
		loc.setFlatMapPoint(point);
		return loc;
	}
	
	public static double getDistanceBetweenPoints(Point2D startPt, Point2D endPt) {
		double dx = startPt.getX() - endPt.getX();
		double dy = startPt.getY() - endPt.getY();
		return Math.sqrt(dx * dx + dy * dy);	
	}	
	
	/**
	 * a is the direction from point toward the nearest point, and dist holds the same value as r.
	 */
	public static Point2DPlusPolar findClosestPolarPointToLine(Point2D startPt, Point2D endPt, Point2D point, boolean allowOnExtension) {
		Point2D nearestPoint = findClosestPointToLine(startPt, endPt, point, allowOnExtension);
		double dx = nearestPoint.getX() - point.getX();
		double dy = nearestPoint.getY() - point.getY();
		double r =  Math.sqrt(dx * dx + dy * dy);
		double a = AirSpaceUtils.atan2(dy,dx);
		double dist = r;
		return new Point2DPlusPolar(nearestPoint.getX(), nearestPoint.getY(), r, a, dist);
	}
	
	public static double distanceToClosestPoint(Point2D startPt, Point2D endPt, Point2D point,
			boolean allowOnExtension) {
		Point2D pt0 = findClosestPointToLine(startPt, endPt, point, allowOnExtension);
		return Math.sqrt(sqr(point.x - pt0.x) + sqr(point.y - pt0.y));
	}
	
	public static boolean isWithinRadius(Point2D startPt, Point2D endPt, Point2D point,
			boolean allowOnExtension, double radius) {
		// The assert runs only when assertions are enabled; comparing squared distances avoids a
		// square root.
		assert radius > 0;
		Point2D pt0 = findClosestPointToLine(startPt, endPt, point, allowOnExtension);
		return sqr(point.x - pt0.x) + sqr(point.y - pt0.y) <= sqr(radius);
	}
	
	private static final double sqr( double x )
	   {
	      return (x * x);
	   }

	public static final float toFlt(double d) {
		return (float) d;
	}	
	
	/**
	 * Steps deg from 0 through 360 inclusive by ASDModel.polygonCircleSectorsAngleDeg, which must
	 * be positive for the loop to end. When the step divides 360 exactly, the last point repeats
	 * the first and closes the ring.
	 */
	public static ArrayList<Point2D> makePolygonCircle(Point2D center, double radiusM) {
		double deg = 0.0;
		ArrayList<Point2D> circlePolygon = new ArrayList<Point2D>();
		for (; deg <= 360.0; deg += ASDModel.polygonCircleSectorsAngleDeg) {
			double rad = radiusM;
			Point2D newPoint = LineMath.addPolarCoordinateToPoint(center,rad,deg);
			circlePolygon.add(newPoint);
		}
		return circlePolygon;
	}	
	
	/**
	 * Takes the sign of the cross product z at each vertex triple and adds it to a count. A
	 * positive total gives COUNTERCLOCKWISE, a negative total gives CLOCKWISE and zero gives 0, as
	 * do fewer than three distinct vertices. Example in flat coordinates: (0,0),(0,1),(1,1),(1,0)
	 * gives z=-1 at all four vertices, a count of -4, so CLOCKWISE.
	 */
	public static int clockWise(ArrayList<Location2D> loc) {
		int count = 0;
		int n = loc.size();
			
		if (n < 3) return 0;
		// A closing point equal to the first is dropped so that vertex is not counted twice.
		if ((loc.get(0).getFlatMapX() == loc.get(n-1).getFlatMapX()) &&
			(loc.get(0).getFlatMapY() == loc.get(n-1).getFlatMapY())) {
			n--;
			if (n < 3) return 0;
		}
		for (int i = 0; i < n; i++) {
			int j = (i + 1) % n;	
			int k = (i + 2) % n;	
			double z;
			z  = (loc.get(j).getFlatMapX() - loc.get(i).getFlatMapX()) * (loc.get(k).getFlatMapY() - loc.get(j).getFlatMapY());
			z -= (loc.get(j).getFlatMapY() - loc.get(i).getFlatMapY()) * (loc.get(k).getFlatMapX() - loc.get(j).getFlatMapX());
			if (z < 0)
				count--;
			else if (z > 0)
				count++;
		}
		if (count > 0)
			return COUNTERCLOCKWISE;
		else if (count < 0)
			return CLOCKWISE;
		else
			return 0;
	}
	
}
