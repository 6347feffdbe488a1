/*
 * Top-level panel that flips between a login screen and the main screen with a CardLayout, with a
 * status line and command buttons along the bottom. Its parts live in static fields set by the
 * constructor and init, so setDialog, setStatus and addCommandButton can be called statically, but
 * only after init has run. Each switch clears the status bar's buttons before calling the new
 * dialog's init. AWT action events go to whichever dialog is active.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;

public class ShopDialog extends Panel {
    
    public static final String LoginDialogId = "login";
    public static final String MainDialogId = "main";
    
    private static Panel shopDialog;
    private static Panel dialogPanel;
    private static CardLayout dialogLayout;
    private static LoginDialog loginDialog;
    private static MainDialog mainDialog;
    private static Panel actDialog = null;
    private static Panel statusPanel;
    private static Label statusLabel;
    private static GridBagConstraints statusLabelConstraints;
    private static GridBagConstraints buttonConstraints;
    

    public ShopDialog() {        
        shopDialog = this;
    }
    
    public void init() {
        setLayout(new BorderLayout());
        
        setBackground(Color.lightGray);
        
        dialogPanel = new Panel();
        dialogLayout = new CardLayout();
        dialogPanel.setLayout(dialogLayout);
        add("Center", dialogPanel);
        
        // init status panel
        statusPanel = new Panel(new GridBagLayout());
        // The status label takes all spare width (weightx 100, fill BOTH), while buttons get
        // weight 0 and keep their preferred size.
        add("South", new BorderDecorator(statusPanel, 1, Color.gray, BorderDecorator.BORDERED));
        statusLabel = Session.getLabel("");                
        statusLabelConstraints = new GridBagConstraints();
        statusLabelConstraints.weightx = 100.0;
        statusLabelConstraints.fill = GridBagConstraints.BOTH;
        buttonConstraints = new GridBagConstraints();
        buttonConstraints.weightx = 0.0;

        // create dialogs
        loginDialog = new LoginDialog();
        dialogPanel.add(new BorderDecorator(loginDialog, 5, Color.gray, BorderDecorator.BORDERED), LoginDialogId);
        mainDialog = new MainDialog();
        dialogPanel.add(mainDialog, MainDialogId);
        // Starts on the login card.
        setDialog(LoginDialogId);
    }
    
    public static void setDialog(String name) {
        // Compares references, not text. The constants or equal literals match, but an equal
        // string built at runtime matches neither branch and nothing changes.
        if(name == LoginDialogId) {
            // Buttons are removed before the new dialog's init so that it can add its own.
            removeCommandButtons();
            dialogLayout.show(dialogPanel, LoginDialogId);
            loginDialog.init();
            actDialog = loginDialog;
        }
        else if(name == MainDialogId) {
            removeCommandButtons();           
            dialogLayout.show(dialogPanel, MainDialogId);
            mainDialog.init();
            actDialog = mainDialog;
        }
    }
    
    public static void setStatus(String message) {
        statusLabel.setText(message);
    }
    
    /**
     * Empties the status bar and puts back only the label.
     */
    private static void removeCommandButtons() {
        statusPanel.removeAll();
        statusPanel.add(statusLabel, statusLabelConstraints);
    }
    
    public static void addCommandButton(Button b) {
        statusPanel.add(b, buttonConstraints);
        // Lays out again at once so the new button appears.
        statusPanel.doLayout();
    }
    
    public boolean action(Event e, Object obj) {
        // Forwards to the active dialog, which is null until init has shown one.
        return actDialog.action(e, obj);
    }
    
}
