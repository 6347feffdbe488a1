/*
 * Builds the menu screen: menu buttons on top, a card stack of search, view, info, GPS and two
 * order panels in the middle, and a command bar at the bottom that panels fill through
 * removeCommandButtons and addCommandButton. setPanel initializes a panel, highlights its button
 * and shows its card. action maps menu buttons to cards and forwards other events to the active
 * panel. All parts are static, so the static methods act on the latest MainMenu built.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Panel;

public class MainMenu extends Panel {
	private static Panel menuButtons;
	private static Button searchButton;
	private static Button viewButton;
	private static Button infoButton;
	private static Button gpsButton;
	private static Button orderButton;
	private static Panel commandButtons;
	private static Panel menuPanels;
	private static CardLayout menuPanelLayout;
	private static SearchPanel searchPanel;
	public static InfoPanel infoPanel;
	public static ViewPanel viewPanel;
	public static GPSPanel gpsPanel;
	private static OrderPanel1 orderPanel1;
	private static OrderPanel2 orderPanel2;
	private static Panel actPanel;
	private static Panel mainMenu;
	/**
	 * Resets all five buttons, the GPS one even when it is not shown, then highlights b, so one
	 * button at a time looks selected.
	 */
	private static void selectButton(Button b) {
		searchButton.setBackground(Layout.ColorMenuButtonBackground);
		viewButton.setBackground(Layout.ColorMenuButtonBackground);
		infoButton.setBackground(Layout.ColorMenuButtonBackground);
		gpsButton.setBackground(Layout.ColorMenuButtonBackground);
		orderButton.setBackground(Layout.ColorMenuButtonBackground);
		b.setBackground(Layout.ColorMenuButtonForeground);
	}
	public MainMenu() {
		mainMenu=this;
		setLayout(new BorderLayout());
		setBackground(Color.gray);
		FlowLayout fl=new FlowLayout(FlowLayout.RIGHT);
		// This FlowLayout is shared with the command bar below, so both use the same right
		// alignment and one-pixel gaps.
		fl.setHgap(1);
		fl.setVgap(1);
		menuButtons=new Panel();
		menuButtons.setLayout(fl);
		searchButton=Session.getButton("Suchen");
		searchButton.setForeground(Layout.ColorMenuButtonText);
		menuButtons.add(searchButton);
		viewButton=Session.getButton("Ansicht");
		viewButton.setForeground(Layout.ColorMenuButtonText);
		menuButtons.add(viewButton);
		infoButton=Session.getButton("Info");
		infoButton.setForeground(Layout.ColorMenuButtonText);
		menuButtons.add(infoButton);
		orderButton=Session.getButton("Bestellen");
		orderButton.setForeground(Layout.ColorMenuButtonText);
		menuButtons.add(orderButton);
		// added to the menu in init() only if GPS input is enabled
		gpsButton=Session.getButton("GPS");
		menuPanels=new Panel();
		menuPanelLayout=new CardLayout();
		menuPanels.setLayout(menuPanelLayout);
		menuPanels.setBackground(Layout.ColorMenuPlaneBackground);
		searchPanel=new SearchPanel();
		menuPanels.add("searchPanel",searchPanel);
		viewPanel=new ViewPanel();
		menuPanels.add("viewPanel",viewPanel);
		infoPanel=new InfoPanel();
		menuPanels.add("infoPanel",infoPanel);
		gpsPanel=new GPSPanel();
		menuPanels.add("gpsPanel",gpsPanel);
		orderPanel1=new OrderPanel1();
		menuPanels.add("orderPanel1",orderPanel1);
		orderPanel2=new OrderPanel2();
		menuPanels.add("orderPanel2",orderPanel2);
		commandButtons=new Panel();
		commandButtons.setLayout(fl);
		setLayout(new BorderLayout());
		add("North",menuButtons);
		add("Center",menuPanels);
		add("South",commandButtons);
	}
	public void init() {
		// The GPS card is added regardless; only its button depends on this check.
		if(GPSInput.isEnabled()) {
			menuButtons.add(gpsButton);
		}
		menuButtons.validate();
		orderPanel1.firstInit=true;
		setPanel("searchPanel");
	}
	public static void removeCommandButtons() {
		commandButtons.removeAll();
	}
	public static void addCommandButton(Component b) {
		commandButtons.add(b);
		commandButtons.validate();
	}
	/**
	 * Each known name runs that panel's init before its card is shown, so the panel's command
	 * buttons are in place for the layout below. An unknown name leaves actPanel and the highlight
	 * unchanged, and CardLayout ignores it.
	 */
	public static void setPanel(String p) {
		if(p.compareTo("searchPanel")==0) {
			searchPanel.init();
			selectButton(searchButton);
			actPanel=searchPanel;
		} else if(p.compareTo("infoPanel")==0) {
			infoPanel.init();
			selectButton(infoButton);
			actPanel=infoPanel;
		} else if(p.compareTo("viewPanel")==0) {
			viewPanel.init();
			selectButton(viewButton);
			actPanel=viewPanel;
		} else if(p.compareTo("gpsPanel")==0) {
			gpsPanel.init();
			selectButton(gpsButton);
			actPanel=gpsPanel;
		} else if(p.compareTo("orderPanel1")==0) {
			orderPanel1.init();
			selectButton(orderButton);
			actPanel=orderPanel1;
		} else if(p.compareTo("orderPanel2")==0) {
			orderPanel2.init();
			selectButton(orderButton);
			actPanel=orderPanel2;
		}
		menuPanelLayout.show(menuPanels,p);
		commandButtons.doLayout();
		mainMenu.doLayout();
	}
	public boolean action(Event e,Object o) {
		if(e.target==searchButton) {
			setPanel("searchPanel");
			return true;
		} else if(e.target==infoButton) {
			setPanel("infoPanel");
			return true;
		} else if(e.target==viewButton) {
			setPanel("viewPanel");
			return true;
		}
		else if(e.target==gpsButton) {
			setPanel("gpsPanel");
			return true;
		}
		else if(e.target==orderButton) {
			// The order button always starts at the first order step.
			setPanel("orderPanel1");
			return true;
		}
		else return actPanel.action(e,o);
	}
}
