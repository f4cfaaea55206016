/*
 * Stores a zone outline as ordered Location2D vertices, built from single points and arc segments,
 * and answers bounds, nearest-edge and winding queries on their flat-map coordinates. Each bounds
 * getter widens the value it is given, so one extent can be carried across several polygons.
 */
package selvinia;

import java.util.ArrayList;

/**
 * Holds an array of points that describe
 * a polygon zone type.
 *
 */
public class PolygonZone {
	ArrayList<Location2D> polygon = new ArrayList<Location2D>();
	/**
	 * Cached winding, where 0 means not yet computed; isClockwise treats 1 as clockwise.
	 */
	int clockwise = 0;
	
	public void addArc(Arc2D arc2d) {
		ArrayList<Location2D> polygonArc = arc2d.makePolygonArc();
 		polygon.addAll(polygonArc);
 
	}

	/**
	 * Add a point to the polygon array
	 */
	public void addPolygonPoint(Location2D loc) {
 		polygon.add(loc);
	}

	/**
	 * Returns the larger of maxEast and the greatest vertex x; with no vertices the argument comes
	 * back unchanged.
	 */
	public double getEast(double maxEast) {
		double flatX;
 		for (int i = 0; i < polygon.size(); i++) {
			flatX = polygon.get(i).getFlatMapX();
			if (maxEast < flatX) {
				maxEast = flatX;
			}
		}
		return maxEast;
	}

	public double getWest(double maxWest) {
		double flatX;
 		for (int i = 0; i < polygon.size(); i++) {
			flatX = polygon.get(i).getFlatMapX();
			if (maxWest > flatX) {
				maxWest = flatX;
			}
		}
		return maxWest;
	}

	public double getNorth(double maxNorth) {
		double latitude;
 		for (int i = 0; i < polygon.size(); i++) {
			latitude = polygon.get(i).getFlatMapY();
			if (maxNorth < latitude) {
				maxNorth = latitude;
			}
		}
		return maxNorth;
	}

	public double getSouth(double maxSouth) {
		double latitude;
		for (int i = 0; i < polygon.size(); i++) {
			latitude = polygon.get(i).getFlatMapY();
			if (maxSouth > latitude) {
				maxSouth = latitude;
			}
		}
		return maxSouth;
	}
	
	/**
	 * What is the nearest distance from this point to the zone.
	 * @param point
	 * @return distance, negative when the point is inside the zone
	 */
	public double getNearestDistance(Point2D point) {
		Point2DPlusPolar nearestPoint = getNearestPolarPoint2D(point);
 		return nearestPoint.getDist();
	}
	
	public  Point2DPlusPolar getNearestPolarPoint2D(Point2D point) {
 		double res;
		Point2DPlusPolar resPoint = null, temp;
		
		Point2D prev = new Point2D();
		Point2D curr = new Point2D();
		// Each edge runs from prev to curr, so n vertices give n-1 edges; the closing side is
		// included only once ensurePolygonIsClosed has run.
		Location2D locPrev = polygon.get(0);
		res = 99999999;
		prev.setXY(locPrev.getFlatMapX(), locPrev.getFlatMapY());
		for (int i = 1; i < polygon.size(); i++) {
			Location2D loc = polygon.get(i);
			curr.setXY(loc.getFlatMapX(), loc.getFlatMapY());
			
			temp = LineMath.findClosestPolarPointToLine(prev, curr, point, false);
 			if (res > temp.dist) {
				res = temp.dist;
				resPoint = temp;
			}
 			// Values are copied because curr is reused for the next vertex, and sharing one object
 			// would make both edge ends the same.
 			prev.setX(curr.getX());
			prev.setY(curr.getY());
		}
		boolean inSpace = AirSpaceUtils.insidePolygon(polygon, new Location2D(point));
		if (inSpace) {
			resPoint.dist = -resPoint.dist;
		}
		return resPoint;
	}
 
	
	public ArrayList<Location2D> getPolygon() {
		return polygon;
	}

	public boolean isClockwise() {
		if (clockwise == 0) {
 			clockwise = LineMath.clockWise(polygon);
		}
		return (clockwise == 1);
	}

	/**
	 * Appending the first vertex when the last differs closes the outline for edge walks; the list
	 * must not be empty.
	 */
	public void ensurePolygonIsClosed() {
		Location2D first = polygon.get(0) ;
		Location2D last = polygon.get(polygon.size()-1);
		if (!first.isSameLocationAs(last)) {
			polygon.add(first);
  		}
	}

}
