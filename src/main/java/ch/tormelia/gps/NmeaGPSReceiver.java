/*
 * Reads GPS positions from a serial port or a file and turns them into GPSPoint objects. open
 * picks the source from the device string set by setInputDevice, readPoint scans the stream line
 * by line until it decodes a GGA or LLQ sentence, and close releases the stream. open must come
 * first, because readPoint and close use the stream and logger it stores. Only GGA points are
 * converted with GPSTrans into the system chosen by setCoordSys; LLQ points are kept as they
 * arrive.
 */
package ch.tormelia.gps;

import Serialio.SerInputStream;
import Serialio.SerialConfig;
import Serialio.SerialPort;
import Serialio.SerialPortLocal;

import ch.tormelia.util.Log;
import ch.tormelia.util.Logger;
import ch.tormelia.util.StringUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

public class NmeaGPSReceiver {
    private Logger log;
    private String inputdevice;
    private int coordsys;
    private InputStream input;
    
    public NmeaGPSReceiver() {
    	// Sets up GPSTrans, which readPoint needs later to transform GGA points.
    	GPSTrans.init();
    }
	
	// inputdevice: port,bitrate,databits,parity,stopbits,handshake
	private SerialConfig getSerialConfig() {
		// Trailing fields may be left out, and a missing or unrecognised field leaves the
		// SerialConfig default unchanged.
		Vector params=StringUtil.toVector(this.inputdevice);
	    SerialConfig cfg=new SerialConfig((String)params.elementAt(0));
	    if (params.size()>=2) {
	    	String bitrate=(String)params.elementAt(1);
	    	// Bit rates map to codes in ascending order, e.g. "9600" becomes 7; any rate not
	    	// listed is ignored.
	    	if (bitrate.equals("150")) cfg.setBitRate(1);
			  else if (bitrate.equals("300")) cfg.setBitRate(2);
			  else if (bitrate.equals("600")) cfg.setBitRate(3);
			  else if (bitrate.equals("1200")) cfg.setBitRate(4);
			  else if (bitrate.equals("2400")) cfg.setBitRate(5);
			  else if (bitrate.equals("4800")) cfg.setBitRate(6);
			  else if (bitrate.equals("9600")) cfg.setBitRate(7);
			  else if (bitrate.equals("19200")) cfg.setBitRate(8);
			  else if (bitrate.equals("38400")) cfg.setBitRate(9);
			  else if (bitrate.equals("57600")) cfg.setBitRate(10);
			  else if (bitrate.equals("115200")) cfg.setBitRate(11);
			  else if (bitrate.equals("230400")) cfg.setBitRate(12);
	    }
	    if (params.size()>=3) {
	    	String databits=(String)params.elementAt(2);
	    	// Data bits 5 to 8 map to codes 0 to 3.
	    	if (databits.equals("5")) cfg.setDataBits(0);
	  	  else if (databits.equals("6")) cfg.setDataBits(1);
	  	  else if (databits.equals("7")) cfg.setDataBits(2);
	  	  else if (databits.equals("8")) cfg.setDataBits(3);
	    }
	    if (params.size()>=4) {
	    	String parity=(String)params.elementAt(3);
	    	if (parity.equalsIgnoreCase("NONE")) cfg.setParity(0);
	  	  else if (parity.equalsIgnoreCase("ODD")) cfg.setParity(1);
	  	  else if (parity.equalsIgnoreCase("EVEN")) cfg.setParity(2);
	  	  else if (parity.equalsIgnoreCase("MARK")) cfg.setParity(3);
	  	  else if (parity.equalsIgnoreCase("SPACE")) cfg.setParity(4);
	    }
	    if (params.size()>=5) {
	    	String stopbits=(String)params.elementAt(4);
	    	if (stopbits.equals("1")) cfg.setStopBits(0);
	  	  else if (stopbits.equals("2")) cfg.setStopBits(1);
	    }
	    if (params.size()>=6) {
	    	String handshake=(String)params.elementAt(5);
	    	if (handshake.equalsIgnoreCase("NONE")) cfg.setHandshake(0);
	  	  else if (handshake.equalsIgnoreCase("XONXOFF")) cfg.setHandshake(1);
	  	  else if (handshake.equalsIgnoreCase("CTSRTS")) cfg.setHandshake(2);
	  	  else if (handshake.equalsIgnoreCase("DSRDTR")) cfg.setHandshake(3);
	    }
	    return cfg;
	  }
	
    public void setInputDevice(String inputdevice) {
    	// Lowercased so that open can find the "com" prefix whatever case the caller used.
    	this.inputdevice=inputdevice.toLowerCase();
    }
    
