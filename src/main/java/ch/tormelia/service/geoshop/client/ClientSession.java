package ch.tormelia.service.geoshop.client;

import ch.tormelia.geoshop.server.IServerOrder;
import ch.tormelia.geoshop.server.IServerSelection;
import ch.tormelia.net.HTTPCallClient;
import ch.tormelia.net.HTTPCallException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Holds one server session. Every call reuses the arguments and results fields, so one instance
 * must not be used by several threads at once.
 */
public class ClientSession {
  private static final String service="GeoShop";
  private static final String port="Client";
  private boolean connected=false;
  private String baseAdr,user,passwd;
  private Random random=new Random();
  private Vector privileges;
  private String executeProductURL;
  private int orderno;
  private String orderURL;
  private HTTPCallClient
  	connectCall,
  	disconnectCall,
  	sendOrderCall,
  	getImageCall,
  	executeQueryCall,
  	calculatePriceCall,
  	getFirstLinkCall,
  	getAllLinksCall,
  	changePasswordCall,
  	executeProductCall,
  	getEventsCall,
  	searchDatasetCall,
  	executeOrderCall,
  	uploadCall,
  	cancelPortalOrderCall,
  	getOrderCall;
  private Vector
    arguments,
    results,
    products,
    queries,
    view,
    views;
  private Hashtable
    preferences,
    icons;
  
  private void assertConnected() throws ClientException {
    if (!this.connected) throw new ClientException(ClientException.NO_ACTIVE_SESSION);
  }
  
  /**
   * Is a connection currently open ?
   * True after connect() sucessfully executed, False after disconnect()
   * Default is False.
   * @return connected
   */
   public boolean isConnected() { return this.connected; }
  
  /**
   * Connect to server.
   * @param server server url
   * @param user userid
   * @param passwd password
   * @param client client name
   * @return sessionid
   */
  public int connect(String server,String user,String passwd,String client) throws ClientException
  {
  	// baseAdr drops a trailing "/GeoShop", so "x/GeoShop" becomes "x". Only getImageURL uses it.
  	if (server.endsWith("/"+service)) this.baseAdr=server.substring(0,server.length()-("/"+service).length());
  																 else this.baseAdr=server;
    this.user=user;
    this.passwd=passwd;
    // Uses operation 0 with session 0, because no session id exists before the login succeeds.
    this.connectCall=new HTTPCallClient(server,service,port,0,0);
    this.arguments=new Vector(3);
    this.arguments.addElement(user);
    this.arguments.addElement(passwd);
    this.arguments.addElement(client);
  	try {
      // Result layout: 0 is the session id, 1 the preferences, 2 the products, 3 the queries and 4
      // the view. Elements 5 to 7 are optional. Missing privileges and views become empty vectors,
      // and missing icons become null.
      this.results=this.connectCall.execute(this.arguments);
      int sessionid=((Integer)this.results.elementAt(0)).intValue();
      this.preferences=(Hashtable)this.results.elementAt(1);
      this.products=(Vector)this.results.elementAt(2);
      this.queries=(Vector)this.results.elementAt(3);
      this.view=(Vector)this.results.elementAt(4);
      if (this.results.size()>5) this.privileges=(Vector)this.results.elementAt(5);
      												else this.privileges=new Vector(1);
      if (this.results.size()>6) this.views=(Vector)this.results.elementAt(6);
      												else this.views=new Vector(1);
      if (this.results.size()>7) this.icons=(Hashtable)this.results.elementAt(7);
      												  else this.icons=null;
	  // Each operation number must match the server side. Every call after connect carries the
	  // session id returned here, and all calls use the full server address rather than baseAdr.
	  this.disconnectCall=new HTTPCallClient(server,service,port,1,sessionid);
    this.sendOrderCall=new HTTPCallClient(server,service,port,6,sessionid);
    this.getImageCall=new HTTPCallClient(server,service,port,8,sessionid);
    this.executeQueryCall=new HTTPCallClient(server,service,port,9,sessionid);
    this.calculatePriceCall=new HTTPCallClient(server,service,port,10,sessionid);
    this.getFirstLinkCall=new HTTPCallClient(server,service,port,11,sessionid);
    this.changePasswordCall=new HTTPCallClient(server,service,port,12,sessionid);
    this.executeProductCall=new HTTPCallClient(server,service,port,13,sessionid);
    this.getEventsCall=new HTTPCallClient(server,service,port,14,sessionid);
    this.searchDatasetCall=new HTTPCallClient(server,service,port,15,sessionid);
    this.executeOrderCall=new HTTPCallClient(server,service,port,16,sessionid);
    this.getAllLinksCall=new HTTPCallClient(server,service,port,17,sessionid);
    this.uploadCall=new HTTPCallClient(server,service,port,18,sessionid);
    this.cancelPortalOrderCall=new HTTPCallClient(server,service,port,19,sessionid);
    this.getOrderCall=new HTTPCallClient(server,service,port,20,sessionid);
      // Set only after every call client exists. If connect fails partway, user, passwd and
      // preferences may already be replaced while the session stays disconnected.
      this.connected=true;
      return sessionid;
    } catch (HTTPCallException e) {
    	// Server codes 100 to 999 arrive as INTERFACE_ERROR, with the server text kept.
    	throw new ClientException(e.getErrorCode(),e.getMessage());
    } catch (Exception e) {
      // Any other failure, such as an unexpected result type, becomes UNKNOWN_ERROR and loses its
      // cause.
      throw new ClientException(ClientException.UNKNOWN_ERROR);
    }
  }
  
