/*
 * Shares the frame opened by Fixture.start across the class and logs out after any test that left
 * a session. The list has one more item than profiles() because Fixture also writes the "Down"
 * profile. Checks the status texts for a wrong password and for a port where nothing listens.
 * Checks that view, query and order city return on the next login.
 */
import static org.junit.Assert.*;

import java.awt.Choice;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The login screen, logging in, its errors, logout and the saved preferences. */
public class LoginTest {
	@BeforeClass
	public static void start() throws Exception {
		Fixture.start();
	}

	@After
	public void logout() throws Exception {
		if (Session.isConnected()) MainDialog.logout();
	}

	@Test
	public void loginScreenListsTheProfiles() {
		Choice c = (Choice)Fixture.get(LoginDialog.class, "profileChoice");
		String[][] p = Fixture.profiles();
		assertEquals(p.length + 1, c.getItemCount());
		for (int i = 0; i < p.length; i++) assertEquals(p[i][0], c.getItem(i));
		assertTrue(LoginDialog.loginButton.isEnabled());
	}

	@Test
	public void loginOpensTheMap() throws Exception {
		Fixture.login("Demo");
		assertTrue(Session.isConnected());
		// After login the active dialog must be the main dialog.
		assertSame(Fixture.get(ShopDialog.class, "mainDialog"), Fixture.get(ShopDialog.class, "actDialog"));
		assertEquals("Bereit", Fixture.status());
		assertTrue(Session.getMaxX() > Session.getMinX());
	}

	@Test
	public void badPasswordAndDeadServerHaveTheirMessages() throws Exception {
		Fixture.login("Falsch");
		assertFalse(Session.isConnected());
		assertEquals("Unbekannter Benutzer oder falsches Passwort.", Fixture.status());
		Fixture.login("Down");
		assertFalse(Session.isConnected());
		// The Down profile's port had no listener when Fixture picked it, so the login fails as a
		// network error.
		assertEquals("Netzwerkfehler", Fixture.status());
	}

	@Test
	public void nextLoginComesBackWhereTheLastEnded() throws Exception {
		Fixture.login("Demo");
		GeoPanel.geoCanvas.view(681100, 250100, 681300, 250300, false);
		double minX = Session.getMinX(), maxY = Session.getMaxY();
		Session.setQuery("Adresse");
		Session.getOrder().setCity("Z\u00fcrich");
		// Logging out with the button must switch the active dialog back to the login dialog.
		Fixture.press((java.awt.Button)Fixture.get(MainDialog.class, "logoutButton"));
		assertFalse(Session.isConnected());
		assertSame(Fixture.get(ShopDialog.class, "loginDialog"), Fixture.get(ShopDialog.class, "actDialog"));

		Fixture.login("Demo");
		assertEquals(minX, Session.getMinX(), 1e-6);
		assertEquals(maxY, Session.getMaxY(), 1e-6);
		assertEquals("Adresse", Session.getQuery());
		assertEquals("Z\u00fcrich", Session.getOrder().getCity());
	}
}
