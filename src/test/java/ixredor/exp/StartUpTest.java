/*
 * Runs the app's start-up under Robolectric with different storage, network and server states and
 * checks where it ends: the toast shown, the zones loaded and the screen started next. startApp
 * returns the intent that start-up launched, which the tests compare with Disclaimer or
 * GeneralInfo. Other tests cover logging: error output when there is no card, the flush thread
 * stopping when the flight log closes, and the sending of finished logs on Wi-Fi. The rest call
 * single FileManagement methods against the server.
 */
package ixredor.exp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import selvinia.ACC;
import selvinia.ASDModel;
import selvinia.FileManagement;
import selvinia.FlightLogger;
import selvinia.SystemLogger;
import selvinia.OpenAirManagement;
import selvinia.Zone;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;

public class StartUpTest extends AppTest {

	/**
	 * A linear scan by exact name over the loaded zones; an empty model gives false.
	 */
	static boolean hasZone(String name) {
		for (Zone zone : OpenAirManagement.airSpaceDataModel.getZones())
			if (zone.getName().equals(name))
				return true;
		return false;
	}

	@Test
	public void mapOnStorageWithServerDownIsUsed() throws Exception {
		// The manifest and its map are already on storage and no server is started, so start-up
		// must fall back to the stored map.
		putOnStorage("config", "uk01.man");
		putOnStorage("maps", "uk01map.txt");
		Intent next = startApp();
		assertEquals("No network. Using existing map", ShadowToast.getTextOfLatestToast());
		assertTrue(hasZone("BEDFORD ATZ"));
		assertEquals(Disclaimer.class.getName(), next.getComponent().getClassName());

		// launched again in the same process, e.g. after Back on the disclaimer
		final SplashScreenVid again = Robolectric.buildActivity(SplashScreenVid.class).setup().get();
		// A touch ends the splash, which may finish later, so the test polls; the zones from the
		// first start must still be present.
		again.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		waitFor(() -> again.isFinishing());
		assertTrue(hasZone("BEDFORD ATZ"));
		assertEquals(Disclaimer.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyStorageDownloadsManifestsAndMap() throws Exception {
		// Only the server is available and storage starts empty, so the manifest list, the
		// manifest and the map must all be downloaded.
		startServer();
		Intent next = startApp();
		assertTrue(new File(storage("config"), "manifestlist.txt").exists());
		assertTrue(new File(storage("config"), "uk01.man").exists());
		assertTrue(new File(storage("maps"), "uk01map.txt").exists());
		assertEquals("Maps up-to-date!", ShadowToast.getTextOfLatestToast());
		assertTrue(hasZone("LUTON TMA"));
		assertEquals(Disclaimer.class.getName(), next.getComponent().getClassName());
		// not on Wi-Fi: no log file is sent
		assertEquals(0, uploads.list().length);
	}

	@Test
	public void noStorageCardEndsAtGeneralInfo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		storageUnusable();
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// Standard error is captured and then restored in finally, so a failed assertion cannot
		// leave later tests writing into this buffer.
		System.setErr(new PrintStream(errors, true));
		try {
			Intent next = startApp();
			assertEquals(GeneralInfo.class.getName(), next.getComponent().getClassName());
			assertEquals("No SD Card is available", ASDModel.section0);
			// A flight log line written while no log file exists must still reach standard error.
			FlightLogger.log(0, false, "no card", "");
		} finally {
			System.setErr(err);
		}
		// with no log files the logs go to the error stream
		assertTrue(errors.toString().contains("No SD Card is available"));
		assertTrue(errors.toString().contains("no card"));
	}

	@Test
	public void closingTheFlightLogEndsItsFlushThread() {
		// The count is taken before closing, and the thread stops asynchronously, so the test
		// waits for exactly one fewer live pollFlush thread.
		int running = flushThreads();
		FlightLogger.close();
		waitFor(() -> flushThreads() == running - 1);
	}

	/**
	 * Counts every thread in the JVM, including any left by earlier tests, which is why callers
	 * compare counts before and after.
	 */
	static int flushThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().equals("pollFlush") && thread.isAlive())
				count++;
		return count;
	}

	@Test
	public void onWifiFinishedLogFilesAreSentAndRemoved() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		final File oldLog = new File(storage("systemlogs"), "d2026-01-01-000000.debug");
		Files.write(oldLog.toPath(), "0:old system log\n".getBytes());
		File oldFlight = new File(storage("flightlogs"), "m2026-01-01-000000.flight");
		Files.write(oldFlight.toPath(), "0:old flight\n".getBytes());
		File tooLarge = new File(storage("flightlogs"), "m2026-01-02-000000.flight");
		try (RandomAccessFile file = new RandomAccessFile(tooLarge, "rw")) {
			// One byte over MAX_SEND_FILE_SIZE, so this log must stay on storage and not be sent.
			file.setLength(ACC.MAX_SEND_FILE_SIZE + 1);
		}
		startServer();
		putOnStorage("config", "uk01.man");
		putOnStorage("maps", "uk01map.txt");
		startApp();
		// Sending runs in the background; each sent file is removed from storage, and its copy in
		// uploads keeps the same content.
		waitFor(() -> !oldLog.exists());
		assertEquals("0:old system log\n", new String(Files.readAllBytes(new File(uploads, oldLog.getName()).toPath())));
		waitFor(() -> !oldFlight.exists());
		assertTrue(new File(uploads, oldFlight.getName()).exists());
		assertTrue(tooLarge.exists());
		// The logs of the current run must not be swept up with the old ones.
		assertTrue(new File(SystemLogger.getSystemLogFilePath()).exists());
		assertTrue(new File(FlightLogger.getFlightLogFilePath()).exists());
	}

	@Test
	public void aFileTheServerLacksIsAFailedTransfer() throws Exception {
		startServer();
		ASDModel.openAirManagement = new OpenAirAndroid(null);
		// A file the server lacks reports failure and leaves nothing behind; a file it has reports
		// success.
		assertFalse(new FileManagement().fetchMapFileFromServer("nothere.txt", 0));
		assertFalse(new File(storage("maps"), "nothere.txt").exists());
		assertTrue(new FileManagement().fetchMapFileFromServer("uk02map.txt", 0));
		File kept = new File(storage("maps"), "kept.tmp");
		kept.createNewFile();
		// The target lies under a regular file, so the rename cannot succeed and must return
		// false.
		assertFalse(new FileManagement().reNameFile(kept.getPath(), new File(kept, "x").getPath()));
	}

	@Test
	public void noMapAndServerDownEndsAtGeneralInfo() {
		// With neither a stored map nor a server, start-up ends at GeneralInfo with exit as its
		// next action and no airspace loaded.
		Intent next = startApp();
		assertEquals(GeneralInfo.class.getName(), next.getComponent().getClassName());
		assertEquals("Cannot access map server", ASDModel.section0);
		assertEquals("exit", ASDModel.nextAction);
		assertFalse(ASDModel.isAirSpaceFileLoaded());
	}
}