  /**
   * Disconnect from server, sending the current preferences.
   */
   public void disconnect() {
		 // Errors are ignored, including a null disconnectCall when connect never succeeded. The
		 // session counts as closed either way.
		 try {
		 	 this.arguments=new Vector(1);
		 	 // Preferences changed through setPreference reach the server only here.
		 	 this.arguments.addElement(this.preferences);
		   this.disconnectCall.execute(this.arguments);
		 } catch (Exception e) { }
     this.connected=false;
   }
   
  /**
   * Set user preference.
   * @param name unique name
   * @param value value
   * @see #getPreference
   * @see #getPreferences
   */
   public void setPreference(String name,Object value) throws ClientException
   {
     assertConnected();
     // Changes only the local table. Hashtable rejects a null name or value with a
     // NullPointerException.
     this.preferences.put(name,value);
   }
   
  /**
   * Get user preference.
   * @param name unique name
   * @return value
   * @see #setPreference
   * @see #getPreferences
   */
   public Object getPreference(String name) throws ClientException
   {
     assertConnected();
     return this.preferences.get(name);
   }
   
  /**
   * Get user preferences.
   * @return hashtable containing all key/value pairs stored via setPreference()
   * @see #setPreference
   * @see #getPreference
   */
   public Hashtable getPreferences() throws ClientException
   {
     assertConnected();
     // Returns the live table, so changes made through it are also sent on disconnect.
     return this.preferences;
   }
   
   private String getLayers(IServerSelection s) {
     String result="";
     String mname;
     Vector mods=s.getParams();
     Enumeration e=mods.elements();
     while (e.hasMoreElements()) {
       mname=(String)e.nextElement();
       // Joins the selection params with commas, so roads and rivers give "roads,rivers". No
       // params give an empty string.
       if (result.equals("")) result=mname;
       							 else result=result+","+mname;
     }
     return result;
   }
   
  /**
   * Get URL for image.
   * @param s selection (is not executed, only used for bounds)
   * @param width size pixels
   * @param height size pixels
   * @see #getImage
   */
	public String getImageURL(IServerSelection s,int width,int height) {
  	// Needs no active session, but it uses user and passwd from connect. Before connect these are
  	// null and the encoding fails. The rand value makes every URL differ, even for the same area.
  	return
      this.baseAdr+"/image"+
          "?reqid=image1"+
          "&rand="+this.random.nextLong()+
          "&user="+URLEncoder.encode(this.user,StandardCharsets.ISO_8859_1)+
          "&password="+URLEncoder.encode(this.passwd,StandardCharsets.ISO_8859_1)+
          "&p1="+s.getMinX()+"/"+s.getMinY()+
          "&p2="+s.getMaxX()+"/"+s.getMaxY()+
          "&res="+width+"x"+height+
        	"&layers="+getLayers(s);
    }
   
   
  /**
   * Get image.
   * @param s selection
   * @param width size pixels
   * @param height size pixels
   * @return result vector of the server call
   * @see #getImageURL
   */
	public Vector getImage(IServerSelection s,int width,int height) throws ClientException
  {
    try {
      // The check runs inside the try block, so a missing session reaches the caller as
      // UNKNOWN_ERROR rather than NO_ACTIVE_SESSION. This holds for every method with
      // assertConnected inside its try. Only the plain getters report NO_ACTIVE_SESSION.
      assertConnected();
      this.arguments=new Vector(3);
      this.arguments.addElement(s);
      this.arguments.addElement(new Integer(width));
      this.arguments.addElement(new Integer(height));
      return this.getImageCall.execute(this.arguments);
    } catch (HTTPCallException e) {
    	throw new ClientException(e.getErrorCode(),e.getMessage());
    } catch (Exception e) {
      throw new ClientException(ClientException.UNKNOWN_ERROR);
    }
  }
  
