/*
 * Tests airspace text reading, zone altitude and point-in-zone tests, coordinate parsing and
 * formatting, flat-map geometry, saved config and the command-line check, all through the static
 * ASDModel and OpenAirManagement state. Most tests go through read(), which writes OpenAir lines
 * to a file in the maps storage folder, parses it with the shared manager and returns the zones it
 * collected. The zone types must be loaded before any parse or getZoneType call, so zoneTypes()
 * runs before every test.
 */
package selvinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixredor.exp.AppTest;
import ixredor.exp.OpenAirAndroid;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;

/** The OpenAir reading, the zone tests and the user config that the map rests on. */
public class OpenAirTest extends AppTest {

	@Before
	public void zoneTypes() {
		// A new manager each test keeps one test's zones out of the next; the priorities load
		// fills the zone type list that "AC" lines and getZoneType look up.
		ASDModel.openAirManagement = new OpenAirAndroid(null);
		ASDModel.ixreDorUserConfig.loadZonePriorities(ASDModel.airSpaceZonePrioritiesFileName);
	}

	/**
	 * Callers end with "" so the joined text ends in a newline; the parsed zones are read back
	 * from the static airSpaceDataModel that readAirSpaceFile fills.
	 */
	static ArrayList<Zone> read(String... lines) throws Exception {
		Files.write(new File(storage("maps"), "test.txt").toPath(), String.join("\n", lines).getBytes());
		ASDModel.openAirManagement.readAirSpaceFile("test.txt");
		return OpenAirManagement.airSpaceDataModel.getZones();
	}

	static boolean inside(Zone zone, double lat, double lon) {
		return OpenAirManagement.insideZone(new Location3D(lat, lon), zone);
	}

	@Test
	public void limitsInFeetFlightLevelsAndAgl() {
		// SFC reads as 0 and 2500ALT as 2500; both limits count as inside, and a height below the
		// floor (-5) still counts as at the level.
		Zone zone = new Zone(ASDModel.getZoneType("D", false), OpenAirManagement.airSpaceDataModel);
		zone.setLowerAlt("SFC");
		zone.setUpperAlt("2500ALT");
		assertEquals(0, zone.getLowerAlt(), 0);
		assertEquals(2500, zone.getUpperAlt(), 0);
		assertTrue(zone.isAtLevelOfAirSpace(0));
		assertTrue(zone.isAtLevelOfAirSpace(2500));
		assertFalse(zone.isAtLevelOfAirSpace(2501));
		assertTrue(zone.isAtLevelOfAirSpace(-5));

		// The test expects FL65 to give 6500 ft, and the same limit to rise to 7500 once QNH is
		// set to 1040, so 7000 then falls below the zone.
		zone.setLowerAlt("FL65");
		assertTrue(zone.isLowerAltIsFL());
		assertEquals(6500, zone.getLowerAlt(), 0.001);
		ASDModel.setQNH(1040);
		assertEquals(7500, zone.getLowerAlt(), 0.001);
		assertFalse(zone.isAtLevelOfAirSpace(7000));

		// The name is set first so that the AGL error carries it; the 1000 is kept as the limit
		// even though it is reported as an error.
		zone.setName("HILL");
		zone.setUpperAlt("1000AGL");
		assertEquals(1000, zone.getUpperAlt(), 0);
		assertTrue(ASDModel.errorZoneMessage.contains("ERROR: HILL: AGL detected. Cannot determin height"));
	}

	@Test
	public void arcsSweepByTheirDirectionAndCirclesByTheirRadius() throws Exception {
		// Both arcs join the same two points around the same centre; D=+ sweeps clockwise from the
		// east point through the south, D=- through the north. The circle has a radius of 2, and
		// its class line carries a trailing comment that must not spoil the class.
		ArrayList<Zone> zones = read(
				"AC D", "AN SOUTH ARC", "AL SFC", "AH 3000ALT",
				"DP 52:10:00N 000:40:00W", "DP 52:10:00N 000:20:00W",
				"V D=+", "V X=52:10:00N 000:30:00W",
				"DB 52:10:00N 000:20:00W, 52:10:00N 000:40:00W",
				"AC D", "AN NORTH ARC", "AL SFC", "AH 3000ALT",
				"DP 52:10:00N 000:40:00W", "DP 52:10:00N 000:20:00W",
				"V D=-", "V X=52:10:00N 000:30:00W",
				"DB 52:10:00N 000:20:00W, 52:10:00N 000:40:00W",
				"AC R  * a comment", "AN CIRCLE", "AL SFC", "AH FL50",
				"V X=51:00:00N 001:00:00W", "DC 2", "");
		assertEquals(3, zones.size());
		Zone south = zones.get(0), north = zones.get(1), circle = zones.get(2);
		ArrayList<Location2D> polygon = south.getPolygonZone().getPolygon();
		// The polygon is closed, so its last point repeats the first.
		assertTrue(polygon.get(0).isSameLocationAs(polygon.get(polygon.size() - 1)));
		assertTrue(inside(south, 52 + 6 / 60.0, -0.5));
		assertFalse(inside(south, 52 + 14 / 60.0, -0.5));
		assertTrue(inside(north, 52 + 14 / 60.0, -0.5));
		assertFalse(inside(north, 52 + 6 / 60.0, -0.5));

		// One minute of latitude is about one nautical mile, so with a radius of 2, 1.9' north of
		// the centre is inside and 2.1' is outside.
		assertTrue(inside(circle, 51 + 1.9 / 60, -1.0));
		assertFalse(inside(circle, 51 + 2.1 / 60, -1.0));
		Location3D low = new Location3D(51.0, -1.0);
		low.setAltitude(4000);
		// With an FL50 top, 4000 ft is within the circle's band and 6000 ft is not.
		assertTrue(ASDModel.openAirManagement.isInAirSpace(low, false).contains(circle));
		low.setAltitude(6000);
		assertFalse(ASDModel.openAirManagement.isInAirSpace(low, false).contains(circle));
	}

