/*
 * Holds the logged-in screen as a card stack of the map panel and the bordered main menu, with
 * static methods other panels use to switch cards. init shows the map card, adds the logout button
 * and initializes both cards. logout stops GPS auto-collection, disconnects and returns to the
 * login dialog.
 */
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Panel;

public class MainDialog extends Panel {
	private static Button logoutButton;
	/**
	 * Set by the constructor, so the static methods act on the latest dialog built.
	 */
	private static MainDialog thisPanel;
	private static CardLayout thisLayout;
	public static GeoPanel geoPanel;
	public static MainMenu mainMenu;
	public static void logout() {
		GPSPanel.disableAutoCollect();
		Session.disconnect();
		ShopDialog.setDialog(ShopDialog.LoginDialogId);
	}
	public static void showGeoPanel() {
		thisLayout.show(thisPanel,"geoPanel");
	}
	public static void showMenuPanel() {
		thisLayout.show(thisPanel,"menuPanel");
	}
	public MainDialog() {
		thisPanel=this;
		thisLayout=new CardLayout();
		setLayout(thisLayout);
		geoPanel=new GeoPanel();
		add("geoPanel",geoPanel);
		mainMenu=new MainMenu();
		add("menuPanel",new BorderDecorator(mainMenu,1,Color.gray,BorderDecorator.BORDERED));
		logoutButton=Session.getButton("");
	}
	public void init() {
		showGeoPanel();
		logoutButton.setLabel(Session.getString("selectionDialog.logoutButton"));
		ShopDialog.addCommandButton(logoutButton);
		geoPanel.init();
		mainMenu.init();
		ShopDialog.setStatus(Session.getString("commandStatus.readyCommand"));
	}
	public boolean action(Event e,Object obj) {
		if(e.target==logoutButton) {
			logout();
			return true;
		}
		return false;
	}
}
