/*
 * Drives the GPS profile in the frame that Fixture.start opens once per class and logs out after
 * each test. GPSInput reads the NMEA file copied into the run directory, and waitForFix polls
 * until it has a valid point. Checks the map centre, the GPS tab's x field, saving and the upload
 * file, auto collect timing, and the reading thread's CPU use at the end of a one-line file.
 */
import static org.junit.Assert.*;

import ch.tormelia.gps.GPSPoint;

import java.awt.Button;
import java.awt.TextField;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The GPS position on the map and in the GPS tab, save, send and auto collect. */
public class GPSTest {
	@BeforeClass
	public static void start() throws Exception {
		Fixture.start();
	}

	@After
	public void logout() {
		MainDialog.logout();
	}

	static GPSPoint waitForFix() throws Exception {
		// 100 tries of 100 ms give up after 10 seconds and return the last point, valid or not,
		// for the caller to assert on.
		for (int i = 0; i < 100 && (GPSInput.getPoint() == null || !GPSInput.getPoint().valid); i++) Thread.sleep(100);
		return GPSInput.getPoint();
	}

	static void press(String button) throws Exception {
		Fixture.press((Button)Fixture.get(MainMenu.gpsPanel, button));
	}

	@Test
	public void positionIsShownSavedAndSent() throws Exception {
		Fixture.login("GPS");
		assertTrue(GPSInput.isOpen());
		GPSPoint p = waitForFix();
		assertTrue(p.valid);
		Fixture.press(MainDialog.geoPanel.zoomHomeButton);
		p = GPSInput.getPoint();
		// Zoom home must centre the map on the fix to within 1 metre.
		assertEquals(p.x, (Session.getMinX() + Session.getMaxX()) / 2, 1);
		assertEquals(p.y, (Session.getMinY() + Session.getMaxY()) / 2, 1);

		Fixture.press(MainDialog.geoPanel.menuButton);
		Fixture.press((Button)Fixture.get(MainMenu.class, "gpsButton"));
		// The field shows x cut to three decimals: 681375.12345 becomes 681375123 thousandths,
		// then 681375.123.
		assertEquals("" + ((long)(p.x * 1000)) / 1000.0, ((TextField)Fixture.get(MainMenu.gpsPanel, "xField")).getText());
		int saved = GPSInput.getSavedPoints().size();
		press("save");
		assertEquals(saved + 1, GPSInput.getSavedPoints().size());
		GPSPoint s = (GPSPoint)GPSInput.getSavedPoints().lastElement();
		press("send");
		String itf = new String(Files.readAllBytes(new File(Fixture.uploads, "demo.itf").toPath()));
		// The upload is named after the user plus .itf, and its lines end in CR LF; the current
		// point is object 0.
		assertTrue(itf.startsWith("SCNT\r\n////\r\nMTID GPS\r\nMODL GPS\r\nTOPI Data\r\nTABL CurrentPoint\r\nOBJE 0 "));
		// The new saved point's object number is the count before saving, and it must come after
		// the SavedPoints table header.
		String line = "OBJE " + saved + " " + ((long)(s.x * 1000)) / 1000.0 + " " + ((long)(s.y * 1000)) / 1000.0 + " " + ((long)(s.z * 1000)) / 1000.0 + "\r\n";
		assertTrue(itf, itf.indexOf("TABL SavedPoints\r\n") < itf.indexOf(line));
		assertTrue(itf.endsWith("ETAB\r\nETOP\r\nEMOD\r\nENDE\r\n"));
	}

	@Test
	public void autoCollectSavesUntilPressedAgain() throws Exception {
		Fixture.login("GPS");
		waitForFix();
		MainMenu.setPanel("gpsPanel");
		int saved = GPSInput.getSavedPoints().size();
		press("auto");
		// 2.5 seconds of auto collect must save at least two points, and after the second press no
		// more may arrive within 1.5 seconds.
		Thread.sleep(2500);
		press("auto");
		int collected = GPSInput.getSavedPoints().size() - saved;
		assertTrue("collected " + collected, collected >= 2);
		Thread.sleep(1500);
		assertEquals(saved + collected, GPSInput.getSavedPoints().size());
	}

	@Test
	public void inputAtItsEndIsPolledWithoutSpinning() throws Exception {
		File nmea = new File("waid.nmea");
		// Keeps only the file's second line, so the input reaches its end right after one fix;
		// finally restores the full file.
		Files.write(nmea.toPath(), Files.readAllLines(new File(Fixture.data, "waid.nmea").toPath()).subList(1, 2));
		try {
			Fixture.login("GPS");
			waitForFix();
			Thread poll = (Thread)Fixture.get(GPSInput.class, "pollThread");
			ThreadMXBean cpu = ManagementFactory.getThreadMXBean();
			long before = cpu.getThreadCpuTime(poll.getId());
			Thread.sleep(1000);
			// The poll thread must use under 0.2 s (200,000,000 ns) of CPU time in one second.
			assertTrue(cpu.getThreadCpuTime(poll.getId()) - before < 200000000L);
		} finally {
			Files.copy(new File(Fixture.data, "waid.nmea").toPath(), nmea.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