    public void setCoordSys(int coordsys) {
    	this.coordsys=coordsys;
    }
    
    public void open(Logger log) throws GPSException {
    	this.log=log;
      try {
      	SerialConfig cfg=null;
      	SerialPort port=null;
        if (this.inputdevice==null) throw new GPSException("comport or inputdevice unknown");
        // A device name starting with "com" is opened as a serial port; anything else is opened as
        // a file path.
        if (this.inputdevice.startsWith("com")) {
        	cfg=getSerialConfig();
          port=new SerialPortLocal(cfg);
          input=new SerInputStream(port);
        } else {
        	input=new FileInputStream(this.inputdevice);
        }
        if (cfg!=null) {
	        log.message("GPS input opened from serial port "+this.inputdevice);
	        log.message("serial settings are "+cfg.getSettingsString());
        } else {
	        Log.message("GPS input opened from file "+this.inputdevice);
        }
      } catch (Exception e) {
        // Any failure, such as an unknown port or a missing file, reaches the caller as a
        // GPSException.
        throw new GPSException(e);
      }
    }
    
    // NMEA ddmm.mmm or dddmm.mmm to radians
    protected double toRad(String val) {
    	// The integer part divided by 100 gives whole degrees and the rest gives minutes, e.g.
    	// 4807.038 gives 48 degrees plus 7.038/60, which is 48.1173 degrees or about 0.8398
    	// radians.
    	double v=new Double(val).doubleValue();
    	int dd=(int)(v/100.0);
    	double ss=v-dd*100.0;
    	double deg=dd+(ss/60.0);
    	return deg/180.0*Math.PI;
    }
    
    protected GPSPoint decodeGGARecord(String buffer) {
      Vector v=StringUtil.toVector(buffer);
      // Field 6 of a GGA sentence is the fix quality; with 0 (no fix) a point from the no-argument
      // constructor is returned, and readPoint skips transforming it unless that point's valid
      // flag is set.
      if (Integer.parseInt((String)v.elementAt(6))==0) return new GPSPoint();
      // Latitude comes from field 2, longitude from field 4 and altitude from field 9.
      double x=toRad((String)v.elementAt(2));
      double y=toRad((String)v.elementAt(4));
      double z=new Double((String)v.elementAt(9)).doubleValue();
      GPSPoint p=new GPSPoint(x,y,z);
      p.transformed=false;
      p.valid=true;
      return p;
    }
    
    protected GPSPoint decodeLLQRecord(String buffer) {
    	Vector v=StringUtil.toVector(buffer);
    	double x=new Double((String)v.elementAt(3)).doubleValue();
    	double y=new Double((String)v.elementAt(5)).doubleValue();
    	double z=new Double((String)v.elementAt(10)).doubleValue();
    	GPSPoint p=new GPSPoint(x,y,z);
    	// Marked as transformed so that readPoint passes it on without calling GPSTrans.
    	p.transformed=true;
    	if (Integer.parseInt((String)v.elementAt(7))>0) p.valid=true;
			  else p.valid=false;
    	return p;
    }
    
    public GPSPoint readPoint() throws GPSException {
    	GPSPoint p=null;
      try {
        String buffer="";
        int ch;
        while (true) {
          ch=input.read();
          // At end of stream the loop stops and p stays null, so the caller gets null instead of
          // an exception.
          if (ch<0) break;
          // CR characters are dropped and LF ends a line; each line is logged, and lines that are
          // neither GGA nor LLQ are discarded.
          if ((ch==13)||(ch==10)) {
          	if (ch==10) {
	          	log.message(buffer);
	          	if (buffer.startsWith("$GPGGA")) {
	              p=decodeGGARecord(buffer);        
	              break;
	          	} else if (buffer.startsWith("$GPLLQ")) {
	              p=decodeLLQRecord(buffer);        
	              break;
	          	}
	            buffer="";
          	}
          }
          else buffer=buffer+(char)ch;
        }
      } catch (Exception e) {
        throw new GPSException(e);
      }
      if (p!=null && p.valid) {
      	// Only valid, untransformed points are converted, using the coordsys value, which is 0 if
      	// setCoordSys was never called.
      	if (!p.transformed) p=GPSTrans.transkoord(coordsys,p);
      	Log.message(""+p);
      }
      return p;
    }
    
    public void close() throws GPSException {
      try {
        input.close();
        log.message("GPS input from "+this.inputdevice+" closed.");
      } catch (Exception e) {
        throw new GPSException(e);
      }
    }
}
