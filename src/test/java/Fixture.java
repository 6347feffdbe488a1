import ch.tormelia.io.SerialOutputStream;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Label;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;
import java.util.Vector;

import stub.ShopServer;

/**
 * Starts the shop server stand-in on a free port, writes the profile file that points at it, starts
 * the client as GeoShopClientF.main does, and drives it with AWT 1.0 events. Tests run in
 * target/run, one JVM per test class.
 */
public class Fixture {
	/**
	 * Relative to the working directory, target/run.
	 */
	public static final File data = new File("data");
	public static final File uploads = new File("uploads");
	public static ShopServer server;

	/** name, user, password, gps_input */
	public static String[][] profiles() {
		return new String[][] {
			{ "Demo", "demo", "demo", null },
			{ "Gast", "gast", "gast", null },
			{ "Falsch", "demo", "falsch", null },
			{ "GPS", "demo", "demo", "waid.nmea" },
		};
	}

	/**
	 * The stand-in on a copy of stubs/data whose profiles point at it, with the same profile file
	 * for the standalone client, and "Down" pointing at a port where nothing listens.
	 */
	public static void startServer() throws Exception {
		// Overwrites the files of an earlier run; files found only in data stay.
		copy(new File("../../stubs/data"), data);
		// Port 0: a free port is chosen, and getPort gives it to the profiles.
		server = new ShopServer(0, data, uploads);
		// The client reads waid.nmea from the working directory. GPSTest shortens this copy and
		// restores it.
		Files.copy(new File(data, "waid.nmea").toPath(), new File("waid.nmea").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Vector v = new Vector();
		String[][] p = profiles();
		for (int i = 0; i < p.length; i++) {
			Hashtable h = profile(p[i][0], "localhost:" + server.getPort(), p[i][1], p[i][2]);
			if (p[i][3] != null) {
				h.put("gps_input", p[i][3]);
				// Only the GPS profile collects automatically, once a second.
				h.put("auto_collect", "1");
			}
			v.addElement(h);
		}
		// A port that was free a moment ago and is closed again, so that nothing listens on it and
		// the "Down" login fails.
		ServerSocket free = new ServerSocket(0);
		v.addElement(profile("Down", "localhost:" + free.getLocalPort(), "demo", "demo"));
		free.close();
		// On Windows this is \programme\geoshop\profiles.txt at the drive root. Elsewhere it is
		// one file whose name holds the backslashes, in the working directory.
		write(v, new File("\\programme\\geoshop\\profiles.txt"));
		// The same list, served to the applet under /geoshop/profiles.txt.
		write(v, new File(data, "geoshop/profiles.txt"));
	}

	static void copy(File from, File to) throws Exception {
		to.mkdirs();
		// from must be an existing directory; otherwise listFiles gives null and the loop throws.
		File[] f = from.listFiles();
		for (int i = 0; i < f.length; i++) {
			if (f[i].isDirectory()) copy(f[i], new File(to, f[i].getName()));
			else Files.copy(f[i].toPath(), new File(to, f[i].getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	static void write(Object value, File f) throws Exception {
		FileOutputStream o = new FileOutputStream(f);
		new SerialOutputStream(o).write(value);
		o.close();
	}

	static Hashtable profile(String name, String server, String user, String password) {
		Hashtable h = new Hashtable();
		h.put("name", name);
		h.put("server", server);
		h.put("user", user);
		h.put("password", password);
		return h;
	}

	/** The stand-in and the frame with its login screen. */
	public static void start() throws Exception {
		startServer();
		GeoShopClientF.main(new String[0]);
	}

	/** Picks the profile and presses Login. */
	public static void login(String profile) throws Exception {
		Choice c = (Choice)get(LoginDialog.class, "profileChoice");
		c.select(profile);
		// select alone sends no event, so the choice's action is posted by hand before Login.
		post(c, Event.ACTION_EVENT, profile);
		post(LoginDialog.loginButton, Event.ACTION_EVENT, null);
	}

	public static String status() {
		return ((Label)get(ShopDialog.class, "statusLabel")).getText();
	}

	public static Object get(Class c, String field) {
		try {
			Field f = c.getDeclaredField(field);
			f.setAccessible(true);
			// Static fields only; an instance field asked for here ends in a RuntimeException.
			return f.get(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Object get(Object o, String field) {
		try {
			// getDeclaredField looks only at the object's own class, not at its superclasses.
			Field f = o.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Delivers an event from its target up the parents, on the event thread, as AWT does. */
	public static void post(final Component target, final int id, final Object arg) throws Exception {
		deliver(new Event(target, id, arg));
	}

	public static void press(Component button) throws Exception {
		post(button, Event.ACTION_EVENT, null);
	}

	public static void key(Component target, int key) throws Exception {
		deliver(new Event(target, 0, Event.KEY_RELEASE, 0, 0, key, 0));
	}

	public static void click(Component target, int x, int y) throws Exception {
		deliver(new Event(target, 0, Event.MOUSE_DOWN, x, y, 0, 0));
	}

	/** The colour of the map image at a model point. */
	public static int pixel(double x, double y) throws Exception {
		GeoCanvas c = GeoPanel.geoCanvas;
		int[] rgb = new int[1];
		new PixelGrabber((Image)get(c, "img"), c.getScreenX(x), c.getScreenY(y), 1, 1, rgb, 0, 1).grabPixels();
		// Drops alpha, so the result compares with 0xRRGGBB.
		return rgb[0] & 0xffffff;
	}

	static void deliver(final Event e) throws Exception {
		// invokeAndWait returns only after the handlers have run, so tests can assert right after.
		// It must not be called on the event thread.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				((Component)e.target).postEvent(e);
			}
		});
	}
}
