/*
 * Holds one server user's account data (name, password, privileges, views, queries, products,
 * preferences and optional download, filter and data-server settings) and turns it to and from a
 * keyed serial stream. Privileges are kept as keys of a hashtable, and every privilege check also
 * passes for a user holding the admin privilege. writeTo emits each field under a fixed key, and
 * readFrom matches the same keys until a closing brace, so the two key lists must stay in step.
 */
package ch.tormelia.geoshop.server;

import ch.tormelia.io.Serial;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IServerUser implements Serial
{
	public static final String ADMIN	= "admin";
	public static final String ORDER	= "order";
	public static final String CLIENT	= "client";
	public static final String MULTI	= "multi";
	public static final String UPLOAD	= "upload";

	public static final String CHANGE_PASSWORD	= "change_password";

	public static final String INFO			= "info";
	public static final String PRINT		= "print";
	public static final String PLOT			= "plot";
	public static final String MEASURE		= "measure";
	public static final String MAGNIFIER	= "magnifier";

	public static final String INSTALL_MODEL	= "install_model";
	public static final String INSTALL_SCRIPT	= "install_script";
	public static final String INSTALL_PRODUCT	= "install_product";

	private String name		= "";
	private String password	= "";
	private String base		= null;

	/**
	 * Privilege names are the keys and every value is the empty string, so adding a name twice
	 * keeps one entry and insertion order is not kept.
	 */
	private Hashtable privs = null;
	private String download_dir = null;

	private Vector views	= null;
	private Vector products	= null;
	private Hashtable preferences = null;
	private String prefix		= null;
	private Hashtable file_filter = null;
	private Vector queries	= null;

	private Hashtable data_server = null;

	/**
	 * The lists and the privilege and preference tables start empty, while base, download
	 * directory, prefix, file filter and data server stay null until set.
	 */
	public IServerUser()
	{
		views			= new Vector(5);
		products		= new Vector(5);
		privs	 		= new Hashtable(5);
		preferences		= new Hashtable(5);
		queries			= new Vector(5);
	}

	public void setViews(Vector views) { this.views= views; }
	public Vector getViews() { return views; }

	public void setQueries(Vector queries) { this.queries =  queries; }
	public Vector getQueries() { return queries; }

	public void setProducts(Vector products) { this.products= products; }
	public Vector getProducts() { return products; }

	public void setPreferences(Hashtable preferences) { this.preferences = preferences; }
	public Hashtable getPreferences() { return preferences; }
	/**
	 * Returns null when the preferences table has been set to null or has no entry for the name.
	 */
	public Object getPreference(String name)
	{
	Hashtable prefs = getPreferences();
	if (prefs != null) return preferences.get(name);
	return null;
	}

	public void setPrefix(String prefix) { this.prefix = prefix; }
	public String getPrefix() { return prefix; }

	public void setFileFilter(Hashtable file_filter) { this.file_filter = file_filter; }
	public Hashtable getFileFilter() { return file_filter; }

	public void setDataServer(Hashtable data_server) {
		this.data_server = data_server;
	}

	public Hashtable getDataServer() {
		return data_server;
	}

	/**
	 * Stores the rectangle in preferences with min and max per axis whatever the corner order. For
	 * example, (5, 2, 1, 8) gives minX 1, maxX 5, minY 2 and maxY 8. Equal values take the else
	 * branch with the same outcome. Preferences must be non-null here.
	 */
	public void setRange(double x1, double y1, double x2, double y2)
	{
	if (x1 < x2) {
		preferences.put("range.minX", new Double(x1));
	    preferences.put("range.maxX", new Double(x2));
	} else {
        preferences.put("range.minX", new Double(x2));
        preferences.put("range.maxX", new Double(x1));
    }
	if (y1 < y2) {
		preferences.put("range.minY", new Double(y1));
        preferences.put("range.maxY", new Double(y2));
    } else {
        preferences.put("range.minY", new Double(y2));
        preferences.put("range.maxY", new Double(y1));
    }
	}

	public void setName(String name) { this.name = name; }
	public String getName() { return name; }

	public void setPassword(String password) { this.password = password; }
	public String getPassword() { return password; }

	public void setBase(String base) { this.base = base; }
	public String getBase() { return base; }

	public void setPrivilege(String priv) { privs.put(priv,""); }

	/**
	 * Replaces rather than merges: the old privileges are cleared before each element of p is
	 * added as a key, and duplicates collapse to one entry.
	 */
	public void setPrivileges(Vector p) 
	{
	privs.clear();
	Enumeration e = p.elements();
	while (e.hasMoreElements()) privs.put(e.nextElement(),"");
	}
	
	public void setDownloadDir(String dir) { download_dir = dir; }
	public String getDownloadDir() { return download_dir; }
	
	/**
	 * Download is allowed exactly when a download directory has been set, even to an empty string.
	 */
	public boolean canDownload() { return (download_dir != null); }

	/**
	 * Copies the keys into a new vector, so changing the result does not touch the user's
	 * privileges. The order follows the hashtable's enumeration, not the order the privileges were
	 * added.
	 */
	public Vector getPrivileges() {
            Vector p = new Vector(privs.size());
            for (Enumeration e = privs.keys();e.hasMoreElements();)
				p.addElement(e.nextElement());
			return p;
	}
	
    /**
     * True for the named privilege or for any user holding admin, so admin implies every other
     * privilege.
     */
    public boolean hasPrivilege(String priv) {
    	return (privs.get(priv) != null) || (privs.get(ADMIN) != null); 
    }

	/**
	 * Any privilege whose lower-cased name starts with upload_ allows upload, so Upload_Maps
	 * qualifies and plain upload does not. Admin also allows it through hasAdminPrivilege.
	 */
	public boolean canUpload() {
		boolean canupload = false;
		Enumeration e = privs.keys();
		while (e.hasMoreElements()) 
		{
			String p = (String) e.nextElement();
			if (p.toLowerCase().startsWith(UPLOAD + '_')) canupload = true;
		}
		return canupload || hasAdminPrivilege();
	}

    public boolean hasAdminPrivilege() {
    	return (hasPrivilege(ADMIN)); 
    }

    public boolean hasOrderManagerPrivilege() {
    	return (hasPrivilege(ORDER)); 
    }

	public boolean hasClientPrivilege() {
    	return (hasPrivilege(CLIENT)); 
    }
	
	public boolean hasMultiSessionPrivilege() {
    	return (hasPrivilege(MULTI)); 
    }
	
	/**
	 * Dumps the user to standard output. Views, queries, products and preferences must be non-null
	 * here, while the file filter may be null.
	 */
	public void display()
	{
		System.out.println("user");
		System.out.println("   name = "+name);
		// the password itself is never printed
		System.out.println("   password = ***");
		System.out.println("   prefix = "+prefix);

		System.out.println("   privileges");
		Enumeration e = getPrivileges().elements();
		while (e.hasMoreElements()) 
		{
			System.out.println("      priv="+e.nextElement());		
		}

		System.out.println("   views");
		e = getViews().elements();
		while (e.hasMoreElements()) 
		{
			System.out.println("      view="+e.nextElement());		
		}

		System.out.println("   queries");
		e = getQueries().elements();
		while (e.hasMoreElements()) 
		{
			System.out.println("      query="+e.nextElement());		
		}

		System.out.println("   products");
		e = getProducts().elements();
		while (e.hasMoreElements()) 
		{
			System.out.println("      prod="+e.nextElement());		
		}

		System.out.println("   preferences");
		e = getPreferences().keys();
		while (e.hasMoreElements()) 
		{
			String k = (String) e.nextElement();
			System.out.println("      "+k+" = "+getPreferences().get(k));
		}
		
		if (getFileFilter() != null)
		{
			System.out.println("   file_filter");
			e = getFileFilter().keys();
			while (e.hasMoreElements()) 
			{
				System.out.println("      filter="+e.nextElement());		
			}
		}
			
		System.out.println("end_user");
	}

	/**
	 * Writes each field under the key that readFrom matches, with base going out as based_on.
	 */
	public void writeTo(SerialOutputStream o)
	{
		o.openComplexObject("USER");
		o.write2("name"			,getName());
		o.write2("password"		,getPassword());
		o.write2("based_on"		,getBase());
		o.write2("privileges"	,getPrivileges());		
		o.write2("download_dir"	,getDownloadDir());		
		o.write2("views"		,getViews());
		o.write2("queries"		,getQueries());
		o.write2("products"		,getProducts());
		o.write2("preferences"	,getPreferences());
		o.write2("prefix"		,getPrefix());
		o.write2("file_filter"	,getFileFilter());
		o.write2("data_server"	,getDataServer());
		o.closeComplexObject();		
	}

	/**
	 * Reads key tokens until a closing brace or the end of input, then reads the value that
	 * follows each key. Each collection read replaces the empty one the constructor made.
	 */
	public Object readFrom(SerialInputStream i)
	{
	while (true)
	{
	String t = i.readNextToken();
	if ((t == null) || (t.compareTo("}") == 0)) break;
	else if (t.compareTo("name") == 0) setName((String) i.read()); 
	else if (t.compareTo("password") == 0) setPassword((String) i.read());
	else if (t.compareTo("based_on") == 0) setBase((String) i.read());
	else if (t.compareTo("privileges") == 0) setPrivileges((Vector) i.read());
	else if (t.compareTo("download_dir") == 0) setDownloadDir((String) i.read());
	else if (t.compareTo("views") == 0) setViews((Vector) i.read()); 
	else if (t.compareTo("queries") == 0) setQueries((Vector) i.read()); 
	else if (t.compareTo("products") == 0) setProducts((Vector) i.read());
	else if (t.compareTo("preferences") == 0) setPreferences((Hashtable) i.read());
	else if (t.compareTo("prefix") == 0) setPrefix((String) i.read());
	else if (t.compareTo("file_filter") == 0) setFileFilter((Hashtable) i.read());
	else if (t.compareTo("data_server") == 0) setDataServer((Hashtable) i.read());
	// unknown key: skip its value
	else i.read();
	}
	return this;
	}
}
