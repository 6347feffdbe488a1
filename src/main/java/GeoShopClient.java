/*
 * Applet entry point: init sets up logging and Session parameters, then shows a ShopDialog. stop
 * logs out and destroy disconnects the session.
 */
import ch.tormelia.util.FileLogger;
import ch.tormelia.util.Logger;
import ch.tormelia.util.SystemLogger;

import java.applet.Applet;
import java.awt.BorderLayout;

public class GeoShopClient extends Applet {
  public static final String Appli = "GeoShop Mobile 2.5c";
  public final static String Copyright = "(c) Example Corp, 2000-2008";

  public static Logger log;

  private static ShopDialog shopDialog;


  public String getAppletInfo() {
    return "Name: Example Corp GeoShop Client" + "\r\n"
        + "Author: John Doe";
  }

  public void start() {
  }

  public void stop() {
    MainDialog.logout();
  }

  public void destroy() {
    Session.disconnect();
  }

  public void init() {
    // Browser mode logs through SystemLogger; otherwise a FileLogger is used.
    if (Session.getBrowserMode()) {
      log = new SystemLogger();
    } else {
      log = new FileLogger("\\programme\\geoshop\\clientm.log");
    }
    Log.setLogger(log);

    setLayout(new BorderLayout());

    Log.debug(Appli);
    Log.debug("Initializing GeoShopApplet");

    // Parameters are read before the dialog is built.
    Session.initParams(this);

    shopDialog = new ShopDialog();
    shopDialog.init();

    add("Center", shopDialog);

    Log.debug("Initializing GeoShopApplet Done");
  }
}
