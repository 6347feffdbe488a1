/*
 * Lets the user pick a view from a choice box and switch that view's layers on or off with
 * checkboxes, then reports the visible layer names to Session. Views come from Session.getViews()
 * as Hashtables holding a "display_name" and a "layers" Vector. Each layer Hashtable has a
 * "display_name", a "state" and optional Double "min_range"/"max_range" limits, which are compared
 * with Session.getArea(). selectView(String) rebuilds the checkboxes and the kept-layer list. A
 * checkbox click rewrites that layer's "state" and calls updateLayers. init fills the choice and
 * installs the back and update buttons in MainMenu; update redraws the map through GeoPanel.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * view panel
 */

public class ViewPanel extends Panel implements Initiable {
    /**
     * constructor
     */
    public ViewPanel() {
        setLayout(new BorderLayout());
        title = new Panel(new FlowLayout(FlowLayout.LEFT, 5, 2));
        title.setBackground(Layout.ColorMenuTitleBackground);
        Label l = Session.getTitle("Ansicht");
        title.add(l);

        choice = Session.getChoice();
        choice.setForeground(Layout.ColorMenuText);
        // Placeholder entry so the choice is not empty before init; init clears it with removeAll.
        choice.addItem("                    ");
        title.add(choice);
        add("North", title);

        panel = new Panel();
        panelLayout = new GridBagLayout();
        panel.setLayout(panelLayout);

        panelConstraints = new GridBagConstraints();
        panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelConstraints.insets = new Insets(1, 1, 1, 1);
        // REMAINDER ends the row after every component, so the subtitle and each checkbox stack in
        // a single column.
        panelConstraints.gridwidth = GridBagConstraints.REMAINDER;

        add("Center", new ScrollDecorator(panel));

        update = Session.getButton("aktualisieren");
        update.setForeground(Color.black);
        update.setBackground(Layout.ColorMenuButtonBackground);

        back = Session.getButton("zurück");
        back.setForeground(Color.black);
        back.setBackground(Layout.ColorMenuButtonBackground);
    }

    /**
     * updates layers
     */
    private void updateLayers() {
        // Collects the names of kept layers whose state is "on" or "always_on". Inserting at index
        // 0 reverses their order: layers A(on), B(off), C(always_on) give [C, A]. Only layers kept
        // by selectView are considered, so layers filtered out by state or area range are never
        // reported.
        Vector ls = new Vector(10);

        for (int i = 0; i < layers.size(); i++) {
            Hashtable l = (Hashtable)layers.elementAt(i);
            String name = (String)l.get("name");
            String state = (String)l.get("state");

            if (state.equals("on") || state.equals("always_on"))
                ls.insertElementAt(name, 0);
        }
        Session.setLayers(ls);
    }

    /**
     * initialize panel for updating
     */
    public void init() {
        choice.removeAll();
        int count = 0;

        // Runs before the choice is filled. It reloads views from Session and rebuilds the layer
        // checkboxes for the current session view.
        selectView();

        for (Enumeration e = views.elements() ; e.hasMoreElements();) {
            Hashtable v = (Hashtable)e.nextElement();
            choice.addItem((String)v.get("display_name"));
            count++;
        }

        // The choice is hidden when there are zero views or one view, since there is nothing to
        // pick.
        choice.setVisible(count > 1);
        // The selection is repeated here because selectView ran while the choice was still empty.
        choice.select(Session.getView());
        // Replaces whatever command buttons the main menu had with this panel's back and update
        // buttons.
        MainMenu.removeCommandButtons();
        MainMenu.addCommandButton(back);
        MainMenu.addCommandButton(update);
        title.validate();
        choice.validate();
        panel.validate();
        repaint();
    }

