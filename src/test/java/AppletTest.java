/*
 * Runs the client in an applet host with a page parameter. Checks that browser mode loads profiles
 * from the document base and that the page's auto_collect of 7 wins over the GPS profile's 1.
 * Closing the frame must disconnect, close the GPS input and keep the last view for the next
 * connect.
 */
import static org.junit.Assert.*;

import java.awt.Choice;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Hashtable;

import org.junit.Test;

import stub.AppletHost;

/** The client as an applet: profiles from the server, page parameters first. */
public class AppletTest {
	@Test
	public void appletTakesProfilesFromTheServerAndPageParametersFirst() throws Exception {
		Fixture.startServer();
		Hashtable page = new Hashtable();
		page.put("auto_collect", "7");
		String base = "http://localhost:" + Fixture.server.getPort();
		Frame f = AppletHost.show(new GeoShopClient(), new URL(base + "/geoshop/"), page);
		assertTrue(Session.getBrowserMode());
		assertEquals(base + "/geoshop/profiles.txt", Session.profilesURL);
		Choice c = (Choice)Fixture.get(LoginDialog.class, "profileChoice");
		// Fixture writes a fifth profile, "Down", beyond profiles(), hence the extra item.
		assertEquals(Fixture.profiles().length + 1, c.getItemCount());

		Fixture.login("GPS");
		assertTrue(Session.isConnected());
		assertTrue(GPSInput.isOpen());
		assertEquals("7", Session.getParam("auto_collect"));
		GeoPanel.geoCanvas.view(681100, 250100, 681300, 250300, false);
		double minX = Session.getMinX();

		f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
		assertFalse(Session.isConnected());
		assertFalse(GPSInput.isOpen());
		assertEquals(-1, Session.connect("localhost:" + Fixture.server.getPort(), "demo", "demo"));
		assertEquals(minX, Session.getMinX(), 1e-6);
	}
}
