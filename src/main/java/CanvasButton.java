import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.RGBImageFilter;
import java.net.URL;

/**
Ein Button basierend auf einer {@link Canvas}
ist Bildbasierend
 *
 */
public class CanvasButton extends Canvas {

	/**
	 * Image filter that keeps the RGB bits of every pixel and sets alpha to 0x80, half
	 * transparency, for a greyed-out look.
	 */
	static class
	CanvasButtonDisableFilter
	 extends RGBImageFilter
	{
		final CanvasButton owner;

		public int filterRGB(int x, int y, int rgb) {
			// Example: 0xFF336699 becomes 0x80336699.
			return (rgb & 0x00ffffff) | 0x80000000;
		}

		public CanvasButtonDisableFilter(CanvasButton button) {
			this.owner = button;
			// The per-pixel rule does not depend on x or y, so it can be run on a colour table's
			// entries.
			this.canFilterIndexColorModel = true;
		}
	}

	private static String iconResourcePath;
	int w, h;
	boolean clicked = false;
	boolean selected;
	boolean down = false;
	boolean enabled;
	Image UPimage;
	Component listener;

	/** CONSTRUCTOR */
	public CanvasButton(String up_url, String down_url, String select_url, Component listener) {
		super();
		selected = false;
		enabled = true;
		// The image is fully loaded before this returns, so the width and height read just below
		// are final.
		initImage(up_url, down_url, select_url);
		// When no image loads, w and h stay 0 and mouseDown never reacts.
		if (UPimage != null) {
			w = UPimage.getWidth(this);
			h = UPimage.getHeight(this);
			setSize(w, h);
		}
		this.listener = listener;
	}

	public CanvasButton(String up, String down, Component listener) {
		this(up, down, null, listener);
	}

	public CanvasButton(String up, Component listener) {
		this(up, null, null, listener);
	}

	public static void setIconResourcePath(String iconResourcePath) {
		CanvasButton.iconResourcePath = iconResourcePath;
	}

	/**
	 * Icons are looked up as resources of the class GeoShopClientF under iconResourcePath; any
	 * failure returns null.
	 */
	private URL getIconURL(String path) {
		try {
			return GeoShopClientF.class.getClassLoader().getResource(iconResourcePath + "/" + path);
		} catch (Exception e) {
			return null;
		}
	}

	/** The function called to intialize the image used by the CanvasButton
	@param up Name of image to be used when the button is in the up (default) state
	@param down Name of image for the down state (not used)
	@param select Name of image for the selected state (not used)
	 */
	private void initImage(String up, String down, String select) {
		try {
			MediaTracker tracker = new MediaTracker(this);

			// Only the up image is loaded; down and select names are ignored.
			UPimage = getToolkit().getImage(getIconURL(up));
			// Wait until that's done
			tracker.addImage(UPimage, 0);
			// Blocks the caller until the image is loaded or fails.
			tracker.waitForAll();

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/** Paints the CanvasButton, using the image set using {@link #initImage}
	@see #initImage */
	public void paint(Graphics g) {
		g.drawImage(UPimage, 0, 0, this);
	}

	public void setEnabled(boolean b) {
		enabled = b;
		repaint();
	}

	/** Sets the Button down (b=true)
	 */
	public void setDown(boolean b) {
		down = b;
		repaint();
	}

	/** Sets the Button selected (b=true)
	 */
	public void setSelected(boolean b) {
		selected = b;
		repaint();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSelected() {
		return selected;
	}

	/** Gets the preferred size, based on the primary image set
	@see #initImage
	 */
	public Dimension getPreferredSize() {
		if (UPimage == null) {
			return new Dimension(0, 0);
		}
		return new Dimension(UPimage.getWidth(this), UPimage.getHeight(this));
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/** Invoked when a mouse button is pressed on the component.
	@see #mouseUp */
	public boolean mouseDown(Event e, int x, int y) {
		// Only a press strictly inside the image bounds counts; edges at 0 are excluded.
		if ((x < w) && (y < h) && (x > 0) && (y > 0) && enabled) {
			clicked = true;
			down = true;
			repaint();
		}

		return true;
	}

	/** Invoked when the mouse button has been released.
	@see #mouseDown */
	public boolean mouseUp(Event e, int x, int y) {
		if (down) {
			down = false;
			// Paints straight away instead of queueing a repaint, so the released state shows
			// before the listener runs.
			Graphics g = getGraphics();
			paint(g);
			g.dispose();
		}
		clicked = false;

		// The listener is told on every release, even if the press was outside or the button
		// disabled.
		listener.action(e, "button pressed");

		return true;
	} // END mouseUp
}
