package selvinia.genericdraw;

import selvinia.ACC;
import selvinia.ASDModel;
import selvinia.AirSpaceUtils;
import selvinia.LineDraw2D;
import selvinia.LineMath;
import selvinia.Location2D;
import selvinia.Location3D;
import selvinia.Location3DZones;
import selvinia.OpenAirManagement;
import selvinia.Point2D;
import selvinia.PointDraw2D;
import selvinia.Zone;
import selvinia.ZoneType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The track-up map panel: works out, for each frame, where the map sits in the panel, the zone
 * outlines and the track line to draw, where the track crosses the zones and what airspace lies
 * beyond each crossing. World coordinates are flat-map metres (x east, y north); panel pixels
 * start at the panel's bottom-left with y up.
 */
public class ANMapPanel {

	static final double DEFAULT_FORWARD_RANGE_METERS = 20000;
	// how far beyond a crossing the airspace is looked up, in metres
	static final double BEYOND_CROSSING_METERS = 10;
	static final float PROXIMITY_DP = 30;

	ArrayList<Zone> zones;
	float displayDips;

	float mapSurfacePixelsWest = 10;
	float mapSurfacePixelsSouth = 40;
	float mapSurfacePixelsEast = 5;
	float mapSurfacePixelsNorth = 130;

	double forwardRangeMeters = DEFAULT_FORWARD_RANGE_METERS;

	Location3D aircraftLocation;
	double trackCompassDeg;
	public double aircraftTrackMathDegNorth;

	float screenSizeX = -1, screenSizeY = -1;
	public double aircraftLocationPixelsX, aircraftLocationPixelsY;
	public double metersPerPixel;
	public Point2D mapMetersBLNoRotation = new Point2D();

	ArrayList<LineDraw2D> drawList = new ArrayList<LineDraw2D>();
	public ArrayList<Zone> visableZones = new ArrayList<Zone>();
	public ArrayList<LineDraw2D> mapBox = new ArrayList<LineDraw2D>();
	public ArrayList<PointDraw2D> trackCrossingPoints = new ArrayList<PointDraw2D>();
	public ArrayList<Location3DZones> trackCrossingLabels = new ArrayList<Location3DZones>();

	Zone currentZone;
	DecimalFormat dfzero = new DecimalFormat("0");

	public ANMapPanel(ArrayList<Zone> zones, float displayDips) {
		this.zones = zones;
		this.displayDips = displayDips;
	}

	public float getMapSurfacePixelsWest() {
		return mapSurfacePixelsWest;
	}

	public void setMapSurfacePixelsWest(float mapSurfacePixelsWest) {
		this.mapSurfacePixelsWest = mapSurfacePixelsWest;
	}

	public float getMapSurfacePixelsSouth() {
		return mapSurfacePixelsSouth;
	}

	public void setMapSurfacePixelsSouth(float mapSurfacePixelsSouth) {
		this.mapSurfacePixelsSouth = mapSurfacePixelsSouth;
	}

	public float getMapSurfacePixelsEast() {
		return mapSurfacePixelsEast;
	}

	public float getMapSurfacePixelsNorth() {
		return mapSurfacePixelsNorth;
	}

	/**
	 * The status lines above the map take less room in landscape, where the pilot status shares
	 * the first line.
	 */
	public void setPortrate(boolean portrate) {
		mapSurfacePixelsNorth = portrate ? 130 : 90;
	}

	public double getForwardRangeMeters() {
		return forwardRangeMeters;
	}

	public void setForwardRangeMeters(double forwardRangeMeters) {
		this.forwardRangeMeters = forwardRangeMeters;
	}

	/**
	 * The canvas angle that turns the track straight up is minus the compass track.
	 */
	public void setAircraftLocation(Location3D aircraftLocation, double trackCompassDeg) {
		this.aircraftLocation = aircraftLocation;
		this.trackCompassDeg = trackCompassDeg;
		aircraftTrackMathDegNorth = -trackCompassDeg;
	}

	public Location3D getAircraftLocation() {
		return aircraftLocation;
	}

	/**
	 * A new panel size puts the aircraft in the middle, a quarter up from the bottom; otherwise
	 * it stays where it is.
	 */
	public void setScreenSize(float sizeX, float sizeY) {
		if (sizeX != screenSizeX || sizeY != screenSizeY) {
			screenSizeX = sizeX;
			screenSizeY = sizeY;
			aircraftLocationPixelsX = sizeX / 2;
			aircraftLocationPixelsY = sizeY / 4;
		}
		computeFrame();
	}

