/*
 * Decodes an NMEA GGA sentence into a valid, untransformed GPSPoint.
 */
package ch.tormelia.gps;

import ch.tormelia.util.StringUtil;

import java.util.Vector;

public class NavmanGPSReceiver extends NmeaGPSReceiver {


  protected GPSPoint decodeGGARecord(String buffer) {
    // $GPGGA,131605.3,4724.5060,N,00829.2143,E,0,03,50.0,442.2,M,48.1,M,,*D3
    Vector v=StringUtil.toVector(buffer);

    // Elements 2, 4 and 9 are latitude, longitude and altitude in the sample record above.
    double x=toRad((String)v.elementAt(2));

    double y=toRad((String)v.elementAt(4));
    double z=new Double((String)v.elementAt(9)).doubleValue();

    GPSPoint p=new GPSPoint(x,y,z);
    p.valid=true;
    p.transformed=false;
    return p;
  }
}
