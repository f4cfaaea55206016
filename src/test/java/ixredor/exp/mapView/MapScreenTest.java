/*
 * Drives MapScreen under Robolectric with simulated GPS fixes, touches, menu clicks and sensor
 * events, then draws a Frame of its surface and checks the drawn texts and colours or the static
 * ASDModel fields the screen updates. fix feeds one location through the shadow LocationManager
 * and runs the main looper, so the screen has handled it before the test goes on. touch and lift
 * build the MotionEvents that onTouch reads for zoom, drag and resize, and each one redraws
 * afterwards. mapScreen loads the map before it builds the activity.
 */
package ixredor.exp.mapView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ixredor.exp.AppTest;
import ixredor.exp.Frame;
import ixredor.exp.InitialiseQNHActivity;
import ixredor.exp.MainPrefsActivity;

import selvinia.ASDModel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreenTest extends AppTest {

	static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The clock first moves on one second, so each fix carries a newer time than the one before;
	 * the speed is always 30.
	 */
	static void fix(double lat, double lon, double altitudeMetres, float bearing) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAltitude(altitudeMetres);
		location.setSpeed(30);
		location.setBearing(bearing);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(location);
		// Idling the main looper delivers the location to the registered listeners before this
		// method returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MapScreen mapScreen() throws Exception {
		loadMap();
		return Robolectric.buildActivity(MapScreen.class).setup().get();
	}

	static Frame draw(MapScreen screen) {
		return new Frame(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
	}

	static String next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void gpsFixDrawsTrackUpMapInZoneColours() throws Exception {
		// Labels are switched on before the screen is built, and the fix lies inside the loaded
		// map, so zone names, heights and red and green areas must appear.
		ASDModel.showMapLabels = true;
		MapScreen screen = mapScreen();
		fix(52.25, -0.5, 300, 0);
		Frame frame = draw(screen);
		assertTrue(frame.texts.contains("984"));
		assertTrue(frame.texts.contains("58"));
		assertTrue(frame.texts.contains("Dan,0,15"));
		assertTrue(frame.texts.toString(), frame.texts.contains("NOFLY"));
		assertTrue(frame.texts.contains("D BEDFORD ATZ"));
		assertTrue(frame.texts.contains("BEDFORD ATZ 0ft - 2500ft"));
		assertTrue(frame.texts.contains("QNH = 1013.0"));
		assertTrue(frame.texts.contains("<out>"));
		assertTrue(frame.has(Color.RED));
		assertTrue(frame.has(Color.GREEN));
		// the QNH was never set, so the first frame asks for it
		assertEquals(InitialiseQNHActivity.class.getName(), next());
	}

	@Test
	public void noFixWaitsForGps() throws Exception {
		MapScreen screen = mapScreen();
		Frame frame = draw(screen);
		assertTrue(frame.texts.contains("Waiting for GPS"));
		assertEquals(3, ASDModel.locationCode);
		// a closed map screen no longer takes GPS fixes
		Robolectric.buildActivity(MapScreen.class).setup().destroy();
		// Destroying the second screen removes only its own listener, so the one left registered
		// belongs to the first screen.
		assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners().size());
	}

	@Test
	public void fixOutsideTheMapSaysSo() throws Exception {
		MapScreen screen = mapScreen();
		fix(50.0, -3.0, 300, 0);
		assertTrue(draw(screen).texts.contains("You are outside the area"));
	}

	@Test
	public void magneticNorthAndDragModeShowInTheFrame() throws Exception {
		// The preference is committed before the screen is built, so the screen can read it when
		// it starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("checkboxMAGNETICNORTH", true).commit();
		ASDModel.setDRAG(true);
		MapScreen screen = mapScreen();
		Frame frame = draw(screen);
		assertTrue(frame.texts.toString(), frame.texts.contains("N\u00B0"));
		assertTrue(frame.texts.contains("Drag"));
	}

	@Test
	public void outPressZoomsOutByHalfAgain() throws Exception {
		MapScreen screen = mapScreen();
		fix(52.25, -0.5, 300, 0);
		draw(screen);
		// One finger at x 240, y 798 in view coordinates is expected to set the forward range to
		// 30000 metres.
		touch(screen, 240, 798);
		assertEquals(30000, ASDModel.getForwardRangeMeters(), 1);
	}

	/** A finger at view coordinates; the view sits 100 pixels below the top of the screen. */
	static void touch(MapScreen screen, float... xy) {
		// Each x, y pair becomes one pointer whose id is its index; halving the length drops an
		// odd trailing value.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			// Raw coordinates are placed 100 pixels lower and the event is then shifted back, so
			// getX and getY return the view coordinates passed in while the raw ones match a view
			// that sits below the top of the screen.
			coords[i].y = xy[2 * i + 1] + 100;
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		event.offsetLocation(0, -100);
		screen.onTouch(null, event);
		draw(screen);
	}

	static void lift(MapScreen screen) {
		long now = SystemClock.uptimeMillis();
		// Sent between separate gestures, as in the resize test before it drags the second corner.
		screen.onTouch(null, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		draw(screen);
	}

	@Test
	public void pinchSpreadZoomsIn() throws Exception {
		MapScreen screen = mapScreen();
		fix(52.25, -0.5, 300, 0);
		draw(screen);
		// The two fingers start 200 pixels apart and then move to 400 apart; doubling the spread
		// is expected to give a 10000 metre range.
		touch(screen, 100, 300, 300, 300);
		touch(screen, 0, 300, 400, 300);
		assertEquals(10000, ASDModel.getForwardRangeMeters(), 1);
	}

	@Test
	public void dragModeBrowsesTheMapByDragging() throws Exception {
		ASDModel.setDRAG(true);
		MapScreen screen = mapScreen();
		draw(screen);
		double longitude = ASDModel.aircraftLongitude;
		// Moving the finger 50 pixels east in drag mode must record a westward drag distance and
		// lower the aircraft longitude.
		touch(screen, 100, 300);
		touch(screen, 150, 300);
		draw(screen);
		assertTrue(ASDModel.mapDragDistanceWest > 0);
		assertTrue(ASDModel.aircraftLongitude < longitude);
	}

	@Test
	public void draggingTheMapCornersResizesIt() throws Exception {
		MapScreen screen = mapScreen();
		fix(52.25, -0.5, 300, 0);
		draw(screen);
		MapSurface surface = (MapSurface) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		float west = surface.mapPanel.getMapSurfacePixelsWest(), south = surface.mapPanel.getMapSurfacePixelsSouth();
		float width = surface.mapPanelsizeX, height = surface.mapPanelsizeY;
		// Screen y grows downwards while the panel is placed from the bottom, so its top edge is
		// screenHeight - south - height.
		float right = west + width, top = surface.screenHeight - south - height;
		// Dragging the top-right corner 50 pixels left and 40 pixels down shrinks the panel by the
		// same amounts.
		touch(screen, right, top);
		touch(screen, right - 50, top + 40);
		assertEquals(width - 50, surface.mapPanelsizeX, 0.01);
		assertEquals(height - 40, surface.mapPanelsizeY, 0.01);
		lift(screen);

		// After the lift, the bottom-left corner is dragged 20 pixels right, which takes the width
		// from width - 50 to width - 70.
		touch(screen, west, surface.screenHeight - south);
		touch(screen, west + 20, surface.screenHeight - south);
		assertEquals(width - 70, surface.mapPanelsizeX, 0.01);
	}

	@Test
	public void gpsDisabledAsksToTurnItOn() throws Exception {
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		mapScreen();
		assertEquals("Your GPS is disabled! Would you like to turn it on?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void menuOpensSettingsHelpAndQnhAndBackAsksToQuit() throws Exception {
		MapScreen screen = mapScreen();
		RoboMenu menu = new RoboMenu(screen);
		// The options menu is filled by hand into a RoboMenu to check the order of its items; the
		// clicks below go through the shadow activity.
		screen.onCreateOptionsMenu(menu);
		assertEquals("Settings", menu.getItem(0).getTitle());
		assertEquals("Help", menu.getItem(1).getTitle());
		assertEquals("QNH", menu.getItem(2).getTitle());
		assertEquals("Quit", menu.getItem(3).getTitle());
		shadowOf(screen).clickMenuItem(MapScreen.MENU_SETTINGS);
		assertEquals(MainPrefsActivity.class.getName(), next());
		shadowOf(screen).clickMenuItem(MapScreen.MENU_HELP);
		Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http://127.0.0.1", help.getDataString());
		shadowOf(screen).clickMenuItem(MapScreen.MENU_QNH);
		assertEquals(InitialiseQNHActivity.class.getName(), next());
		// Back does not leave at once but shows a question asking whether to quit.
		screen.onBackPressed();
		assertEquals("Quit IxreDor?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void tenthFixIsSentToTheServer() throws Exception {
		startServer();
		MapScreen screen = mapScreen();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(printed, true));
		// Standard output is captured because the test reads the fix from what the app prints, and
		// it is restored in finally.
		try {
			for (int i = 0; i < 9; i++)
				fix(52.25, -0.5, 300, 0);
			// After nine fixes and half a second for any output to appear, nothing may be printed;
			// the tenth fix must print.
			Thread.sleep(500);
			assertTrue(!printed.toString().contains("andaircub:GPS:"));
			fix(52.25, -0.5, 300, 0);
			waitFor(() -> printed.toString().contains("andaircub:GPS:"));
		} finally {
			System.setOut(out);
		}
		// The fields follow the fix in order: latitude and longitude to six places, altitude 300,
		// speed 30, bearing 0, then the map file name.
		assertTrue(printed.toString().contains("52.250000 -0.500000:300.0:30.0:0.0:uk01map.txt"));
	}

	@Test
	public void accelerometerReadingsReachTheModel() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor must exist before the screen is built so the screen can register for it; its
		// three values must then reach accX, accY and accZ unchanged.
		shadowOf(sensors).addSensor(accelerometer);
		mapScreen();
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 1.5f, -2f, 9.8f }).build());
		assertEquals(1.5f, ASDModel.accX, 0);
		assertEquals(-2f, ASDModel.accY, 0);
		assertEquals(9.8f, ASDModel.accZ, 0);
	}
}
