/*
 * Opens single screens of the app under Robolectric, sets the static ASDModel fields they read,
 * then checks their views, what they write back to the model and which activity each starts next.
 * next() and frameOf are the shared probes: one reads the next started activity, the other wraps
 * the root view in a Frame so that drawn texts and pixels can be inspected. Screens that finish on
 * their own, such as the loading screen, are checked by polling.
 */
package ixredor.exp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ixredor.exp.mapView.MapScreen;
import ixredor.sampleSurface.SampleMapScreen;

import selvinia.ACC;
import selvinia.ASDModel;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Robolectric render real pixels, which frame.bitmap.getPixel relies
 * on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest extends AppTest {

	/**
	 * Each call takes the next intent off the application's queue, so calls must follow the order
	 * in which the screens were started; if nothing was started, getNextStartedActivity returns
	 * null and the call throws.
	 */
	static String next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Child 0 of the content frame is the view that the activity set as its content.
	 */
	static Frame frameOf(Activity activity) {
		return new Frame(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
	}

	@Test
	public void disclaimerAgreementOpensTheMapAndIsKeptForLaterStarts() {
		ASDModel.openAirManagement = new OpenAirAndroid(null);
		ASDModel.versionName = "1.0";
		Disclaimer disclaimer = Robolectric.buildActivity(Disclaimer.class).setup().get();
		assertTrue(text(disclaimer, R.id.disclaimer0).endsWith("(1.0)"));
		disclaimer.findViewById(R.id.doneDisclaimerButton).performClick();
		assertEquals(ACC.AGREEMENT_VERSION, ASDModel.getLicenseAgreementNumber());
		assertEquals(MapScreen.class.getName(), next());
		assertTrue(disclaimer.isFinishing());

		// the agreement is saved with the user config at Quit and read at the next start
		ASDModel.saveDataModel(ACC.DEFAULT_USER_CONFIG_FILENAME);
		// After saving, the number is reset to 1 and the config is reloaded, so the second
		// disclaimer can skip itself only if the agreement came back from the saved file.
		ASDModel.setLicenseAgreementNumber(1);
		ASDModel.ixreDorUserConfig.loadUserConfig(ACC.DEFAULT_USER_CONFIG_FILENAME);
		Disclaimer later = Robolectric.buildActivity(Disclaimer.class).setup().get();
		assertTrue(later.isFinishing());
		assertEquals(View.GONE, later.findViewById(R.id.doneDisclaimerButton).getVisibility());
		assertEquals(MapScreen.class.getName(), next());
	}

	@Test
	public void qnhSpinnerStartsAtCurrentQnhAndDoneSetsIt() {
		ASDModel.setQNH(1020);
		InitialiseQNHActivity qnh = Robolectric.buildActivity(InitialiseQNHActivity.class).setup().get();
		Spinner spin = qnh.findViewById(R.id.Spin);
		// 61 entries starting at 983 end at 983 + 60 = 1043; position 17 is 983 + 17 = 1000, which
		// Done stores as the QNH.
		assertEquals(61, spin.getCount());
		assertEquals(983, spin.getItemAtPosition(0));
		assertEquals(1020, spin.getSelectedItem());
		spin.setSelection(17);
		qnh.findViewById(R.id.doneButton).performClick();
		assertEquals(1000.0, ASDModel.getQNH(), 0);
		// Done also stamps the time the QNH was set, which must fall within the last five seconds.
		assertTrue(System.currentTimeMillis() - ASDModel.getTimeQNHLastSet() < 5000);
		assertTrue(qnh.isFinishing());

		// a strong high above the list starts at its highest entry
		ASDModel.setQNH(1050);
		qnh = Robolectric.buildActivity(InitialiseQNHActivity.class).setup().get();
		assertEquals(1043, ((Spinner) qnh.findViewById(R.id.Spin)).getSelectedItem());
	}

	@Test
	public void mapErrorsAreListedWithErrorLinesBold() {
		ASDModel.errorZoneMessage.add("ERROR Cant find airspace of type: Z  at line 3");
		ASDModel.errorZoneMessage.add("3: AC Z");
		StartUpErrors errors = Robolectric.buildActivity(StartUpErrors.class).setup().get();
		LinearLayout layout = errors.findViewById(R.id.errorlayout);
		// Only the last two rows are read, so any rows the layout holds before the messages do not
		// matter.
		TextView first = (TextView) layout.getChildAt(layout.getChildCount() - 2);
		TextView second = (TextView) layout.getChildAt(layout.getChildCount() - 1);
		assertEquals("ERROR Cant find airspace of type: Z  at line 3", first.getText().toString());
		assertTrue(first.getTypeface().isBold());
		assertEquals("3: AC Z", second.getText().toString());
		// A null typeface counts as not bold, so the check also passes for the default typeface.
		assertFalse(second.getTypeface() != null && second.getTypeface().isBold());
		errors.findViewById(R.id.doneDisclaimerButton).performClick();
		assertTrue(errors.isFinishing());
	}

	@Test
	public void loadingScreenClosesWhenLoadingEnds() {
		ASDModel.setAirSpaceFileLoading(true);
		final LoadingScreen loading = Robolectric.buildActivity(LoadingScreen.class).setup().get();
		assertFalse(loading.isFinishing());
		ASDModel.setAirSpaceFileLoading(false);
		// The screen may notice the cleared flag only later, so the test polls instead of
		// asserting at once.
		waitFor(() -> loading.isFinishing());
	}

	@Test
	public void generalInfoShowsItsTextsAndStartsTheNextAction() {
		ASDModel.section0 = "Title";
		ASDModel.section1 = "One";
		ASDModel.section2 = "Two";
		ASDModel.section3 = "Three";
		ASDModel.buttonText = "Go";
		// nextAction holds a class name, and the done button starts that class.
		ASDModel.nextAction = Disclaimer.class.getName();
		GeneralInfo info = Robolectric.buildActivity(GeneralInfo.class).setup().get();
		assertEquals("Title", text(info, R.id.section0));
		assertEquals("One", text(info, R.id.section1));
		assertEquals("Two", text(info, R.id.section2));
		assertEquals("Three", text(info, R.id.section3));
		assertEquals("Go", text(info, R.id.doneGeneralInfoButton));
		info.findViewById(R.id.doneGeneralInfoButton).performClick();
		assertEquals(Disclaimer.class.getName(), next());
	}

	@Test
	public void airspaceTextScreenListsTheZonesAndItsMenuOpensScreens() throws Exception {
		loadMap();
		ASDModel.aircraftLatatudeInstant = 52.25;
		ASDModel.aircraftLongitudeInstant = -0.5;
		IxreDor0 screen = Robolectric.buildActivity(IxreDor0.class).setup().get();
		Frame frame = frameOf(screen);
		assertTrue(frame.texts.toString(), frame.texts.contains("D;  BEDFORD ATZ; 0.0; 2500.0"));
		// 0.25 degrees is 15 minutes, so 52.25 is shown as 52° 15' 00.0"N beside the decimal form.
		assertTrue(frame.texts.contains("52.25000   52\u00b0 15' 00.0\"N"));
		// 1000 m is above the zone's 2500 ft
		ASDModel.setAircraftAltitudeInstant(1000);
		assertFalse(frameOf(screen).texts.contains("D;  BEDFORD ATZ; 0.0; 2500.0"));

		// Each menu item starts its own screen, and next() reads them back in the same order as
		// the clicks.
		shadowOf(screen).clickMenuItem(IxreDor0.AIRSPACEMAP);
		assertEquals(MapScreen.class.getName(), next());
		shadowOf(screen).clickMenuItem(IxreDor0.SETTINGS);
		assertEquals(MainPrefsActivity.class.getName(), next());
		shadowOf(screen).clickMenuItem(IxreDor0.INITIALISE);
		assertEquals(Disclaimer.class.getName(), next());
		shadowOf(screen).clickMenuItem(IxreDor0.MENU_NEW_GAME3);
		assertEquals(SplashScreen.class.getName(), next());
	}

	@Test
	public void splashShowsTheSplashLayout() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals("IxreDor", text(splash, R.id.appname));
		assertTrue(splash.findViewById(R.id.splashimage) != null);
	}

	@Test
	public void listsHaveAHundredRowsAndTheCheckColumnReadsSam() {
		ListViewA single = Robolectric.buildActivity(ListViewA.class).setup().get();
		ListView singleList = single.findViewById(R.id.listview);
		assertEquals(100, singleList.getAdapter().getCount());

		ListViewABCheck check = Robolectric.buildActivity(ListViewABCheck.class).setup().get();
		ListView checkList = check.findViewById(R.id.listview);
		assertEquals(100, checkList.getAdapter().getCount());
		// Row 7 is built from its position: the number 7, cob_1_7 and col_2_bbb7, plus a check box
		// labelled Sam.
		View row = checkList.getAdapter().getView(7, null, checkList);
		assertEquals("7", ((TextView) row.findViewById(R.id.item1)).getText().toString());
		assertEquals("cob_1_7", ((TextView) row.findViewById(R.id.item2)).getText().toString());
		assertEquals("col_2_bbb7", ((TextView) row.findViewById(R.id.item3)).getText().toString());
		assertEquals("Sam", ((CheckBox) row.findViewById(R.id.item4)).getText().toString());
	}

	@Test
	public void sampleSurfaceWritesItsSizeOnWhite() {
		SampleMapScreen sample = Robolectric.buildActivity(SampleMapScreen.class).setup().get();
		Frame frame = frameOf(sample);
		// On the test display the surface measures 480 by 800 pixels, and the pixel at (5, 5) must
		// be white.
		assertTrue(frame.texts.contains("X= 480"));
		assertTrue(frame.texts.contains("Y= 800"));
		assertEquals(Color.WHITE, frame.bitmap.getPixel(5, 5));
	}
}
