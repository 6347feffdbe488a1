/**
 * Maps message keys to German display text through a fixed two-column table covering login,
 * selection, status and order texts. getString scans the table from the top and returns the text
 * of the first row whose key equals the argument. A key with no row comes back unchanged, so an
 * absent entry shows the key itself instead of failing. Rows are found by exact, case-sensitive
 * string equality.
 */
public class StringResource {

	/**
	 * Each row holds the key at index 0 and its text at index 1, and both must be Strings because
	 * getString casts them. If a key appears twice, only the earlier row is ever returned. Some
	 * texts end with a space or ": ", so any text appended to them is already separated.
	 */
	static final Object[][] contents = {
		{ "loginDialog.profileLabel",		"Profil" },
		{ "loginDialog.languageLabel",		"Sprache" },
		{ "loginDialog.languageGerman",		"Deutsch" },
		{ "loginDialog.languageEnglish",	"Englisch" },
		{ "loginDialog.serverNameLabel",	"Servername" },
		{ "loginDialog.userNameLabel",		"Benutzername" },
		{ "loginDialog.passwordLabel",		"Passwort" },
		{ "loginDialog.loginButton",		"Login" },

		{ "commandStatus.Login",			"Bitte warten ..." },
		{ "commandStatus.LoginNetworkError",		"Netzwerkfehler: Verbindung konnte nicht hergestellt werden." },
		{ "commandStatus.LoginUserPasswordError",	"Keine Zugriffsberechtigung: Benutzername und Passwort ungültig." },

		{ "selectionDialog.zoomInButton",	"+" },
		{ "selectionDialog.zoomOutButton",	"-" },
		{ "selectionDialog.zoomSelectionButton",	"[ ]" },
		{ "selectionDialog.zoomFitButton",	"[X]" },
		{ "selectionDialog.previousSelectionButton",	"<-" },
		{ "selectionDialog.selectionBoxButton",	"[S]" },

		{ "selectionDialog.selectedArea",	"Selektierte Fläche " },
		{ "selectionDialog.dataSelection",	"Datenselektion" },

		{ "selectionDialog.orderButton",	"Bestellen ..." },
		{ "selectionDialog.logoutButton",	"Logout!" },

		{ "commandStatus.readyCommand",		"Bereit" },
		{ "commandStatus.updateScreen0",	"Bitte warten" },
		{ "commandStatus.updateScreen1",	"Bitte warten ." },
		{ "commandStatus.updateScreen2",	"Bitte warten .." },
		{ "commandStatus.updateScreen3",	"Bitte warten ..." },

		{ "commandStatus.zoomIn",		"Hineinzoomen: Datenpunkt für Zentrum" },
		{ "commandStatus.zoomOut",		"Herauszoomen: Datenpunkt für Zentrum" },
		{ "commandStatus.zoomSelectionFirst",	"Hineinzoomen: Erster Datenpunkt für Bereich" },
		{ "commandStatus.zoomSelectionSecond",	"Hineinzoomen: Zweiter Datenpunkt für Bereich" },
		{ "commandStatus.selectionBoxFirst",	"Fläche selektieren: Erster Datenpunkt für Bereich" },
		{ "commandStatus.selectionBoxSecond",	"Fläche selektieren: Zweiter Datenpunkt für Bereich" },
		{ "commandStatus.measureFirst",		"Erster Datenpunkt" },
		{ "commandStatus.measureSecond",	"Zweiter Datenpunkt" },
		{ "commandStatus.getInfo",		"Objekt selektieren" },
		{ "commandStatus.noInfo",		"kein Objekt gefunden" },
		{ "commandStatus.waitInfo",		"Info wird abgefragt ..." },


		{ "orderDialog.formatDXF",		"DXF" },
		{ "orderDialog.formatITF",		"ITF" },

		{ "orderDialog.shippingEMail",		"E-Mail" },
		{ "orderDialog.shippingMail",		"Post (Diskette)" },

		{ "orderDialog.formatLabel",		"Format *" },
		{ "orderDialog.shippingLabel",		"Lieferart *" },
		{ "orderDialog.name1Label",		"Name1 *" },
		{ "orderDialog.name2Label",		"Name2" },
		{ "orderDialog.adress1Label",		"Adresse *" },
		{ "orderDialog.adress2Label",		"Adresszusatz" },
		{ "orderDialog.zipLabel",		"PLZ *" },
		{ "orderDialog.cityLabel",		"Ort *" },
		{ "orderDialog.countryLabel",		"Land" },
		{ "orderDialog.phoneLabel",		"Telefon *" },
		{ "orderDialog.faxLabel",		"Fax" },
		{ "orderDialog.remarkLabel",		"Bemerkung" },
		{ "orderDialog.emailLabel",		"E-Mail *" },
		{ "orderDialog.backButton",		"Zurück" },
		{ "orderDialog.orderButton",		"Bestellung aufgeben" },
		{ "orderDialog.orderConfirmButton",	"Bestellung bestätigen" },
		{ "commandStatus.sendOrderSuccess",	"Bestellung wurde erfolgreich registriert. Bestellnr.: " },
		{ "commandStatus.sendOrderFailed",	"Bestellung konnte nicht registriert werden." }
	};

	/**
	 * Linear search over every row on each call. Example: getString("loginDialog.loginButton")
	 * returns "Login"; getString("foo") matches no row and returns "foo".
	 */
	public static String getString(String name) {
		for (int i = 0; i < contents.length; i++) {
			String n = (String)contents[i][0];
			// With a null name, equals is false for every row, so the loop finishes and the method
			// returns null.
			if (n.equals(name))
				return (String)contents[i][1];
		}
		return name;
	}
}
