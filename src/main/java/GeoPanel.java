/*
 * Places a button row above a GeoCanvas and runs a small state machine for map commands. action()
 * arms a state from a button press, and the canvas forwards clicks to mouseDown(), which completes
 * it. Zoom-in and measure need two clicks, zoom-out and info need one, and a click with no pending
 * state re-centres the map. Every state change shows a status text from Session. init() must
 * follow construction: it builds the zoom buttons and shows the full range.
 */
import ch.tormelia.gps.GPSPoint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

public class GeoPanel extends Panel {
    /**
     * Each state names the click the panel waits for; setState maps each to a status key.
     */
    private final static int NoAction = 0;
    private final static int ZoomIn1 = 1;
    private final static int ZoomIn2 = 2;
    private final static int ZoomOut = 3;
    private final static int Selection1 = 4;
    private final static int Selection2 = 5;
    private final static int Measure1 = 6;
    private final static int Measure2 = 7;
    private final static int GetInfo = 8;

    int actionState = NoAction;

    /**
     * Model coordinates of the clicks; mouseMove keeps the second pair current.
     */
    double firstX, firstY, secondX, secondY;

    Panel zoomControlPanel, functionPanel;
    CanvasButton zoomInButton, zoomOutButton, zoomPreviousButton, zoomHomeButton, menuButton, measureButton, infoButton;
    /**
     * Lets redrawButtons skip rebuilding when the info layout is already shown.
     */
    boolean infoButtonVisible = false;

    /**
     * Static so other code can reach the canvas; each new panel replaces it.
     */
    public static GeoCanvas geoCanvas;

