/*
 * Holds the client's whole session state in static fields and wraps one ClientSession for talking
 * to the GeoShop server. connect resolves the server address and logs in. It then seeds the
 * current query, order, view, layers and map range from server preferences, GPS and parameters.
 * disconnect writes those values back as preferences before closing. Between the two, map and
 * order code reads and changes the range, the optional box, the product and its topics, and
 * sendOrder or getImage turn them into server requests. Configuration comes from getParam, which
 * needs initParams to have run first, and the class also builds AWT widgets in one shared style.
 */
import ch.tormelia.geoshop.server.IServerOrder;
import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.geoshop.server.IServerSelection;
import ch.tormelia.gps.GPSPoint;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.service.geoshop.client.ClientException;
import ch.tormelia.service.geoshop.client.ClientSession;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Session  {

    
    public static String baseURL = null;
    /**
     * baseURL with /GeoShop appended; this is the endpoint the ClientSession connects to.
     */
    public static String serverURL = null;

    /**
     * Flag taken from the last getImage reply; setInfo stores it and also triggers a button
     * redraw.
     */
    public static boolean info = false;  
   
    
    /**
     * Resolves a host name to its numeric IP text. On any lookup failure the name is returned
     * unchanged, so connect can still try it as given.
     */
    private static String getAddress(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return host;
        }
    }
    
    /**
     * Logs in and initialises all session state. Returns -1 on success or the ClientException's
     * error code on failure. GPS is opened first so that a fix can centre the starting range
     * further down.
     */
    public static int connect(String host, String user, String pwd) {
        
        // open GPS connection
        GPSInput.open();

        // extract server name
        String h = host.trim();

        if(!h.startsWith("http://")) {
            int index = h.indexOf(":");
            if(index == -1) {
                h = "http://" + getAddress(h);
            }
            else if(index > 0) {
                h = "http://" + getAddress(h.substring(0, index)) + ":" + h.substring(index + 1);
            }
        }
        baseURL = h;
        
        serverURL =  h + "/GeoShop";
        
        // create full user name
        userName = getPrefix () + user.trim();
        // The user name already has the optional prefix parameter in front, so prefix 'ab_' and
        // user 'u1' log in as 'ab_u1'.
        password = pwd.trim();

        Log.debug("Connecting to server " + serverURL + " ...");

        try {
            // create session
            currentSession.connect(serverURL, userName, password, "clientm");
            
            // set icon path
            CanvasButton.setIconResourcePath("gui/icons/" + getIconSize());

            // set query
            currentQueryName = (String)(currentSession.getPreference(
                    "search.query"));
            // Maps the stored search.query internal name to its display name. If nothing matches,
            // currentQuery keeps its default while currentQueryName still takes the stored value.
            Enumeration e = getQueries().elements();
            while (e.hasMoreElements()) {
                Hashtable q = (Hashtable)(e.nextElement());
                String n = (String)q.get("name");                
                if(n.equals(currentQueryName)) {
                    currentQuery = (String)q.get("display_name");
                    break;
                }
            }

            // create order
            currentOrder = new IServerOrder();
            // LANGUAGE_EN is used only for the exact parameter value "english"; every other
            // value, including an unset parameter, selects 0.
            if(getParam("language").equals("english")) {
                currentOrder.setLanguage(IServerOrder.LANGUAGE_EN);
            }
            else {
                currentOrder.setLanguage(0);
            }

            // Order contact fields are restored from the preferences that disconnect saved;
            // getPreference yields null for any that cannot be read.
            currentOrder.setName1((String)(getPreference(
                    "order.name1")));
            currentOrder.setName2((String)(getPreference(
                    "order.name2")));
            currentOrder.setAdr1((String)(getPreference(
                    "order.adr1")));
            currentOrder.setAdr2((String)(getPreference(
                    "order.adr2")));
            currentOrder.setZIP((String)(getPreference(
                    "order.zip")));
            currentOrder.setCity((String)(getPreference(
                    "order.city")));
            currentOrder.setCountry((String)(getPreference(
                    "order.country")));
            currentOrder.setTel((String)(getPreference(
                    "order.tel")));
            currentOrder.setFax((String)(getPreference(
                    "order.fax")));
            currentOrder.setEMail((String)(getPreference(
                    "order.email")));
            currentOrder.setRemark((String)(getPreference(
                    "order.remark")));

            // Each new order starts with an empty product; setProduct later replaces it by name.
            IServerProduct p = new IServerProduct();
            currentOrder.setProduct(p);
            
            // set view
            currentView = (Hashtable)(getViews().elementAt(0));
            // Defaults to the first view, then switches to the view whose internal name equals the
            // display.view preference, if there is one.
            String dv = (String)(getPreference("display.view"));
            if(dv != null) {
                e = getViews().elements();
                while (e.hasMoreElements()) {
                    Hashtable v = (Hashtable)(e.nextElement());
                    if(dv.compareTo((String)v.get("name")) == 0) {
                        currentView = v;
                        break;
                    }
                }
            }

            
            // Layers are fetched for the chosen view only here; setView changes currentView
            // without refetching them, so setLayers must be called for that.
            currentLayers = currentSession.getLayers(currentView);


            // Initial range: with a valid GPS fix it is a 50-by-50 square centred on the fix. For
            // example, a fix at (1000, 2000) gives 975..1025 by 1975..2025 and getArea 2500.
            // Otherwise the range saved by the last disconnect is used.
            boolean pisvalid = false;
            if(GPSInput.isOpen()) {
                GPSPoint point = GPSInput.getPoint();
                if(point.valid) {
                    // set area around position
                    minX = point.x-25;
                    minY = point.y-25;
                    maxX = point.x+25;
                    maxY = point.y+25;
                    pisvalid = true;
                }
            }

            if(!pisvalid) {
                //  set range
                minX = ((Double)(currentSession.getPreference(
                        "range.minX"))).doubleValue();
                minY = ((Double)(currentSession.getPreference(
                        "range.minY"))).doubleValue();
                maxX = ((Double)(currentSession.getPreference(
                    "range.maxX"))).doubleValue();
                maxY = ((Double)(currentSession.getPreference(
                        "range.maxY"))).doubleValue();
            }

            // A fresh login starts without a selection box, so sendOrder falls back to the visible
            // range.
            boxExists = false;

            Log.debug("connected to server " + serverURL);

            // Here -1 means success, not failure.
            return -1;              
        }
        catch(ClientException gscx) {
            Log.error("exception " + gscx);
            return gscx.getErrorCode();
        }
        
    }
    

    /**
     * Stores the flag and has the main panel redraw its buttons, which relies on
     * MainDialog.geoPanel already being set.
     */
    public static void setInfo(boolean inf) {
        info = inf;
        MainDialog.geoPanel.redrawButtons();  
    }
    
    public static boolean hasInfo() {
        return info;
    }

    // width of the menu
    public static int getMenuWidth() {
        // Menu width comes from the menuwidth parameter. A missing (empty) or non-numeric value
        // makes parseInt throw, which yields 300.
        try {
            return Integer.parseInt(getParam("menuwidth"));
        } catch (Exception e) {
            return 300;  
        }
    }
    
    // check user privileges
    public static boolean hasPrivilege(String priv) {
        // Exact, case-sensitive match against the server's privilege list; any failure while
        // reading the list counts as no privilege.
        try {
            Enumeration e = currentSession.getPrivileges().elements();
            while (e.hasMoreElements()) {
                String p = (String)(e.nextElement());
                if(p.equals(priv)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;  
        }
    }
    
    /**
     * Returns the prefix parameter, or empty text when it is unset.
     */
    public static String getPrefix () {      
        String prefix = getParam("prefix");
        if(prefix == null) {
            return "";
        }
        else {
        return prefix;
        }
    }
    
    public static boolean isConnected() {
        return currentSession.isConnected();
    }
    
    /**
     * Saves the query, order and range as server preferences before closing, because they are
     * written through the still-open session; the box is not saved. GPS is closed last.
     */
    public static void disconnect() {

        Log.debug("Disconnecting from server...");

        // save actual query name
        setPreference("search.query", currentQueryName);

        // save order
        if(currentOrder != null) {
            setPreference("order.name1", currentOrder.getName1());
            setPreference("order.name2", currentOrder.getName2());
            setPreference("order.adr1", currentOrder.getAdr1());
            setPreference("order.adr2", currentOrder.getAdr2());
            setPreference("order.zip", currentOrder.getZIP());
            setPreference("order.city", currentOrder.getCity());
            setPreference("order.country", currentOrder.getCountry());
            setPreference("order.tel", currentOrder.getTel());
            setPreference("order.fax", currentOrder.getFax());
            setPreference("order.email", currentOrder.getEMail());
            setPreference("order.remark", currentOrder.getRemark());
            // Reads the product name, relying on the order holding a product, which connect always
            // sets.
            setPreference("order.product", currentOrder.getProduct().getName());
        }

        // save range
        setPreference("range.minX", new Double(minX));
        setPreference("range.minY", new Double(minY));
        setPreference("range.maxX", new Double(maxX));
        setPreference("range.maxY", new Double(maxY));

        currentSession.disconnect();
        
        GPSInput.close();
        
        Log.debug("Disconnected.");
    }
    
    public static IServerOrder getOrder() {
        return currentOrder;
    }
    
    /**
     * Tests whether m is one of the values stored in the current view's table.
     */
    private static boolean isinCurrentView(String m) {
        Enumeration e = currentView.elements();
        while (e.hasMoreElements()) {
            String name = (String)(e.nextElement());
            if(m.equals(name)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Display name of the current view, or empty text before connect has chosen one.
     */
    public static String getView() {
        if(currentView == null) {
            return "";
        }
        return (String)currentView.get("display_name");
    }


    /**
     * Uploads the buffer under the gps_output parameter's name, or under the user name plus '.itf'
     * when that parameter is unset; errors are only logged.
     */
    public static void upload(byte[] buffer) {
        try {
            String fname = getParam("gps_output");
            if(fname.equals("")) {
                currentSession.upload(userName + ".itf", buffer);
            } else {
                currentSession.upload(fname, buffer);
            }
        } catch (Exception e) {
            Log.error("upload exception " + e);
        }
    }

    /**
     * Selects a view by display name; an unknown name leaves the current view unchanged.
     * setViewName does the same by internal name.
     */
    public static void setView(String dname) {
        Enumeration e = getViews().elements();
        while (e.hasMoreElements()) {
            Hashtable v = (Hashtable)(e.nextElement());
            if(dname.compareTo((String)v.get("display_name")) == 0) {
                currentView = v;
                break;
            }
        }             
    }

    
    /**
     * Absolute value of width times height, so a range given with min and max swapped still yields
     * a positive area.
     */
    public static double getArea() {
        return Math.abs((maxX-minX)*(maxY-minY));
    }

    public static void setLayers(Vector layers) {
        currentLayers = layers;
    }
    
    /**
     * Returns null after logging when the server call fails; getProducts and getQueries behave the
     * same way.
     */
    public static Vector getViews() {
        try {
            return currentSession.getViews();
        }
        catch(ClientException e) {
            Log.error("Caught Exception on ClientView.getViews()");
            return null;
        }       
    }
    
    public static Vector getProducts() {
        try {
            return currentSession.getProducts();
        }
        catch(ClientException e) {
            Log.error("Caught Exception on ClientView.getProducts()");
            return null;
        }
    }
 
    public static int getProductCount() {
        return getProducts().size();
    }

    /**
     * Builds a selection from the current range, layers and view, then asks the server for the
     * first link at (x, y) for oclass. Any exception yields null.
     */
    public static String getFirstLink(double x, double y, String oclass) {
        try {
            IServerSelection s = new IServerSelection();
            s.setRange(minX, minY, maxX, maxY);
            s.setParams(currentLayers);
            s.setView((String)(currentView.get("name")));
            return currentSession.getFirstLink(s, x, y, oclass);
        }
        catch(Exception e) {
            return null;
        }
    }
    
    // get the product of the current order
    public static IServerProduct getProduct() {
        return currentOrder.getProduct();      
    }
    
    // set current product by name
    public static void setProduct(String name) {
        // Linear search by exact name. temp is reset after each miss, so it is non-null only on a
        // match. An unknown name leaves the order's product as is; a match is installed as a new
        // IServerProduct built from the list entry.
        IServerProduct temp = null;
        Enumeration e = getProducts().elements();
        while(e.hasMoreElements()) {
            temp = (IServerProduct)(e.nextElement());
            if(temp.getName().compareTo(name) == 0) {
                break;
            }
            temp = null;
        }
        if(temp == null) {
            return;
        }
        currentOrder.setProduct(new IServerProduct(temp));
    }
 
    // test if topic is selected in the current product
    public static boolean topicIsSelected(String model, String topic) {
        return currentOrder.getProduct().topicIsSelected(model, topic);
    }
    
    // activate a topic in a model in current product        
    public static void addTopic(String model, String topic) {
        currentOrder.getProduct().addTopic(model, topic);
    }
    
    public static void removeTopic(String model, String topic) {
        currentOrder.getProduct().removeTopic(model, topic);
    }
        
    public static String getQuery() {
        return currentQuery;
    }
    
    // set query by display name
    public static void setQuery(String query) {
        // The display name is stored at once, but currentQueryName changes only if a query with
        // that display name exists. Otherwise the error is logged and the old internal name stays,
        // so the two can disagree.
        currentQuery = query;
        Enumeration e = getQueries().elements();
        while (e.hasMoreElements()) {
            Hashtable q = (Hashtable)(e.nextElement());
            String n = (String)q.get("display_name");                
            if(n.compareTo(query) == 0) {
                currentQueryName = (String)q.get("name");
                return;
            }
        }
        
        Log.error("unknown query " + query);
    }

    public static Vector getQueries() {
        try {
            return currentSession.getQueries();
        }
        catch(ClientException e) {
            Log.error("Caught Exception on ClientView.getQueries()");
            return null;
        }
    }
    
    /**
     * Runs the query identified by currentQueryName, not by the display name, with the given
     * parameters.
     */
    public static Vector executeQuery(Hashtable params) {
        try {
            return currentSession.executeQuery(currentQueryName, params);
        }
        catch(ClientException e) {
            Log.error("Caught Exception on ClientView.executeQuery()");
            return null;
        }
    }    
    
    /**
     * Requests a width-by-height map image for the current range and layers, with ids as the
     * selection. Returns the image bytes, or null on a ClientException.
     */
    public static byte[] getImage(int width, int height, Vector ids) {
            
        try{
            // set ids           
            IServerSelection s = new IServerSelection();
            s.setRange(minX, minY, maxX, maxY);
            // set params
            s.setParams(currentLayers);            
            // setSelection                 
            s.setIds(ids);            
            // properties        
            Vector params = (Vector)currentLayers.clone();
            // Parameters are a clone of the layer list plus 'no_annotations', so currentLayers
            // itself is not extended on every call. This replaces the params set above.
            params.addElement("no_annotations");
            s.setParams(params);            
            Vector result = currentSession.getImage(s, width, height);  
            // Reply layout: element 1 is the info flag and element 2 is the image bytes.
            setInfo(((Boolean)result.elementAt(1)).booleanValue());
	    return (byte[])result.elementAt(2);
        }    
        catch(ClientException e) {
            Log.error("Caught Exception on ClientView.getImage() " + e);
            return null;
        }          
    }    

    public static void setViewName(String name) {
        Enumeration e = getViews().elements();
        while (e.hasMoreElements()) {
            Hashtable v = (Hashtable)(e.nextElement());
            if(name.compareTo((String)v.get("name")) == 0) {
                currentView = v;
                break;
            }
        }             
    }

    
    // set up a new order
    // returns the order number, -1 if the order was not accepted
    public static long sendOrder() {
            
        // Stays -1 unless the server accepts the order and returns its number.
        long orderNr = -1;
        
        Log.debug("Sending order");
        
        try {
            
            // A set box takes priority over the visible range as the ordered extent.
            if(boxExists) {
                currentOrder.getProduct().setRange(boxMinX, boxMinY, boxMaxX, boxMaxY);
            }
            else {
                currentOrder.getProduct().setRange(minX, minY,
                                                   maxX, maxY);
            }
            
            // Send order and get order number
            orderNr = currentSession.sendOrder(currentOrder);
        }
        catch(ClientException gscx) {                    
            Log.error("Caught Exception on Order.sendOrder()");
        }
                
    
        return orderNr;
    }  
                                
 
    // set range to use
    public static void setRange(double minx, double miny, double maxx, double maxy) {
        // Stored as given, without checking that min is below max.
        minX = minx;
        minY = miny;
        maxX = maxx;
        maxY = maxy;
    }

    public static double getMinX() {
        return minX;
    }

    public static double getMaxX() {
        return maxX;
    }

    public static double getMinY() {
        return minY;
    }

    public static double getMaxY() {
        return maxY;
    }

    public static boolean boxExists() {
        return boxExists;
    }


    /**
     * Marks the box as set. sendOrder uses it until unsetBox or a new connect clears boxExists.
     */
    public static void setBox(double minx, double miny, double maxx, double maxy) {
        boxExists = true;
        boxMinX = minx;
        boxMinY = miny;
        boxMaxX = maxx;
        boxMaxY = maxy;
    }

    public static void unsetBox() {
        boxExists = false;
    }

    public static double getBoxMinX() {
        return boxMinX;
    }

    public static double getBoxMaxX() {
        return boxMaxX;
    }

    public static double getBoxMinY() {
        return boxMinY;
    }

    public static double getBoxMaxY() {
        return boxMaxY;
    }




    // profile mode
    public static boolean getBrowserMode() {
        return browserMode;
    }
    /**
     * Profile URL, built from the server parameter on first use and reused afterwards.
     */
    public static String profilesURL=null;
    public static Vector getProfiles() {
        // Browser mode reads one serialized Vector from the URL and closes the stream in every
        // case; any error is logged and gives null. Local mode loads from a fixed file path.
        if(browserMode) {// <applet> mode
            try {
                if(profilesURL==null)
                    profilesURL=getParam("server")+"/geoshop/profiles.txt";
                URL  opturl= new URL(profilesURL); 
                InputStream fi=opturl.openStream(); 
                SerialInputStream si=new SerialInputStream(fi);
                try {
                    return (Vector)si.read();
                } finally {
                    fi.close();
                }
            } catch (Exception e) {
                Log.error("getProfiles(): "+e.toString());
                return null;
            }
        }
        else { // local file mode
            return (Vector)SerialInputStream.loadObject("\\programme\\geoshop\\profiles.txt");
        }
    }

    /**
     * Lookup order is the applet parameter (browser mode only), then the params table. Missing
     * keys give empty text, never null.
     */
    public static String getParam(String key) {
        String value = null;
        if(browserMode) {
            value = thisApplet.getParameter(key);
        }
        if(value == null)
            value=(String)params.get(key);
        if(value!=null)
            return value;
        return "";
    }
    /**
     * Icon size comes from icon_size, or 24 when unset. A non-numeric value throws
     * NumberFormatException, which connect's ClientException handler does not catch.
     */
    private static int getIconSize() {   
        if(getParam("icon_size").equals("")) {
            return 24;
        }
        else {
            return Integer.parseInt(getParam("icon_size"));
        }
    }
    /**
     * Keeps the applet for parameter lookups. When no server parameter is given, it derives one
     * from the code base by cutting at the last '/geoshop'; if that segment is absent, substring
     * throws and server stays unset.
     */
    public static void initParams(Applet anApplet) {
        thisApplet=anApplet;
        if(params==null)
            params = new Hashtable(10);

        if(getParam("server").equals("")) {
            try {
                String codeBase = anApplet.getCodeBase().toString();
                codeBase = codeBase.substring(0,codeBase.lastIndexOf("/geoshop"));
                params.put("server",codeBase);
            } catch (Exception e) {
            }
        }
    }
    /**
     * Replaces the parameter table wholesale, for running without an applet.
     */
    public static void initParams(Hashtable ps) {
        params=ps;
    }

    /**
     * Single client session shared by all static methods; connect and disconnect reuse it.
     */
    private static ClientSession currentSession = new ClientSession();
    
    public static String getString(String key) {
        return StringResource.getString(key);
    }
    

    public static Applet  thisApplet=null;    
    /**
     * When true, getParam consults the applet first and getProfiles reads over the network.
     */
    public static boolean browserMode=true;    
    public static Hashtable params = null; // parameter set from config file    
    // connection data
    private static String userName = "";
    private static String password = "";

    // current settings
    private static String currentQuery = "Parzelle";
    /**
     * Defaults used until connect restores the saved query. currentQuery holds the display name,
     * and currentQueryName holds the internal name sent to the server.
     */
    private static String currentQueryName = "parzelle";
    private static IServerOrder currentOrder = null;

    private static Hashtable currentView = null;
    private static Vector currentLayers = null;
    
    // range
    private static double minX;
    /**
     * The visible map range is set by connect and setRange, and saved by disconnect.
     */
    private static double minY;
    private static double maxX;
    private static double maxY;



    // box    
	private static boolean boxExists = false;
    /**
     * Box corners; they only count while boxExists is true.
     */
    private static double boxMinX;
    private static double boxMinY;
    private static double boxMaxX;
    private static double boxMaxY;





    
    // UI Components
    static String getFont() {
        // Font family shared by all widget factories below.
        return "SansSerif";
    }
    
    /**
     * Widget factories give controls the same 9-point plain font and black text, so dialogs look
     * uniform.
     */
    public static Label getLabel(String text) {
        Label l = new Label(text);
        l.setFont(new Font(getFont(), Font.PLAIN, 9));
        l.setForeground(Color.black);
        return l;
    }
    
    
    public static TextField getTextField() {
        TextField t = new TextField();
        t.setFont(new Font(getFont(), Font.PLAIN, 9));
        t.setForeground(Color.black);
        return t;
    }
    
    public static TextField getTextField(int size) {
        TextField t = new TextField(size);
        t.setFont(new Font(getFont(), Font.PLAIN, 9));
        t.setForeground(Color.black);
        return t;
    }
    
    public static TextField getTextField(String text, int size) {
        TextField t = new TextField(text, size);
        t.setFont(new Font(getFont(), Font.PLAIN, 9));
        t.setForeground(Color.black);
        return t;
    }
    
    /**
     * Titles are bold 10-point; getSubTitle produces an identical style.
     */
    public static Label getTitle(String text) {
        Label l = new Label(text);
        l.setFont(new Font(getFont(), Font.BOLD, 10));
        l.setForeground(Color.black);
        return l;
    }
    
    public static Label getSubTitle(String text) {
        Label l = new Label(text);
        l.setFont(new Font(getFont(), Font.BOLD, 10));
        l.setForeground(Color.black);
        return l;
    }
    
    /**
     * Buttons take their text and background colours from Layout instead of plain black.
     */
    public static Button getButton(String text) {
        Button b = new Button(text);
        b.setFont(new Font(getFont(), Font.PLAIN, 9));
        b.setForeground(Layout.ColorDialogButtonText);
        b.setBackground(Layout.ColorDialogButtonBackground);
        return b;
    }
    
    public static Choice getChoice() {
        Choice c = new Choice();
        c.setFont(new Font(getFont(), Font.PLAIN, 9));
        c.setForeground(Color.black);
        return c;
    }
    
    public static Checkbox getCheckbox(String label) {
        Checkbox c = new Checkbox(label);
        c.setFont(new Font(getFont(), Font.PLAIN, 9));
        c.setForeground(Color.black);
        return c;
    }
    
    /**
     * Single-selection list showing lsize rows.
     */
    public static List getList(int lsize) {
        List l = new List(lsize, false);
        l.setFont(new Font(getFont(), Font.PLAIN, 9));
        l.setForeground(Color.black);
        return l;
    }

    
    /**
     * Failures are ignored, so one failed save during disconnect does not stop the remaining ones.
     */
    private static void setPreference(String name, Object value) {
        try {
            currentSession.setPreference(name, value);
        }
        catch(Exception e) {
            
        }
    }
    
    /**
     * Returns null on any failure, and the order setters in connect receive that null as is.
     */
    private static Object getPreference(String name) {
        try {
            return currentSession.getPreference(name);
        }
        catch(Exception e) {
            return null;
        }        
    }
    
}
