/*
 * Tests ANMapPanel on a three-zone map, taking it one frame at a time as the map surface does. BOX
 * is a class D box from 52:00 to 52:10N and 0:20 to 0:40W, from the surface to 3000 ft. RING is a
 * class R circle of radius 2 around 52:20N 0:30W, from 4000 ft to FL100. HIGH is a class A circle
 * around 51:50N with a FL75 base. frame() places the aircraft, then builds the draw list, which
 * fills the crossing, label, status, visible-zone and map-box fields the tests read.
 */
package selvinia.genericdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ixredor.exp.AppTest;
import ixredor.exp.OpenAirAndroid;

import selvinia.ASDModel;
import selvinia.LineDraw2D;
import selvinia.Location3D;
import selvinia.Location3DZones;
import selvinia.OpenAirManagement;
import selvinia.Zone;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class ANMapPanelTest extends AppTest {

	static final String MAP = String.join("\n",
			"AC D", "AN BOX", "AL SFC", "AH 3000ALT",
			"DP 52:10:00N 000:40:00W", "DP 52:10:00N 000:20:00W",
			"DP 52:00:00N 000:20:00W", "DP 52:00:00N 000:40:00W",
			"AC R", "AN RING", "AL 4000ALT", "AH FL100",
			"V X=52:20:00N 000:30:00W", "DC 2",
			"AC A", "AN HIGH", "AL FL75", "AH FL195",
			"V X=51:50:00N 000:30:00W", "DC 2", "");

	/**
	 * Rebuilt before each test from the freshly read zones.
	 */
	ANMapPanel panel;

	@Before
	public void readMap() throws Exception {
		Files.write(new File(storage("maps"), "panel.txt").toPath(), MAP.getBytes());
		ASDModel.openAirManagement = new OpenAirAndroid(null);
		ASDModel.ixreDorUserConfig.loadZonePriorities(ASDModel.airSpaceZonePrioritiesFileName);
		ASDModel.openAirManagement.readAirSpaceFile("panel.txt");
		panel = new ANMapPanel(OpenAirManagement.airSpaceDataModel.getZones(), 1f);
	}

	/** One frame as MapSurface makes it. */
	void frame(double lat, double lon, double altitudeFt, double track) {
		// getDrawList must come after the location, track and screen size are set, because it
		// computes the fields each test reads.
		Location3D aircraft = new Location3D(lat, lon);
		aircraft.setAltitude(altitudeFt);
		panel.setAircraftLocation(aircraft, track);
		panel.setScreenSize(400, 600);
		panel.getDrawList(false);
	}

	static boolean hasZone(ArrayList<Zone> zones, String name) {
		for (Zone zone : zones)
			if (zone.getName().equals(name))
				return true;
		return false;
	}

	@Test
	public void crossingsAheadAreFoundWithTheAirspaceBeyondEach() {
		// A 40 km range is about 21.6' of latitude, so RING's north edge at 22' ahead (about 40.8
		// km) lies out of range.
		panel.setForwardRangeMeters(40000);
		frame(51 + 58 / 60.0, -0.5, 1000, 0);
		// BOX's south edge 2' ahead, its north edge 12' ahead, RING's south edge 20' ahead
		assertEquals(3, panel.trackCrossingPoints.size());
		assertEquals(2 * 1854, panel.trackCrossingPoints.get(0).getDistance(), 20);
		assertEquals(12 * 1854, panel.trackCrossingPoints.get(1).getDistance(), 60);
		assertEquals(20 * 1854, panel.trackCrossingPoints.get(2).getDistance(), 100);

		ArrayList<Location3DZones> labels = panel.trackCrossingLabels;
		// Each crossing adds a label for the airspace beyond it, after a first label for the
		// aircraft's own spot. At 1000 ft: outside, inside BOX, outside again, then under RING,
		// whose base is 4000 ft.
		assertEquals(4, labels.size());
		assertNull(labels.get(0).getInZone());
		assertNull(labels.get(0).getUnderZone());
		assertEquals("BOX", labels.get(1).getInZone().getName());
		assertNull(labels.get(2).getInZone());
		assertNull(labels.get(2).getUnderZone());
		assertEquals("RING", labels.get(3).getUnderZone().getName());
		// labels stand straight above the aircraft, at their distance
		double aircraftY = panel.getAircraftLocation().getFlatMapY();
		assertEquals(panel.getAircraftLocation().getFlatMapX(), labels.get(1).getFlatMapX(), 0.001);
		assertEquals(aircraftY + panel.trackCrossingPoints.get(0).getDistance(), labels.get(1).getFlatMapY(), 0.001);
	}

	@Test
	public void zoneAboveTheAircraftIsTheOverZoneBeyondACrossing() {
		panel.setForwardRangeMeters(40000);
		// The aircraft, at 52:15N and 12000 ft, flies north over RING's FL100 top; the label
		// beyond the crossing of RING's south edge names RING as the zone it is over.
		frame(52.25, -0.5, 12000, 0);
		Location3DZones beyondRing = panel.trackCrossingLabels.get(1);
		assertEquals("RING", beyondRing.getOverZone().getName());
	}

	@Test
	public void statusOfTheZoneTheAircraftIsIn() {
		// Inside BOX below 3000 ft the status comes from the class D priority, NOFLY; at 3500 ft
		// the aircraft is above it and nothing is reported, so the class shows as G.
		frame(52.05, -0.5, 1000, 0);
		assertEquals("NOFLY", panel.getZonePilotStatus());
		assertEquals("D BOX", panel.getZoneStatus());
		assertEquals("BOX 0ft - 3000ft", panel.getZoneDescription());
		assertEquals("BOX", panel.trackCrossingLabels.get(0).getInZone().getName());

		frame(52.05, -0.5, 3500, 0);
		assertEquals("FREE", panel.getZonePilotStatus());
		assertEquals("G", panel.getZoneStatus());
		assertEquals("", panel.getZoneDescription());
		assertNull(panel.getZoneType());
	}

	@Test
	public void trackOfNinetyTurnsEastUp() {
		// Track 90 is held as -90 degrees; the track line, drawn last, runs the forward range
		// along +x from its start with y unchanged.
		frame(52.05, -0.5, 1000, 90);
		assertEquals(-90, panel.aircraftTrackMathDegNorth, 0);
		ArrayList<LineDraw2D> lines = panel.getDrawList(false);
		LineDraw2D track = lines.get(lines.size() - 1);
		assertEquals(ASDModel.trackColor, track.getColor());
		assertEquals(track.getX() + panel.getForwardRangeMeters(), track.getEndPoint().getX(), 0.01);
		assertEquals(track.getY(), track.getEndPoint().getY(), 0.01);
	}

	@Test
	public void zoneAboveTheFilterIsLeftOutUnlessCloseAboveTheAircraft() {
		// At 51:54N, 1000 ft, HIGH with its FL75 base is left out while BOX stays in; at 7000 ft,
		// just below HIGH, HIGH is shown.
		frame(51.9, -0.5, 1000, 0);
		assertFalse(hasZone(panel.visableZones, "HIGH"));
		assertTrue(hasZone(panel.visableZones, "BOX"));
		frame(51.9, -0.5, 7000, 0);
		assertTrue(hasZone(panel.visableZones, "HIGH"));
	}

	@Test
	public void mapBoxTurnsRedWithoutAGpsFix() {
		// The map box is four lines taken from these bounds, so its first line ends at maxEast,
		// 10; with locationCode 3 it takes the no-fix colour.
		ASDModel.maxWest = 0;
		ASDModel.maxEast = 10;
		ASDModel.maxSouth = 0;
		ASDModel.maxNorth = 20;
		frame(52.05, -0.5, 1000, 0);
		assertEquals(4, panel.mapBox.size());
		assertEquals(ASDModel.boxColor, panel.mapBox.get(0).getColor());
		assertEquals(10, panel.mapBox.get(0).getEndPoint().getX(), 0);
		ASDModel.locationCode = 3;
		frame(52.05, -0.5, 1000, 0);
		assertEquals(ASDModel.boxColorNOGPSFIX, panel.mapBox.get(0).getColor());
	}
}