	void computeFrame() {
		metersPerPixel = forwardRangeMeters / (screenSizeY - aircraftLocationPixelsY);
		Point2D aircraft = aircraftLocation.getFlatMapPoint();
		mapMetersBLNoRotation = new Point2D(aircraft.getX() - aircraftLocationPixelsX * metersPerPixel,
				aircraft.getY() - aircraftLocationPixelsY * metersPerPixel);
	}

	public boolean hasProximityToAircraft(double x, double y) {
		double dx = x - aircraftLocationPixelsX;
		double dy = y - aircraftLocationPixelsY;
		return Math.sqrt(dx * dx + dy * dy) <= PROXIMITY_DP * displayDips;
	}

	/**
	 * Brings the frame up to date and returns the zone outlines and the track line to draw. While
	 * touchEvent is set the lines of the last frame are returned.
	 */
	public ArrayList<LineDraw2D> getDrawList(boolean touchEvent) {
		computeFrame();
		Point2D aircraft = aircraftLocation.getFlatMapPoint();
		double altitude = aircraftLocation.getAltitude();

		// the farthest panel corner from the aircraft, whatever the rotation
		double reachPixels = 0;
		double[] cornersX = { 0, screenSizeX };
		double[] cornersY = { 0, screenSizeY };
		for (double cx : cornersX)
			for (double cy : cornersY)
				reachPixels = Math.max(reachPixels,
						Math.hypot(cx - aircraftLocationPixelsX, cy - aircraftLocationPixelsY));
		double reach = reachPixels * metersPerPixel;

		ArrayList<Zone> visable = new ArrayList<Zone>();
		for (Zone zone : zones) {
			boolean filteredOut = zone.getLowerAlt() > ASDModel.filterOutAbove
					&& zone.getLowerAlt() - altitude > ASDModel.includeInAbove;
			if (!filteredOut && AirSpaceUtils.possibleInZone(zone, aircraft, reach))
				visable.add(zone);
		}
		visableZones = visable;

		LineDraw2D trackLine = new LineDraw2D(aircraft,
				LineMath.addPolarCoordinateToPoint(aircraft, forwardRangeMeters, 90.0 - trackCompassDeg));
		trackLine.setColor(ASDModel.trackColor);

		ArrayList<LineDraw2D> lines = new ArrayList<LineDraw2D>();
		ArrayList<PointDraw2D> crossings = new ArrayList<PointDraw2D>();
		for (Zone zone : visableZones) {
			ArrayList<Point2D> outline = getOutline(zone);
			int colour = zone.getZoneType().getZonePilotStatusColour();
			for (int i = 1; i < outline.size(); i++) {
				LineDraw2D edge = new LineDraw2D(outline.get(i - 1), outline.get(i));
				edge.setColor(colour);
				lines.add(edge);
				PointDraw2D crossing = LineMath.intersect(trackLine, edge);
				if (crossing != null) {
					crossing.setZone(zone);
					crossing.setDistance(LineMath.getDistanceBetweenPoints(aircraft, crossing));
					crossings.add(crossing);
				}
			}
		}
		lines.add(trackLine);
		if (!touchEvent)
			drawList = lines;
		Collections.sort(crossings);
		trackCrossingPoints = crossings;

		ArrayList<Location3DZones> labels = new ArrayList<Location3DZones>();
		labels.add(makeCrossingLabel(aircraft, 0, altitude));
		for (PointDraw2D crossing : trackCrossingPoints)
			labels.add(makeCrossingLabel(aircraft, crossing.getDistance(), altitude));
		trackCrossingLabels = labels;

		mapBox = makeMapBox();

		currentZone = mostImportant(ASDModel.getOpenAirManagement().isInAirSpace(aircraftLocation, false));
		return drawList;
	}

	/**
	 * The outline of a zone as a closed run of flat-map points.
	 */
	ArrayList<Point2D> getOutline(Zone zone) {
		ArrayList<Point2D> outline = new ArrayList<Point2D>();
		if (zone.getPolygonZone() != null) {
			for (Location2D loc : zone.getPolygonZone().getPolygon())
				outline.add(loc.getFlatMapPoint());
		} else if (zone.getCylinderZone() != null) {
			outline = LineMath.makePolygonCircle(zone.getCylinderZone().getCenter().getFlatMapPoint(),
					zone.getCylinderZone().getRadius() * ACC.NM_MILES_TO_METERS);
		}
		return outline;
	}