  /**
   * Execute query.
   * @param name name of query
   * @param params query arguments
   * @return query result
   */
  public Vector executeQuery(String name,Hashtable params) throws ClientException
  {
    try {
      assertConnected();
      this.arguments=new Vector(2);
      this.arguments.addElement(name);
      this.arguments.addElement(params);
      this.results=this.executeQueryCall.execute(this.arguments);
      return (Vector)this.results.elementAt(0);
    } catch (HTTPCallException e) {
    	throw new ClientException(e.getErrorCode(),e.getMessage());
    } catch (Exception e) {
      throw new ClientException(ClientException.UNKNOWN_ERROR);
    }
  }
  
  /**
   * Get first link.
   * @param s selection
   * @param x x coordinate
   * @param y y coordinate
   * @param oclass object class
   * @return link
   */
  public String getFirstLink(IServerSelection s,double x,double y,String oclass) throws ClientException
  {
    try {
      assertConnected();
      this.arguments=new Vector(4);
      this.arguments.addElement(s);
      this.arguments.addElement(new Double(x));
      this.arguments.addElement(new Double(y));
      this.arguments.addElement(oclass);
      this.results=this.getFirstLinkCall.execute(this.arguments);
      return (String)this.results.elementAt(0);
    } catch (HTTPCallException e) {
    	throw new ClientException(e.getErrorCode(),e.getMessage());
    } catch (Exception e) {
      throw new ClientException(ClientException.UNKNOWN_ERROR);
    }
  }
  
  /**
   * Get all links.
   * @param s selection
   * @param x x coordinate
   * @param y y coordinate
   * @return links
   */
  public Vector getAllLinks(IServerSelection s,double x,double y) throws ClientException
  {
    try {
      assertConnected();
      this.arguments=new Vector(3);
      this.arguments.addElement(s);
      this.arguments.addElement(new Double(x));
      this.arguments.addElement(new Double(y));
      return this.getAllLinksCall.execute(this.arguments);
    } catch (HTTPCallException e) {
    	throw new ClientException(e.getErrorCode(),e.getMessage());
    } catch (Exception e) {
      throw new ClientException(ClientException.UNKNOWN_ERROR);
    }
  }

  /**
   * Upload file to server.
   * @param fname filename
   * @param buffer filecontent
   */
	public void upload(String fname,byte[] buffer) throws ClientException {
		try {
		  assertConnected();
		  this.arguments=new Vector(2);
		  this.arguments.addElement(fname);
		  this.arguments.addElement(buffer);
		  this.uploadCall.execute(this.arguments);
		} catch (HTTPCallException e) {
		  throw new ClientException(e.getErrorCode(),e.getMessage());
		} catch (Exception e) {
		  throw new ClientException(ClientException.UNKNOWN_ERROR);
		}
	}

  /**
   * Cancel a portal order.
   * @param portalorderno portal order number
   */
	public void cancelPortalOrder(long portalorderno) throws ClientException {
		try {
		  assertConnected();
		  this.arguments=new Vector(1);
		  this.arguments.addElement(new Long(portalorderno));
		  this.cancelPortalOrderCall.execute(this.arguments);
		} catch (HTTPCallException e) {
		  throw new ClientException(e.getErrorCode(),e.getMessage());
		} catch (Exception e) {
		  throw new ClientException(ClientException.UNKNOWN_ERROR);
		}
	}

 
	/**
   * Change password.
   * @param password password
   * @return success
   */
	public boolean changePassword(String password) throws ClientException
  {
    try {
      assertConnected();
      this.arguments=new Vector(1);
      this.arguments.addElement(password);
      this.results=this.changePasswordCall.execute(this.arguments);
      return ((Boolean)this.results.elementAt(0)).booleanValue();
    } catch (HTTPCallException e) {
    	throw new ClientException(e.getErrorCode(),e.getMessage());
    } catch (Exception e) {
      throw new ClientException(ClientException.UNKNOWN_ERROR);
    }
  }
  
