package ixredor.exp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import selvinia.ASDModel;
import selvinia.OpenAirManagement;
import selvinia.Zone;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class StartUpTest extends AppTest {

	static boolean hasZone(String name) {
		for (Zone zone : OpenAirManagement.airSpaceDataModel.getZones())
			if (zone.getName().equals(name))
				return true;
		return false;
	}

	@Test
	public void mapOnStorageWithServerDownIsUsed() throws Exception {
		putOnStorage("config", "uk01.man");
		putOnStorage("maps", "uk01map.txt");
		Intent next = startApp();
		assertEquals("No network. Using existing map", ShadowToast.getTextOfLatestToast());
		assertTrue(hasZone("BEDFORD ATZ"));
		assertEquals(Disclaimer.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void emptyStorageDownloadsManifestsAndMap() throws Exception {
		startServer();
		Intent next = startApp();
		assertTrue(new File(storage("config"), "manifestlist.txt").exists());
		assertTrue(new File(storage("config"), "uk01.man").exists());
		assertTrue(new File(storage("maps"), "uk01map.txt").exists());
		assertEquals("Maps up-to-date!", ShadowToast.getTextOfLatestToast());
		assertTrue(hasZone("LUTON TMA"));
		assertEquals(Disclaimer.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void noMapAndServerDownEndsAtGeneralInfo() {
		Intent next = startApp();
		assertEquals(GeneralInfo.class.getName(), next.getComponent().getClassName());
		assertEquals("Cannot access map server", ASDModel.section0);
		assertEquals("exit", ASDModel.nextAction);
		assertFalse(ASDModel.isAirSpaceFileLoaded());
	}
}
