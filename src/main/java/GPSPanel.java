/*
 * Shows the latest GPS fix in three read-only fields and puts back, save, send and (optionally)
 * auto buttons into the main menu's command bar when init runs. refresh reads GPSInput.getPoint
 * each time it is called. Save adds the current point to GPSInput's saved list. Send writes the
 * current point and all saved points as text records into a memory buffer and passes it to
 * Session.upload. Auto starts or stops one static background thread, running a separate GPSPanel,
 * that saves a point every auto_collect seconds until it is interrupted.
 */
import ch.tormelia.gps.GPSPoint;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Vector;

public class GPSPanel
	extends Panel
	implements Initiable, Runnable
{

	/** title panel. */
	private Panel title;

	/** title label. */
	private Label titleLabel;

	private Panel panel;

	/** x-field. */
	private TextField xField;

	/** y-field. */
	private TextField yField;

	/** z-field. */
	private TextField zField;

	/** Grid constraints. */
	private GridBagConstraints constraints1;

	/** Grid constraints. */
	private GridBagConstraints constraints2;

	private Button back;
	private Button auto;
	private Button save;
	private Button send;

	/**
	 * Constructor for the GPSPanel object.
	 *
	 */
	public GPSPanel() {
		this.setLayout(new BorderLayout());

		constraints1 = new GridBagConstraints();
		// RELATIVE places each label before the field that ends its row.
		constraints1.fill = GridBagConstraints.NONE;
		constraints1.gridwidth = GridBagConstraints.RELATIVE;
		constraints1.anchor = GridBagConstraints.EAST;
		constraints1.insets = new Insets(1, 1, 1, 1);

		// REMAINDER ends the row after each field, so the next label starts a new row; WEST keeps
		// the field next to its EAST-anchored label.
		constraints2 = new GridBagConstraints();
		constraints2.fill = GridBagConstraints.NONE;
		constraints2.gridwidth = GridBagConstraints.REMAINDER;
		constraints2.anchor = GridBagConstraints.WEST;
		constraints2.insets = new Insets(1, 1, 1, 1);

		title = new Panel(new FlowLayout(FlowLayout.LEFT, 5, 2));
		title.setBackground(Layout.ColorMenuTitleBackground);
		titleLabel = Session.getTitle("GPS Empfänger");
		title.add(titleLabel);
		this.add("North", title);

		panel = new Panel(new GridBagLayout());
		Label r = Session.getLabel("Rechtswert");
		panel.add(r, constraints1);
		// TextField(String) takes its column count from the text length, so the ten spaces give
		// each field about ten columns of width.
		xField = new TextField("          ");
		// Disabled so the user cannot edit the values shown.
		xField.setEnabled(false);
		panel.add(xField, constraints2);
		Label h = Session.getLabel("Hochwert");
		panel.add(h, constraints1);
		yField = new TextField("          ");
		yField.setEnabled(false);
		panel.add(yField, constraints2);
		Label z = Session.getLabel("Höhe");
		panel.add(z, constraints1);
		zField = new TextField("          ");
		zField.setEnabled(false);
		panel.add(zField, constraints2);

		this.add("Center", panel);

		back = Session.getButton("zurück");
		back.setForeground(Color.black);
		back.setBackground(Layout.ColorMenuButtonBackground);
		auto = Session.getButton("auto");
		auto.setForeground(Color.black);
		auto.setBackground(Layout.ColorMenuButtonBackground);
		save = Session.getButton("speichern");
		save.setForeground(Color.black);
		save.setBackground(Layout.ColorMenuButtonBackground);
		send = Session.getButton("senden");
		send.setForeground(Color.black);
		send.setBackground(Layout.ColorMenuButtonBackground);

	}

	/** init this panel. */
	public void init() {
		MainMenu.removeCommandButtons();
		// The auto button is offered only when the auto_collect parameter is non-empty; its
		// background is set back to the panel's own colour here.
		if (!Session.getParam("auto_collect").equals("")) {
			auto.setBackground(getBackground());
			MainMenu.addCommandButton(auto);
		}
		MainMenu.addCommandButton(back);
		MainMenu.addCommandButton(save);
		MainMenu.addCommandButton(send);
		refresh();
	}

	/** refresh the panel. */
	public void refresh() {
		double x, y, z;
		GPSPoint p = GPSInput.getPoint();
		if (p != null) {
			// Casting to long cuts the value toward zero at three decimals, e.g. 683456.78912
			// becomes 683456789 and then 683456.789.
			x = ((long)(p.x * 1000)) / 1000.0;
			y = ((long)(p.y * 1000)) / 1000.0;
			z = ((long)(p.z * 1000)) / 1000.0;
		} else {
			x = 0.0;
			y = 0.0;
			z = 0.0;
		}
		// Concatenation uses Double's own string form, so there is no fixed decimal count; 1.5
		// shows as "1.5".
		xField.setText("" + x);
		yField.setText("" + y);
		zField.setText("" + z);
		validate();
		doLayout();
	}

	private void savePoint() {
		GPSInput.save();
	}

	/**
	 * Each record ends with CR LF and is encoded with the platform default charset; write errors
	 * are ignored.
	 */
	private void writeln(OutputStream o, String buffer) {
		try {
			o.write((buffer + "\r\n").getBytes());
		} catch (Exception e) {}
	}

	/**
	 * Produces a line such as "OBJE 2 683456.789 247123.456 512.0", using the same three-decimal
	 * cut as refresh.
	 */
	private void writelnPoint(OutputStream o, int id, GPSPoint p) {
		String buffer = "OBJE " + id + " ";
		double x = ((long)(p.x * 1000)) / 1000.0;
		double y = ((long)(p.y * 1000)) / 1000.0;
		double z = ((long)(p.z * 1000)) / 1000.0;
		buffer += x + " " + y + " " + z;
		writeln(o, buffer);
	}


	private void sendPoints() {
		try {
			ByteArrayOutputStream o = new ByteArrayOutputStream(100000);
			writeln(o, "SCNT");
			writeln(o, "////");
			writeln(o, "MTID GPS");
			writeln(o, "MODL GPS");
			writeln(o, "TOPI Data");
			writeln(o, "TABL CurrentPoint");
			// If no point exists yet, reading p.x throws, and the outer catch skips the whole
			// upload.
			writelnPoint(o, 0, GPSInput.getPoint());
			writeln(o, "ETAB");
			writeln(o, "TABL SavedPoints");
			Vector points = GPSInput.getSavedPoints();
			// Saved points are numbered from 0 in the order they were saved; the list is kept
			// after upload, so a later send includes them again.
			for (int i = 0; i < points.size(); i++) {
				writelnPoint(o, i, (GPSPoint)points.elementAt(i));
			}
			writeln(o, "ETAB");
			writeln(o, "ETOP");
			writeln(o, "EMOD");
			writeln(o, "ENDE");
			Session.upload(o.toByteArray());
			o.close();
		} catch (Exception e) {}
	}

	/**
	 * The callback method called whenever one of the command buttons is pressed.
	 *
	 * @param evt The <CODE>java.awt.Event</CODE> of the manipulation
	 * @param arg Other arguments
	 * @return true if the event was handled
	 */
	public boolean action(Event evt, Object arg) {
		if (evt.target == back) {
			MainDialog.showGeoPanel();
			return true;
		}
		if (evt.target == auto) {
			// A null timer means auto collect is off, so the same button switches it on and off.
			if (timer == null) {
				enableAutoCollect();
				auto.setBackground(Color.green);
				MainDialog.showGeoPanel();
			} else {
				disableAutoCollect();
				auto.setBackground(getBackground());
			}
			return true;
		}
		if (evt.target == save) {
			savePoint();
			MainDialog.showGeoPanel();
			return true;
		}
		if (evt.target == send) {
			sendPoints();
			MainDialog.showGeoPanel();
			return true;
		}
		return false;
	}

	private static Thread timer = null;

	/** enable auto collect. */
	public static void enableAutoCollect() {
		// The thread runs a separate GPSPanel instance; only its run method is used, and it shares
		// state with this panel only through the static timer and GPSInput.
		timer = new Thread(new GPSPanel());
		timer.start();
		Log.message("auto colltect enabled.");
	}

	/** disable auto collect. */
	public static void disableAutoCollect() {
		if (timer != null) {
			// The interrupt ends run by making its sleep throw InterruptedException.
			timer.interrupt();
			timer = null;
			Log.message("auto collect disabled.");
		}
	}

	/** auto collect runnable. */
	public void run() {
		while (true) {
			try {
				// The interval is read again on every pass and counts seconds, e.g. "30" sleeps
				// 30000 ms between saves.
				int interval = Integer.parseInt(Session.getParam("auto_collect"));
				savePoint();
				Log.message("point saved by auto_collect (interval=" + interval + "s)");
				Thread.sleep((interval) * 1000);
			} catch (InterruptedException ie) {
				return;
			} catch (Exception e) {
				Log.error("Timer exception", e);
			}
		}
	}


}
