/*
 * Runs the app from its launcher to the end of its screens. It starts the map server on the local
 * machine, mounts storage with an optional copied folder, and enables GPS. It then builds each
 * activity from the intent the previous one started, delivers the GPS fixes to it and prints what
 * it shows. The loop stops after ten screens, at an intent with no component, or when nothing more
 * was started. The server is stopped in a finally block, even when a screen throws.
 */
package ixredor.exp;

import static org.robolectric.Shadows.shadowOf;

import mapserver.MapServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The start example: does the host's part and no more. It starts the stand-in map server, points
 * the app at it, mounts the storage (with the folder -Dsdcard=... copied in), delivers the GPS
 * fixes of -Dgps="lat,lon,altitudeMetres,speed,bearing;...", starts the launcher SplashScreenVid
 * and then each activity the app asks for, printing what each screen shows.
 * Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		// Set before the app starts so it connects to the local server.
		System.setProperty("ixredor.host", "127.0.0.1");
		// Files the app sends are received under target/uploads.
		MapServer server = MapServer.start(new File("stubs/mapserver/files"), new File("target/uploads"),
				MapServer.DEFAULT_PORT);
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			String sdcard = System.getProperty("sdcard");
			// Copied only when -Dsdcard is given.
			if (sdcard != null)
				copy(new File(sdcard).toPath(), Environment.getExternalStorageDirectory().toPath());
			Application app = RuntimeEnvironment.getApplication();
			LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
			// Enabled so the app finds GPS switched on.
			shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

			Intent intent = new Intent(app, SplashScreenVid.class);
			// The limit of ten ends an app that keeps starting screens.
			for (int screens = 0; intent != null && screens < 10; screens++) {
				// An intent with no component names no class to build here, so it is printed and
				// the run ends.
				if (intent.getComponent() == null) {
					System.out.println("== the app asks for " + intent);
					break;
				}
				// asSubclass throws ClassCastException if the named class is not an Activity.
				Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
				// Only the splash is waited for; the other screens are shown straight after setup.
				if (activity instanceof SplashScreenVid)
					waitFor(activity);
				// The whole list of fixes is delivered again to each screen after it is set up.
				deliverFixes(lm);
				show(activity);
				// Takes the next started intent, or null, which ends the loop.
				intent = shadowOf(app).getNextStartedActivity();
			}
		} finally {
			server.stop();
		}
	}

	static void copy(Path from, Path to) throws Exception {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				// Resolving through toString lets the source and target be on different file
				// systems, where resolving one Path with another would throw.
				Path target = to.resolve(from.relativize(path).toString());
				// Files.walk gives each directory before its contents, so the folder exists before
				// its files are copied.
				if (Files.isDirectory(path))
					Files.createDirectories(target);
				else
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** Waits for the start-up thread, which finishes the splash when it hands on. */
	static void waitFor(Activity splash) throws Exception {
		// Unlike AppTest.waitFor, a timeout after 120 seconds goes on quietly and does not fail.
		long end = System.currentTimeMillis() + 120000;
		while (!splash.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void deliverFixes(LocationManager lm) {
		String gps = System.getProperty("gps");
		if (gps == null || gps.isEmpty())
			return;
		for (String fix : gps.split(";")) {
			// Example: "51.5,-0.1,300,25,90" gives latitude 51.5, longitude -0.1, altitude 300 m,
			// speed 25 m/s and bearing 90 degrees.
			String[] v = fix.split(",");
			Location location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(Double.parseDouble(v[0]));
			location.setLongitude(Double.parseDouble(v[1]));
			location.setAltitude(Double.parseDouble(v[2]));
			location.setSpeed(Float.parseFloat(v[3]));
			location.setBearing(Float.parseFloat(v[4]));
			location.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(location);
		}
		// Runs the location callbacks queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void show(Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name);
		View content = activity.findViewById(android.R.id.content);
		printTexts(content);
		// A frame is taken only when the first child of the content is a SurfaceView.
		if (content instanceof ViewGroup && ((ViewGroup) content).getChildAt(0) instanceof SurfaceView) {
			Frame frame = new Frame(((ViewGroup) content).getChildAt(0));
			frame.save("target/" + name + ".png");
			System.out.println("  frame: target/" + name + ".png, texts " + frame.texts);
			// Runs anything that drawing the frame posted.
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (ShadowToast.shownToastCount() > 0)
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		// Reset so the next screen reports only its own toasts.
		ShadowToast.reset();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the latest dialog is reported, and only if it is an AlertDialog still showing.
		if (dialog instanceof AlertDialog && dialog.isShowing())
			System.out.println("  dialog: " + shadowOf((AlertDialog) dialog).getMessage());
	}

	static void printTexts(View view) {
		// Walks depth-first through the children in order, and prints only visible TextViews,
		// button labels included.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
