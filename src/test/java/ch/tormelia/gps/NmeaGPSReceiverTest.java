/*
 * open() writes three NMEA sentences, CRLF-terminated, to a file and opens a receiver set to
 * GPSTrans.CH on the given device. readPoint then yields one point per sentence and null at the
 * end of input. Log messages go into the static vector, so the serial test can look for the
 * settings line. Other tests call decodeGGARecord directly on single sentences.
 */
package ch.tormelia.gps;

import static org.junit.Assert.*;

import ch.tormelia.util.Logger;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/** NMEA sentences from a file and from a serial port, decoded into grid coordinates. */
public class NmeaGPSReceiverTest {
	/**
	 * UNFIXED reports fix quality 0, NO_FIX has empty position fields, EAST_100 has a longitude of
	 * 108 degrees, and LLQ carries grid coordinates in metres.
	 */
	static final String UNFIXED = "$GPGGA,120000.00,4723.9686,N,00830.9975,E,0,00,99.0,0.0,M,48.1,M,,*59";
	static final String GGA = "$GPGGA,120001.00,4723.9686,N,00830.9975,E,1,08,0.9,520.0,M,48.1,M,,*6F";
	static final String NO_FIX = "$GPGGA,120000.00,,,,,0,00,99.0,,M,,M,,*55";
	static final String EAST_100 = "$GPGGA,120001.00,4723.9686,N,10830.9975,E,1,08,0.9,520.0,M,48.1,M,,*6E";
	static final String LLQ = "$GPLLQ,120009.00,121226,681420.000,M,250470.000,M,3,08,0.9,524.5,M*3E";

	static Vector messages = new Vector();
	static Logger log = new Logger() {
		public void debug(String m) { messages.addElement(m); }
		public void message(String m) { messages.addElement(m); }
		public void error(String m) { messages.addElement(m); }
		public void error(String m, Exception e) { messages.addElement(m); }
	};

	static NmeaGPSReceiver open(String device, String file) throws Exception {
		Files.write(new File(file).toPath(), (UNFIXED + "\r\n" + GGA + "\r\n" + LLQ + "\r\n").getBytes());
		NmeaGPSReceiver r = new NmeaGPSReceiver();
		r.setCoordSys(GPSTrans.CH);
		r.setInputDevice(device);
		r.open(log);
		return r;
	}

	@Test
	public void sentencesFromAFileGiveGridPoints() throws Exception {
		NmeaGPSReceiver r = open("nmea.txt", "nmea.txt");
		GPSPoint p = r.readPoint();
		// The quality 0 sentence still gives a point, but an invalid and untransformed one.
		assertFalse("a fix of quality 0 is not taken", p.valid);
		assertFalse(p.transformed);
		p = r.readPoint();
		assertTrue(p.valid);
		assertEquals(681375.25, p.x, 0.05);
		assertEquals(250409.16, p.y, 0.05);
		assertEquals(472.5, p.z, 1);
		p = r.readPoint();
		assertTrue(p.valid);
		// LLQ coordinates are taken as they stand, with no tolerance.
		assertEquals(681420.0, p.x, 0);
		assertEquals(250470.0, p.y, 0);
		assertEquals(524.5, p.z, 0);
		assertNull("end of the file", r.readPoint());
		r.close();
	}

	@Test
	public void sentenceWithoutPositionGivesAnInvalidPoint() {
		assertFalse(new NmeaGPSReceiver().decodeGGARecord(NO_FIX).valid);
	}

	@Test
	public void longitudeOfAHundredDegreesKeepsItsHundreds() {
		// 108 + 30.9975 / 60 = 108.516625 degrees in radians; dropping the hundreds would give 8.5
		// degrees instead.
		double y = (108 + 30.9975 / 60) / 180 * Math.PI;
		assertEquals(y, new NmeaGPSReceiver().decodeGGARecord(EAST_100).y, 1e-12);
		// The Navman receiver must decode the same value.
		assertEquals(y, new NavmanGPSReceiver().decodeGGARecord(EAST_100).y, 1e-12);
	}

	@Test
	public void serialPortTakesItsSettingsInAnyCase() throws Exception {
		messages.removeAllElements();
		// The sentences go to the file "com1", which SerialPortLocal opens by the port name; the
		// device string is lower-case "even" and mixed-case "XonXoff".
		NmeaGPSReceiver r = open("COM1,4800,7,even,2,XonXoff", "com1");
		// The logged settings show the port name in lower case and the parity and handshake in
		// upper case, which proves case is ignored.
		assertTrue(messages.contains("serial settings are com1 4800 baud, 7 data bits, parity EVEN, 2 stop bits, handshake XONXOFF"));
		// The first read gives the quality 0 point, so the second is the GGA fix.
		r.readPoint();
		assertEquals(681375.25, r.readPoint().x, 0.05);
		r.close();
	}

	@Test
	public void navmanTakesEveryFix() {
		// Unlike NmeaGPSReceiver, the Navman receiver accepts quality 0; it returns latitude and
		// longitude in radians, untransformed.
		GPSPoint p = new NavmanGPSReceiver().decodeGGARecord(UNFIXED);
		assertTrue(p.valid);
		assertFalse(p.transformed);
		assertEquals((47 + 23.9686 / 60) / 180 * Math.PI, p.x, 1e-12);
		assertEquals((8 + 30.9975 / 60) / 180 * Math.PI, p.y, 1e-12);
	}
}
