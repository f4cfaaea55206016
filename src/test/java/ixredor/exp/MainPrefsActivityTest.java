/*
 * Drives the preferences screen under Robolectric the way a user would, and checks that each
 * choice reaches the static ASDModel, shows in its summary and is restored at the next start.
 * choose stands in for the pick dialogs: it asks the preference's change listener first and stores
 * the value only if it is accepted, so the screen's own checks run. A restart is imitated by
 * overwriting model values and then building an OpenAirAndroid from the default shared preferences
 * that stored() returns. The manifest tests choose a manifest, wait for the background load and
 * then read the files and user config it leaves on storage.
 */
package ixredor.exp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import selvinia.ACC;
import selvinia.ASDModel;
import selvinia.OpenAirManagement;
import selvinia.Zone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class MainPrefsActivityTest extends AppTest {

	/**
	 * Set by open() and read by choose(), so a test must open the screen before it calls choose.
	 */
	MainPrefsActivity prefs;

	MainPrefsActivity open() throws Exception {
		loadMap();
		prefs = Robolectric.buildActivity(MainPrefsActivity.class).setup().get();
		return prefs;
	}

	/** As the list or text dialog does when the user picks a value. */
	Preference choose(String key, Object value) {
		Preference preference = prefs.findPreference(key);
		Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
		// With no listener the value is always stored; with one, a false return drops it as the
		// real dialog would. Any preference that is neither a list nor a text is cast to
		// CheckBoxPreference, so its value must then be a Boolean.
		if (listener == null || listener.onPreferenceChange(preference, value)) {
			if (preference instanceof ListPreference)
				((ListPreference) preference).setValue((String) value);
			else if (preference instanceof EditTextPreference)
				((EditTextPreference) preference).setText((String) value);
			else
				((CheckBoxPreference) preference).setChecked((Boolean) value);
		}
		return preference;
	}

	static SharedPreferences stored() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void unitsAndColoursChangeTheModelAndAreAppliedAtTheNextStart() throws Exception {
		open();
		// A list summary shows the entry label of the chosen value, so value "1" reads as
		// Kilometres and "5" as Black.
		assertEquals("Kilometres", choose("listPrefDistanceUnits", "1").getSummary());
		assertEquals("mph", choose("listPrefSpeedUnits", "2").getSummary());
		assertEquals("Metres", choose("listPrefHeightUnits", "1").getSummary());
		assertEquals("Black", choose("listPrefWARN", "5").getSummary());
		assertEquals("Blue", choose("listPrefFREE", "3").getSummary());
		assertEquals("40", choose("listPrefLargeTextSize", "40").getSummary());
		assertEquals(1, ASDModel.getUserDistanceUnits());
		assertEquals(2, ASDModel.getUserSpeedUnits());
		assertEquals(ASDModel.METER_TYPE, ASDModel.getUserHeightUnits());
		assertEquals(5, ASDModel.getWARNColour());
		assertEquals(40f, ASDModel.largeTextSize, 0);

		// The model is overwritten with other values before OpenAirAndroid reads the stored
		// preferences, so the asserts below pass only if the choices were written to shared
		// preferences and read back from there; FREE, chosen as "3", comes back as 3 and not the 2
		// set here.
		ASDModel.setUserDistanceUnits(0);
		ASDModel.setWARNColour(4);
		ASDModel.setFREEColour(2);
		ASDModel.largeTextSize = 35;
		new OpenAirAndroid(stored());
		assertEquals(1, ASDModel.getUserDistanceUnits());
		assertEquals(5, ASDModel.getWARNColour());
		assertEquals(3, ASDModel.getFREEColour());
		assertEquals(40f, ASDModel.largeTextSize, 0);

		// the summaries show the stored choices when the screen opens again
		MainPrefsActivity again = Robolectric.buildActivity(MainPrefsActivity.class).setup().get();
		assertEquals("Kilometres", again.findPreference("listPrefDistanceUnits").getSummary());
		assertEquals("Black", again.findPreference("listPrefWARN").getSummary());
	}

	@Test
	public void zoneActionsDragLabelsCoordinatesAndTestMode() throws Exception {
		open();
		Preference classD = choose("ZTD", "FREE");
		assertEquals("FREE", ASDModel.getZoneType("D", false).getPilotZoneStatus());
		assertEquals("Action for Class D=FREE", classD.getSummary());

		choose("checkboxDRAG", true);
		assertTrue(ASDModel.isDRAG());
		choose("textboxDRAGHEIGHT", "1500");
		assertEquals(1500, ASDModel.getDRAGHEIGHT());
		// A height that is not a number must leave the earlier 1500 in place.
		choose("textboxDRAGHEIGHT", "high");
		assertEquals(1500, ASDModel.getDRAGHEIGHT());
		choose("checkboxSHOWLABELS", true);
		assertTrue(ASDModel.showMapLabels);
		assertEquals("DDD MM SS", choose("coordinatesettings", "2").getSummary());
		assertEquals(ACC.DDD_MM_SS, ASDModel.LONGLATUSERFORMAT);

		// Test mode is checked only after a restart from the stored preferences.
		choose("checkboxTEST", true);
		new OpenAirAndroid(stored());
		assertTrue(ASDModel.isTEST());
	}

	@Test
	public void choosingAManifestFetchesItsMapAndLoadsIt() throws Exception {
		putOnStorage("config", "manifestlist.txt", "uk02.man");
		open();
		startServer();
		ListPreference maps = (ListPreference) prefs.findPreference("C");
		// Sorted so that the check does not depend on the order in which the manifests are listed.
		assertEquals(Arrays.asList("uk01.man", "uk02.man"), sorted(maps.getEntryValues()));
		choose("C", "uk02.man");
		// The map loads in the background, so the test polls the loaded flag before it looks at
		// the downloaded file, the model and user1.cfg.
		waitFor(() -> ASDModel.isAirSpaceFileLoaded());
		assertTrue(new File(storage("maps"), "uk02map.txt").exists());
		assertEquals("uk02map.txt", ASDModel.getAirSpaceMapFileName());
		assertEquals("GALASHIELS ATZ", OpenAirManagement.airSpaceDataModel.getZones().get(0).getName());
		String config = new String(Files.readAllBytes(new File(storage("config"), "user1.cfg").toPath()));
		assertTrue(config.contains("AirSpaceManifestFilename,uk02.man"));
	}

	@Test
	public void anOutdatedManifestIsKeptWhenTheAnswerIsNo() throws Exception {
		putOnStorage("config", "manifestlist.txt");
		// A manifest with VERSION 0 is written onto storage before the screen opens, and choosing
		// uk02.man is then expected to raise a question dialog.
		Files.write(new File(storage("config"), "uk02.man").toPath(),
				"VERSION,0\nAirSpaceMapFilename,uk02map.txt\n".getBytes());
		open();
		startServer();
		choose("C", "uk02.man");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Answering with the negative button must keep the local manifest exactly as written while
		// the map it names still loads.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> ASDModel.isAirSpaceFileLoaded());
		String manifest = new String(Files.readAllBytes(new File(storage("config"), "uk02.man").toPath()));
		assertTrue(manifest.startsWith("VERSION,0"));
		assertFalse(OpenAirManagement.airSpaceDataModel.getZones().isEmpty());
		Zone first = OpenAirManagement.airSpaceDataModel.getZones().get(0);
		assertEquals("GALASHIELS ATZ", first.getName());
	}

	@Test
	public void opensWhenTheStorageIsGoneAfterStartUp() throws Exception {
		loadMap();
		// Storage becomes unusable only after the map has loaded, so the screen must still open
		// and simply offer no manifests.
		storageUnusable();
		prefs = Robolectric.buildActivity(MainPrefsActivity.class).setup().get();
		assertEquals(0, ((ListPreference) prefs.findPreference("C")).getEntries().length);
	}

	/**
	 * Copies to Strings before sorting because CharSequence is not Comparable; an empty array
	 * gives an empty list.
	 */
	static java.util.List<String> sorted(CharSequence[] values) {
		String[] names = new String[values.length];
		for (int i = 0; i < values.length; i++)
			names[i] = values[i].toString();
		Arrays.sort(names);
		return Arrays.asList(names);
	}
}
