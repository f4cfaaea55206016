/*
 * A circular zone: a Location2D center and a radius in nautical miles, with its geometry done on
 * the flat map in metres. The four extent methods take the running extreme so far and return it
 * widened to include this circle. getNearestPolarPoint2D leaves its intermediate values in the dx,
 * dy, r, a and dist fields between calls.
 */
package selvinia;

public class CylinderZone{
    Location2D center;
    double radius;

    double dx = 0.0;
    double dy = 0.0;
    double r = 0.0;
    double a = 0.0;
    double dist = 0.0;

    public Location2D getCenter() {
        return center;
    }

    public void setCenter(Location2D center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    /**
     * Example: getEast returns the larger of maxEast and the center x plus the radius in metres;
     * getWest and getSouth keep the smaller value.
     */
    public double getEast(double maxEast){
        double flatX = center.getFlatMapX() + (radius *ACC.NM_MILES_TO_METERS);
        return maxEast < flatX ? flatX:maxEast;
    }

    public double getNorth(double maxNorth){

        double flatY = center.getFlatMapY() + (radius *ACC.NM_MILES_TO_METERS);
        return maxNorth < flatY ? flatY:maxNorth;

    }
    public double getWest(double maxWest){
        double flatX = center.getFlatMapX() - (radius *ACC.NM_MILES_TO_METERS);
        return maxWest > flatX ? flatX:maxWest;
    }
    public double getSouth(double maxSouth){
        double flatY = center.getFlatMapY() - (radius *ACC.NM_MILES_TO_METERS);
        return maxSouth > flatY ? flatY:maxSouth;
    }
    /**
     * Measures to a segment whose two ends are both the center, then subtracts the radius in
     * metres, giving the gap to the rim.
     */
    public double getNearestDistance(Point2D point){
        double res = 999999999.0;


        Point2D prev = new Point2D(center.getFlatMapX(),center.getFlatMapY());
        Point2D curr = prev;

        double temp = LineMath.distanceToClosestPoint(prev,curr,point,false);
        if(res > temp) res = temp;

        return (res - (radius*ACC.NM_MILES_TO_METERS));
    }


    /**
     * Steps from the point toward the center by r minus the radius, landing on the rim. Example:
     * center (0,0), radius 1000 m, point (5000,0) gives a = PI and dist = 4000, so the result is
     * (1000,0).
     */
    public Point2DPlusPolar getNearestPolarPoint2D(Point2D point) {


        Point2D target = new Point2D(center.getFlatMapX(),center.getFlatMapY());

        dx = target.getX() - point.getX();
        dy = target.getY() - point.getY();
        r = Math.sqrt((dx * dx) + (dy * dy));
        a = Math.atan2(dy, dx);
        dist = r-(radius*ACC.NM_MILES_TO_METERS);
        dx = Math.cos(a) * (dist);
        dy = Math.sin(a) * (dist);
        return new Point2DPlusPolar(dx + point.getX(), dy + point.getY(), r, a, dist);

    }
}