    public GeoPanel() {
        setLayout(new BorderLayout());
        Panel buttons = new Panel(new GridBagLayout());
        GridBagConstraints buttonConstraints = new GridBagConstraints();
        setBackground(Color.darkGray);

        zoomControlPanel = new Panel();
        zoomControlPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
        // The zoom panel takes all spare width, pushing the function panel to the right at its
        // preferred size.
        buttonConstraints.weightx = 100; buttonConstraints.fill = GridBagConstraints.BOTH;
        buttons.add(zoomControlPanel, buttonConstraints);

        functionPanel = new Panel();
        functionPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 1, 0));
        buttonConstraints.weightx = 0; buttonConstraints.fill = GridBagConstraints.BOTH;
        buttons.add(functionPanel, buttonConstraints);

        geoCanvas = new GeoCanvas();

        add("North", buttons);
        add("Center", geoCanvas);
      ShopDialog.setStatus(Session.getString("commandStatus.updateScreen3"));
    }


    /**
     * removeAll keeps repeated calls from adding buttons twice. The home button shows a GPS icon
     * when GPS input is enabled, and the first view loads without animation.
     */
    public void init() {
        zoomControlPanel.removeAll();
        zoomInButton = new CanvasButton("zoomin1.gif", this);
        zoomControlPanel.add(zoomInButton);
        zoomOutButton = new CanvasButton("zoomout1.gif", this);
        zoomControlPanel.add(zoomOutButton);
        zoomPreviousButton = new CanvasButton("zoomprev1.gif", this);
        zoomControlPanel.add(zoomPreviousButton);
        if (GPSInput.isEnabled()) {
            zoomHomeButton = new CanvasButton("zoomgps1.gif", this);
        } else {
            zoomHomeButton = new CanvasButton("zoomhome1.gif", this);
        }
        zoomControlPanel.add(zoomHomeButton);
        redrawButtons();

        setState(NoAction);
        geoCanvas.view(Session.getMinX(), Session.getMinY(), Session.getMaxX(), Session.getMaxY(), false);
      ShopDialog.setStatus(Session.getString("commandStatus.readyCommand"));
    }

    /**
     * With the info privilege and info enabled, the panel shows measure, info and menu, built
     * once. Otherwise it rebuilds measure and menu on every call. validate() lays out the new
     * buttons.
     */
    public void redrawButtons() {
        if (Session.hasPrivilege("info") && Session.hasInfo()) {
            if (!infoButtonVisible) {
                functionPanel.removeAll();
                measureButton = new CanvasButton("measure1.gif", this);
                functionPanel.add(measureButton);
                infoButton = new CanvasButton("info1.gif", this);
                functionPanel.add(infoButton);
                menuButton = new CanvasButton("menu1.gif", this);
                functionPanel.add(menuButton);
                infoButtonVisible = true;
            }
        } else {
            functionPanel.removeAll();
            measureButton = new CanvasButton("measure1.gif", this);
            functionPanel.add(measureButton);
            menuButton = new CanvasButton("menu1.gif", this);
            functionPanel.add(menuButton);
            infoButtonVisible = false;
        }
        validate();
    }

    /**
     * Throws IllegalArgumentException for any value without a status mapping.
     */
    private void setState(int actionState) {
        this.actionState = actionState;
        switch (actionState) {
            case NoAction:
                ShopDialog.setStatus(Session.getString("commandStatus.readyCommand"));
                break;
            case ZoomIn1:
                ShopDialog.setStatus(Session.getString("commandStatus.zoomSelectionFirst"));
                break;
            case ZoomIn2:
                ShopDialog.setStatus(Session.getString("commandStatus.zoomSelectionSecond"));
                break;
            case ZoomOut:
                ShopDialog.setStatus(Session.getString("commandStatus.zoomOut"));
                break;
            case Measure1:
                ShopDialog.setStatus(Session.getString("commandStatus.measureFirst"));
                break;
            case Measure2:
                ShopDialog.setStatus(Session.getString("commandStatus.measureSecond"));
                break;
            case Selection1:
                ShopDialog.setStatus(Session.getString("commandStatus.selectionBoxFirst"));
                break;
            case Selection2:
                ShopDialog.setStatus(Session.getString("commandStatus.selectionBoxSecond"));
                break;
            case GetInfo:
                ShopDialog.setStatus(Session.getString("commandStatus.getInfo"));
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    private void zoomPrevious() {
        geoCanvas.previousView();
    }

    /**
     * Without a valid GPS fix this returns to the first view; with one it centres on the position.
     */
    private void zoomHome() {
        GPSPoint p = GPSInput.getPoint();
        if (p == null || !p.valid) {
            geoCanvas.firstView();
        } else {
            zoomCenter(p.x, p.y);
        }
    }

    /**
     * Keeps the size of the range Session reports and moves its centre. Example: range 0..1000 and
     * a click at 300 give -200..800.
     */
    private void zoomCenter(double x, double y) {
        double dx = (Session.getMaxX() - Session.getMinX()) / 2;
        double dy = (Session.getMaxY() - Session.getMinY()) / 2;
        geoCanvas.view(x - dx, y - dy, x + dx, y + dy, true);
    }

    private void zoomIn(double x1, double y1, double x2, double y2) {
        geoCanvas.view(x1, y1, x2, y2, true);
    }

    /**
     * dx is used as a half width, so the new range is three times wider in each axis. Example: a
     * width of 1000 becomes 3000 centred on the click.
     */
    private void zoomOut(double x, double y) {
        double dx = (Session.getMaxX() - Session.getMinX()) * 1.5;
        double dy = (Session.getMaxY() - Session.getMinY()) * 1.5;
        geoCanvas.view(x - dx, y - dy, x + dx, y + dy, true);
    }

    private void setBox(double x1, double y1, double x2, double y2) {
        Session.setBox(x1, y1, x2, y2);
    }

    private void unsetBox() {
        // Must run while the box still exists: the XOR repaint erases it on screen before Session
        // forgets it.
        geoCanvas.paintBox();
        Session.unsetBox();
    }

    private void menuScreen() {
        MainDialog.showMenuPanel();
    }

    private String getInfo(double x, double y) {
        try {
            String link = Session.getFirstLink(x, y, "*");
            if (link == null) {
                return null;
            } else {
                if (link.trim().equals("")) {
                    return null;
                }
                if (link.startsWith("/")) {
                    link = Session.getParam("server") + link;
                }
                if (!link.startsWith("http://") && !link.startsWith("https://")) {
                    link = "http://" + link;
                }
                if (link.indexOf("?") < 0) {
                    link += "?client=mobile";
                } else {
                    link += "&client=mobile";
                }
                return link;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public boolean mouseMove(Event e, int x, int y) {
        // Returning false lets events from other components go on to other handlers.
        if (e.target != geoCanvas) {
            return false;
        }
        secondX = geoCanvas.getModelX(x);
        secondY = geoCanvas.getModelY(y);
        return true;
    }

    public boolean mouseDown(Event e, int x, int y) {
        if (e.target != geoCanvas) {
            return false;
        }
        if (actionState == ZoomIn1) {
            firstX = geoCanvas.getModelX(x);
            firstY = geoCanvas.getModelY(y);
            setState(ZoomIn2);
        } else if (actionState == ZoomIn2) {
            secondX = geoCanvas.getModelX(x);
            secondY = geoCanvas.getModelY(y);
            zoomIn(firstX, firstY, secondX, secondY);
            setState(NoAction);
        } else if (actionState == ZoomOut) {
            zoomOut(geoCanvas.getModelX(x), geoCanvas.getModelY(y));
            setState(NoAction);
        } else if (actionState == Selection1) {
            firstX = geoCanvas.getModelX(x);
            firstY = geoCanvas.getModelY(y);
        } else if (actionState == Selection2) {
            secondX = geoCanvas.getModelX(x);
            secondY = geoCanvas.getModelY(y);
            setBox(firstX, firstY, secondX, secondY);
            setState(NoAction);
        } else if (actionState == Measure1) {
            firstX = geoCanvas.getModelX(x);
            firstY = geoCanvas.getModelY(y);
            setState(Measure2);
        } else if (actionState == Measure2) {
            // The distance is rounded to two decimals and labelled in metres. Example: dx=3, dy=4
            // gives 5.0.
            setState(NoAction);
            secondX = geoCanvas.getModelX(x);
            secondY = geoCanvas.getModelY(y);
            double dx = secondX - firstX;
            double dy = secondY - firstY;
            double d = Math.sqrt(dx * dx + dy * dy);
            d = Math.round(d * 100) / 100.0;
            ShopDialog.setStatus("Distanz = " + d + "m");
        } else if (actionState == GetInfo) {
          ShopDialog.setStatus(Session.getString("commandStatus.waitInfo"));
          String url = getInfo(geoCanvas.getModelX(x), geoCanvas.getModelY(y));
            if (url != null) {
                MainMenu.infoPanel.showInfo(url);
                MainMenu.setPanel("infoPanel");
                MainDialog.showMenuPanel();
                setState(NoAction);
          } else {
            ShopDialog.setStatus(Session.getString("commandStatus.noInfo"));
          }
        } else {
            // Any other state, including NoAction, re-centres on the click.
            zoomCenter(geoCanvas.getModelX(x), geoCanvas.getModelY(y));
            setState(NoAction);
        }
        return true;
    }

    /**
     * Previous, home and menu run at once and reset the state; the other buttons only arm a state
     * for the next click.
     */
    public boolean action(Event e, Object o) {
        if (e.target == zoomInButton) {
            setState(ZoomIn1);
        } else if (e.target == zoomOutButton) {
            setState(ZoomOut);
        } else if (e.target == zoomPreviousButton) {
            zoomPrevious();
            setState(NoAction);
        } else if (e.target == zoomHomeButton) {
            zoomHome();
            setState(NoAction);
        } else if (e.target == menuButton) {
            menuScreen();
            setState(NoAction);
        } else if (e.target == measureButton) {
            setState(Measure1);
        } else if (e.target == infoButton) {
            setState(GetInfo);
        }
        return true;
    }
}
