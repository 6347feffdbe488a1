/*
 * The tests log in as "Demo" and run queries on the search panel. They reach its parts by name
 * through Fixture.get: the "choice" of queries, the "fields" and "listvaluefields" tables keyed by
 * field name, and the "execute" button. After each query, the checks look at the session's map
 * range and at map pixels at grid coordinates. Chosen queries and the session carry over from one
 * test to the next. The last test logs in as "Gast" and restores the "Demo" login in a finally
 * block, so later tests find the state that login() set up.
 */
import static org.junit.Assert.*;

import ch.tormelia.geoshop.server.IServerUser;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Event;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextField;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Queries with value lists and dependent lists, the xy query, not found, bad number. */
public class SearchTest {
	static SearchPanel search;

	@BeforeClass
	public static void login() throws Exception {
		Fixture.start();
		Fixture.login("Demo");
		Fixture.press(MainDialog.geoPanel.menuButton);
		search = (SearchPanel)Fixture.get(MainMenu.class, "searchPanel");
	}

	static void query(String name) throws Exception {
		Choice c = (Choice)Fixture.get(search, "choice");
		c.select(name);
		Fixture.post(c, Event.ACTION_EVENT, name);
	}

	static TextField field(String name) {
		return (TextField)((Hashtable)Fixture.get(search, "fields")).get(name);
	}

	static List list(String name) {
		return (List)((Hashtable)Fixture.get(search, "listvaluefields")).get(name);
	}

	static void type(String name, String text) throws Exception {
		field(name).setText(text);
		// The key sent is the last typed character; for empty text a space is sent, because
		// charAt(-1) would throw.
		Fixture.key(field(name), text.length() > 0 ? text.charAt(text.length() - 1) : ' ');
	}

	static void execute() throws Exception {
		Fixture.press((Button)Fixture.get(search, "execute"));
	}

	@Test
	public void dependentListsFilterAndExecuteZoomsToTheHighlightedResult() throws Exception {
		query("Adresse");
		// The ort list is filled from the start, while the strasse list stays empty until an ort
		// is chosen.
		assertArrayEquals(new String[] { "Z\u00fcrich", "H\u00f6ngg" }, list("ort").getItems());
		assertEquals(0, list("strasse").getItemCount());
		// Selecting index 1 picks "Höngg": it is copied into the ort field and limits the strasse
		// list to that place's streets.
		Fixture.post(list("ort"), Event.LIST_SELECT, Integer.valueOf(1));
		assertEquals("H\u00f6ngg", field("ort").getText());
		assertArrayEquals(new String[] { "Limmattalstrasse", "Wieslergasse" }, list("strasse").getItems());
		// "wi" keeps "Wieslergasse" despite its capital W, so the filter ignores case.
		type("strasse", "wi");
		assertArrayEquals(new String[] { "Wieslergasse" }, list("strasse").getItems());
		Fixture.post(list("strasse"), Event.LIST_SELECT, Integer.valueOf(0));
		assertEquals("Wieslergasse", field("strasse").getText());
		// hausnr is left empty so it does not narrow the match.
		type("hausnr", "");
		execute();
		// building g4, 681200..681240 / 250080..250130, in a view of a sixth of the zoomarea
		assertEquals(681220, (Session.getMinX() + Session.getMaxX()) / 2, 1);
		assertEquals(250105, (Session.getMinY() + Session.getMaxY()) / 2, 1);
		// The smaller side of the view must be 100 m, with 5 m of slack; the centre checks above
		// are the midpoints (681200 + 681240) / 2 and (250080 + 250130) / 2.
		assertEquals(100, Math.min(Session.getMaxX() - Session.getMinX(), Session.getMaxY() - Session.getMinY()), 5);
		// The found object is drawn in red at its centre.
		assertEquals(0xff0000, Fixture.pixel(681220, 250105));
	}

	@Test
	public void boxResultIsWidenedByATenth() throws Exception {
		query("Parzelle");
		type("gemeinde", "z\u00fcrich");
		type("nr", "1002");
		execute();
		// parcel 1002, 681480..681600 / 250150..250280: 12 and 13 m added on each side
		assertTrue(Session.getMinX() <= 681468.01 && Session.getMaxX() >= 681611.99);
		assertTrue(Session.getMinY() <= 250137.01 && Session.getMaxY() >= 250292.99);
		assertEquals(0xff0000, Fixture.pixel(681590, 250160));
	}

	@Test
	public void notFoundAndBadNumberHaveTheirMessages() throws Exception {
		query("Parzelle");
		// No parcel 9999 exists, so the status text must be the not-found message.
		type("nr", "9999");
		execute();
		assertEquals("Parzelle nicht gefunden.", Fixture.status());
		query("Koordinaten");
		// The "a" in "68137a" makes the x value unparsable, which must give the number-format
		// message rather than a zoom.
		type("x", "68137a");
		type("y", "250409");
		execute();
		assertEquals("Falsches Zahlenformat.", Fixture.status());
	}

	@Test
	public void xyZoomsToTheCoordinates() throws Exception {
		query("Koordinaten");
		type("x", "681375");
		type("y", "250409");
		execute();
		assertEquals(681375, (Session.getMinX() + Session.getMaxX()) / 2, 1);
		assertEquals(250409, (Session.getMinY() + Session.getMaxY()) / 2, 1);
		// the zoomarea, also in a window wider than high
		Frame f = Frame.getFrames()[0];
		f.setSize(400, 294);
		f.validate();
		try {
			execute();
			// The product of the spans is checked rather than each side, so in a 400 pixel wide
			// window the zoom area must keep its 250000 m2, that is 500 x 500, whatever its shape.
			assertEquals(250000, (Session.getMaxX() - Session.getMinX()) * (Session.getMaxY() - Session.getMinY()), 1);
		} finally {
			// The frame is restored to 240 x 294 even on failure, because the other tests' pixel
			// positions assume that size.
			f.setSize(240, 294);
			f.validate();
		}
	}

	@Test
	public void userWithoutAStoredQueryGetsTheFieldsOfTheFirst() throws Exception {
		// "Adresse" is chosen first so the expected "Parzelle" cannot be left over from an earlier
		// choice.
		query("Adresse");
		MainDialog.logout();
		// Element 1 of the server's "users" vector is taken as the account "Gast"; removing its
		// "search.query" preference leaves that user with no stored query.
		Hashtable prefs = ((IServerUser)((Vector)Fixture.get(Fixture.server, "users")).elementAt(1)).getPreferences();
		prefs.remove("search.query");
		try {
			Fixture.login("Gast");
			Fixture.press(MainDialog.geoPanel.menuButton);
			assertEquals("Parzelle", ((Choice)Fixture.get(search, "choice")).getSelectedItem());
			assertNotNull(field("nr"));
		} finally {
			// Logging back in as "Demo" and opening the menu restores what login() set up for the
			// other tests.
			MainDialog.logout();
			Fixture.login("Demo");
			Fixture.press(MainDialog.geoPanel.menuButton);
		}
	}
}
