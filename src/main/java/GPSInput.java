import ch.tormelia.gps.GPSPoint;
import ch.tormelia.gps.GPSTrans;
import ch.tormelia.gps.NmeaGPSReceiver;

import java.util.Vector;

/**
 * Reads points from a GPS receiver and keeps the current and saved points.
 *
 */
public class GPSInput {
	private static GPSPoll pollThread;
	private static NmeaGPSReceiver receiver;
	private static volatile boolean opened=false;
	private static volatile GPSPoint currentPoint;
	private static Vector points=new Vector(100);

	/**
	 * Thread polling the GPS receiver while input is open.
	 *
	 */
	public static class GPSPoll extends Thread {

		/** Reads points until the input is closed or the thread is interrupted. */
		public synchronized void run() {

			GPSInput.currentPoint = new GPSPoint();
			GPSInput.currentPoint.valid = false;
			while (opened) {
				try {

					GPSPoint point = receiver.readPoint();
					// Invalid readings are dropped so currentPoint keeps the last good fix.
					if (point != null && point.valid) {
						currentPoint = point;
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
			receiver = new NmeaGPSReceiver();
			if (Session.getParam("srs") != null && Session.getParam("srs").toLowerCase().equals("it")) {
				// The Italian grid for srs "it", otherwise the Swiss one.
				receiver.setCoordSys(GPSTrans.IT);
			} else {
				receiver.setCoordSys(GPSTrans.CH);
			}

			String input = Session.getParam("gps_input");
			// An empty gps_input means GPS is off and no poll thread starts.
			if (input.equals("")) {
				opened = false;
			} else {
				receiver.setInputDevice(Session.getParam("gps_input"));
				receiver.open(GeoShopClient.log);
				opened = true;

				pollThread = new GPSPoll();
				pollThread.start();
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
		if (currentPoint!=null) points.addElement(currentPoint);
	}

	/**
	 * Gets the point attribute of the GPSInput class.
	 *
	 * @return The point value
	 */
	public synchronized static GPSPoint getPoint() {
		return currentPoint;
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
			if (opened && receiver != null) {
				receiver.close();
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
