/*
 * Stand-in for the browser that hosts GeoShopClient as an applet (no browser runs applets any
 * more). It does the host's part only: an AppletStub with the code base URL and the page
 * parameters, a 240 x 294 frame, init() and start(), and stop() and destroy() when the window
 * closes.
 *
 * java -cp target/classes stub.AppletHost <code base URL> [name=value ...]
 */
package stub;

import ch.tormelia.util.ArgumentUtil;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Hashtable;

public class AppletHost implements AppletStub {
	private URL codeBase;
	private Hashtable params;

	public AppletHost(URL codeBase, Hashtable params) {
		this.codeBase = codeBase;
		this.params = params;
	}

	public boolean isActive() {
		return true;
	}

	/**
	 * The code base here; a browser gives the page's URL.
	 */
	public URL getDocumentBase() {
		return codeBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return (String)params.get(name);
	}

	/**
	 * Null here; a browser gives the page's context.
	 */
	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}

	/** Shows the applet in a frame of its own and starts it. */
	public static Frame show(final Applet applet, URL codeBase, Hashtable params) {
		applet.setStub(new AppletHost(codeBase, params));
		final Frame f = new Frame("GeoShop Mobile 2.5c");
		f.add("Center", applet);
		f.setSize(240, 294);
		applet.init();
		f.setVisible(true);
		applet.start();
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				f.dispose();
			}
		});
		return f;
	}

	public static void main(String[] args) throws Exception {
		// GeoShopClient is in the default package, which a named package can only reach by name
		show((Applet)Class.forName("GeoShopClient").getDeclaredConstructor().newInstance(), new URL(args[0]),
			ArgumentUtil.getArguments(args));
	}
}
