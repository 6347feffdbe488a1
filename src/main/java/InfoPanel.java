/*
 * Shows the attributes of a map object as read-only name and value rows in a scrolling grid, taken
 * from a link URL. showInfo sends URLs containing info.html to showInfoLink, which reads the rows
 * straight from the query string. Other URLs go to showMobileLink, which loads a form description
 * from the server for display names and falls back to the raw query parameters. Both pass
 * alternating names and values to showFields, which sizes and lays out the rows. init makes the
 * back button the only command button of the menu.
 */
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.util.CgiUtil;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class InfoPanel extends Panel implements Initiable {
	private Panel title;
	private Label titleLabel;
	private Panel panel;
	/**
	 * Label column: right-aligned and ending just before the row end, so the value field added
	 * next under constraints2 fills the rest of the row.
	 */
	private GridBagConstraints constraints1;
	private GridBagConstraints constraints2;
	private Button back;
	public InfoPanel() {
		setLayout(new BorderLayout());
		constraints1 = new GridBagConstraints();
		constraints1.fill = GridBagConstraints.NONE;
		constraints1.gridwidth = GridBagConstraints.RELATIVE;
		constraints1.anchor=GridBagConstraints.EAST;
		constraints1.insets = new Insets(1,1, 1, 1);
		constraints2 = new GridBagConstraints();
		constraints2.fill = GridBagConstraints.NONE;
		constraints2.gridwidth = GridBagConstraints.REMAINDER;
		constraints2.anchor=GridBagConstraints.WEST;
		constraints2.insets = new Insets(1,1, 1, 1);
		title=new Panel(new FlowLayout(FlowLayout.LEFT,5, 2));
		title.setBackground(Layout.ColorMenuTitleBackground);
		titleLabel=Session.getTitle("Info                  ");
		title.add(titleLabel);
		add("North",title);
		panel=new Panel(new GridBagLayout());
		add("Center",new ScrollDecorator(panel));
		back=Session.getButton("zur\u00fcck");
		back.setForeground(Color.black);
		back.setBackground(Layout.ColorMenuButtonBackground);
	}
	public void init() {
		MainMenu.removeCommandButtons();
		MainMenu.addCommandButton(back);
		title.validate();
		panel.validate();
		repaint();
	}
	/**
	 * Names sit at even indices and values at odd ones. A throwaway text field is added only to
	 * measure the widest name in its font, and removeAll below drops it again.
	 */
	private void showFields(String title,Vector fields) {
		titleLabel.setText(""+title+" Info");
		titleLabel.validate();
		titleLabel.doLayout();
		int namesize=0;
		TextField t=Session.getTextField();
		panel.add(t);
		FontMetrics m=t.getFontMetrics(t.getFont());
		for(int i=0;i<fields.size();i+=2) {
			String name=(String)fields.elementAt(i);
			int size=m.stringWidth(name);
			if(size>namesize) namesize=size;
		}
		int linesize=0;
		// More than five pairs, for example six pairs in twelve entries, gives a 170-pixel line;
		// otherwise the line is 185.
		if(fields.size()/2>5) linesize=170;
		else linesize=185;
		int fieldsize=0;		
		// A name wider than the line is capped at line minus 50, leaving 50 for the field;
		// otherwise the field gets the rest, e.g. 185 minus a 120-pixel name leaves 65.
		if(namesize>linesize) {
			namesize=linesize-50;
			fieldsize=50;
		} else {
			fieldsize=linesize-namesize;
		}
		// find the first column count whose text field exceeds the remaining width
		int fieldcolums=0;
		while(true) {
			Dimension d=t.getMinimumSize(fieldcolums);
			if(d.width>fieldsize) break;
			fieldcolums++;
		}
		t=null;
		panel.removeAll();
		for(int i=0;i<fields.size();i+=2) {
			String fname=(String)fields.elementAt(i);
			String fvalue=(String)fields.elementAt(i+1);
			if(fvalue==null) fvalue="";
			Label lab=Session.getLabel(fname);
			panel.add(lab,constraints1);
			lab.validate();
			TextField tf=Session.getTextField(fvalue,fieldcolums);
			tf.setEnabled(false);
			panel.add(tf,constraints2);
			tf.validate();
		}
		validate();
		doLayout();
	}
	private void showMobileLink(String url) {
		try {
			int index=url.indexOf("?");
			// Without a ? there are no parameters, so only an error label is shown and the URL is
			// logged.
			if(index<0) {
				Label l=Session.getLabel("invalid mobile link, no ?");
				panel.removeAll();
				panel.add(l);
				Log.message(url);
				return;
			}
			String qstring=url.substring(index+1);
			Hashtable args=CgiUtil.parseQueryString(qstring);
			try {
				// load the form description from the server to get the display names
				String mobile_url=""+url.substring(0, index-4)+"mobile";
				URL murl=new URL(mobile_url);
				InputStream in=murl.openStream();
				SerialInputStream si=new SerialInputStream(in);
				Hashtable form;
				try {
					form=(Hashtable)si.read();
				} finally {
					in.close();
				}
				Vector fields=(Vector)form.get("fields");
				Vector fieldsv=new Vector(fields.size()*2);
				for(int i=0;i<fields.size();i++) {
					Hashtable f=(Hashtable)fields.elementAt(i);
					String fname=(String)f.get("display_name");
					String fattr=(String)f.get("name");
					String fvalue=(String)args.get(fattr);
					fieldsv.addElement(fname);
					fieldsv.addElement(fvalue);
				}
				showFields((String)form.get("display_name"),fieldsv);
			} catch(Exception e) {
				Vector fieldsv=new Vector(10);
				Enumeration ee=args.keys();
				while(ee.hasMoreElements()) {
					String fattr=(String)ee.nextElement();
					if(fattr.equals("client")) continue;
					String fvalue=(String)args.get(fattr);
					fieldsv.addElement(fattr);
					fieldsv.addElement(fvalue);
				}
				String fname=url.substring(0,index-5);
				fname=fname.substring(fname.lastIndexOf("/")+1);
				showFields(fname,fieldsv);				
			}
		} catch(Exception e) {
			Label l=Session.getLabel("invalid mobile link");
			panel.removeAll();
			panel.add(l);
			Log.message(url);
			Log.message(e.toString());

		}
	}
	/**
	 * Every parameter except client becomes a row; Objekttyp and Objekt set the title instead, and
	 * whichever of them the hashtable enumerates last wins.
	 */
	private void showInfoLink(String url) {
		try {
			int index=url.indexOf("?");
			if(index<0) {
				Label l=Session.getLabel("invalid info link, no ?");
				panel.removeAll();
				panel.add(l);
				Label u=Session.getLabel(url);
				panel.add(u);
				return;
			}
			String qstring=url.substring(index+1);
			Hashtable fields=CgiUtil.parseQueryString(qstring);
			Vector fieldsv=new Vector(fields.size()*2);
			String title="Info";
			Enumeration e=fields.keys();
			while(e.hasMoreElements()) {
				String fname=(String)e.nextElement();
				if(fname.equals("client")) continue;
				String fvalue=(String)fields.get(fname);
				if(fname.equals("Objekttyp")) {
					title=fvalue;
					continue;
				}
				if(fname.equals("Objekt")) {
					title=fvalue;					
					continue;
				}
				if(fvalue==null) fvalue="";
				fieldsv.addElement(fname);
				fieldsv.addElement(fvalue);
			}
			showFields(title,fieldsv);
		} catch(Exception e) {
			Label l=Session.getLabel("invalid info link");
			panel.removeAll();
			panel.add(l);
			Log.message(url);
			Log.message(e.toString());
		}
		validate();
		doLayout();
	}
	public void showInfo(String url) {
		int index=url.indexOf("info.html");
		if(index<0) showMobileLink(url);
		else showInfoLink(url);
	}
	public boolean action(Event e,Object o) {
		// Back returns to the map card; this event arrives through MainMenu forwarding it to the
		// active panel.
		if(e.target==back) {
			MainDialog.showGeoPanel();
			return true;
		}
		return false;
	}
}