    /**
     * select view
     */
    private void selectView(String name) {
        choice.select(name);
        views = (Session.getViews());
        actView = null;

        // actView is set to each view in turn and stays on the matching one. It stays null only
        // when there are no views; with no matching name it is left on the last view.
        for (Enumeration e = views.elements() ; e.hasMoreElements();) {
            actView = (Hashtable)e.nextElement();
            String n = (String)actView.get("display_name");
            if (n.compareTo(name) == 0) break;
        }

        if (actView == null) {
            Log.error("unkown view " + name);
            return;
        } else Session.setView(name);

        panel.removeAll();
        Label lab = Session.getSubTitle("Layer auswählen");
        panelLayout.setConstraints(lab, panelConstraints);
        panel.add(lab);
        layers = new Vector(10);
        Vector ls = (Vector)actView.get("layers");
        double area = Session.getArea();

        for (int i = 0; i < ls.size(); i++) {
            Hashtable l = (Hashtable)ls.elementAt(i);
            String dn = (String)l.get("display_name");
            Checkbox b = Session.getCheckbox(dn);
            b.setForeground(Color.black);
            Double min_range = (Double)l.get("min_range");
            String state = (String)l.get("state");

            // Layers marked "always_off" are dropped entirely. An "on" layer is dropped when the
            // area lies outside [min_range, max_range). With area 500, min_range 1000 drops it,
            // and max_range 500 drops it too because the upper bound is exclusive. "off" layers
            // skip the range check and are always listed.
            if (state.equals("always_off"))
                continue;
            else if (state.equals("on")) {
                if (min_range != null && (area < min_range.doubleValue()))
                    continue;

                Double max_range = (Double)l.get("max_range");

                if (max_range != null && (area >= max_range.doubleValue()))
                    continue;
            }

            if (l.get("state").equals("on") || state.equals("always_on"))
                b.setState(true);
            else
                b.setState(false);

            // Every remaining layer enters layers, including "always_on" ones, so updateLayers
            // reports them. Only the others get a visible checkbox, so "always_on" layers cannot
            // be switched off here.
            layers.addElement(l);
            panelLayout.setConstraints(b, panelConstraints);

            if (!state.equals("always_on"))
                panel.add(b);
        }
        updateLayers();
        validate();
    }

    /**
     * select view
     */
    public void selectView() {
        selectView(Session.getView());
    }

    /**
     * update view
     */
    private void updateView() {
        // With no selected view there is nothing to redraw; otherwise the canvas is redrawn over
        // the session's current extent.
        if (actView == null) return;

        GeoPanel.geoCanvas.view(Session.getMinX(),
                                Session.getMinY(),
                                Session.getMaxX(),
                                Session.getMaxY(), true);
    }

    /**
     * item state on checkbox changed ?
     */
    public void itemStateChanged(Object target) {
        // A checkbox is matched to layers by comparing its label with each layer's display_name,
        // so layers sharing a display name change together. The new state is written into
        // actView's layer tables and then pushed to Session by updateLayers.
        if (target instanceof Checkbox) {
            Checkbox b = (Checkbox)target;
            Vector ls = (Vector)actView.get("layers");

            for (int i = 0; i < ls.size(); i++) {
                Hashtable l = (Hashtable)ls.elementAt(i);

                if (b.getLabel().equals(l.get("display_name"))) {
                    if (b.getState())
                        l.put("state", "on");
                    else
                        l.put("state", "off");
                }
            }
            updateLayers();
        }
    }

    /**
     * performs actions for specific events
     */
    public boolean action(Event e, Object o) {
        // Choice, back and update are recognised by identity; for the choice, o is the selected
        // item text. Any other ACTION_EVENT is consumed, whether or not it came from a checkbox.
        // Other event ids return false so that they propagate.
        if (e.target == choice) {
            selectView((String)o);
            return true;
        } else if (e.target == back) {
            // back only switches panels, while update also redraws the map with the new layer
            // selection.
            MainDialog.showGeoPanel();
            return true;
        } else if (e.target == update) {
            MainDialog.showGeoPanel();
            updateView();
            return true;
        }

        switch (e.id) {
        case Event.ACTION_EVENT:

            if (e.target instanceof Checkbox)
                itemStateChanged(e.target);

            return true;
        }
        return false;
    }

    /* private attributes */
    private Panel title, panel;
    private GridBagLayout panelLayout;
    private GridBagConstraints panelConstraints;
    private Choice choice;
    private Button back, update;
    /**
     * View Hashtables last loaded from Session; actView is the selected view or null before the
     * first selection; layers lists the layer Hashtables kept by the last selectView, in view
     * order.
     */
    private Vector views;
    private Hashtable actView = null;
    private Vector layers = null;
}
