package ch.tormelia.gps;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Job 11: the reference check program prints computed and expected coordinates. */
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
				ist = lines[i].substring(6).split("/");
			} else if (lines[i].startsWith("SOLL")) {
				String[] soll = lines[i].substring(6).split("/");
				double within = name.startsWith("test for Z") ? 0.01 : 15;
				for (int k = 0; k < 2; k++)
					assertEquals(name, Double.parseDouble(soll[k]), Double.parseDouble(ist[k]), within);
			}
		}
		assertEquals(9, tests);
	}
}
