/*
 * Approximates an airspace arc as a list of latitude/longitude vertices. The center comes from
 * setArcCentreStr or setArcCenter and the ends from setArcEndPoints; all must be set before
 * makePolygonArc runs. The constructor's direction chooses which way round the center the sweep
 * goes. Positions are projected onto a local flat grid in minutes of arc, with longitude scaled by
 * the cosine of the center latitude. They are stepped about one degree at a time, then projected
 * back, and long arcs raise a warning through the given ASDModel.
 */
package selvinia;

import java.util.ArrayList;

public class Arc2D {
    // circle center
    Location2D arcCenter;
    Location2D startLoc;
    Location2D endLoc;
    /**
     * Negative sweeps with increasing angle (from east toward north); zero or positive sweeps with
     * decreasing angle.
     */
    int arcDirection = 0;
    ASDModel airSpaceDataModel;

    public Arc2D(int arcDirection, ASDModel airSpaceDataModel) {
        this.airSpaceDataModel = airSpaceDataModel;
        this.arcDirection = arcDirection;
    }

    public void setArcEndPoints(Location2D startLoc, Location2D endLoc) {
        this.startLoc = startLoc;
        this.endLoc = endLoc;
    }


    public void setArcCentreStr(String circleStr) {

        this.arcCenter = new Location2D(circleStr);

    }

    /**
     * Returns only intermediate vertices; neither end point is included. The exception is a
     * negative direction with start and end at the same angle, where the end point alone is
     * returned. Every vertex lies at the start point's distance from the center.
     */
    public ArrayList<Location2D> makePolygonArc() {
        ArrayList<Location2D> arcVeticies = new ArrayList<Location2D>();
        double latitudeRAD = arcCenter.latitude / 180.0 * Math.PI;
        double narrowing = Math.cos(latitudeRAD);
        double targetIncrement = 1.0;


        targetIncrement = targetIncrement / 180.0 * Math.PI;

        double startAngle = 0.0;
        double endAngle = 0.0;
        double distCenterTpStartX = 0.0;
        double distCenterTpStartY = 0.0;
        double distCenterTpEndX = 0.0;
        double distCenterTpEndY = 0.0;


        //get angles of segegment
        distCenterTpStartX = (startLoc.getLongitude() - arcCenter.getLongitude()) * narrowing * 60.0;
        distCenterTpStartY = (startLoc.getLatitude() - arcCenter.getLatitude()) * 60.0;
        startAngle = calcArcTan(distCenterTpStartX, distCenterTpStartY);
        if (startAngle < 0.0) {
            startAngle += 2.0 * Math.PI;
        }
        distCenterTpEndX = (endLoc.getLongitude() - arcCenter.getLongitude()) * narrowing * 60.0;
        distCenterTpEndY = (endLoc.getLatitude() - arcCenter.getLatitude()) * 60.0;
        endAngle = calcArcTan(distCenterTpEndX, distCenterTpEndY);
        if (endAngle < 0.0) {
            endAngle = endAngle + 2.0 * Math.PI;
        }

        // The radius is taken from the start point only.
        double radius = Math.sqrt(distCenterTpStartX * distCenterTpStartX + distCenterTpStartY * distCenterTpStartY);
        double posAngle = endAngle - startAngle;
        int sig = 0;
        // Example: start at 0 and end at 90 degrees. A negative direction sweeps +90 degrees;
        // otherwise the sweep becomes 360 - 90 = 270 degrees taken in negative steps.
        if (arcDirection < 0) {//neg CLockwise
            //ensure positive
            if (posAngle >= 0.0) {
                sig = 1;
            } else {
                posAngle += 2.0 * Math.PI;
                sig = 1;
            }
        } else {// pos Anticlockwise
            if (posAngle >= 0.0) {
                posAngle = 2.0 * Math.PI - posAngle;
                sig = -1;
            } else {
                sig = -1;
            }
        }

        // Counts one-degree steps: 90 degrees gives 90 steps of 1 degree and 89 vertices from the
        // loop. At least 2 steps are forced, so even a tiny arc yields one midpoint.
        double steps = posAngle / targetIncrement;
        int stepsInt = (int) (Math.abs(steps));
        if (stepsInt > 110) {
            this.airSpaceDataModel.messageNotify(ACC.WARNING, "Warning Large arc in line " + ASDModel.lineCounter);
        }
        if (stepsInt < 2) {
            stepsInt = 2;
        }
        double increment = posAngle / stepsInt;
        if (sig < 1) {
            if (increment > 0) {
                increment = -increment;
            }
        }

        //now the angles should be sorted so can begin making lines.
        if (increment == 0.0) {
            arcVeticies.add(this.endLoc);
        } else {
            double stepAngle = startAngle;
            if (steps < 0) {
                posAngle = -steps;
            }
            // Runs stepsInt - 1 times, stopping one step short of the end angle.
            for (int i = 0; i < (stepsInt) - 1; i++) {


                stepAngle += increment;
                double newX = Math.cos(stepAngle) * radius;
                double newY = Math.sin(stepAngle) * radius;
                // Undoes the flat projection by dividing by 60, and also by the cosine factor for
                // longitude.
                double newPosX = newX / (60.0 * narrowing) + arcCenter.getLongitude();
                double newPosY = newY / 60.0 + arcCenter.getLatitude();
                Location2D newLoc = new Location2D(newPosY, newPosX);
                arcVeticies.add(newLoc);
            }
        }// end else
        return arcVeticies;
    }

    /**
     * Arctangent of y/x corrected for x < 0, giving (-PI/2, 3*PI/2); the callers add 2*PI to
     * negatives to land in [0, 2*PI). Example: x=-1, y=-1 gives PI/4 + PI = 5*PI/4. When x and y
     * are both zero the result is NaN.
     */
    public double calcArcTan(double x, double y) {
        double res;
        if (x == 0.0 && y > 0.0) {
            res = Math.PI / 2;
        } else if (x == 0.0 && y < 0) {
            res = -Math.PI / 2;
        } else {
            res = Math.atan(y / x);
            if (x < 0.0) {
                res = Math.PI + res;

            }
        }
        return res;
    }


    public int getArcDirection() {
        return arcDirection;
    }

    public void setArcDirection(int arcDirection) {
        this.arcDirection = arcDirection;
    }

    public Location2D getStartLoc() {
        return startLoc;
    }

    public void setStartLoc(Location2D startLoc) {
        this.startLoc = startLoc;
    }

    public Location2D getEndLoc() {
        return endLoc;
    }

    public void setEndLoc(Location2D endLoc) {
        this.endLoc = endLoc;
    }

    public Location2D getArcCenter() {
        return arcCenter;
    }

    public void setArcCenter(Location2D arcCenter) {
        this.arcCenter = arcCenter;
    }


}
