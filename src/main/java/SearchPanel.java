/*
 * An AWT panel that lets the user pick a named search query, builds an input form for that query's
 * fields, and runs it to move the geographic view. init fills the query choice from the session
 * and installs the back and execute buttons. selectQuery rebuilds the form: each field gets a text
 * field, and fields with a value list also get an AWT List that filters as the user types. A list
 * that depends on another field is refilled when that field's list changes. executeQuery reads
 * every text field, remembers the entries in values, and zooms the GeoPanel canvas to typed
 * coordinates or to the session query's result.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SearchPanel extends Panel implements Initiable {
  private Panel title;
  private Panel panel;
  private Choice choice;
  private GridBagConstraints constraints1;
  private GridBagConstraints constraints2;
  private Button back;
  private Button execute;

  /**
   * Each element is a Hashtable describing one query, read here by the keys display_name, name,
   * fields, view and zoomarea.
   */
  private Vector queries;
  private Hashtable actQuery = null;
  private String lastQueryName = null;
  private Hashtable fields = null;
  /**
   * Text entered per field name at the last execute, kept across query switches so a field of the
   * same name is refilled.
   */
  private Hashtable values = new Hashtable(10);

  /**
   * listvaluefields maps field name to its List, listvalues to the raw value Vector,
   * listdependencies to the name of the field it depends on.
   */
  private Hashtable listvaluefields = null;
  private Hashtable listvalues = null;
  private Hashtable listdependencies = null;


  public SearchPanel() {
    setLayout(new BorderLayout());

    title = new Panel(new FlowLayout(FlowLayout.LEFT, 5, 2));
    title.setBackground(Layout.ColorMenuTitleBackground);
    Label l = Session.getTitle("Suchen");
    title.add(l);
    choice = Session.getChoice();
    choice.setForeground(Layout.ColorMenuTextfieldForeground);
    choice.setBackground(Layout.ColorMenuTextfieldBackground);
    // init calls removeAll on the choice, so this blank item is gone once the real query names are
    // added.
    choice.addItem("                    ");
    title.add(choice);
    add("North", title);

    panel = new Panel(new GridBagLayout());
    constraints1 = new GridBagConstraints();
    constraints1.fill = GridBagConstraints.NONE;
    // constraints1 places a right-aligned label before the last column, and constraints2 ends the
    // row, so each label and its input share one row.
    constraints1.gridwidth = GridBagConstraints.RELATIVE;
    constraints1.anchor = GridBagConstraints.EAST;
    constraints1.insets = new Insets(1, 1, 1, 1);
    constraints2 = new GridBagConstraints();
    constraints2.fill = GridBagConstraints.BOTH;
    constraints2.gridwidth = GridBagConstraints.REMAINDER;
    constraints2.insets = new Insets(1, 1, 1, 1);
    // The buttons are not added to this panel; init hands them to MainMenu and action reacts to
    // them.
    back = Session.getButton("zurück");
    back.setForeground(Color.black);
    back.setBackground(Layout.ColorMenuButtonBackground);
    execute = Session.getButton("ausführen");
    execute.setForeground(Color.black);
    execute.setBackground(Layout.ColorMenuButtonBackground);

    add("Center", panel);

  }

  public void init() {
    queries = Session.getQueries();
    choice.removeAll();
    Enumeration e = queries.elements();
    while (e.hasMoreElements()) {
      Hashtable q = (Hashtable) e.nextElement();
      choice.addItem((String)q.get("display_name"));
    }

    if (Session.getQuery() != null) {
      choice.select(Session.getQuery());
    }
    // selectQuery returns at once when the name equals lastQueryName, so re-entering with the same
    // query keeps the current form and its typed text.
    if (choice.getItemCount() > 0) selectQuery(choice.getSelectedItem());

    MainMenu.removeCommandButtons();
    MainMenu.addCommandButton(back);
    MainMenu.addCommandButton(execute);

    title.validate();
    choice.validate();
    panel.validate();
    repaint();
  }

  private void selectQuery(String name) {
    // A Choice action on the already selected query does nothing.
    if (lastQueryName != null && name.compareTo(lastQueryName) == 0) return;
    lastQueryName = name;

    actQuery = null;
    Enumeration e = queries.elements();
    while (e.hasMoreElements()) {
      Hashtable q = (Hashtable) e.nextElement();
      String n = (String)q.get("display_name");
      if (n.compareTo(name) == 0) {
        actQuery = q;
        break;
      }
    }
    // An unknown name logs an error and leaves the previous form on screen.
    if (actQuery == null) {
      Log.error("unkown query " + name);
      return;
    }
    Session.setQuery(name);

    panel.removeAll();

    fields = new Hashtable(10);

    Vector fs = (Vector) actQuery.get("fields");
    listvaluefields = new Hashtable(10);
    listvalues = new Hashtable(10);
    listdependencies = new Hashtable(10);
    List listvaluefield = null;
    Vector listvector = null;

    Enumeration e2 = fs.elements();
    while (e2.hasMoreElements()) {
      Hashtable f = (Hashtable) e2.nextElement();
      String fn = (String)f.get("name");
      String fd = (String)f.get("display_name");

      TextField tf = Session.getTextField(15);
      tf.setForeground(Layout.ColorMenuTextfieldForeground);
      tf.setBackground(Layout.ColorMenuTextfieldBackground);

      String val = (String)values.get(fn);
      if (fn != null) tf.setText(val);
      fields.put(fn, tf);

      // A non-empty session parameter query.<name> fixes the field: no label or input is shown,
      // but the hidden TextField keeps that text and executeQuery still sends it.
      String fc = Session.getParam("query." + fn);
      if (fc.equals("")) {
	Label l = Session.getLabel(fd);
	l.setForeground(Color.black);
	panel.add(l, constraints1);
	panel.add(tf, constraints2);
      } else {
	tf.setText(fc);
      }

      if (f.get("values") != null) {
	listvector = (Vector) f.get("values");
	// The list height is at most two rows, fewer when there are fewer values; for example, one
	// value gives one row.
	int lsize = 2;
	if (listvector.size() < lsize)
	  lsize = listvector.size();
	listvaluefield = Session.getList(lsize);
	listvaluefield.clear();
	if (fc.equals("")) {
	  // An empty label keeps the List in the input column, directly under its text field.
	  Label l = Session.getLabel("");
	  l.setForeground(Color.black);
	  panel.add(l, constraints1);
	  panel.add(listvaluefield, constraints2);
	}
	listvaluefields.put(fn, listvaluefield);
	listvalues.put(fn, listvector);

        String depends_on = (String)f.get("depends_on");
        if (depends_on != null)
          listdependencies.put(fn, depends_on);
      }
    }

    // Only lists without a dependency are filled here, unfiltered. Dependent lists are filled by
    // updateList when it processes their parent.
    for (Enumeration e3 = listvaluefields.keys(); e3.hasMoreElements(); ) {
      String lf = (String)e3.nextElement();
      List lv = (List)listvaluefields.get(lf);
      lv.setForeground(Layout.ColorMenuTextfieldForeground);
      lv.setBackground(Layout.ColorMenuTextfieldBackground);
      String df = (String)listdependencies.get(lf);
      if (df == null) {
	selectList(lv);
	if (listname == null) {
	  Log.message("list " + lf + " not found");
	} else {
	  updateList(true, false);
	}
      }
    }

    panel.validate();
    panel.doLayout();
  }

  private void executeQuery() {
    if (actQuery == null) return;

    Hashtable params = new Hashtable(10);
    // Hidden fixed fields are included, so their preset values reach the query.
    Enumeration e = fields.keys();
    while (e.hasMoreElements()) {
      String n = (String)e.nextElement();
      TextField field = (TextField)fields.get(n);
      params.put(n, field.getText());
      values.put(n, field.getText());
    }

    String name = (String)actQuery.get("name");
    String vname = (String)actQuery.get("view");
    if (vname != null) Session.setViewName(vname);

    double x1, y1;
    Vector ids = null;

    Double zoomarea = (Double)actQuery.get("zoomarea");
    // For the query named xy, the x and y entries are parsed directly. Text that does not parse
    // ends in the catch, with a status message and no view change.
    if (name.equals("xy")) {
      try {
        x1 = Double.valueOf((String)params.get("x")).doubleValue();
        y1 = Double.valueOf((String)params.get("y")).doubleValue();
        GeoPanel.geoCanvas.view(x1, y1, zoomarea.doubleValue(), ids, Layout.GeoViewAnimate);
      } catch (Exception e1) {
	ShopDialog.setStatus("Falsches Zahlenformat.");
	return;
      }

    } else {

      Vector results = Session.executeQuery(params);
      if (results.size() == 0) {
	ShopDialog.setStatus((String)actQuery.get("display_name") + " nicht gefunden.");
	return;
      }

      // With zoomarea set, results are read as x, y and an id. Otherwise they are read as a box
      // x1, y1, x2, y2 followed by an id.
      if (zoomarea != null) {
	x1 = ((Double)results.elementAt(0)).doubleValue();
	y1 = ((Double)results.elementAt(1)).doubleValue();
	ids = new Vector(1);
	ids.addElement(results.elementAt(2));
	GeoPanel.geoCanvas.view(x1, y1, zoomarea.doubleValue()/6.0, ids, Layout.GeoViewAnimate);

      } else {
	double x11 = ((Double)results.elementAt(0)).doubleValue();
	double y11 = ((Double)results.elementAt(1)).doubleValue();
	double x2 = ((Double)results.elementAt(2)).doubleValue();
	double y2 = ((Double)results.elementAt(3)).doubleValue();
	// The box is widened by ten percent of its extent on each side; for example, x from 100 to 200
	// gives dx 10 and a view from 90 to 210.
	double dx = 0.1*Math.abs(x2-x11);
	x11 -= dx; x2 += dx;
	double dy = 0.1*Math.abs(y2-y11);
	y11 -= dy; y2 += dy;
	ids = new Vector(1);
	ids.addElement(results.elementAt(4));
	GeoPanel.geoCanvas.view(x11, y11, x2, y2, ids, Layout.GeoViewAnimate);
      }
    }
    MainDialog.showGeoPanel();
  }


  /**
   * A cursor that selectList sets and updateList reads; listname null means the last lookup found
   * no list.
   */
  private String listname = null;
  private TextField listfield = null;
  private List listvaluefield = null;
  private Vector listvector = null;
  private String listdepend = null;

  /**
   * Accepts a list's TextField, List, value Vector or dependency string, and stops at the first
   * entry whose stored object is the identical reference. On no match, listname is null while the
   * other cursor fields still hold the last entry visited.
   */
  private void selectList(Object o) {
    listname = null;
    if (listvaluefields == null) return;
    Enumeration enumeration = listvaluefields.keys();
    while (enumeration.hasMoreElements()) {
      listname = (String)enumeration.nextElement();
      listfield = (TextField)fields.get(listname);
      listvaluefield = (List)listvaluefields.get(listname);
      listvector = (Vector)listvalues.get(listname);
      listdepend = (String)listdependencies.get(listname);
      if (o == listfield ||
	  o == listvaluefield ||
	  o == listvector ||
	  o == listdepend) {
	break;
      }
      listname = null;
    }
  }

  /**
   * Builds the lowercased chain of parent field texts, each followed by a comma. If street depends
   * on city with text "Bonn" and city has no dependency, the result is "bonn,".
   */
  private String getListPrefix(String ln) {
    String ld = (String)listdependencies.get(ln);
    if (ld == null) return "";
    TextField depval = (TextField)fields.get(ld);
    return (getListPrefix(ld) + depval.getText() + ",").toLowerCase();
  }

  /**
   * update_main false skips refilling this list and only refreshes the lists that depend on it.
   */
  private void updateList(boolean update_main, boolean use_filter) {
    String lname = listname;
    String prefix = getListPrefix(lname);
    String value = listfield.getText().toLowerCase().trim();
    if (update_main) {
      listvaluefield.clear();
      Enumeration enum1 = listvector.elements();
      while (enum1.hasMoreElements()) {
	String lv = (String)enum1.nextElement();
	if (use_filter) {
	  // With prefix "bonn," and typed "ma", the entry "Bonn,Main Street" matches "bonn,ma" and is
	  // shown as "Main Street" after prefix.length() characters are cut off.
	  if (lv.toLowerCase().startsWith(prefix + value))
	    listvaluefield.add(lv.substring(prefix.length()));
        } else {
	  listvaluefield.add(lv.substring(prefix.length()));
	}
      }
    }
    Enumeration enum2 = listdependencies.keys();
    while (enum2.hasMoreElements()) {
      String ln = (String)enum2.nextElement();
      String dl = (String)listdependencies.get(ln);
      // selectList(dl) moves the cursor to the dependent list through its stored dependency
      // string. That list's text is cleared, and it is refilled against the new parent value,
      // recursing further down the chain.
      if (dl.equals(lname)) {
	selectList(dl);
	listfield.setText("");
	updateList(true, true);
      }
    }

    // After the loop the cursor may point at a dependent list, so these calls act on that list.
    listvaluefield.validate();
    panel.validate();
    panel.doLayout();
  }


  public boolean keyUp(Event e, int key) {
    // Enter executes from any field. Other keys refilter the list whose text field received the
    // key.
    if (key == '\n') {
      executeQuery();
      return true;
    }
    selectList(e.target);
    if (listname == null) return false;
    updateList(true, true);
    return true;
  }

  public boolean handleEvent(Event e) {
    switch (e.id) {
      case Event.LIST_SELECT:
	selectList(e.target);
	if (listname != null) {
	  // The chosen item is copied into the paired text field and into values, then only the
	  // dependent lists are refreshed.
	  int index = ((Integer)e.arg).intValue();
	  listfield.setText(listvaluefield.getItem(index));
	  values.put(listname, listvaluefield.getItem(index));
	  updateList(false, true);
	}
	return true;
      case Event.LIST_DESELECT:
	return true;
      default:
	return super.handleEvent(e);
    }
  }

  public boolean action(Event e, Object o) {
    if (e.target == choice) {
      // For a Choice, the action argument is the selected item's text.
      selectQuery((String)o);
      return true;
    } else if (e.target == back) {
      MainDialog.showGeoPanel();
      return true;
    } else if (e.target == execute) {
      executeQuery();
      return true;
    } else return false;
  }
}