  /**
   * Calculate price.
   * @param o order
   * @return calculation result
   */
  public Vector calculatePrice(IServerOrder o) throws ClientException
  {
    try {
      assertConnected();
      this.arguments=new Vector(1);
      this.arguments.addElement(o);
      this.results=this.calculatePriceCall.execute(this.arguments);
      return (Vector)this.results.elementAt(0);
    } catch (HTTPCallException e) {
    	throw new ClientException(e.getErrorCode(),e.getMessage());
    } catch (Exception e) {
      throw new ClientException(ClientException.UNKNOWN_ERROR);
    }
  }
  
  /**
   * Send order.
   * @param o order
   * @return orderno
   */
	public long sendOrder(IServerOrder o) throws ClientException
  {
    try {
      assertConnected();
      this.arguments=new Vector(1);
      this.arguments.addElement(o);
      this.results=this.sendOrderCall.execute(this.arguments);
      // The server number is an int and is returned widened to long. orderURL changes only when
      // the server sends a second element; otherwise it keeps the value from an earlier order.
      this.orderno=((Integer)this.results.elementAt(0)).intValue();
      if (this.results.size()>=2) this.orderURL=(String)this.results.elementAt(1);
      return this.orderno;
    } catch (HTTPCallException e) {
    	throw new ClientException(e.getErrorCode(),e.getMessage());
    } catch (Exception e) {
      throw new ClientException(ClientException.UNKNOWN_ERROR);
    }
  }
  

  /**
   * Get order.
   * @param orderno order number
   * @return order
   */
  public IServerOrder getOrder(int orderno) throws ClientException
  {
    try {
      assertConnected();
      this.arguments=new Vector(1);
      this.arguments.addElement(new Integer(orderno));
      this.results=this.getOrderCall.execute(this.arguments);
      return (IServerOrder)this.results.elementAt(0);
    } catch (HTTPCallException e) {
      throw new ClientException(e.getErrorCode(),e.getMessage());
    } catch (Exception e) {
      throw new ClientException(ClientException.UNKNOWN_ERROR);
    }
  }

  /**
   * Execute order immediately.
   * @param o order
   * @return order URL
   */
	public String executeOrder(IServerOrder o) throws ClientException
  {
    try {
      assertConnected();
      this.arguments=new Vector(1);
      this.arguments.addElement(o);
      this.results=this.executeOrderCall.execute(this.arguments);
      this.orderURL=(String)this.results.elementAt(0);
      // Without a second element, orderno becomes -1.
      if (this.results.size()>=2) this.orderno=((Integer)this.results.elementAt(1)).intValue();
      											 else this.orderno=-1;
      return this.orderURL;
    } catch (HTTPCallException e) {
    	throw new ClientException(e.getErrorCode(),e.getMessage());
    } catch (Exception e) {
      throw new ClientException(ClientException.UNKNOWN_ERROR);
    }
  }
  
  /**
   * Get orderno of last executed order.
   * @return orderno
   */
	public int getOrderNo() { return this.orderno; }
 
  /**
   * Get orderURL of last executed order.
   * @return order URL
   */
	public String getOrderURL() { return this.orderURL; }
 