	@Test
	public void unknownTypeIsReportedWithItsLines() throws Exception {
		// The zone of unknown class Z is dropped, while the following zone still loads.
		ArrayList<Zone> zones = read("AC Z", "AN NOWHERE", "AC D", "AN KNOWN", "AL SFC", "AH 1000ALT",
				"DP 52:00:00N 000:10:00W", "DP 52:00:00N 000:00:00W", "DP 51:50:00N 000:00:00W", "");
		assertEquals(1, zones.size());
		assertEquals("KNOWN", zones.get(0).getName());
		assertTrue(ASDModel.errorZoneMessage.get(0).startsWith("ERROR Cant find airspace of type: Z"));
		assertTrue(ASDModel.errorZoneMessage.contains("2: AN NOWHERE"));
	}

	@Test
	public void coordinatesParseAndFormatInTheFourFormats() {
		// S and W give negative values, seconds may be left out or have decimals, e.g. 51:30:5S =
		// -(51 + 30/60 + 5/3600).
		assertEquals(51.5, Location2D.locStrToFloat("51:30:00N"), 1e-9);
		assertEquals(-0.5, Location2D.locStrToFloat("000:30:00W"), 1e-9);
		assertEquals(-51.5, Location2D.locStrToFloat("51:30S"), 1e-9);
		assertEquals(-(51.5 + 5 / 3600.0), Location2D.locStrToFloat("51:30:5S"), 1e-6);
		assertEquals(-(0.5 + 0.5 / 3600), Location2D.locStrToFloat("000:30:00.5W"), 1e-6);
		try {
			// A value with no colon is refused with a RuntimeException.
			Location2D.locStrToFloat("51N");
			throw new AssertionError("no error");
		} catch (RuntimeException e) {
			assertEquals("DD:MM:SS incorrect", e.getMessage());
		}
		// The output for format 0 to 3 is decimal degrees, degrees with decimal minutes,
		// degrees-minutes-seconds, and the same with degree, minute and second signs; longitudes
		// are padded to three digits.
		String[] expected = { "001.50000W", "001:30.000W", "001:30:00.0W", "001\u00b0 30' 00.0\"W" };
		for (int format = 0; format < 4; format++) {
			ASDModel.LONGLATUSERFORMAT = format;
			assertEquals(expected[format], AirSpaceUtils.toLongitudeFormat(-1.5, true));
		}
		ASDModel.LONGLATUSERFORMAT = ACC.DDD_MM_SS;
		// With false the value is written as a latitude: two degree digits and N, e.g. 52.25
		// becomes 52:15:00.0N.
		assertEquals("52:15:00.0N", AirSpaceUtils.toLongitudeFormat(52.25, false));
	}

	@Test
	public void crossingsAndWindingOnTheFlatMap() {
		// The diagonals of the square from (1,1) to (3,3) cross at its centre, (2,2).
		PointDraw2D crossing = LineMath.intersect(1, 1, 3, 3, 1, 3, 3, 1);
		assertEquals(2, crossing.getX(), 1e-9);
		assertEquals(2, crossing.getY(), 1e-9);
		ArrayList<Location2D> quad = new ArrayList<Location2D>();
		// Taken in this order, with x to the east and y to the north, the corners turn left at
		// each step.
		double[][] corners = { { 0, 0 }, { 4000, 1000 }, { 5000, 5000 }, { 1000, 4000 } };
		for (double[] corner : corners)
			quad.add(new Location2D(new Point2D(corner[0], corner[1])));
		assertEquals(LineMath.COUNTERCLOCKWISE, LineMath.clockWise(quad));
		java.util.Collections.reverse(quad);
		assertEquals(LineMath.CLOCKWISE, LineMath.clockWise(quad));
	}

