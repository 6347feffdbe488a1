/*
 * Logs in once as Demo and resets the map to its home range before each test. Drives the map with
 * Fixture's AWT events, turning map metres into pixels with getScreenX and getScreenY so clicks
 * hit known objects. infoAt presses info, clicks, reads the info panel's label and text field
 * pairs plus its title into a table, and returns to the map. Tests that break the session or
 * switch user log in again as Demo in a finally block.
 */
import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The map's buttons, clicks, measure and object info. */
public class MapTest {
	static GeoPanel map;
	static GeoCanvas canvas;

	@BeforeClass
	public static void login() throws Exception {
		Fixture.start();
		Fixture.login("Demo");
		map = MainDialog.geoPanel;
		canvas = GeoPanel.geoCanvas;
	}

	@Before
	public void home() throws Exception {
		Fixture.press(map.zoomHomeButton);
	}

	static double width() {
		return Session.getMaxX() - Session.getMinX();
	}

	@Test
	public void zoomButtonsChangeTheRange() throws Exception {
		double homeMinX = Session.getMinX(), w = width();
		Fixture.press(map.zoomInButton);
		// Zoom in takes two clicks as corners; the first alone leaves the range unchanged.
		Fixture.click(canvas, canvas.getScreenX(681100), canvas.getScreenY(250500));
		assertEquals(homeMinX, Session.getMinX(), 0);
		Fixture.click(canvas, canvas.getScreenX(681300), canvas.getScreenY(250300));
		// The new range must cover both corners, 681100/250500 and 681300/250300, to within 1
		// metre.
		assertTrue(Session.getMinX() <= 681101 && Session.getMaxX() >= 681299);
		assertTrue(Session.getMinY() <= 250301 && Session.getMaxY() >= 250499);
		double zoomed = width();
		assertTrue(zoomed < w / 2);

		Fixture.press(map.zoomOutButton);
		Fixture.click(canvas, canvas.getSize().width / 2, canvas.getSize().height / 2);
		// Zoom out at the centre must triple the width.
		assertEquals(3 * zoomed, width(), 1);

		Fixture.press(map.zoomPreviousButton);
		assertEquals(zoomed, width(), 1e-6);
		Fixture.press(map.zoomHomeButton);
		assertEquals(homeMinX, Session.getMinX(), 1e-6);
		assertEquals(w, width(), 1e-6);
	}

	@Test
	public void clickCentresTheMap() throws Exception {
		double w = width();
		Fixture.click(canvas, canvas.getScreenX(681200), canvas.getScreenY(250200));
		// One pixel in metres is the tolerance, since a click lands on a whole pixel.
		double pixel = canvas.getModelX(1) - canvas.getModelX(0);
		assertEquals(681200, (Session.getMinX() + Session.getMaxX()) / 2, pixel);
		assertEquals(250200, (Session.getMinY() + Session.getMaxY()) / 2, pixel);
		assertEquals(w, width(), 1e-6);
	}

	@Test
	public void measureShowsTheDistance() throws Exception {
		Fixture.press(map.measureButton);
		Fixture.click(canvas, 10, 20);
		assertEquals("Zweiter Datenpunkt", Fixture.status());
		Fixture.click(canvas, 40, 60);
		// The expected text rounds the model distance to two decimals: times 100, rounded, divided
		// by 100.
		double d = Math.round(Math.hypot(canvas.getModelX(40) - canvas.getModelX(10), canvas.getModelY(60) - canvas.getModelY(20)) * 100) / 100.0;
		assertEquals("Distanz = " + d + "m", Fixture.status());
	}

	static Hashtable infoAt(double x, double y) throws Exception {
		Fixture.press(map.infoButton);
		Fixture.click(canvas, canvas.getScreenX(x), canvas.getScreenY(y));
		Panel p = (Panel)Fixture.get(MainMenu.infoPanel, "panel");
		Hashtable fields = new Hashtable();
		Component[] c = p.getComponents();
		// Components alternate label and text field; i + 1 < length ignores an odd last component.
		for (int i = 0; i + 1 < c.length; i += 2)
			fields.put(((Label)c[i]).getText(), ((TextField)c[i + 1]).getText());
		fields.put("title", ((Label)Fixture.get(MainMenu.infoPanel, "titleLabel")).getText());
		MainDialog.showGeoPanel();
		return fields;
	}

	@Test
	public void infoListsTheFieldsOfTheObject() throws Exception {
		assertTrue(map.infoButtonVisible);
		Hashtable building = infoAt(681375, 250410);
		assertEquals("Geb\u00e4ude Info", building.get("title"));
		assertEquals("Waidstrasse 15", building.get("Adresse"));
		assertEquals("1931", building.get("Baujahr"));
		Hashtable parcel = infoAt(681310, 250460);
		assertEquals("Parzelle Info", parcel.get("title"));
		assertEquals("1001", parcel.get("Nummer"));
		assertEquals("18000", parcel.get("Fl\u00e4che m2"));
		infoAt(681700, 250600);
		assertEquals("kein Objekt gefunden", Fixture.status());
	}

	@Test
	public void infoAfterAMalformedLinkShowsTheRowsAgain() throws Exception {
		// Element 7 of the server's objects is parcel 2002; the trailing '%' gives its link a
		// malformed query, and finally removes the link again.
		Hashtable p2002 = (Hashtable)((Vector)Fixture.get(Fixture.server, "objects")).elementAt(7);
		p2002.put("link", "/geoshop/parzelle.html?nr=2002&flaeche=5%");
		try {
			infoAt(681220, 250100);
		} finally {
			p2002.remove("link");
		}
		// Info on parcel 1001 must then still list its rows inside a ScrollDecorator.
		assertEquals("1001", infoAt(681310, 250460).get("Nummer"));
		assertTrue(((BorderLayout)MainMenu.infoPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER) instanceof ScrollDecorator);
	}

	@Test
	public void previousAfterAFailedImageRestoresTheView() throws Exception {
		double w = width();
		((Hashtable)Fixture.get(Fixture.server, "sessions")).clear();
		try {
			Fixture.press(map.zoomOutButton);
			Fixture.click(canvas, canvas.getSize().width / 2, canvas.getSize().height / 2);
			assertNull(Fixture.get(canvas, "img"));
			Fixture.press(map.zoomPreviousButton);
			assertEquals(w, width(), 1e-6);
			assertNotNull(Fixture.get(canvas, "img"));
		} finally {
			MainDialog.logout();
			Fixture.login("Demo");
		}
	}

	@Test
	public void infoButtonOnlyWithInfoPrivilege() throws Exception {
		MainDialog.logout();
		Fixture.login("Gast");
		try {
			// Gast has Session.hasInfo true, yet the info button must stay hidden.
			assertTrue(Session.hasInfo());
			assertFalse(map.infoButtonVisible);
		} finally {
			MainDialog.logout();
			Fixture.login("Demo");
		}
	}
}
