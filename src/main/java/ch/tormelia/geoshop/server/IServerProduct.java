/*
 * Describes an orderable product: its name and display name, an optional bounding range, a list of
 * IServerModel entries with their selected topics, parameter and service tables, a file list, and
 * named hooks for pricing and order processing. Models are kept one per model name, because
 * addModel drops any same-named entry before appending and addTopic creates a model on demand.
 * writeTo emits a PRODUCT object and readFrom fills the fields back by name. readFrom then passes
 * any range through setRange so that min and max are ordered.
 */
package ch.tormelia.geoshop.server;

import ch.tormelia.io.Serial;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IServerProduct
	implements Serial
{
  private String name;
  private String display_name;
  /**
   * The range stays null until setRange or readFrom sets it. The getters unbox these fields, so a
   * range must be set before they are called.
   */
  private Double minX = null;
  private Double minY = null;
  private Double maxX = null;
  private Double maxY = null;
  /**
   * params and services are Hashtables with String keys, since the copy constructor casts each key
   * to String.
   */
  private Vector models;
  private Hashtable params;
  private Hashtable services;
  private Vector files;
  /**
   * The hook names start null, and writeTo passes them to the stream whether or not they are set.
   */
  private String price_function = null;
  private String on_sendorder = null;
  private String pre_execute = null;
  private String post_execute = null;
  private String post_download = null;
  /**
   * A null client is reported by getClient as "all" and is left out by writeTo.
   */
  private String client;
  
  /**
   * Starts with an empty name and empty collections, so the model, topic and file methods work
   * without a null check. display_name, client and the range stay null.
   */
  public IServerProduct()
  {
    name = "";
    models = new Vector(5);
    params = new Hashtable(50);
    services = new Hashtable(5);
    files = new Vector(10);
  }

  /**
   * Builds an independent model list from copies of each IServerModel, plus fresh params and
   * services tables holding the same values. The files Vector itself is shared with p, so a file
   * added to one shows up in the other. client and the range are not copied, which leaves the copy
   * with client "all" and no range.
   */
  public IServerProduct(IServerProduct p)
  {
    this.name = p.getName();
    // getDisplayName falls back to the name, so a source without display_name gives the copy a
    // display_name equal to its name.
    this.display_name = p.getDisplayName();
    this.models = new Vector(p.getModels().size());
    for (Enumeration e=p.getModels().elements(); e.hasMoreElements();)
      models.addElement(new IServerModel((IServerModel)e.nextElement()));
    this.params = new Hashtable(p.getParams().size());
    for (Enumeration e=p.getParams().keys(); e.hasMoreElements();)
    {	
      String key = (String)e.nextElement();
      params.put(key, p.getParams().get(key));
    }
    this.services = new Hashtable(p.getServices().size());
    for (Enumeration e=p.getServices().keys(); e.hasMoreElements();)
    {
      String key = (String)e.nextElement();
      services.put(key, p.getServices().get(key));
    }
    this.files = p.getFiles();
    this.price_function = p.getPriceFunction();
    this.on_sendorder = p.getOnSendOrder();
    this.pre_execute = p.getPreExecute();
    this.post_execute = p.getPostExecute();
    this.post_download = p.getPostDownload();
  }

  // ----------------------------------------------------------------------

  public void setName(String name)
  {
    this.name = name;
  }
  public String getName()
  {
    return name;
  }

  // ----------------------------------------------------------------------

  public void setDisplayName(String display_name)
  {
    this.display_name = display_name;
  }
  /**
   * Falls back to name when no display name is set. writeTo writes this result, so after a write
   * and a read display_name holds the name.
   */
  public String getDisplayName()
  {
    if (display_name != null)
      return display_name;
    return name;
  }

  // ----------------------------------------------------------------------

  public void setClient(String client)
  {
    this.client = client;
  }
  public String getClient()
  {
    if (client==null)
      return "all";
    return client;
  }

  // ----------------------------------------------------------------------

  public void setRange(double minx, double miny, double maxx, double maxy)
  {
    // Stores the corners in order whatever order they arrive in; for example, setRange(10, 5, 2,
    // 8) gives minX 2, maxX 10, minY 5 and maxY 8. Equal values take the else branch and store the
    // same number twice.
    if(minx<maxx)
    {
      this.minX = new Double(minx);
      this.maxX = new Double(maxx);
    }
    else
    {
      this.minX = new Double(maxx);
      this.maxX = new Double(minx);
    }
    if(miny<maxy)
    {
      this.minY = new Double(miny);
      this.maxY = new Double(maxy);
    }
    else
    {
      this.minY = new Double(maxy);
      this.maxY = new Double(miny);
    }
  }
  /**
   * Throws NullPointerException when no range has been set, because minX is unboxed. writeTo
   * checks minX before calling these getters.
   */
  public double getMinX()
  {
    return minX.doubleValue();
  }
  public double getMinY()
  {
    return minY.doubleValue();
  }
  public double getMaxX()
  {
    return maxX.doubleValue();
  }
  public double getMaxY()
  {
    return maxY.doubleValue();
  }
  
  // ----------------------------------------------------------------------

  public void setParams(Hashtable params)
  {
    // Stores the table itself, and getParams hands back that same live table, so changes made by
    // callers alter this product.
    this.params = params;
  }
  public Hashtable getParams()
  {
    return params;
  }

  // ----------------------------------------------------------------------

  public void setServices(Hashtable services)
  {
    this.services = services;
  }
  public Hashtable getServices()
  {
    return services;
  }

  // ----------------------------------------------------------------------

  public void setFiles(Vector files)
  {
    this.files = files;
  }
  public Vector getFiles()
  {
    return files;
  }

  // ----------------------------------------------------------------------

  public void clearModels()
  {
    // Replaces the Vector rather than clearing it, so a Vector returned earlier by getModels keeps
    // its models.
    this.models = new Vector(5);
  }
  public void removeModel(IServerModel model)
  {
    models.removeElement(model);
  }
  /**
   * Removes only the first model whose name equals mname and returns at once, so the enumeration
   * is never used after the Vector has changed.
   */
  public void removeModel(String mname)
  {
    for(Enumeration e=models.elements(); e.hasMoreElements();)
    {
      IServerModel m = (IServerModel)e.nextElement();
      if (m.getModelName().compareTo(mname)==0)
      {
        removeModel(m);
        return;
      }
    }
  }
  public void addModel(IServerModel model)
  {
    // Dropping any same-named model first keeps model names unique, and the new model goes to the
    // end; for example, models A and B plus a new A give B followed by the new A.
    removeModel(model.getModelName());
    models.addElement(model);
  }
 
  // ----------------------------------------------------------------------

  public void setPriceFunction(String price_function)
  {
    this.price_function = price_function;
  }
  public String getPriceFunction()
  {
    return price_function;
  }
  
  // ----------------------------------------------------------------------

  public void setPreExecute(String pre_execute)
  {
    this.pre_execute = pre_execute;
  }
  public String getOnSendOrder()
  {
    return on_sendorder;
  }
  
  // ----------------------------------------------------------------------

  public void setOnSendOrder(String on_sendorder)
  {
    this.on_sendorder = on_sendorder;
  }
  public String getPreExecute()
  {
    return pre_execute;
  }
  
  // ----------------------------------------------------------------------

  public void setPostExecute(String post_execute)
  {
    this.post_execute = post_execute;
  }
  public String getPostExecute()
  {
    return post_execute;
  }

  // ----------------------------------------------------------------------

  public void setPostDownload(String post_download)
  {
    this.post_download = post_download;
  }
  public String getPostDownload()
  {
    return post_download;
  }
 
  // ----------------------------------------------------------------------

  public void setModels(Vector models)
  {
    this.models = models;
  }
  public Vector getModels()
  {
    return models;
  }

  // ----------------------------------------------------------------------

  public void display()
  {
    // Prints the range, each model with its topic names, and the params to standard output. An
    // unset range prints as null.
    System.out.println("Product");
    System.out.println("   range "+this.minX+"/"+this.minY+" .. "+this.maxX+"/"+this.maxY);
    Vector mods = this.getModels();
    for(Enumeration e=mods.elements(); e.hasMoreElements();)
    {
      IServerModel m = (IServerModel)e.nextElement();
      System.out.println("   "+m.getModelName());
      for(Enumeration e2=m.getTopicNames(); e2.hasMoreElements();)
      {
        String t = (String)e2.nextElement();
        System.out.println("      "+t);
      }
    }
    System.out.println("   params");
    for(Enumeration e2=this.params.keys(); e2.hasMoreElements();)
    {
      String p = (String)e2.nextElement();
      System.out.println("      "+p+" "+this.params.get(p));
    }
    System.out.println("end Product");
  }
  // ----------------------------------------------------------------------

  public boolean topicIsSelected(String model, String topic)
  {
    // Checks every model with a matching name, not just the first, and returns true as soon as any
    // of them holds the topic.
    for(Enumeration modelEnum=this.getModels().elements(); modelEnum.hasMoreElements();)
    {
      IServerModel m = (IServerModel)modelEnum.nextElement();
      if(m.getModelName().equals(model))
      {
        for(Enumeration topicEnum=m.getTopicNames(); topicEnum.hasMoreElements();)
        {
          String topicName = (String)topicEnum.nextElement();
          if(topicName.equals(topic))
            return true;
        }
      } 
    }
    return false;
  }
  
  // ----------------------------------------------------------------------
  public void addTopic(String model, String topic)
  {
    // Adds the topic to the first model with that name and stops. If no such model exists, a new
    // IServerModel is created and added through addModel.
    for(Enumeration e=models.elements(); e.hasMoreElements();)
    {
      IServerModel m = (IServerModel)e.nextElement();
      if(m.getModelName().equals(model))
      {
        m.addTopic(topic);
      	return;
      } 
    }
    IServerModel m = new IServerModel(model);
    m.addTopic(topic);
    addModel(m);
  }
  
  /**
   * Does nothing when no model has the given name.
   */
  public void removeTopic(String model, String topic)
  {
    for(Enumeration e=models.elements(); e.hasMoreElements();)
    {
      IServerModel m = (IServerModel)e.nextElement();
      if(m.getModelName().equals(model))
      {
        m.removeTopic(topic);
        return;
      } 
    }
  }
  
  // ----------------------------------------------------------------------
  public void writeTo(SerialOutputStream o)
  {
    // Optional parts are written only when present: client when it is set, the four range values
    // when minX is set, and files when the list is non-empty. When these are absent, readFrom
    // leaves the existing values, so a product without files keeps its empty Vector.
    o.openComplexObject("PRODUCT");
    o.write2("name", this.getName());
    o.write2("display_name", this.getDisplayName());
    if(client != null)
      o.write2("client", this.getClient());
    if(minX!=null)
    {
      o.write2("minX", new Double(this.getMinX()));
		  o.write2("minY", new Double(this.getMinY()));
		  o.write2("maxX", new Double(this.getMaxX()));
		  o.write2("maxY", new Double(this.getMaxY()));
    }
    o.write2("models", this.getModels());
    o.write2("params", this.getParams());
    o.write2("services", this.getServices());
    if(this.getFiles().size()>0)
      o.write2("files", this.getFiles());
    o.write2("price_function", this.getPriceFunction());
    o.write2("on_sendorder", this.getOnSendOrder());
    o.write2("pre_execute", this.getPreExecute());
    o.write2("post_execute", this.getPostExecute());
    o.write2("post_download", this.getPostDownload());
    o.closeComplexObject();
  }

  // ----------------------------------------------------------------------

  public Object readFrom(SerialInputStream i)
  {
  	// Reads name/value pairs until the stream ends or the object's closing brace is reached. An
  	// unknown name has its value read and dropped, so the next token is again a name. Collections
  	// replace the current ones only when their name appears.
  	while(true)
  	{
  		String t = i.readNextToken();
      if (t == null)
      	break;
      if (t.compareTo("}") == 0)
      	break;
      else
      if (t.compareTo("name") == 0)
      	name = (String)i.read();
      else
      if (t.compareTo("display_name") == 0)
      	display_name = (String)i.read();
      else
      if (t.compareTo("client") == 0)
      	client = (String)i.read();
      else
      if (t.compareTo("minX") == 0)
      	minX = (Double)i.read();
      else
      if (t.compareTo("minY") == 0)
      	minY = (Double)i.read();
      else
      if (t.compareTo("maxX") == 0)
      	maxX = (Double)i.read();
      else
      if (t.compareTo("maxY") == 0)
      	maxY = (Double)i.read();
      else
      if (t.compareTo("models") == 0)
      	models = (Vector)i.read();
      else
      if (t.compareTo("params") == 0)
      	params = (Hashtable)i.read();
      else
      if (t.compareTo("services") == 0)
      	services = (Hashtable)i.read();
      else
      if (t.compareTo("files") == 0)
      	files = (Vector)i.read();
      else
      if (t.compareTo("price_function") == 0)
      	price_function = (String)i.read();
      else
      if (t.compareTo("on_sendorder") == 0)
        on_sendorder = (String)i.read();
      else
      if (t.compareTo("pre_execute") == 0)
        pre_execute = (String)i.read();
      else
      if (t.compareTo("post_execute") == 0)
        post_execute = (String)i.read();
      else
      if (t.compareTo("post_download") == 0)
        post_download = (String)i.read();
      else
        i.read();
  	}
    // Passes the range read back through setRange so that min and max are ordered. When minX is
    // present, minY, maxX and maxY must be present too, because all four are unboxed.
    if(minX!=null)
      setRange(minX.doubleValue(), minY.doubleValue(),
               maxX.doubleValue(), maxY.doubleValue());
    // Returns this same object after filling it in.
    return this;
  }

  // ----------------------------------------------------------------------
}
