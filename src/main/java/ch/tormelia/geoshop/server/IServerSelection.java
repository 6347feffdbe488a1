/*
 * Holds a map selection: a bounding rectangle, a params Vector, an optional lower-case prefix, a
 * file filter table, and view, ids and query values. setRange keeps the rectangle ordered and
 * getArea derives its size from it. writeTo and readFrom move all fields through the Serial stream
 * as a SELECTION object, and readFrom applies the coordinates only after the whole object has been
 * read.
 */
package ch.tormelia.geoshop.server;

import ch.tormelia.io.Serial;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;

import java.util.Hashtable;
import java.util.Vector;

public class IServerSelection
	implements Serial
{
  /**
   * A new selection starts with a 700 by 500 rectangle, so getArea returns 350000, until setRange
   * or readFrom replaces it.
   */
  private double minX = 675500d;
  private double minY = 245200d;
  private double maxX = 676200d;
  private double maxY = 245700d;
  private Vector params = new Vector(5);
  private String prefix = null;
  private Hashtable file_filter;
  private String view;
  private Vector ids;
  private Hashtable query;
  
  // ----------------------------------------------------------------------

  public void setQuery(Hashtable query)
  {
    this.query = query;
  }
  public Hashtable getQuery()
  {
    return query;
  }
  
  // ----------------------------------------------------------------------

  public void setIds(Vector ids)
  {
    this.ids = ids;
  }
  public Vector getIds()
  {
    return ids;
  }
  
  // ----------------------------------------------------------------------

  public void setView(String view)
  {
    this.view = view;
  }
  public String getView()
  {
    return view;
  }
  
  // ----------------------------------------------------------------------

  public void setParams(Vector params)
  {
    this.params = params;
  }
  public Vector getParams()
  {
    return params;
  }
  
  // ----------------------------------------------------------------------

  public void setPrefix(String prefix)
  {
  	// Stores the prefix in lower case, so "ABC" becomes "abc". Passing null clears it.
  	if (prefix != null)
      this.prefix = prefix.toLowerCase();
  	else
      this.prefix = null;
  }
  public String getPrefix()
  {
    return prefix;
  }
  
  // ----------------------------------------------------------------------

  public void setFileFilter(Hashtable file_filter)
  {
    this.file_filter = file_filter;
  }
  public Hashtable getFileFilter()
  {
    return file_filter;
  }
  
  // ----------------------------------------------------------------------

  public void setRange(double minx, double miny, double maxx, double maxy)
  {
    // Orders each axis independently; for example, setRange(5, 9, 1, 3) stores minX 1, maxX 5,
    // minY 3 and maxY 9.
    if(minx<maxx)
    {
      this.minX = minx;
      this.maxX = maxx;
    }
    else
    {
      this.minX = maxx;
      this.maxX = minx;
    }
    if(miny<maxy)
    {
      this.minY = miny;
      this.maxY = maxy;
    }
    else
    {
      this.minY = maxy;
      this.maxY = miny;
    }
  }
  public double getMinX()
  {
    return minX;
  }
  public double getMinY()
  {
    return minY;
  }
  public double getMaxX()
  {
    return maxX;
  }
  public double getMaxY()
  {
    return maxY;
  }
  // ----------------------------------------------------------------------

  public double getArea()
  {
    // Width times height of the ordered rectangle, so the result is not negative. A selection with
    // zero width or zero height gives 0.
    return (maxX-minX)*(maxY-minY);
  }

  // ----------------------------------------------------------------------

  public void display()
  {
    System.out.println("Selection");
    System.out.println("   range  "+this.minX+"/"+this.minY+" .. "+this.maxX+"/"+this.maxY);
    System.out.println("   prefix "+this.prefix);
    System.out.println("   params "+this.params);
    System.out.println("end Selection");
  }
  // ----------------------------------------------------------------------

  public void writeTo(SerialOutputStream o)
  {
    // Every field is written, including view, ids, query, prefix and file_filter when they are
    // null. readFrom matches these same names.
    o.openComplexObject("SELECTION");
    o.write2("minX", new Double(this.getMinX()));
		o.write2("minY", new Double(this.getMinY()));
		o.write2("maxX", new Double(this.getMaxX()));
		o.write2("maxY", new Double(this.getMaxY()));
    o.write2("params", this.getParams());
    o.write2("view", this.getView());
    o.write2("ids", this.getIds());
    o.write2("query", this.getQuery());
    o.write2("prefix", this.getPrefix());
    o.write2("file_filter", this.getFileFilter());
    o.closeComplexObject();
  }

  // ----------------------------------------------------------------------

  public Object readFrom(SerialInputStream i)
  {
    // These local coordinates shadow the fields and start at 0, so any corner missing from the
    // stream becomes 0 instead of keeping its old value. For example, a stream with only minX 5
    // and maxX 2 yields x from 2 to 5, y from 0 to 0, and an area of 0.
    double minX=0d;
    double minY=0d;
    double maxX=0d;
    double maxY=0d;
  	// prefix is assigned directly, bypassing setPrefix, so a prefix read from the stream keeps its
  	// case. Unknown names have their value read and dropped.
  	while(true)
  	{
  		String t = i.readNextToken();
      if (t == null)
      	break;
      if (t.compareTo("}") == 0)
      	break;
      else
      if (t.compareTo("minX") == 0)
      	minX = ((Double)i.read()).doubleValue();
      else
      if (t.compareTo("minY") == 0)
      	minY = ((Double)i.read()).doubleValue();
      else
      if (t.compareTo("maxX") == 0)
      	maxX = ((Double)i.read()).doubleValue();
      else
      if (t.compareTo("maxY") == 0)
      	maxY = ((Double)i.read()).doubleValue();
      else
      if (t.compareTo("params") == 0)
      	params = (Vector)i.read();
      else
      if (t.compareTo("view") == 0)
      	view = (String)i.read();
      else
      if (t.compareTo("ids") == 0)
      	ids = (Vector)i.read();
      else
      if (t.compareTo("query") == 0)
      	query = (Hashtable)i.read();
      else
      if (t.compareTo("prefix") == 0)
      	prefix = (String)i.read();
      else
      if (t.compareTo("file_filter") == 0)
      	file_filter = (Hashtable)i.read();
      else
        i.read();
  	}
    // Applying the collected corners through setRange orders them, so a stream written with
    // swapped corners still gives each min below its max.
    setRange(minX, minY, maxX, maxY);
    return this;
  }

  // ----------------------------------------------------------------------
}
