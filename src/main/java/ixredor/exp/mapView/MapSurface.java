/*
 * Draws each frame of a moving-map display and turns touch gestures into map changes. onDraw runs
 * setUpSurface (preferences, load checks, one-shot startup screens) and then createMap (location
 * update, panel sizing, touch handling, draw list). Only if both return true does it draw the
 * rotated grid and map box, the zone-crossing labels, the status bar, the aircraft, the range
 * labels and the location messages. setMotionEvent stores the latest touch, and handleTouchEvents
 * reads it once per frame inside createMap, so gesture changes take effect on the same or the next
 * frame. Much of the state lives in static ASDModel fields shared with the rest of the program.
 */
package ixredor.exp.mapView;

import Recyclers.LineDraw2DR;
import Recyclers.LineDraw2DRecycler;
import Recyclers.Point2DRecycler;

import ixredor.exp.ANSurfaceView;
import ixredor.exp.DrawTextCanvas;
import ixredor.exp.InitialiseQNHActivity;
import ixredor.exp.LoadingScreen;
import ixredor.exp.StartUpErrors;

import selvinia.ACC;
import selvinia.ASDModel;
import selvinia.AirSpaceUtils;
import selvinia.Line2D;
import selvinia.LineDraw2D;
import selvinia.LineMath;
import selvinia.Location3D;
import selvinia.Location3DZones;
import selvinia.OpenAirManagement;
import selvinia.Point2D;
import selvinia.Point2DR;
import selvinia.PointDraw2D;
import selvinia.SystemLogger;
import selvinia.Zone;
import selvinia.ZoneType;
import selvinia.genericdraw.ANMapPanel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MapSurface extends ANSurfaceView {

	public LineDraw2DRecycler<LineDraw2DR> lineDraw2DRecycler;
	public Point2DRecycler<Point2DR> point2DRecycler;

	MapSurface parent = this;

	// background colour value passed to DrawTextCanvas meaning no black box behind the text
	static int DO_NOT_BLACK_TEXT_BACKGROUND = -1;

	/**
	 * Counts onDraw passes; the no-GPS log line is written only when this is a multiple of 50.
	 */
	int passCounter = 0;

	int countViews = 0;

	/**
	 * Keeps the owning screen so drag-mode location updates can be passed the activity.
	 */
	public MapSurface(Context context, MapScreen parent) {
		super(context);
		parentActivity = parent;
		setKeepScreenOn(true);
	}

	MediaPlayer mp;
	Handler handler;

	MotionEvent me;

	/**
	 * Stores a copy of the event, because the caller's event object may be reused after dispatch;
	 * handleTouchEvents keeps reading this copy on every frame until a new one replaces it.
	 */
	public void setMotionEvent(MotionEvent motionEvent) {
		me = MotionEvent.obtain(motionEvent);

	}

	float touchX = 0, touchY = 0;// finger on screen
	int touchAction = 0;

	ArrayList<LineDraw2D> drawList;

	protected MapScreen parentActivity;

	Paint paint;

	// changable size of map
	float mapPanelsizeX = 999999, mapPanelsizeY = 999999;

	/**
	 * Half-width, in dp, of the square touch box used by hasProximityTo.
	 */
	float proximityPixels = 60;// finger pixels to see if have proximity to

	// item
	double maxForwardRangeMeters = 100000;
	double minForwardRangeMeters = 100;

	float screenHeight = 0;
	float screenWidth = 0;

	float largeTextSize, defaultTextSize, smallTextSize;

	ArrayList<Zone> zones;
	ANMapPanel mapPanel;

	float lineStartX, lineStartY, lineEndX, lineEndY;

	/**
	 * Copies of the panel's bottom-left and scale taken each frame; updateDrag uses metersPerPixel
	 * to turn a finger movement into meters.
	 */
	double XmapScreenBL = 1.0;
	double YmapScreenBL = 0.0;
	double metersPerPixel = 0.0;
	/**
	 * Shared output buffer: cmtpX writes slot 0, cmtpY writes slot 1, and both return the value,
	 * so callers must not keep the array itself.
	 */
	float[] toPixels = new float[2];

	DecimalFormat dfzero = new DecimalFormat("0");

	DecimalFormat df3 = new DecimalFormat("000");
	DecimalFormat df1 = new DecimalFormat("0.0");
	double incTrack = 0;

	/**
	 * Frames left before exit while the map file has not loaded; each such frame also sleeps 100
	 * ms, so 600 frames is roughly a minute at the least.
	 */
	int timerCnt = 600;

	/**
	 * Display density (dp scale), refreshed every frame; margins stored in the panel are in dp and
	 * are multiplied by this.
	 */
	float ss = 1;
	float scaleTemp = 1;
	long start = 0l;

	int strokeWidth = 1;

	boolean portrate = true;// default

	boolean touchEvent;

	public boolean dragLockOut = false;
	public int lastAction = 0;
	/**
	 * Bit-coded gesture state built in handleTouchEvents: 8 = lock-out, 4 = previous action one
	 * finger, 16 = previous action two fingers (replaces the others), plus 1 or 2 for the current
	 * action.
	 */
	public int state = 0;
	public boolean killTouchDrag = false;

	boolean dragAircraft = false;
	double aircraftStartDragX = 0;
	double aircraftStartDragY = 0;

	double mapStartDragX = 0;
	double mapStartDragY = 0;

	boolean dragTR = false;
	float holdPanelX = 0f;
	float holdPanelY = 0f;

	// curently we have only TR and BL corners dragable, so only remember holds for these
	
	float holdOffsetX = 0f;
	float holdOffsetY = 0f;
	boolean dragBL = false;// dont need to identify L & T
	boolean dragMap = false;
	boolean zoomMap = false;

	/**
	 * 0 = no gesture, 1 = one-finger move, 2 = two-finger move; ACTION_DOWN and other actions
	 * leave it unchanged.
	 */
	int action = 0;
	float startDragX = 0;
	float endDragX = 0;
	float startDragY = 0;
	float endDragY = 0;

	public double startForwardRangeMeters = 0;
	double initalZoomLength = 0;

	Location3D aircraftLocation;

	/*
	 * Convert from meters to north of map coordinates, to pixels from top left
	 * of the screen
	 */
	public final float[] convertMetersToPixelsNOTUSED(Point2D point2D) {

		// Returns the shared toPixels array, so a later cmtpX or cmtpY call overwrites what this
		// returned.
		toPixels[0] = (float) ((point2D.getX() - mapPanel.mapMetersBLNoRotation.getX()) / (mapPanel.metersPerPixel))
				+ mapPanel.getMapSurfacePixelsWest();
		toPixels[1] = (float) (screenHeight - ((point2D.getY() - mapPanel.mapMetersBLNoRotation.getY()) / (mapPanel.metersPerPixel)))
				+ mapPanel.getMapSurfacePixelsSouth();

		return toPixels;
	}

	/**
	 * Meters east to screen x: offset from the panel's bottom-left, divided by meters per pixel,
	 * plus the west margin in pixels. Example: BL x 1000, point x 1600, 2 m/px, west 10 dp at
	 * density 1.5 gives 300 + 15 = 315.
	 */
	public final float cmtpX(Point2D point2D) {

		toPixels[0] = (float) ((point2D.getX() - mapPanel.mapMetersBLNoRotation.getX()) / (mapPanel.metersPerPixel))
				+ mapPanel.getMapSurfacePixelsWest()*ASDModel.displayDips;

		return toPixels[0];
	}

	public final float cmtpX(double x) {
		toPixels[0] = (float) ((x - mapPanel.mapMetersBLNoRotation.getX()) / (mapPanel.metersPerPixel))
				+ mapPanel.getMapSurfacePixelsWest()*ASDModel.displayDips;

		return toPixels[0];
	}

	public final float cmtpY(Point2D point2D) {

		// Screen y grows downward, so the north offset is subtracted from screenHeight and the
		// south margin is removed. Example: height 800, 400 m north of BL at 2 m/px, south 20 dp
		// at 1.5 gives 800 - 200 - 30 = 570.
		toPixels[1] = (float) (screenHeight - ((point2D.getY() - mapPanel.mapMetersBLNoRotation.getY()) / (mapPanel.metersPerPixel)))
				- mapPanel.getMapSurfacePixelsSouth()*ASDModel.displayDips;

		return toPixels[1];
	}

	public final float cmtpY(double y) {

		toPixels[1] = (float) (screenHeight - ((y - mapPanel.mapMetersBLNoRotation.getY()) / mapPanel.metersPerPixel))
				- mapPanel.getMapSurfacePixelsSouth()*ASDModel.displayDips;

		return toPixels[1];
	}

	/**
	 * The line itself is passed to cmtpX and cmtpY as its start point, which compiles only because
	 * LineDraw2D is a Point2D; getEndPoint supplies the other end.
	 */
	public final void drawScreenLine(LineDraw2D tempLine, Canvas sbuffer, Paint paint) {

		setColour(tempLine.getColor());

		lineStartX = cmtpX(tempLine);
		lineStartY = cmtpY(tempLine);
		lineEndX = cmtpX(tempLine.getEndPoint());
		lineEndY = cmtpY(tempLine.getEndPoint());

		sbuffer.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, paint);
	}

	/**
	 * setColor takes the alpha from the colour int, so alpha is forced back to opaque afterwards;
	 * this also undoes the faded alpha set by setColourTopText.
	 */
	protected final void setColour(int colour) {
		paint.setColor(colour);
		paint.setAlpha(255);
	}

	// adds transparancy while dragging or zooming the map
	protected final void setColourTopText(int colour) {
		// Alpha 130 of 255 makes the status text about half transparent while a drag or zoom is in
		// progress.
		paint.setColor(colour);

		if (dragMap == false && zoomMap == false)
			paint.setAlpha(255);
		else
			paint.setAlpha(130);
	}

	/**
	 * Runs first on every frame. It returns false only while the airspace file has not loaded, and
	 * in that case onDraw stops before createMap.
	 */
	public boolean setUpSurface(Canvas canvas) {
		boolean proceed = true;

		passCounter++;

		setKeepScreenOn(true);
		// Snapshot of the object counter; onDraw subtracts it at the end to print how many points
		// the frame created.
		start = ASDModel.obCounter;

		// Created once and reused across frames, so every draw step must set the colour, size and
		// typeface it needs.
		if (paint == null)
			paint = new Paint();

		paint.setStyle(Paint.Style.FILL);

		// set canvas
		setColour(Color.WHITE);

		// Resets the bold typeface left over from the previous frame's pilot-status text.
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

		// Launches the loading screen on every frame while loading is reported, not just once.
		if (ASDModel.isAirSpaceFileLoading()) {
			Intent myIntent = new Intent(getContext(), LoadingScreen.class);
			getContext().startActivity(myIntent);
		}

		// Density is re-read each frame and published to ASDModel.displayDips, which the
		// conversion and proximity methods read directly.
		scaleTemp = getContext().getResources().getDisplayMetrics().density;
		ASDModel.setDisplayDips(scaleTemp);
		ss = ASDModel.displayDips;

		// set user prefs
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

		boolean preferenceMAGNETICNORTH = prefs.getBoolean("checkboxMAGNETICNORTH", false);

		// 1 = magnetic north, 0 = true north
		if (preferenceMAGNETICNORTH)
			ASDModel.COMPASS_NORTH_MODE = ACC.MAGETIC_NORTH;
		else
			ASDModel.COMPASS_NORTH_MODE = ACC.TRUE_NORTH;

		boolean preferenceFLIGHTLEVEL = prefs.getBoolean("checkboxFLIGHTLEVEL", false);

		if (preferenceFLIGHTLEVEL)
			ASDModel.FLIGHT_LEVEL_MODE = true;
		else
			ASDModel.FLIGHT_LEVEL_MODE = false;

		boolean preferenceWAVEWINDOWS = prefs.getBoolean("checkboxWAVEWINDOWS", false);

		if (preferenceWAVEWINDOWS)
			ASDModel.INCLUDE_WAVE_WINDOWS = true;
		else
			ASDModel.INCLUDE_WAVE_WINDOWS = false;

		// loading screen
		if (ASDModel.isAirSpaceFileLoaded() == false) {
			AirSpaceUtils.sleep(100);

			// Text size is in dp and is scaled by density here, because createMap's size fields
			// are not set on this path.
			paint.setTextSize(ASDModel.defaultTextSize * ss);
			canvas.drawText("Map has not loaded", 20, screenHeight / 2, paint);
			// Checked before the decrement, so exit happens on the 601st consecutive frame without
			// a loaded map.
			if (timerCnt == 0)
				System.exit(1);// cant draw anything
			timerCnt--;
			proceed = false;

		} else {
			// Loading succeeded, so the exit countdown starts over.
			timerCnt = 600;

			// One-shot: the flag is cleared before the error screen is started, so startup errors
			// are shown once per file load.
			if (ASDModel.firstPassOfMapSinceLoadingFile == true) {
				ASDModel.firstPassOfMapSinceLoadingFile = false;
				if (ASDModel.errorZoneMessage.size() > 0) {
					Intent myIntent = new Intent(getContext(), StartUpErrors.class);
					getContext().startActivity(myIntent);
				}
			}

			if (ASDModel.firstPassQNHTimeCheck == true) {
				// see if QNH set recently
				long timeQnhSet = System.currentTimeMillis() - ASDModel.getTimeQNHLastSet();
				// Cleared whether or not the QNH screen is opened, so the age check happens only
				// once.
				ASDModel.firstPassQNHTimeCheck = false;
				if (timeQnhSet > ASDModel.timeBeforeQNHRefresh) {

					Intent myIntent = new Intent(getContext(), InitialiseQNHActivity.class);
					getContext().startActivity(myIntent);
				}
			}
		}

		return proceed;
	}

	/*
	 * GPS stuff and creating a map
	 */
	public boolean createMap(Canvas canvas) {
		// Returns false only while waiting for the first GPS fix, which makes onDraw skip all map
		// drawing.
		boolean proceed = true;

		// The panel is built on first use from the zones loaded at that time, and later frames
		// reuse it.
		if (mapPanel == null) {
			zones = OpenAirManagement.airSpaceDataModel.getZones();
			mapPanel = new ANMapPanel(zones, ss);
		}

		// A stored range of 0 or less leaves the panel's own forward range in place.
		if (ASDModel.getForwardRangeMeters() > 0)
			mapPanel.setForwardRangeMeters(ASDModel.getForwardRangeMeters());

		screenHeight = canvas.getHeight();
		screenWidth = canvas.getWidth();

		// Recomputed each frame from the canvas, so a rotated screen switches the status-bar
		// layout on the next draw.
		portrate = (screenHeight > screenWidth);

		mapPanel.setPortrate(portrate);

		/*
		 * Get GPS or graphical location if on drag for test or take from real GPS
		 */
		if (ASDModel.TEST) {
			ASDModel.updateLocationTEST();
			ASDModel.setDRAG(false);
		} else if (ASDModel.isDRAG()) {

			ASDModel.locationCode = ASDModel.updateLocationDRAG(parentActivity);

			DecimalFormat df = new DecimalFormat("0.000000");
			String logString = df.format(ASDModel.aircraftLatatude) + " " + df.format(ASDModel.aircraftLongitude)
					+ ":" + ASDModel.getAircraftAltitude() + ":" + ASDModel.aircraftSpeed + ":";

			SystemLogger.log(ACC.INFO, false, "DRAG location: ", logString);

		} else
			ASDModel.locationCode = ASDModel.updateLocation();

		// used to centre items
		largeTextSize = ss * ASDModel.largeTextSize;
		defaultTextSize = ss * ASDModel.defaultTextSize;
		smallTextSize = ss * ASDModel.smallTextSize;

		// location code 3 = waiting for GPS
		if (ASDModel.locationCode == ACC.NO_GPS_FIX && ASDModel.hasHadGpsFix == false) {
			paint.setTextSize(defaultTextSize);

			centreDrawText("IxreDor", screenHeight / 2 - 50 * ss, canvas, paint);

			centreDrawText("Waiting for GPS", screenHeight / 2, canvas, paint);
			paint.setTextSize(smallTextSize);

			centreDrawText("Use 'Drag mode' in <menu><settings> ", screenHeight / 2 + 50 * ss, canvas, paint);
			centreDrawText("to move", screenHeight / 2 + 65 * ss, canvas, paint);
			centreDrawText("around current map", screenHeight / 2 + 80 * ss, canvas, paint);
			centreDrawText("whilst the GPS is getting a fix", screenHeight / 2 + 95 * ss, canvas, paint);

			proceed = false;

		} else {

			ASDModel.hasHadGpsFix = true;

			aircraftLocation = new Location3D(ASDModel.aircraftLatatude, ASDModel.aircraftLongitude);
			aircraftLocation.setAltitude(ASDModel.getAltitudeFT());

			mapPanel.setAircraftLocation(aircraftLocation, ASDModel.getAircraftTrackCompassDeg(ACC.TRUE_NORTH));

			// Two-pixel lines on screens at density 1 or above, one pixel below that.
			if (ss >= 1)
				strokeWidth = 2;
			else
				strokeWidth = 1;

			float rightMarginforDistance = 45 * ss;

			// only adjust if smaller than allowed size
			float maxMapScreenSizeX = screenWidth - mapPanel.getMapSurfacePixelsWest() * ss
					- mapPanel.getMapSurfacePixelsEast() * ss - rightMarginforDistance+2;
			float maxMapScreenSizeY = screenHeight - mapPanel.getMapSurfacePixelsSouth() * ss
					- mapPanel.getMapSurfacePixelsNorth() * ss;

			// The panel size is only reduced here, never enlarged, and is kept at least 1 pixel.
			if (maxMapScreenSizeY < mapPanelsizeY)
				mapPanelsizeY = maxMapScreenSizeY;

			if (maxMapScreenSizeY < 1)
				mapPanelsizeY = 1;

			if (maxMapScreenSizeX < mapPanelsizeX)
				mapPanelsizeX = maxMapScreenSizeX;

			if (maxMapScreenSizeX < 1)
				mapPanelsizeX = 1;

			// Touch handling runs before setScreenSize so a corner drag applied in updateDrag is
			// used for this frame's draw list.
			touchEvent = handleTouchEvents();

			mapPanel.setScreenSize(mapPanelsizeX, mapPanelsizeY);

			// rest stroke width and text
			paint.setTextSize(defaultTextSize);

			paint.setStrokeWidth(strokeWidth);

			// touchEvent tells the panel a gesture is active; onDraw also skips the grid in that
			// case.
			drawList = mapPanel.getDrawList(touchEvent);

		}

		return proceed;
	}

	@Override
	public void onDraw(Canvas canvas) {

		// Setup must succeed before createMap runs, because createMap needs paint and the display
		// density that setUpSurface sets.
		boolean ok = setUpSurface(canvas);

		if (ok)
			ok = createMap(canvas);

		if (ok == false)
			return;

		// save screen details
		XmapScreenBL = mapPanel.mapMetersBLNoRotation.getX();
		YmapScreenBL = mapPanel.mapMetersBLNoRotation.getY();
		metersPerPixel = mapPanel.metersPerPixel;

		// Screen pixel corners of the map panel: bottom-left is offset by the west and south
		// margins, and top-right adds the panel size, upward from the bottom.
		Point2D topRight = new Point2D(mapPanel.getMapSurfacePixelsWest() * ss + mapPanelsizeX, screenHeight - (mapPanel.getMapSurfacePixelsSouth() * ss)
				- mapPanelsizeY);

		Point2D bottomLeft = new Point2D(mapPanel.getMapSurfacePixelsWest() * ss, screenHeight - (mapPanel.getMapSurfacePixelsSouth() * ss));

		// this will be the main clipping rectangle
		Rect mainClippingRect = makeRectangle(bottomLeft, topRight);

		DrawTextCanvas dtc = new DrawTextCanvas(canvas, mainClippingRect);

		canvas.drawColor(Color.BLACK);

		paint.setAntiAlias(true);

		// rotate clipping around aircraft plus offset
		canvas.save();
		canvas.rotate((float) mapPanel.aircraftTrackMathDegNorth, (float) (mapPanel.aircraftLocationPixelsX + mapPanel.getMapSurfacePixelsWest() * ss),
				(float) (screenHeight - mapPanel.aircraftLocationPixelsY - mapPanel.getMapSurfacePixelsSouth() * ss));

		// ------------------------------- draw grid
		if (touchEvent == false) {

			for (LineDraw2D tempLine : drawList) {

				drawScreenLine(tempLine, canvas, paint);
			}

		}

		// ------------------------------- draw map box
		ArrayList<LineDraw2D> mb = mapPanel.mapBox;

		paint.setStrokeWidth(strokeWidth);

		for (LineDraw2D tempLine : mb) {

			drawScreenLine(tempLine, canvas, paint);

		}
		canvas.restore();

		// Divisor for altitude labels; at 1 it leaves values unchanged.
		double scale = 1;

		ArrayList<Location3DZones> aircraftpointIntersectWithZoneArray = mapPanel.trackCrossingLabels;

		// Labels are walked from last to first, so earlier entries are drawn on top where labels
		// overlap.
		for (int i = aircraftpointIntersectWithZoneArray.size() - 1; i > -1; i--) {
			setColour(Color.GREEN);

			Location3DZones loc3D = aircraftpointIntersectWithZoneArray.get(i);

			Point2D point = loc3D.getFlatMapPoint();

			canvas.drawCircle(cmtpX(point), cmtpY(point), 5 * ss, paint);

			// The label is "G" when the point is in, over and under no zone. Inside a zone it
			// shows only that zone's class. Otherwise the class and altitude of the zone below
			// come first, followed by LESS, and then LESS plus the class and base of the zone
			// above. Example: over a class D zone topped at 2500 ft gives "D2500" followed by
			// LESS.
			String str = "";
			if (loc3D.getInZone() == null && loc3D.getUnderZone() == null && loc3D.getOverZone() == null)
				str = "G";

			if (loc3D.getInZone() != null)
				str = loc3D.getInZone().getZoneType().getAirClass() + " ";
			else {

				if (loc3D.getOverZone() != null) {
					// Flight-level display is used only when the zone stores that altitude as a
					// flight level and the user preference is on; the value is then formatted in
					// feet units and suffixed "FL".
					if (loc3D.getOverZone().isUpperAltIsFL() && ASDModel.FLIGHT_LEVEL_MODE == true) {
						double flHeight = loc3D.getOverZone().getUpperAltAsFL();
						str = str + loc3D.getOverZone().getZoneType().getAirClass()
								+ dfzero.format(ASDModel.getAltitudeInUnits(flHeight, ASDModel.FEET_TYPE) / scale) + "FL" + ASDModel.LESS;
					} else
						str = str
								+ loc3D.getOverZone()
										.getZoneType()
										.getAirClass()
								+ dfzero.format(ASDModel.getAltitudeInUnits(loc3D.getOverZone().getUpperAlt(), ASDModel.getUserHeightUnits()) / scale)
								+ ASDModel.LESS;
				}

				if (loc3D.getUnderZone() != null) {

					if (loc3D.getUnderZone().isLowerAltIsFL() && ASDModel.FLIGHT_LEVEL_MODE == true) {
						double flHeight = loc3D.getUnderZone().getLowerAltAsFL();
						str = str + ASDModel.LESS + loc3D.getUnderZone().getZoneType().getAirClass()
								+ dfzero.format(ASDModel.getAltitudeInUnits(flHeight, ASDModel.FEET_TYPE) / scale) + "FL";
					}

					else
						str = str + ASDModel.LESS + loc3D.getUnderZone().getZoneType().getAirClass()
								+ dfzero.format(ASDModel.getAltitudeInUnits(loc3D.getUnderZone().getLowerAlt(), ASDModel.getUserHeightUnits()) / scale)
								+ " ";
				}

			}

			setColour(Color.WHITE);

			// Labels are offset 5 dp right and down from the dot, with a black background.
			dtc.drawText(str, cmtpX(point) + 5 * ss, cmtpY(point) + 5 * ss, paint, Color.BLACK);
			paint.setTextSize(smallTextSize);

			paint.setTextSize(defaultTextSize);
		}

		// ------ draw status bar text field
		paint.setAntiAlias(true);

		// Status bar: altitude, speed and heading fields are laid out left to right, each starting
		// after the x returned by the previous rightJustifyWithUnits call.
		paint.setTextSize(largeTextSize);

		String altitudeStr = dfzero.format(ASDModel.getAltitudeInDefaultUnits());

		String sUnitsVertical = ASDModel.getAltitudeInDisplayUnits();

		String speedStr = dfzero.format(ASDModel.getSpeedInDefaultUnits());

		String sUnitsHorizontal = ASDModel.getSpeedInDisplayUnits();

		// The track is taken in the user's chosen north mode and shown as three digits, e.g. 7
		// becomes "007".
		String heading = df3.format(AirSpaceUtils.toDegNorthToCompassDeg(ASDModel
				.getAircraftTrackCompassDeg(ASDModel.COMPASS_NORTH_MODE)));

		Rect rt = new Rect();
		paint.getTextBounds(altitudeStr, 0, altitudeStr.length(), rt);

		// The height of the altitude text sets the baseline for the whole top bar and for the rows
		// below it.
		int yRect = rt.height();

		float x00 = rightJustifyWithUnits("00000", altitudeStr, 5 * ss, yRect + 2, sUnitsVertical, largeTextSize, smallTextSize, ss, canvas, paint);

		// ------ speed text field
		float x000 = rightJustifyWithUnits("000", speedStr, x00 + 12 * ss, yRect + 2, sUnitsHorizontal, largeTextSize, smallTextSize, ss, canvas, paint);

		// ---------- heading text field

		if (ASDModel.COMPASS_NORTH_MODE == ACC.MAGETIC_NORTH)
			x00 = rightJustifyWithUnits("000", heading, x000 + 15 * ss, yRect + 2, "N\u00B0", largeTextSize, smallTextSize, ss, canvas, paint);
		else
			x00 = rightJustifyWithUnits("000", heading, x000 + 15 * ss, yRect + 2, "T\u00B0", largeTextSize, smallTextSize, ss, canvas, paint);

		// ------------------------------------------- zone status text field
		paint.setTextSize(largeTextSize * 0.8f);

		String strStatus = mapPanel.getZoneStatus();

		paint.getTextBounds(strStatus, 0, strStatus.length(), rt);

		// x00 now marks the end of the heading field, so the zone status is centred under the
		// three status fields.
		float xRect = x00 / 2 - rt.width() / 2;

		setColourTopText(Color.WHITE);

		canvas.drawText(strStatus, xRect, yRect + 30 * ss, paint);

		// --------- draw zone pilot status

		String zonePilotStatus = mapPanel.getZonePilotStatus();
		paint.getTextBounds(zonePilotStatus, 0, zonePilotStatus.length(), rt);

		ZoneType colourZoneType = mapPanel.getZoneType();

		int zpsColour;
		// With no current zone type, the colour for free airspace is used.
		if (colourZoneType != null)
			zpsColour = colourZoneType.getZonePilotStatusColour();
		else
			zpsColour = ZoneType.getZonePilotStatusFREEColour();

		setColourTopText(zpsColour);

		// In portrait the pilot status gets its own centred row beneath the status; in landscape
		// it sits at the right end of the status row.
		if (portrate) {
			// second line, centre justify
			float bottom = yRect + 60 * ss;

			// Measured again because the typeface is switched to bold before drawing.
			Rect rtTemp = new Rect();

			// A filled bar in the status colour sits behind the text, and the text is then drawn
			// over it in black.
			canvas.drawRect(50 * ss, rt.top + bottom - 3 * ss, screenWidth - 50 * ss, bottom + 3 * ss, paint);

			setColour(Color.BLACK);
			paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

			paint.getTextBounds(zonePilotStatus, 0, zonePilotStatus.length(), rtTemp);

			canvas.drawText(zonePilotStatus, (screenWidth / 2 - rtTemp.width() / 2), yRect + 60 * ss, paint);

			// Colour handed on to the zone description drawn next.
			setColourTopText(Color.GREEN);
		} else {

			float bottom = yRect + 30 * ss;
			canvas.drawRect(screenWidth - rt.right - 30 * ss, rt.top + bottom - 3 * ss, screenWidth, bottom + 3 * ss, paint);

			setColour(Color.BLACK);
			paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			canvas.drawText(zonePilotStatus, screenWidth - rt.width() - 20 * ss, yRect + 30 * ss, paint);
			setColourTopText(Color.GREEN);
		}

		// zone description

		float offset;
		// The zone description goes below the pilot-status row; how far below depends on the
		// orientation chosen above.
		if (portrate)
			offset = yRect + 60 * ss;
		else
			offset = yRect + (30) * ss;

		paint.setTextSize(smallTextSize);
		String zoneText = mapPanel.getZoneDescription();
		paint.getTextBounds(zoneText, 0, zoneText.length(), rt);

		canvas.drawText(zoneText, 2, yRect + offset, paint);

		// QNH !!

		paint.setTextSize(smallTextSize);
		double qnh = ASDModel.getQNH();

		canvas.drawText("QNH = " + qnh, 2, screenHeight - 2, paint);

		// A new list is built on each frame. Index 0 is the <out> button and index 1 the <in>
		// button, and startDrag looks them up by these indexes, so the order of adds must stay the
		// same.
		ASDModel.setScreenArtifacts(new ArrayList<Point2D>());
		ASDModel.getScreenArtifacts().add(new Point2D((screenWidth) / 2, screenHeight - 2));

		canvas.drawText("<out>", (screenWidth) / 2, screenHeight - 2, paint);

		ASDModel.getScreenArtifacts().add(new Point2D((screenWidth) / 2 + 100 * ss, screenHeight - 2));

		canvas.drawText("<in>", (screenWidth) / 2 + 100 * ss, screenHeight - 2, paint);

		// ------------ draw aircraft
		paint.setTextSize(defaultTextSize);

		// The aircraft image lines are already in panel pixels with y upward, so they only need
		// the margin offset and the y flip, with no meter conversion.
		ArrayList<LineDraw2D> aircraft = mapPanel.getAircraftImage();

		paint.setStrokeWidth(strokeWidth * 2);

		setColour(Color.GREEN);

		for (Line2D line : aircraft) {
			canvas.drawLine((float) (line.getX() + mapPanel.getMapSurfacePixelsWest() * ss),
					(float) (screenHeight - line.getY() - mapPanel.getMapSurfacePixelsSouth() * ss),
					(float) (line.getEndPoint().getX() + mapPanel.getMapSurfacePixelsWest() * ss),
					(float) (screenHeight - line.getEndPoint().getY() - mapPanel.getMapSurfacePixelsSouth() * ss), paint);

		}

		// Range labels to the right of the map

		DrawTextCanvas dtc2 = new DrawTextCanvas(canvas, null);

		paint.setTextSize(smallTextSize);

		int offsetDown = 13;

		// Forward range is printed at the top-right corner of the panel with its units on the next
		// line.
		double forwardRange = ASDModel.getDistanceInDefaultUnits(mapPanel.getForwardRangeMeters());

		dtc2.drawText(df1.format(forwardRange), (float) topRight.getX() + 4 * ss, (float) topRight.getY() + (offsetDown * ss), paint,
				DO_NOT_BLACK_TEXT_BACKGROUND);

		dtc2.drawText(ASDModel.getDistanceDisplayUnits(), (float) topRight.getX() + 4 * ss,
				(float) topRight.getY() + (offsetDown + 14) * ss, paint, DO_NOT_BLACK_TEXT_BACKGROUND);

		/*
		 * Draw measurement points
		 */
		for (PointDraw2D point : mapPanel.trackCrossingPoints) {

			// Each mark is placed at the screen y of a point that lies the mark's distance north
			// of the aircraft in map meters, and labelled with that distance.
			double aircraftY = mapPanel.getAircraftLocation().getFlatMapY();
			double distance = ASDModel.getDistanceInDefaultUnits(point.getDistance());
			String text = df1.format(distance);

			dtc2.drawText(text, (float) topRight.getX() + 4 * ss, cmtpY(point.getDistance() + aircraftY) + (5 * ss), paint, DO_NOT_BLACK_TEXT_BACKGROUND);
		}

		paint.setTextSize(defaultTextSize);

		// Zone label altitudes are divided by 100, so a base of 4500 and a top of 6500 read
		// "45,65".
		double scaleZoneText = 100;

		// --------- map labels
		if (ASDModel.showMapLabels) {
			for (Zone zone : mapPanel.visableZones) {

				Point2D zoneNamePos = zone.getGeometricCenter();

				// The canvas is no longer rotated, so each zone centre is rotated by the negative
				// track about the aircraft to match the rotated map.
				zoneNamePos = LineMath.rotateDrawPoint(zoneNamePos, aircraftLocation.flatMapPoint, -(mapPanel.aircraftTrackMathDegNorth));
				paint.setTextSize(smallTextSize);

				dtc.drawText(
						zone.getZoneType().getAirClass() + ","
								+ dfzero.format(zone.getLowerAlt() / (scaleZoneText)) + ","
								+ dfzero.format(zone.getUpperAlt() / (scaleZoneText)), cmtpX(zoneNamePos), cmtpY(zoneNamePos), paint,
						DO_NOT_BLACK_TEXT_BACKGROUND);

				paint.setTextSize(defaultTextSize);

			}
		}

		paint.setTextSize(smallTextSize);

		// location codes: 0 = normal, 1 = outside map, 2 = drag, 3 = waiting for GPS
		if (ASDModel.locationCode == ACC.LIVE_MAP) {
		} else if (ASDModel.locationCode == ACC.OUTSIDE_MAP_SCOPE) {
			canvas.drawText("You are outside the area", 20, screenHeight / 2, paint);
			canvas.drawText("of the selected map", 20, screenHeight / 2 + 20 * ss, paint);
			canvas.drawText("Select another map or", 20, screenHeight / 2 + 60 * ss, paint);
			canvas.drawText("use drag mode to browse the ", 20, screenHeight / 2 + 80 * ss, paint);
			canvas.drawText("current map ", 20, screenHeight / 2 + 100 * ss, paint);
		} else if (ASDModel.locationCode == ACC.DRAG_MODE)
			canvas.drawText("Drag", (float) bottomLeft.getX(), (float) bottomLeft.getY() + 20 * ss, paint);
		else if (ASDModel.locationCode == ACC.NO_GPS_FIX) {
			canvas.drawText("NO GPS FIX", (float) bottomLeft.getX(), (float) bottomLeft.getY() + 20 * ss, paint);
			if (passCounter % 50 == 0)
				SystemLogger.log(ACC.INFO, false, "No GPS Fix", "");

		}

		// Latitude and longitude are printed for every state except no GPS fix.
		if (ASDModel.locationCode != ACC.NO_GPS_FIX) {
			String locStr = AirSpaceUtils.toLongitudeFormat(ASDModel.aircraftLatatude, false);
			locStr = locStr + "    " + AirSpaceUtils.toLongitudeFormat(ASDModel.aircraftLongitude, true);

			canvas.drawText(locStr, (float) bottomLeft.getX() + 70 * ss, (float) bottomLeft.getY() + 20 * ss, paint);
		}

		// Objects created during this frame, counted from the snapshot taken in setUpSurface.
		long cntOb = ASDModel.obCounter - start;

		System.out.println("Points created = " + cntOb);

	}// ------------------------------- Main on draw code ends

	/*
	 * ----------------------------------------------------------------------------
	 * 
	 * 
	 * Supporting functions
	 * 
	 * ----------------------------------------------------------------------
	 */

	public void leftJustifyWithUnits(String text, float xStart, float yStart, String units, float largeTextSize, float smallTextSize, Canvas canvas, Paint paint) {

		// Width is measured at whatever text size the paint has on entry, before it is switched to
		// the large size.
		Rect rt = new Rect();
		paint.getTextBounds(text, 0, text.length(), rt);

		// The units start 10 pixels after the measured end of the text.
		float xRect = xStart + rt.width();

		paint.setTextSize(largeTextSize);

		canvas.drawText(text, xStart, yStart, paint);

		paint.setTextSize(smallTextSize);

		canvas.drawText(units, 10 + xRect, yStart, paint);

	}

	// x+width(templateText,largeTextSize)
	public float rightJustifyWithUnits(String templateText, String text, float xStart, float yStart, String units, float largeTextSize, float smallTextSize,
			double ss, Canvas canvas, Paint paint) {

		paint.setTextSize(largeTextSize);
		setColourTopText(Color.WHITE);
		Rect rtt = new Rect();
		paint.getTextBounds(templateText, 0, templateText.length(), rtt);

		Rect rt = new Rect();
		paint.getTextBounds(text, 0, text.length(), rt);

		float xRect = xStart + rtt.width();
		float xRect2 = xRect - rt.width();

		canvas.drawText(text, xRect2, yStart, paint);

		paint.setTextSize(smallTextSize);

		setColourTopText(Color.GREEN);
		canvas.drawText(units, 5 * (float) ss + xRect, yStart, paint);

		// rt is reused to measure the units at the small size for the return value.
		paint.getTextBounds(units, 0, units.length(), rt);

		return rt.width() + xRect;

	}

	/**
	 * Centres on screenWidth, which createMap sets before its waiting screen calls this.
	 */
	public void centreDrawText(String text, float yStart, Canvas canvas, Paint paint) {
		Rect rt = new Rect();
		paint.getTextBounds(text, 0, text.length(), rt);
		canvas.drawText(text, (screenWidth / 2 - rt.width() / 2), yStart, paint);
	}

	/**
	 * Screen y grows downward, so the top edge comes from topRight and the bottom edge from
	 * bottomLeft.
	 */
	public Rect makeRectangle(Point2D bottomLeft, Point2D topRight) {
		Rect rect = new Rect();
		rect.set((int) bottomLeft.getX(), (int) topRight.getY(), (int) topRight.getX(), (int) bottomLeft.getY());
		return rect;
	}

	public float getTouchX() {
		return touchX;
	}

	public void setTouchX(float touchX) {
		this.touchX = touchX;
	}

	public float getTouchY() {
		return touchY;
	}

	public void setTouchY(float touchY) {
		this.touchY = touchY;
	}

	public void setupPanels() {

	}

	public int touchedAction() {
		return touchAction;
	}

	public void setTouched(int touched) {
		this.touchAction = touched;

	}

	// check if still touched
	public boolean handleTouchEvents() {
		boolean touchActive = true;

		if (me == null)
			touchActive = false;

		else {
			System.out.println("Touch action " + me.getAction());

			if (me.getAction() == MotionEvent.ACTION_UP)
				action = 0;

			if (me.getAction() == MotionEvent.ACTION_MOVE) {
				if (me.getPointerCount() == 1)
					action = 1;
				else if (me.getPointerCount() == 2)
					action = 2;
			}

			// Traced gestures: one finger first move gives 1 (startDrag), further moves give 4+1=5
			// (updateDrag), release gives 4 (endDrag). Two fingers give 2 (startZoom), then
			// 16+2=18 (updateZoom), then release gives 16 (endZoom). One finger becoming two gives
			// 4+2=6 (startZoom).
			state = 0;
			if (dragLockOut == true)
				state += 8;

			if (lastAction == 1)
				state += 4;

			// Assignment rather than addition, so after a two-finger move the lock-out bit is
			// dropped and only 16, 17 or 18 can result.
			if (lastAction == 2)
				state = 16;

			if (action == 1)
				state += 1;

			if (action == 2)
				state += 2;

			lastAction = action;

			if (state == 0) {
				dragLockOut = false;
				killTouchDrag = false;
			} else if (state == 1) {// start one
										// finger
				startDrag();
			} else if (state == 2) {// start two
										// finger
				dragLockOut = true;
				dragAircraft = false;
				startZoom();
			} else if (state == 3) {
			} else if (state == 4) {// finish
										// one
										// finger
				endDrag();
			} else if (state == 5)// update one finger
				updateDrag();
			else if (state == 6) {// one finger became
										// two fingers
				dragLockOut = true;
				dragAircraft = false;
				startZoom();
			} else if (state == 7) {
			} else if (state == 8) {// release
										// lock out
				dragLockOut = false;
			} else if (state == 9) {
			} else if (state == 10) {
				dragLockOut = true;
				dragAircraft = false;
				startZoom();
			} else if (state == 11) {
			} else if (state == 12)
				endZoom();
			else if (state == 13) {
			} else if (state == 14) {
			}
			if (state == 16) {
				dragLockOut = false;
				endZoom();
			}

			else if (state == 18)
				updateZoom();

			// The shared touch flag is cleared once this frame has handled the gesture.
			ASDModel.touchEvent = false;

			if (action == 0)
				touchActive = false;

		}

		return touchActive;
	}

	/**
	 * Proximity checks run in a fixed order: aircraft, top-right corner, bottom-left corner, the
	 * <out> and <in> buttons, and finally a map pan, which happens only in drag mode. The first
	 * match wins.
	 */
	public void startDrag() {

		startDragX = me.getX();
		startDragY = me.getY();

		float ss = ASDModel.displayDips;

		// ------1. aircraft proximity
		if (mapPanel.hasProximityToAircraft(startDragX - mapPanel.getMapSurfacePixelsWest() * ss, -(startDragY + mapPanel.getMapSurfacePixelsSouth() * ss - screenHeight))) {
			aircraftStartDragX = mapPanel.aircraftLocationPixelsX;
			aircraftStartDragY = mapPanel.aircraftLocationPixelsY;
			dragAircraft = true;

		}
		// ---------2. Top right corner proximity
		else if (hasProximityTo(startDragX, startDragY, mapPanel.getMapSurfacePixelsWest() * ss + mapPanelsizeX,screenHeight - mapPanel.getMapSurfacePixelsSouth() * ss - mapPanelsizeY)) {
			holdPanelX = mapPanelsizeX;
			holdPanelY = mapPanelsizeY;
			dragTR = true;

		} else if (hasProximityTo(startDragX, startDragY, mapPanel.getMapSurfacePixelsWest() * ss, screenHeight
				- mapPanel.getMapSurfacePixelsSouth() * ss)) {
			holdPanelX = mapPanelsizeX;
			holdPanelY = mapPanelsizeY;
			holdOffsetX = mapPanel.getMapSurfacePixelsWest() * ss;
			holdOffsetY = mapPanel.getMapSurfacePixelsSouth() * ss;
			dragBL = true;

		} else if (hasProximityTo(startDragX, startDragY, (float) ASDModel.getScreenArtifacts().get(0).getX(), (float) ASDModel.getScreenArtifacts().get(0)
				.getY())) {
			startForwardRangeMeters = mapPanel.getForwardRangeMeters();
			// The <out> button multiplies the range by 1.5 and <in> by about 2/3, starting from
			// the current range.
			updateZoomFactor(1.5);
		} else if (hasProximityTo(startDragX, startDragY, (float) ASDModel.getScreenArtifacts().get(1).getX(), (float) ASDModel.getScreenArtifacts().get(1)
				.getY())) {
			startForwardRangeMeters = mapPanel.getForwardRangeMeters();
			updateZoomFactor(0.6666666);
		} else {

			if (ASDModel.isDRAG())
			{
				// The pan starts from the current position, with the drag offsets reset to zero.
				ASDModel.aircraftLatatudeDRAG = ASDModel.aircraftLatatude;
				ASDModel.aircraftLongitudeDRAG = ASDModel.aircraftLongitude;

				ASDModel.mapDragDistanceNorth = 0;
				ASDModel.mapDragDistanceWest = 0;
				dragMap = true;
		
			}
		}

	}

	/**
	 * Clears every drag mode so that the next one-finger press picks its target again.
	 */
	public void endDrag() {

		if (dragAircraft == true)
			dragAircraft = false;

		if (dragTR == true)
			dragTR = false;

		if (dragBL == true)
			dragBL = false;

		if (dragMap == true)
			dragMap = false;

		SystemLogger.log(ACC.INFO, false, "End drag", "");

	}

	public void startZoom() {

		startForwardRangeMeters = mapPanel.getForwardRangeMeters();

		double deltaXZoom = me.getX(0) - me.getX(1);
		double deltaYZoom = me.getY(0) - me.getY(1);

		// Finger spacing at the start of the pinch; updateZoom compares the current spacing
		// against it.
		initalZoomLength = Math.sqrt(deltaXZoom * deltaXZoom + deltaYZoom * deltaYZoom);
		zoomMap = true;
	}

	public void endZoom() {
		SystemLogger.log(ACC.INFO, false, "End zoom", "");
		zoomMap = false;
	}

	public void updateZoom() {

		double deltaXZoom = me.getX(0) - me.getX(1);
		double deltaYZoom = me.getY(0) - me.getY(1);

		double currentZoomLength = Math.sqrt(deltaXZoom * deltaXZoom + deltaYZoom * deltaYZoom);

		// Spreading the fingers gives a factor below 1 and a shorter range. Example: 200 px
		// growing to 400 px gives 0.5, turning 10000 m into 5000 m.
		double factor = initalZoomLength / currentZoomLength;

		updateZoomFactor(factor);
	}

	public void updateZoomFactor(double factor) {

		// Scales from the range captured at the start of the gesture, so repeated updates during
		// one pinch do not compound.
		mapPanel.setForwardRangeMeters(startForwardRangeMeters * factor);

		if (mapPanel.getForwardRangeMeters() > maxForwardRangeMeters && !ASDModel.isDRAG())
			mapPanel.setForwardRangeMeters(maxForwardRangeMeters);

		if (mapPanel.getForwardRangeMeters() < minForwardRangeMeters)
			mapPanel.setForwardRangeMeters(minForwardRangeMeters);

		// Saved to ASDModel so that createMap applies it to the panel on the next frame.
		ASDModel.setForwardRangeMeters(mapPanel.getForwardRangeMeters());

	}

	public void updateDrag() {

		// Each branch measures the finger movement from the press point and adds it to values
		// saved in startDrag, so updates do not accumulate error.
		if (killTouchDrag == false) {

			if (dragAircraft == true) {
				mapPanel.aircraftLocationPixelsX = me.getX() - startDragX + aircraftStartDragX;
				// Screen y grows down but panel y grows up, so the vertical change is reversed.
				mapPanel.aircraftLocationPixelsY = startDragY - me.getY() + aircraftStartDragY;
			}

			if (dragTR == true) {
				mapPanelsizeX = me.getX() - startDragX + holdPanelX;
				mapPanelsizeY = holdPanelY - (me.getY() - startDragY);
			}

			if (dragBL == true) {
				// Moving the bottom-left corner shrinks the size by as much as the margin grows,
				// keeping the top-right corner fixed. Margins are stored in dp, hence the division
				// by density.
				mapPanelsizeX = holdPanelX - (me.getX() - startDragX);
				mapPanel.setMapSurfacePixelsWest((holdOffsetX + (me.getX() - startDragX))/ASDModel.displayDips);

				mapPanelsizeY = holdPanelY - (startDragY - me.getY());
				mapPanel.setMapSurfacePixelsSouth((holdOffsetY + (startDragY - me.getY()))/ASDModel.displayDips);
			}
			if (dragMap == true) {
				// Finger pixels are turned into meters with the scale of the last frame drawn.
				// Example: 50 px at 20 m/px gives 1000 m.
				ASDModel.setMapDragDistanceWest((me.getX() - startDragX) * metersPerPixel);
				ASDModel.setMapDragDistanceNorth((me.getY() - startDragY) * metersPerPixel);
			}
		}

	}

	/**
	 * True when the finger lies inside a square of plus or minus proximityPixels dp around the
	 * item, edges included. Example: at density 2 the box reaches 120 px each way.
	 */
	public boolean hasProximityTo(float fingerX, float fingerY, float itemFingerX, float itemFingerY) {

		boolean ok = true;

		if (fingerX < itemFingerX - proximityPixels*ASDModel.displayDips)
			ok = false;
		else if (fingerX > itemFingerX + proximityPixels* ASDModel.displayDips)
			ok = false;
		else if (fingerY < itemFingerY - proximityPixels* ASDModel.displayDips)
			ok = false;
		else if (fingerY > itemFingerY + proximityPixels* ASDModel.displayDips)
			ok = false;

		return ok;

	}

}
