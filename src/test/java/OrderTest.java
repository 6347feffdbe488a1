/*
 * The tests log in as "Demo" once for the class and drive the two order panels. They pick a
 * product and its topics on the first panel, fill the address on the second, and press the order
 * button twice: the first press changes its label and the second sends the order. The stored order
 * 1 is then read back over HTTP and checked field by field, and a new login must start with no
 * topic boxes. A second test gives the session a product name the server refuses and expects the
 * failure text. Both tests share page1, page2 and the logged-in session, so the number 1 assumes
 * no order was stored before the first test's.
 */
import static org.junit.Assert.*;

import ch.tormelia.geoshop.server.IServerModel;
import ch.tormelia.geoshop.server.IServerOrder;
import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.io.SerialInputStream;

import java.awt.Button;
import java.awt.Component;
import java.awt.Event;
import java.awt.TextField;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Product and topics, address, the two-click order, a new login's empty order, and a refused order. */
public class OrderTest {
	static OrderPanel1 page1;
	static OrderPanel2 page2;

	@BeforeClass
	public static void login() throws Exception {
		Fixture.start();
		Fixture.login("Demo");
		page1 = (OrderPanel1)Fixture.get(MainMenu.class, "orderPanel1");
		page2 = (OrderPanel2)Fixture.get(MainMenu.class, "orderPanel2");
	}

	/**
	 * Choice.select raises no event by itself, so the action event is posted as well; without it,
	 * the panel's reaction to a new product would not run.
	 */
	static void product(String name) throws Exception {
		page1.productChoice.select(name);
		Fixture.post(page1.productChoice, Event.ACTION_EVENT, name);
	}

	/**
	 * setText raises no key event, so a key is sent afterwards to make the panel recheck its
	 * fields; the character 'x' is not typed into the text.
	 */
	static void type(TextField f, String text) throws Exception {
		f.setText(text);
		Fixture.key(f, 'x');
	}

	static Button orderButton() {
		return (Button)Fixture.get(OrderPanel2.class, "orderButton");
	}

	@Test
	public void orderIsSentWithTheTopicsRangeAndAddress() throws Exception {
		Fixture.press(MainDialog.geoPanel.menuButton);
		Fixture.press((Button)Fixture.get(MainMenu.class, "orderButton"));
		assertSame(page1, Fixture.get(MainMenu.class, "actPanel"));
		product("gewaesser");
		product("plan");
		Component[] c = page1.panel.getComponents();
		TopicCheckbox buildings = null;
		// If no checkbox carries the topic "gebaeude", buildings stays null and the assertion
		// below fails with a NullPointerException rather than a message.
		for (int i = 0; i < c.length; i++)
			if (c[i] instanceof TopicCheckbox && ((TopicCheckbox)c[i]).getTopicName().equals("gebaeude")) buildings = (TopicCheckbox)c[i];
		// Gebaeude comes preselected with product "plan"; unticking it leaves parzellen and
		// strassen, which is what the order must carry.
		assertTrue(buildings.getState());
		buildings.setState(false);
		Fixture.post(buildings, Event.ACTION_EVENT, Boolean.FALSE);
		Fixture.press(page1.nextButton);
		assertSame(page2, Fixture.get(MainMenu.class, "actPanel"));

		assertFalse(orderButton().isEnabled());
		type(page2.name1Field, "Muster AG");
		type(page2.adr1Field, "Waidstrasse 1");
		type(page2.zipField, "8037");
		type(page2.cityField, "Z\u00fcrich");
		type(page2.telField, "044 123 45 67");
		// Name, address, zip, city and phone are all filled at this point, so the e-mail field
		// alone keeps the button disabled.
		assertFalse("incomplete without e-mail", orderButton().isEnabled());
		type(page2.emailField, "info@muster.ch");
		assertTrue(orderButton().isEnabled());

		Fixture.press(orderButton());
		// The first press only asks for confirmation: the label changes and the status stays
		// "Bereit"; the order goes out on the second press.
		assertEquals("Bestellung best\u00e4tigen", orderButton().getLabel());
		assertEquals("Bereit", Fixture.status());
		Fixture.press(orderButton());
		assertEquals("Bestellung wurde erfolgreich registriert. Bestellnr.: 1", Fixture.status());

		InputStream in = new URL("http://localhost:" + Fixture.server.getPort() + "/order/1").openStream();
		IServerOrder o = (IServerOrder)new SerialInputStream(in).read();
		in.close();
		assertEquals("Z\u00fcrich", o.getCity());
		assertEquals("info@muster.ch", o.getEMail());
		IServerProduct p = o.getProduct();
		assertEquals("plan", p.getName());
		Vector topics = new Vector();
		// The topic names of the first model are copied into a Vector, so toString gives the
		// bracketed, comma-separated list compared below.
		for (java.util.Enumeration e = ((IServerModel)p.getModels().elementAt(0)).getTopicNames(); e.hasMoreElements();)
			topics.addElement(e.nextElement());
		assertEquals("[parzellen, strassen]", topics.toString());
		// The product must carry the map range current in the session; only minX and maxY are
		// compared, within 1e-6.
		assertEquals(Session.getMinX(), p.getMinX(), 1e-6);
		assertEquals(Session.getMaxY(), p.getMaxY(), 1e-6);

		Fixture.press((Button)Fixture.get(MainDialog.class, "logoutButton"));
		Fixture.login("Demo");
		Fixture.press(MainDialog.geoPanel.menuButton);
		Fixture.press((Button)Fixture.get(MainMenu.class, "orderButton"));
		// After logout and a fresh login the first panel must hold no TopicCheckbox left over from
		// the order above.
		c = page1.panel.getComponents();
		for (int i = 0; i < c.length; i++) assertFalse("a topic of the last login", c[i] instanceof TopicCheckbox);
	}

	@Test
	public void refusedOrderShowsItsMessage() throws Exception {
		MainMenu.setPanel("orderPanel1");
		product("gewaesser");
		// The product is renamed after it was chosen, so page 1 still lets the order proceed,
		// while the name is one the server does not know.
		Session.getProduct().setName("unbekannt");
		// The address is written straight into the session's order instead of being typed, so the
		// order button is enabled without key events.
		Session.getOrder().setName1("Muster AG");
		Session.getOrder().setAdr1("Waidstrasse 1");
		Session.getOrder().setZIP("8037");
		Session.getOrder().setCity("Z\u00fcrich");
		Session.getOrder().setTel("044 123 45 67");
		Session.getOrder().setEMail("info@muster.ch");
		Fixture.press(page1.nextButton);
		Fixture.press(orderButton());
		Fixture.press(orderButton());
		assertEquals("Bestellung konnte nicht registriert werden.", Fixture.status());
	}
}
