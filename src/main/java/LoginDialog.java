/*
 * Builds the login screen. init loads the profiles from the session, fills a chooser with their
 * names and selects the remembered one. That profile's server, user and password fill the fields,
 * and its entries are applied as proxy and session parameters. The login button is enabled only
 * while all three fields hold text; the button or Enter calls connect, which opens the main dialog
 * on success or shows an error status. All widgets and the remembered choice are static, shared by
 * every instance and kept across repeated init calls.
 */
import ch.tormelia.service.geoshop.client.ClientException;
import ch.tormelia.util.ArgumentUtil;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Hashtable;
import java.util.Vector;

public class LoginDialog extends Panel {
	private static String[] profileText;
	private static String[] languageText;
	private static Label hostNameLabel;
	private static TextField hostNameField;
	private static Label profileLabel;
	private static Choice profileChoice;
	/**
	 * Survives logout, so the next initFields reselects the profile used last; the first call
	 * falls back to the first profile.
	 */
	private static String lastChoice;
	private static Label languageLabel;
	private static Choice languageChoice;
	private static Label userNameLabel;
	private static TextField userNameField;
	private static Label passwordLabel;
	private static TextField passwordField;
	private static Panel loginPanel;
	private static int loginNum=0;
	/**
	 * Each entry is a table with a name; selectProfile also reads server, user and password from
	 * it.
	 */
	private static Vector profiles;
	public static Button loginButton;
	/**
	 * Changes gridwidth on the caller's constraints, leaving it at REMAINDER afterwards.
	 */
	protected void addLabelAndTextField(
		Panel aPanel,
		GridBagConstraints c,
		Label aLabel,
		Component aComponent) {
		GridBagLayout gridbag = (GridBagLayout) aPanel.getLayout();
		c.gridwidth = 1;
		gridbag.setConstraints(aLabel, c);
		aPanel.add(aLabel);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(aComponent, c);
		aPanel.add(aComponent);
	}
	/**
	 * Needs profileText and languageText set first; it builds new widgets on each call, so
	 * references from an earlier call no longer point at the shown ones.
	 */
	protected void initFields() {
		loginPanel.removeAll();
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 5, 1, 5);
		profileLabel = Session.getLabel(Session.getString("loginDialog.profileLabel"));
		profileLabel.setForeground(Color.black);
		profileChoice=Session.getChoice();
		profileChoice.setForeground(Color.black);
		for(int i = 0; i < profileText.length; i++) {
			profileChoice.addItem(profileText[i]);
		}
		// An empty profile list makes profileText[0] throw here.
		if(lastChoice==null) {
			lastChoice=profileText[0];
		}
		profileChoice.select(lastChoice);
		addLabelAndTextField(loginPanel, c, profileLabel, profileChoice);
		hostNameLabel = Session.getLabel(Session.getString("loginDialog.serverNameLabel"));
		hostNameField = Session.getTextField(20);
		languageLabel = new Label(Session.getString("loginDialog.languageLabel"));
		languageChoice = new Choice();
		for(int i = 0; i < languageText.length; i++) {
			languageChoice.addItem(languageText[i]);
		}
		userNameLabel = new Label(Session.getString("loginDialog.userNameLabel"));
		userNameField = Session.getTextField(20);
		passwordLabel = new Label(Session.getString("loginDialog.passwordLabel"));
		passwordField = Session.getTextField(20);
		passwordField.setEchoCharacter('*');
		loginButton=Session.getButton(Session.getString("loginDialog.loginButton"));
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;		
		c.insets = new Insets(20, 5, 5, 5);
		// Starts disabled; init and selectProfile enable it once the fields are checked.
		loginButton.disable();
	}
	public LoginDialog() {
		setLayout(new BorderLayout());
		Panel title=new Panel(new GridBagLayout());
		title.setBackground(Color.gray);
		GridBagConstraints c=new GridBagConstraints();
		Label l=Session.getTitle("(c) Sample Software Ltd, 2000-2008");
		c.anchor=GridBagConstraints.WEST;
		c.weightx=100.f;
		title.add(l,c);
		loginPanel=new Panel();
		loginPanel.setLayout(new GridBagLayout());
		add("North",title);
		add("Center",loginPanel);
	}
	public void init() {
		profiles=Session.getProfiles();
		// Without profiles the whole process exits with status 1.
		if(profiles==null) {
			Log.error("unable to load profiles");
			System.exit(1);
		}
		profileText=new String[profiles.size()];
		for(int i=0;i<profiles.size();i++) {
			Hashtable p=(Hashtable)profiles.elementAt(i);
			profileText[i]=(String)p.get("name");
		}
		languageText=new String[2];
		languageText[0]=Session.getString("loginDialog.languageGerman");
		languageText[1]=Session.getString("loginDialog.languageEnglish");
		initFields();
		// This check runs before any profile fills the fields; the call to selectProfile below
		// sets the final state.
		loginButton.enable(loginIsPossible());
		loginButton.requestFocus();
		ShopDialog.addCommandButton(loginButton);
		ShopDialog.setStatus(Session.getString("commandStatus.readyCommand"));
		loginPanel.validate();
		selectProfile(profileChoice.getSelectedItem());
	}
	/**
	 * Stops at the first name equal to profile; p stays null only when the list is empty.
	 */
	private void selectProfile(String profile) {
		Hashtable p=null;
		for(int i=0;i<profiles.size();i++) {
			p=(Hashtable)profiles.elementAt(i);
			String name=(String)p.get("name");
			if(name.compareTo(profile)==0) break;
		}
		if(p==null) {
			Log.error("can not find profile <"+profile+">");
			return;
		}
		lastChoice=profile;
		hostNameField.setText((String)p.get("server"));
		userNameField.setText((String)p.get("user"));
		passwordField.setText((String)p.get("password"));
		// Profile values are applied first, then Session.initParams runs again with
		// Session.thisApplet.
		ArgumentUtil.setProxy(p);
		Session.initParams(p);
		Session.initParams(Session.thisApplet);
		loginButton.enable(loginIsPossible());
	}
	/**
	 * Null or empty server, user or password text blocks login.
	 */
	private boolean loginIsPossible() {
		return(hostNameField.getText()!=null && !hostNameField.getText().equals(""))
			&& (userNameField.getText()!=null && !userNameField.getText().equals(""))
			&& (passwordField.getText()!=null && !passwordField.getText().equals(""));
	}
	public boolean keyUp(Event e, int key) {
		// Enter starts the login; any other key re-checks whether login is possible.
		if(key==Event.ENTER) {
			connect();
		} else {
			loginButton.enable(loginIsPossible());
			ShopDialog.addCommandButton(loginButton);
		}
		// Every key is reported as handled.
		return true;
	}
	private void connect() {
		// Guards the Enter path, which calls this even while the button is disabled.
		if(!loginIsPossible()) return;
		ShopDialog.setStatus(Session.getString("commandStatus.Login"));
		// connect returns -1 on success and INVALID_USER_PASSWORD for bad credentials; any other
		// code is reported as a network error.
		switch(Session.connect(hostNameField.getText(),userNameField.getText(),passwordField.getText())) {
			// Although it is listed first, default only takes codes that match neither case below.
			default:
				ShopDialog.setStatus("Netzwerkfehler");
				break;
			case -1:
				ShopDialog.setDialog(ShopDialog.MainDialogId);
				break;
			case ClientException.INVALID_USER_PASSWORD:
				ShopDialog.setStatus("Unbekannter Benutzer oder falsches Passwort.");
				break;
		}
	}
	public boolean action(Event e, Object obj) {
		if(e.target == loginButton) {
			connect();
			return true;
		}
		if(e.target == profileChoice) {
			selectProfile(profileChoice.getSelectedItem());
			return true;
		}
		return false;
	}
}
