package ch.tormelia.gps;

/**
 * A position: latitude, longitude and height in radians and metres before the transformation,
 * easting, northing and height in grid metres after it.
 */
public class GPSPoint {
	public double x;
	public double y;
	public double z;
	public boolean valid = false;
	/**
	 * Tells the units of x, y and z: false for radians and metres, true for grid metres.
	 */
	public boolean transformed = false;
	public int zone = 0;

	public GPSPoint() {
	}

	public GPSPoint(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public String toString() {
		return "GPSPoint(" + x + "/" + y + "/" + z + ")";
	}
}
