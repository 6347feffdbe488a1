import ch.tormelia.gps.GPSPoint;
import ch.tormelia.gps.GPSTrans;
import ch.tormelia.gps.NmeaGPSReceiver;

import java.util.Vector;

/**
 * Reads points from a GPS receiver and keeps the current and saved points.
 *
 */
public class GPSInput {
	private static GPSPoll t;
	private static NmeaGPSReceiver r;
	private static volatile boolean opened=false;
	private static volatile GPSPoint p;
	private static Vector points=new Vector(100);

	/**
	 * Thread polling the GPS receiver while input is open.
	 *
	 */
	public static class GPSPoll extends Thread {

		/** Reads points until the input is closed or the thread is interrupted. */
		public synchronized void run() {

			GPSInput.p = new GPSPoint();
			GPSInput.p.valid = false;
			while (opened) {
				try {

					GPSPoint point = r.readPoint();
					// Invalid readings are dropped so p keeps the last good fix.
					if (point != null && point.valid) {
						p = point;
						if (GeoPanel.geoCanvas != null) {
							GeoPanel.geoCanvas.refresh();
						}
						if (MainMenu.gpsPanel != null) {
							MainMenu.gpsPanel.refresh();
						}
					}
					// Serial ports are read back to back; other inputs are polled once a second.
					if (Session.getParam("gps_input").toLowerCase().startsWith("com")) {
						// polling not needed
					} else {
						sleep(1000);
					}
				} catch (java.lang.InterruptedException ex) {
					break;
				} catch (Exception e) {
					Log.error(e.toString());
					try {
						sleep(1000);
					} catch (java.lang.InterruptedException ex) {
						break;
					}
				}
			}
		}
	}


	/**
	 * Method to open GPS input.
	 *
	 */
	public static void open() {
		try {
			r = new NmeaGPSReceiver();
			if (Session.getParam("srs") != null && Session.getParam("srs").toLowerCase().equals("it")) {
				// The Italian grid for srs "it", otherwise the Swiss one.
				r.setCoordSys(GPSTrans.IT);
			} else {
				r.setCoordSys(GPSTrans.CH);
			}

			String input = Session.getParam("gps_input");
			// An empty gps_input means GPS is off and no poll thread starts.
			if (input.equals("")) {
				opened = false;
			} else {
				r.setInputDevice(Session.getParam("gps_input"));
				r.open(GeoShopClient.log);
				opened = true;

				t = new GPSPoll();
				t.start();
			}
		} catch (Exception e) {
			Log.error(e.toString());
			opened = false;
		}
	}

	/**
	 * Is the GPS currently opened for input?
	 *
	 * @return true if open
	 */
	public static boolean isOpen() {
		return opened;
	}

	/** save current gps point. */
	public static void save() {
		// Stores the point object itself, so the same fix saved twice appears twice.
		if (p!=null) points.addElement(p);
	}

	/**
	 * Gets the point attribute of the GPSInput class.
	 *
	 * @return The point value
	 */
	public synchronized static GPSPoint getPoint() {
		return p;
	}

	/**
	 * Gets the saved points of the GPSInput class.
	 *
	 * @return The saved points
	 */
	public synchronized static Vector getSavedPoints() {
		return points;
	}

	/** Method to close GPS input. */
	public static void close() {
		try {
			if (opened && r != null) {
				r.close();
			}
			opened = false;
		} catch (Exception e) {
			opened = false;
		}
	}

	/**
	 * Is GPS enabled?
	 *
	 * @return true if GPS is enabled
	 */
	public static boolean isEnabled() {
		return !Session.getParam("gps_input").equals("");
	}

}