	/**
	 * A label on the track-up line straight above the aircraft at the given distance, holding the
	 * airspace just beyond that point of the track at the aircraft's altitude.
	 */
	Location3DZones makeCrossingLabel(Point2D aircraft, double distance, double altitude) {
		Point2D beyond = LineMath.addPolarCoordinateToPoint(aircraft, distance + BEYOND_CROSSING_METERS,
				90.0 - trackCompassDeg);
		Location3DZones label = new Location3DZones(beyond);
		label.setAltitude(altitude);
		ArrayList<Zone> inZones = new ArrayList<Zone>();
		Zone overZone = null, underZone = null;
		for (Zone zone : visableZones) {
			if (!OpenAirManagement.insideZone(label, zone))
				continue;
			if (zone.isAtLevelOfAirSpace(altitude))
				inZones.add(zone);
			else if (zone.getUpperAlt() < altitude) {
				if (overZone == null || zone.getUpperAlt() > overZone.getUpperAlt())
					overZone = zone;
			} else if (underZone == null || zone.getLowerAlt() < underZone.getLowerAlt())
				underZone = zone;
		}
		Zone inZone = mostImportant(inZones);
		if (inZone != null)
			label.setInZone(inZone);
		else {
			label.setOverZone(overZone);
			label.setUnderZone(underZone);
		}
		label.setFlatMapPoint(new Point2D(aircraft.getX(), aircraft.getY() + distance));
		return label;
	}

	/**
	 * The zone with the lowest priority number, the first one of those when several share it.
	 */
	static Zone mostImportant(ArrayList<Zone> candidates) {
		Zone best = null;
		for (Zone zone : candidates)
			if (best == null || zone.getZoneType().getZonePriority() < best.getZoneType().getZonePriority())
				best = zone;
		return best;
	}

	ArrayList<LineDraw2D> makeMapBox() {
		int colour = (ASDModel.locationCode == 3) ? ASDModel.boxColorNOGPSFIX : ASDModel.boxColor;
		Point2D bl = new Point2D(ASDModel.maxWest, ASDModel.maxSouth);
		Point2D br = new Point2D(ASDModel.maxEast, ASDModel.maxSouth);
		Point2D tr = new Point2D(ASDModel.maxEast, ASDModel.maxNorth);
		Point2D tl = new Point2D(ASDModel.maxWest, ASDModel.maxNorth);
		ArrayList<LineDraw2D> box = new ArrayList<LineDraw2D>();
		box.add(new LineDraw2D(bl, br));
		box.add(new LineDraw2D(br, tr));
		box.add(new LineDraw2D(tr, tl));
		box.add(new LineDraw2D(tl, bl));
		for (LineDraw2D line : box)
			line.setColor(colour);
		return box;
	}

	public ZoneType getZoneType() {
		return currentZone == null ? null : currentZone.getZoneType();
	}

	public String getZonePilotStatus() {
		return currentZone == null ? "FREE" : currentZone.getZoneType().getPilotZoneStatus();
	}

	public String getZoneStatus() {
		return currentZone == null ? "G" : currentZone.getZoneType().getAirClass() + " " + currentZone.getName();
	}

	public String getZoneDescription() {
		if (currentZone == null)
			return "";
		int units = ASDModel.getUserHeightUnits();
		String unitStr = ASDModel.getAltitudeInDisplayUnits();
		return currentZone.getName() + " " + dfzero.format(ASDModel.getAltitudeInUnits(currentZone.getLowerAlt(), units))
				+ unitStr + " - " + dfzero.format(ASDModel.getAltitudeInUnits(currentZone.getUpperAlt(), units)) + unitStr;
	}

	/**
	 * A simple aircraft, nose up, at the aircraft's pixel position: fuselage, wings and tail.
	 */
	public ArrayList<LineDraw2D> getAircraftImage() {
		double x = aircraftLocationPixelsX, y = aircraftLocationPixelsY, d = displayDips;
		ArrayList<LineDraw2D> image = new ArrayList<LineDraw2D>();
		image.add(new LineDraw2D(x, y - 8 * d, x, y + 12 * d));
		image.add(new LineDraw2D(x - 10 * d, y + 2 * d, x + 10 * d, y + 2 * d));
		image.add(new LineDraw2D(x - 4 * d, y - 8 * d, x + 4 * d, y - 8 * d));
		return image;
	}
}