	@Test
	public void userConfigAndZonePrioritiesAreWrittenAndReadBack() throws Exception {
		IxreDorUserConfig config = ASDModel.ixreDorUserConfig;
		// The test expects the named file to exist after the load and a six-digit random ID to be
		// set.
		config.loadUserConfig("new.cfg");
		assertTrue(new File(storage("config"), "new.cfg").exists());
		assertTrue(ASDModel.getRandomID().matches("\\d{6}"));

		// Each saved setting gets a value unlike the one set later, so each check after the reload
		// proves the value came from kept.cfg.
		ASDModel.setAirSpaceManifestFile("uk02.man");
		ASDModel.setQNH(1005);
		ASDModel.setTimeQNHLastSet(12345);
		ASDModel.setUserSpeedUnits(2);
		ASDModel.LONGLATUSERFORMAT = 1;
		ASDModel.filterOutAbove = 8000;
		ASDModel.setLicenseAgreementNumber(3);
		ASDModel.userAlertDistance = 5;
		ASDModel.setAirSpaceZonePrioritiesFileName("mine.zpf");
		String id = ASDModel.getRandomID();
		config.saveUserConfig("kept.cfg");
		ASDModel.setAirSpaceManifestFile(null);
		ASDModel.setQNH(1013);
		ASDModel.setTimeQNHLastSet(0);
		ASDModel.setUserSpeedUnits(0);
		ASDModel.LONGLATUSERFORMAT = 3;
		ASDModel.filterOutAbove = 6000;
		ASDModel.setLicenseAgreementNumber(1);
		ASDModel.userAlertDistance = 3;
		ASDModel.setAirSpaceZonePrioritiesFileName(ACC.DEFAULT_ZONE_PRIORITIES_FILENAME);
		// The ID is cleared so that matching id afterwards shows it was read from the file.
		ASDModel.setRandomID("");
		config.loadUserConfig("kept.cfg");
		assertEquals("uk02.man", ASDModel.getAirSpaceManifestFile());
		assertEquals(1005, ASDModel.getQNH(), 0);
		assertEquals(12345, ASDModel.getTimeQNHLastSet());
		assertEquals(2, ASDModel.getUserSpeedUnits());
		assertEquals(1, ASDModel.LONGLATUSERFORMAT);
		assertEquals(8000, ASDModel.filterOutAbove, 0);
		assertEquals(3, ASDModel.getLicenseAgreementNumber());
		assertEquals(id, ASDModel.getRandomID());
		assertEquals(5, ASDModel.getUserAlertDistance(), 0);
		assertEquals("mine.zpf", ASDModel.getAirSpaceZonePrioritiesFileName());

		// The four MapScope numbers come back through the BLX and TRY getters as their first and
		// last values.
		Files.write(new File(storage("config"), "scoped.man").toPath(),
				"VERSION,4\nAirSpaceMapFilename,a.txt\nMapScope,-1.5,50,2,54.5\n".getBytes());
		assertTrue(IxreDorUserConfig.loadManifestFile("scoped.man"));
		assertEquals("a.txt", ASDModel.getAirSpaceMapFileName());
		assertEquals(-1.5, ASDModel.getMapScopeBLX(), 0);
		assertEquals(54.5, ASDModel.getMapScopeTRY(), 0);

		ASDModel.getZoneType("D", false).setPilotZoneStatus("WARN");
		config.saveZonePriorities("kept.zpf");
		// Clearing the list makes the next load build it from the file alone; the file holds 16
		// types.
		ASDModel.zoneTypeList = null;
		config.loadZonePriorities("kept.zpf");
		assertEquals("WARN", ASDModel.getZoneType("D", false).getPilotZoneStatus());
		assertEquals(16, ASDModel.zoneTypeList.size());
		ASDModel.zoneTypeList = null;
		// With no such file, class D falls back to NOFLY.
		config.loadZonePriorities("missing.zpf");
		assertEquals("NOFLY", ASDModel.getZoneType("D", false).getPilotZoneStatus());
	}

	@Test
	public void commandLineCheckPrintsTheZonesAlongTheLine() throws Exception {
		Files.write(new File(storage("maps"), "uk_2009TEST.txt").toPath(), String.join("\n",
				"AC D", "AN TEST ZONE", "AL SFC", "AH 2500ALT",
				"DP 52:05:00N 000:35:00W", "DP 52:05:00N 000:25:00W",
				"DP 51:55:00N 000:25:00W", "DP 51:55:00N 000:35:00W", "").getBytes());
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Output is caught so that the printed zone report can be checked; finally puts System.out
		// back even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			OpenAirManagement.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("airspace: TEST ZONE Class: D Class description: Class D"));
		assertTrue(printed.toString().contains("n= "));
	}
}
