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
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].startsWith("test for")) tests++;
			if (lines[i].startsWith("test for Z")) {
				String[] ist = lines[i + 2].substring(6).split("/");
				assertEquals(681375.25, Double.parseDouble(ist[0]), 0.01);
				assertEquals(250409.16, Double.parseDouble(ist[1]), 0.01);
			}
		}
		assertEquals(9, tests);
	}
}
