/*
 * Base class for Robolectric tests. freshStart runs before each test and resets the device and the
 * app's static state, and stopServer runs after each test. The helpers start the map server, copy
 * its files onto storage, load a map, or make storage unusable. They also drive the main looper
 * until a condition holds or the launcher hands on.
 */
package ixredor.exp;

import static org.robolectric.Shadows.shadowOf;

import mapserver.MapServer;

import selvinia.ACC;
import selvinia.ASDModel;
import selvinia.AirSpaceUtils;
import selvinia.FlightLogger;
import selvinia.SystemLogger;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Puts the device and the app's shared state as a fresh start finds them: storage mounted, the
 * app pointed at this machine, no map loaded, and the map server stopped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * A path relative to the working directory: the server serves from here, and putOnStorage
	 * copies from here.
	 */
	protected static final File SERVER_FILES = new File("stubs/mapserver/files");

	static {
		// Set once when the class loads, before any test method runs.
		System.setProperty("ixredor.host", "127.0.0.1");
	}

	protected MapServer server;
	protected File uploads;

	@Before
	public void freshStart() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Must be set before any code that reads SplashScreenVid.activityContext, such as
		// AccelerometerManager's sensor lookup.
		SplashScreenVid.activityContext = RuntimeEnvironment.getApplication();
		// The loggers are created only after storage has been mounted.
		SystemLogger.create();
		FlightLogger.create();
		ASDModel.appStarted = false;
		ASDModel.setAirSpaceFileLoaded(false);
		ASDModel.setAirSpaceFileLoading(false);
		ASDModel.setMapfileFound(true);
		ASDModel.setAirSpaceManifestFile(null);
		ASDModel.setAirSpaceMapFileName(null);
		ASDModel.zoneTypeList = null;
		ASDModel.setLicenseAgreementNumber(1);
		ASDModel.setRandomID("");
		ASDModel.locationEventcounter = 0;
		ASDModel.lastGPSFix = 0;
		ASDModel.hasHadGpsFix = false;
		ASDModel.locationCode = 0;
		ASDModel.firstPassOfMapSinceLoadingFile = true;
		ASDModel.firstPassQNHTimeCheck = true;
		ASDModel.setTimeQNHLastSet(0);
		ASDModel.setQNH(1013);
		ASDModel.DRAG = false;
		ASDModel.firstTimeDRAG = true;
		ASDModel.mapDragDistanceWest = 0;
		ASDModel.TEST = false;
		ASDModel.showMapLabels = false;
		ASDModel.setUserHeightUnits(ASDModel.FEET_TYPE);
		ASDModel.LONGLATUSERFORMAT = ACC.DDDMMSS;
		ASDModel.setForwardRangeMeters(0);
		ASDModel.setAircraftAltitudeInstant(0);
		ASDModel.userAlertDistance = 3;
		ASDModel.airSpaceZonePrioritiesFileName = ACC.DEFAULT_ZONE_PRIORITIES_FILENAME;
		ASDModel.initAirSpaceDataModel();
		// A new temporary folder for each test, so files sent in one test never show up in
		// another.
		uploads = Files.createTempDirectory("uploads").toFile();
	}

	@After
	public void stopServer() {
		// Null when the test never started a server.
		if (server != null)
			server.stop();
	}

	protected void startServer() throws Exception {
		server = MapServer.start(SERVER_FILES, uploads, MapServer.DEFAULT_PORT);
	}

	protected static File storage(String folder) {
		// mkdirs makes the folder on fresh storage, so files can be copied straight into it.
		File dir = new File(Environment.getExternalStorageDirectory(), "ixredor/" + folder);
		dir.mkdirs();
		return dir;
	}

	/** As a card gone from the device: nothing can be made on the storage. */
	protected static void storageUnusable() throws Exception {
		File app = new File(Environment.getExternalStorageDirectory(), "ixredor");
		// Reverse order deletes the deepest paths first, because a directory can be deleted only
		// once it is empty.
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(app.toPath())) {
			files.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
		// A plain file at the folder's path, so mkdirs under it fails.
		app.createNewFile();
	}

	/** Copies files of the stand-in server onto the device's storage. */
	protected static void putOnStorage(String folder, String... names) throws Exception {
		for (String name : names)
			Files.copy(new File(SERVER_FILES, name).toPath(), new File(storage(folder), name).toPath());
	}

	/** Reads the map on storage as the start-up does, with the server down. */
	protected static void loadMap() throws Exception {
		// The manifest goes into config and the map into maps.
		putOnStorage("config", "uk01.man");
		putOnStorage("maps", "uk01map.txt");
		ASDModel.openAirManagement = new OpenAirAndroid(
				PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
		AirSpaceUtils.checkFilesUptodate(null, null, null);
		AirSpaceUtils.loadMapFiles();
	}

	protected static void waitFor(BooleanSupplier condition) {
		// Fails the test after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// Runs the tasks background threads have posted to the main looper, then sleeps so
			// those threads can go on.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
		// One last pass runs anything posted just before the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the launcher and waits until its start-up thread has handed on to the next screen. */
	protected static Intent startApp() {
		final Activity splash = Robolectric.buildActivity(SplashScreenVid.class).setup().get();
		waitFor(() -> splash.isFinishing());
		// The intent the launcher started, or null if it started none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
