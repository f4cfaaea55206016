package ixredor.exp.mapView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ixredor.exp.AppTest;
import ixredor.exp.Frame;

import selvinia.ASDModel;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;


@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreenTest extends AppTest {

	static void fix(double lat, double lon, double altitudeMetres, float bearing) {
		LocationManager lm = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAltitude(altitudeMetres);
		location.setSpeed(30);
		location.setBearing(bearing);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Frame draw(MapScreen screen) {
		return new Frame(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
	}

	@Test
	public void gpsFixDrawsTrackUpMapInZoneColours() throws Exception {
		loadMap();
		MapScreen screen = Robolectric.buildActivity(MapScreen.class).setup().get();
		fix(52.25, -0.5, 300, 0);
		Frame frame = draw(screen);
		assertTrue(frame.texts.toString(), frame.texts.contains("NOFLY"));
		assertTrue(frame.texts.contains("D BEDFORD ATZ"));
		assertTrue(frame.texts.contains("QNH = 1013.0"));
		assertTrue(frame.has(Color.RED));
		assertTrue(frame.has(Color.GREEN));
	}

	@Test
	public void noFixWaitsForGps() throws Exception {
		loadMap();
		MapScreen screen = Robolectric.buildActivity(MapScreen.class).setup().get();
		Frame frame = draw(screen);
		assertTrue(frame.texts.contains("Waiting for GPS"));
		assertEquals(3, ASDModel.locationCode);
	}
}
