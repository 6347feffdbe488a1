/*
 * Runs the client as a desktop window: main parses the command-line arguments into a table,
 * applies its proxy settings and session parameters, then builds the frame, whose init sizes it,
 * starts a client panel and places it in the center. Closing the window ends the process.
 */
import ch.tormelia.util.ArgumentUtil;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;

public class GeoShopClientF extends Frame implements WindowListener {
	static public final int DefaultWidth = 800;
	static public final int DefaultHeight = 600;
	public void windowActivated(WindowEvent e) { }
	public void windowOpened(WindowEvent e) { }
	/**
	 * Disconnects the session before exiting with status 1; every other window event is ignored.
	 */
	public void windowClosing(WindowEvent e) {
		Session.disconnect();
		System.exit(1);
	}
	public void windowClosed(WindowEvent e) { }
	public void windowIconified(WindowEvent e) { }
	public void windowDeiconified(WindowEvent e) { }
	public void windowDeactivated(WindowEvent e) { }
	public GeoShopClientF(String title) {
		super(title);
	}
	public void init(int width,int height) {
		resize(width,height);
		GeoShopClient geoShopClient=new GeoShopClient();
		geoShopClient.init();
		geoShopClient.start();
		add("Center",geoShopClient);
		addWindowListener(this);
	}
	/**
	 * Starts the client as a standalone application; the command line
	 * arguments are passed to the session as parameters.
	 */
	public static void main(String[] args) {
		Hashtable a=ArgumentUtil.getArguments(args);
		ArgumentUtil.setProxy(a);
		Session.browserMode=false;
		Session.initParams(a);
		GeoShopClientF f=new GeoShopClientF(GeoShopClient.Appli);
		f.init(240,294);
		f.show();
	}
}