	/**
   * Execute product immediately.
   * @param p name of product
   * @param minx minimum x
   * @param miny minimum y
   * @param maxx maximum x
   * @param maxy maximum y
   * @param params product parameters
   * @param input product input
   * @return second element of the server result; the product URL is available via getExecuteProductURL()
   */
	public Vector executeProduct(String p,double minx,double miny,double maxx,double maxy,Hashtable params,Vector input) throws ClientException
	{
	  try {
	    assertConnected();
	    this.arguments=new Vector(7);
	    this.arguments.addElement(p);
	    this.arguments.addElement(new Double(minx));
	    this.arguments.addElement(new Double(miny));
	    this.arguments.addElement(new Double(maxx));
	    this.arguments.addElement(new Double(maxy));
	    this.arguments.addElement(params);
	    this.arguments.addElement(input);
	    this.results=this.executeProductCall.execute(this.arguments);
	    // Element 0 is stored as the product URL, and element 1 is returned.
	    this.executeProductURL=(String)this.results.elementAt(0);
	    return (Vector)this.results.elementAt(1);
	  } catch (HTTPCallException e) {
	    throw new ClientException(e.getErrorCode(),e.getMessage());
	  } catch (Exception e) {
	    throw new ClientException(ClientException.UNKNOWN_ERROR);
	  }
	}
  
  /**
   * Get executeProductURL of last executed product.
   * @return product URL
   */
	public String getExecuteProductURL() { return this.executeProductURL; }
 
  /**
   * Get events.
   * @param models list of models, comma separated
   * @param from start time
   * @param to end time
   * @return events
   */
	public Vector getEvents(String models,Long from,Long to) throws ClientException
	{
	  try {
	    assertConnected();
	    this.arguments=new Vector(3);
	    this.arguments.addElement(models);
	    this.arguments.addElement(from);
	    this.arguments.addElement(to);
	    return this.getEventsCall.execute(this.arguments);
	  } catch (HTTPCallException e) {
	    throw new ClientException(e.getErrorCode(),e.getMessage());
	  } catch (Exception e) {
	    throw new ClientException(ClientException.UNKNOWN_ERROR);
	  }
	}
  
  /**
   * Search datasets.
   * @param category category
   * @param subcategory subcategory
   * @param keyword keyword
   * @return datasets
   */
	public Vector searchDataset(String category,String subcategory,String keyword) throws ClientException
	{
	  try {
	    assertConnected();
	    this.arguments=new Vector(3);
	    this.arguments.addElement(category);
	    this.arguments.addElement(subcategory);
	    this.arguments.addElement(keyword);
	    return this.searchDatasetCall.execute(this.arguments);
	  } catch (HTTPCallException e) {
	    throw new ClientException(e.getErrorCode(),e.getMessage());
	  } catch (Exception e) {
	    throw new ClientException(ClientException.UNKNOWN_ERROR);
	  }
	}
  
	/**
   * Get list of products
   * @return  vector of products
   */
  public Vector getProducts() throws ClientException
  {
    assertConnected();
    return this.products;
  }
  
	/**
   * Get list of queries
   * @return  vector of queries
   */
  public Vector getQueries() throws ClientException
  {
    assertConnected();
    return this.queries;
  }
  
  /**
   * Get initial layer states of specified view.
   * @param view one of the views returned by getViews()
   * @return  vector of layernames whose state is "on" or unset, in reverse order
   */
  public Vector getLayers(Hashtable view) throws ClientException
  {
    assertConnected();
    Vector ls=(Vector)view.get("layers");
    // A view without "layers" gives an empty vector.
    if (ls==null) return new Vector(1);
    Vector layers=new Vector(ls.size());
    Hashtable l;
    String state;
    // Walks from the last layer to the first, so the result is reversed. A layer without a state
    // counts as on, and any state other than "on" is left out. For example, a(on), b(unset),
    // c(off) gives b, a.
    for (int i=ls.size()-1;i>=0;i--) {
      l=(Hashtable)ls.elementAt(i);
      state=(String)l.get("state");
      if (state==null) layers.addElement(l.get("name"));
      else { if (state.equals("on")) layers.addElement(l.get("name")); }
    }
    return layers;
  }
  
  /**
   * Get list of views
   * @return  vector of views
   * @see #getLayers
   */
  public Vector getViews() throws ClientException
  {
    assertConnected();
    return this.views;
  }
  

  /**
   * Get list of icons
   * @return icons as hashtable, or null if the server sent none
   */
	public Hashtable getIcons() throws ClientException
  {
    assertConnected();
    // Null when the server sent no icons at connect.
    return this.icons;
  }
  
  /**
   * Get privileges.
   * @return privileges
   */
  public Vector getPrivileges() throws ClientException
  {
    assertConnected();
    return this.privileges;
  }
}
