/*
 * The first test captures System.out while the reference program runs, restoring it in a finally
 * block, and parses its lines. A "test for" line opens a case, an IST line gives the computed pair
 * and the following SOLL line the expected pair. The second test converts degrees to radians,
 * transforms the point and checks grid values and zones.
 */
package ch.tormelia.gps;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The reference check program prints computed and expected coordinates. */
public class GPSTransTest {
	@Test
	public void referencePointsArePrintedWithTheirDelta() {
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b));
		try {
			GPSTrans.Test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = b.toString().split("\n");
		int tests = 0;
		String name = null;
		String[] ist = null;
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].startsWith("test for")) {
				name = lines[i];
				tests++;
			} else if (lines[i].startsWith("IST")) {
				// substring(6) skips the label, and the rest splits at "/" into two numbers; an
				// IST line must come before each SOLL, or ist is still null.
				ist = lines[i].substring(6).split("/");
			} else if (lines[i].startsWith("SOLL")) {
				String[] soll = lines[i].substring(6).split("/");
				// Cases named "test for Z..." must agree within 0.01, all others within 15.
				double within = name.startsWith("test for Z") ? 0.01 : 15;
				for (int k = 0; k < 2; k++)
					assertEquals(name, Double.parseDouble(soll[k]), Double.parseDouble(ist[k]), within);
			}
		}
		// Exactly nine cases must be printed.
		assertEquals(9, tests);
	}

	static GPSPoint grid(int srs, double latitude, double longitude) {
		GPSTrans.init();
		// init() runs before every transform; the angles go in as radians, for example 48.7758 /
		// 180 * π.
		return GPSTrans.transkoord(srs, new GPSPoint(latitude / 180 * Math.PI, longitude / 180 * Math.PI, 0));
	}

	/** Expected values from PROJ's cct with the same datum shifts (Helmert, coordinate frame). */
	@Test
	public void gaussKruegerUtmAndItalianGridsMatchProj() {
		GPSPoint de = grid(GPSTrans.DE, 48.7758, 9.1829);
		assertEquals(3513340.040, de.x, 0.01);
		assertEquals(5404290.678, de.y, 0.01);
		assertEquals(3, de.zone);
		GPSPoint tk = grid(GPSTrans.TK, 39.9334, 32.8597);
		assertEquals(488041.436, tk.x, 0.01);
		assertEquals(4420558.596, tk.y, 0.01);
		assertEquals(36, tk.zone);
		GPSPoint it = grid(GPSTrans.IT, 44.9, 7 + 47 / 60.0);
		assertEquals(1403967.003, it.x, 0.01);
		assertEquals(4972581.045, it.y, 0.01);
	}
}
