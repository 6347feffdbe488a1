/*
 * A ScrollDecorator around a 300 x 300 panel in a 200 x 200 area must move the panel by the bar
 * values, and must drop the vertical offset once a larger size hides the vertical bar.
 */
import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;

import org.junit.Test;

/** The scrolling of the info and order panels. */
public class ScrollDecoratorTest {
	@Test
	public void barHiddenByAResizeNoLongerShiftsTheComponent() throws Exception {
		Panel content = new Panel() {
			public Dimension preferredSize() {
				return new Dimension(300, 300);
			}
		};
		ScrollDecorator d = new ScrollDecorator(content);
		d.setSize(200, 200);
		d.doLayout();
		d.VscrollBar.setValue(50);
		Fixture.post(d.VscrollBar, Event.SCROLL_ABSOLUTE, Integer.valueOf(50));
		// -45 is the 5 pixel inset minus the bar value 50.
		assertEquals(-45, content.getLocation().y);
		d.setSize(250, 400);
		d.doLayout();
		assertFalse(d.VscrollBar.isVisible());
		d.HscrollBar.setValue(20);
		Fixture.post(d.HscrollBar, Event.SCROLL_ABSOLUTE, Integer.valueOf(20));
		assertEquals(-15, content.getLocation().x);
		// Likewise x is 5 - 20 = -15, and y is back at its inset of 5 because the hidden bar's
		// value of 50 no longer counts.
		assertEquals(5, content.getLocation().y);
	}
}
