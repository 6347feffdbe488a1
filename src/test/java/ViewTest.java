/*
 * The tests log in as "Demo" and open the view panel. layer() looks up a layer's checkbox by its
 * label, and update() presses the panel's update button. One test toggles layers and switches
 * views, then compares map pixels at grid coordinates with white. Another checks that the view
 * choice is shown or hidden according to the logged-in user's views. A third checks that a layer
 * outside its area range loses its checkbox.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Event;
import java.awt.Panel;

import org.junit.BeforeClass;
import org.junit.Test;

/** Choosing a view, toggling layers, and the redraw with them. */
public class ViewTest {
	static ViewPanel views;
	static final int WHITE = 0xffffff;

	@BeforeClass
	public static void login() throws Exception {
		Fixture.start();
		Fixture.login("Demo");
		Fixture.press(MainDialog.geoPanel.menuButton);
		Fixture.press((Button)Fixture.get(MainMenu.class, "viewButton"));
		views = MainMenu.viewPanel;
	}

	/**
	 * Gives null when no checkbox has that label; the tests use this to assert that a layer is not
	 * offered at all.
	 */
	static Checkbox layer(String name) {
		Component[] c = ((Panel)Fixture.get(views, "panel")).getComponents();
		for (int i = 0; i < c.length; i++)
			if (c[i] instanceof Checkbox && ((Checkbox)c[i]).getLabel().equals(name)) return (Checkbox)c[i];
		return null;
	}

	static void update() throws Exception {
		Fixture.press((Button)Fixture.get(views, "update"));
	}

	@Test
	public void layersAndViewsRedrawTheMap() throws Exception {
		// parcel 1001 beside its building, and the river
		assertTrue(Fixture.pixel(681310, 250460) != WHITE);
		assertEquals(WHITE, Fixture.pixel(681500, 250750));
		assertNull("always_on layers get no box", layer("Strassen"));
		assertNull("always_off layers are not listed", layer("Leitungen"));

		Checkbox parcels = layer("Parzellen");
		// The boxes are changed and their action events posted, but the map only shows the change
		// after update().
		parcels.setState(false);
		Fixture.post(parcels, Event.ACTION_EVENT, Boolean.FALSE);
		Checkbox river = layer("Gew\u00e4sser");
		river.setState(true);
		Fixture.post(river, Event.ACTION_EVENT, Boolean.TRUE);
		update();
		assertEquals(WHITE, Fixture.pixel(681310, 250460));
		assertTrue(Fixture.pixel(681500, 250750) != WHITE);

		Choice c = (Choice)Fixture.get(views, "choice");
		c.select("\u00dcbersicht");
		Fixture.post(c, Event.ACTION_EVENT, "\u00dcbersicht");
		// Choosing the view updates Session, and the view's own settings reset the boxes, leaving
		// Gebäude unticked.
		assertEquals("\u00dcbersicht", Session.getView());
		assertFalse(layer("Geb\u00e4ude").getState());
		update();
		assertEquals(WHITE, Fixture.pixel(681375, 250410));
		assertTrue(Fixture.pixel(681500, 250750) != WHITE);
	}

	@Test
	public void choiceShowsAgainWhenTheNextUserHasSeveralViews() throws Exception {
		// "Gast" must get a hidden choice, and the next "Demo" login must show it again, so
		// visibility is set on every login, not only hidden once.
		MainDialog.logout();
		Fixture.login("Gast");
		MainMenu.setPanel("viewPanel");
		assertFalse(((Choice)Fixture.get(views, "choice")).isVisible());
		MainDialog.logout();
		Fixture.login("Demo");
		MainMenu.setPanel("viewPanel");
		assertTrue(((Choice)Fixture.get(views, "choice")).isVisible());
	}

	@Test
	public void layerOutsideItsRangeIsHidden() throws Exception {
		Choice c = (Choice)Fixture.get(views, "choice");
		c.select("Grundbuch");
		Fixture.post(c, Event.ACTION_EVENT, "Grundbuch");
		assertNotNull(layer("Geb\u00e4ude"));
		// Gebaeude is on up to an area of 4000000 m2
		GeoPanel.geoCanvas.view(680000, 249000, 683000, 252000, false);
		assertNull(layer("Geb\u00e4ude"));
		assertEquals(Fixture.pixel(681425, 250450), Fixture.pixel(681375, 250410));
	}
}
