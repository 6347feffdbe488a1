/*
 * Calls ClientSession directly against the server started once per class, with a new ClientSession
 * connected as demo before each test. order builds orders, and get parses values served as files
 * with SerialInputStream. Tests that change the password set it back to demo so the later connects
 * of other tests still succeed.
 */
import static org.junit.Assert.*;

import ch.tormelia.geoshop.server.IServerOrder;
import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.geoshop.server.IServerSelection;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.net.HTTPCallClient;
import ch.tormelia.net.HTTPCallException;
import ch.tormelia.service.geoshop.client.ClientException;
import ch.tormelia.service.geoshop.client.ClientSession;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** ClientSession's calls that the screens don't use, against the stand-in. */
public class ClientSessionTest {
	static String base;
	ClientSession cs = new ClientSession();

	@BeforeClass
	public static void startServer() throws Exception {
		Fixture.startServer();
		base = "http://localhost:" + Fixture.server.getPort();
	}

	@Before
	public void connect() throws Exception {
		// JUnit makes a new instance per test, so each test gets its own freshly connected
		// session.
		cs.connect(base + "/GeoShop", "demo", "demo", "clientm");
	}

	/**
	 * Only the product name, its range (minX, minY, maxX, maxY in map metres) and name1 are set.
	 */
	static IServerOrder order(String product, double minX, double minY, double maxX, double maxY) {
		IServerOrder o = new IServerOrder();
		IServerProduct p = new IServerProduct();
		p.setName(product);
		p.setRange(minX, minY, maxX, maxY);
		o.setProduct(p);
		o.setName1("Muster AG");
		return o;
	}

	/**
	 * Parses exactly one serialized value from the URL.
	 */
	static Object get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new SerialInputStream(in).read();
		} finally {
			in.close();
		}
	}

	@Test
	public void priceIsPricePerSquareMetreTimesArea() throws Exception {
		Vector price = cs.calculatePrice(order("plan", 681000, 250000, 681100, 250050));
		// 100 m by 50 m is 5000 m²; at 0.02 per m² that gives 100.0, and the second element is the
		// currency.
		assertEquals(0.02 * 5000, ((Double)price.elementAt(0)).doubleValue(), 1e-9);
		assertEquals("CHF", price.elementAt(1));
	}

	@Test
	public void passwordChanges() throws Exception {
		assertTrue(cs.changePassword("neu"));
		ClientSession again = new ClientSession();
		// A new session logging in with the new password proves the change; changing it back keeps
		// demo valid.
		again.connect(base + "/GeoShop", "demo", "neu", "clientm");
		assertTrue(again.changePassword("demo"));
	}

	@Test
	public void productGivesTheObjectsOfItsTopicsAndAnImage() throws Exception {
		Vector ids = cs.executeProduct("gewaesser", 680000, 250700, 682000, 250800, new Hashtable(), new Vector());
		// The results are object ids; the second range must include the objects listed and exclude
		// w1 and g2.
		assertEquals("[w1]", ids.toString());
		ids = cs.executeProduct("plan", 681290, 250340, 681460, 250480, new Hashtable(), new Vector());
		assertTrue(ids.contains("g1") && ids.contains("p1001") && ids.contains("s1"));
		assertFalse(ids.contains("w1") || ids.contains("g2"));
		// The image belongs to the last executeProduct call and must be 400 pixels wide.
		BufferedImage img = ImageIO.read(new URL(cs.getExecuteProductURL()));
		assertEquals(400, img.getWidth());
	}

	@Test
	public void eventsOfTheModelsBetweenTheBounds() throws Exception {
		assertEquals(1, cs.getEvents("av,gw", Long.valueOf(1705000000L), Long.valueOf(1715000000L)).size());
	}

	@Test
	public void datasetsByCategoryAndKeyword() throws Exception {
		Vector d = cs.searchDataset("", "", "limmat");
		assertEquals(1, d.size());
		assertEquals("Gew\u00e4sser", ((Hashtable)d.elementAt(0)).get("subcategory"));
	}

	@Test
	public void executedOrderIsStoredCancelledAndRead() throws Exception {
		// executeOrder returns the URL of the stored order, and getOrderNo gives that order's
		// number.
		String url = cs.executeOrder(order("plan", 681000, 250000, 681100, 250100));
		int no = cs.getOrderNo();
		assertEquals("Muster AG", ((IServerOrder)get(url)).getName1());
		IServerOrder o = cs.getOrder(no);
		assertEquals(no, o.getOrderNo());
		assertEquals("registered", o.getStatus());
		assertTrue(o.getDate() > 0);
		cs.cancelPortalOrder(no);
		// Cancelling moves the status from registered to cancelled.
		assertEquals("cancelled", cs.getOrder(no).getStatus());
		try {
			// The demo user does not have "strassen", so the order must fail with
			// INSUFFICIENT_ORDER_ARGUMENTS.
			cs.executeOrder(order("strassen", 681000, 250000, 681100, 250100));
			fail("a product the user does not have was ordered");
		} catch (ClientException e) {
			assertEquals(ClientException.INSUFFICIENT_ORDER_ARGUMENTS, e.getErrorCode());
		}
	}

	@Test
	public void allLinksAtAPointOfTheShownLayers() throws Exception {
		IServerSelection s = new IServerSelection();
		Vector layers = new Vector();
		layers.addElement("gebaeude");
		layers.addElement("parzellen");
		s.setParams(layers);
		// With both layers shown, the point gives one link from each; after gebaeude is removed,
		// only the parcel link remains.
		assertEquals(2, cs.getAllLinks(s, 681375, 250410).size());
		layers.removeElement("gebaeude");
		Vector links = cs.getAllLinks(s, 681375, 250410);
		assertEquals(1, links.size());
		assertTrue(((String)links.elementAt(0)).startsWith("/geoshop/parzelle.html?nr=1001"));
	}

	@Test
	public void imageUrlGivesTheImage() throws Exception {
		IServerSelection s = new IServerSelection();
		s.setRange(681000, 250000, 681800, 250800);
		Vector layers = new Vector();
		layers.addElement("parzellen");
		s.setParams(layers);
		// A password with '&' and a space must still work when placed in the image URL; finally
		// restores demo.
		assertTrue(cs.changePassword("d&m o"));
		try {
			ClientSession again = new ClientSession();
			again.connect(base + "/GeoShop", "demo", "d&m o", "clientm");
			BufferedImage img = ImageIO.read(new URL(again.getImageURL(s, 120, 90)));
			assertEquals(120, img.getWidth());
			assertEquals(90, img.getHeight());
		} finally {
			cs.changePassword("demo");
		}
	}

	@Test
	public void httpStatusOtherThan200IsTheErrorCode() throws Exception {
		try {
			// The server does not serve "/nothing", so HTTPCallClient reports the HTTP status 404
			// as the error code instead of NETWORK_ERROR.
			new HTTPCallClient(base + "/nothing", "GeoShop", "Client", 0, 0).execute(new Vector());
			fail();
		} catch (HTTPCallException e) {
			assertEquals(404, e.getErrorCode());
		}
	}
}
