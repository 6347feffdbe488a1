/*
 * Shows the second order step, a form of labelled text fields for name, address and contact data
 * of the order held in Session. The constructor builds the form once through initFields, and each
 * init() fills the fields from the order and replaces the menu buttons with back and order
 * buttons. Every key release copies the edited field into the order and resets the order button,
 * which is enabled only while orderInfoIsComplete holds. Sending takes two clicks tracked in
 * actionMode: the first arms the button, the second calls Session.sendOrder and reports the result
 * in the status line.
 */
import ch.tormelia.geoshop.server.IServerOrder;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class OrderPanel2 extends Panel implements Initiable
{
  Panel             title;
  Panel             panel;
  GridBagLayout     panelLayout;
  GridBagConstraints panelConstraints;
  /**
   * Modes of the order button: NoAction waits for a first click, Order1 means the confirm label is
   * shown and the next click sends. actionMode is static, so all OrderPanel2 instances share one
   * mode.
   */
  private static final int NoAction=0;
  private static final int Order1=1;
  private static int actionMode = NoAction;
  /**
   * Column count given to every text field of the form.
   */
  private static int fieldWidth = 20;
  
  Label     name1Label;
  TextField name1Field;
  Label     name2Label;
  TextField name2Field;
  Label     adr1Label;
  TextField adr1Field;
  Label     adr2Label;
  TextField adr2Field;
  Label     zipLabel;
  TextField zipField;
  Label     cityLabel;
  TextField cityField;
  Label     countryLabel;
  TextField countryField;
  Label     telLabel;
  TextField telField;
  Label     faxLabel;
  TextField faxField;
  Label     remarkLabel;
  TextField remarkField;
  Label     emailLabel;
  TextField emailField;
  
  /**
   * Static, and replaced by new objects on every init(); action matches e.target against the
   * objects stored here.
   */
  private static Button backButton;
  private static Button orderButton;
    
  /**
   * The label takes one cell and the component the rest of the same row; gridwidth is set back to
   * REMAINDER so later full-width adds keep working.
   */
  private final void addLabelAndTextField(Label aLabel, Component aComponent)
  {
    panelConstraints.gridwidth = 1;
    panelLayout.setConstraints(aLabel,panelConstraints);
    panel.add(aLabel);
    panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
    panelLayout.setConstraints(aComponent,panelConstraints);
    panel.add(aComponent);
  }

  protected void initFields()
    { 
      Label l;

      // Removing everything first means a second call builds the form once more rather than adding
      // a second set of rows.
      panel.removeAll();
      l = new Label("Bestellinformation eingeben");
      l.setFont(new Font(Session.getFont(),Font.BOLD,14));
      panelLayout.setConstraints(l ,panelConstraints);
      panel.add(l); 

      // Label texts are looked up in Session by key; eleven label and field pairs follow, one per
      // order field.
      name1Label = new Label(Session.getString("orderDialog.name1Label"));
      name1Field = new TextField(OrderPanel2.fieldWidth);
      addLabelAndTextField(name1Label, name1Field);
      
      name2Label = new Label(Session.getString("orderDialog.name2Label"));
      name2Field = new TextField(OrderPanel2.fieldWidth);
      addLabelAndTextField(name2Label, name2Field);
      
      adr1Label = new Label(Session.getString("orderDialog.adress1Label"));
      adr1Field = new TextField(OrderPanel2.fieldWidth);
      addLabelAndTextField(adr1Label, adr1Field);

      adr2Label = new Label(Session.getString("orderDialog.adress2Label"));
      adr2Field = new TextField(OrderPanel2.fieldWidth);
      addLabelAndTextField(adr2Label, adr2Field);

      zipLabel = new Label(Session.getString("orderDialog.zipLabel"));
      zipField = new TextField(OrderPanel2.fieldWidth);
      addLabelAndTextField(zipLabel, zipField);
    
      cityLabel = new Label(Session.getString("orderDialog.cityLabel"));
      cityField = new TextField(OrderPanel2.fieldWidth);
      addLabelAndTextField(cityLabel, cityField);
    
      countryLabel = new Label(Session.getString("orderDialog.countryLabel"));
      countryField = new TextField(OrderPanel2.fieldWidth);
      addLabelAndTextField(countryLabel, countryField);
      
      telLabel = new Label(Session.getString("orderDialog.phoneLabel"));
      telField = new TextField(OrderPanel2.fieldWidth);
      addLabelAndTextField(telLabel, telField);

      faxLabel = new Label(Session.getString("orderDialog.faxLabel"));
      faxField = new TextField(OrderPanel2.fieldWidth);
      addLabelAndTextField(faxLabel, faxField);
      
      remarkLabel = new Label(Session.getString("orderDialog.remarkLabel"));
      remarkField = new TextField(OrderPanel2.fieldWidth);
      addLabelAndTextField(remarkLabel, remarkField);
      
      emailLabel = new Label(Session.getString("orderDialog.emailLabel"));
      emailField = new TextField(OrderPanel2.fieldWidth);
      addLabelAndTextField(emailLabel, emailField);
    }

  public void init()
  {
    // Fields are refilled from the order on every visit, so text typed earlier reappears after
    // going back to the first step and returning.
    IServerOrder o = Session.getOrder();
               
    name1Field.setText(o.getName1());
    name2Field.setText(o.getName2());
    adr1Field.setText(o.getAdr1());
    adr2Field.setText(o.getAdr2());
    zipField.setText(o.getZIP());
    cityField.setText(o.getCity());
    countryField.setText(o.getCountry());
    telField.setText(o.getTel());
    faxField.setText(o.getFax());
    remarkField.setText(o.getRemark());
    emailField.setText(o.getEMail());
    MainMenu.removeCommandButtons();
    // Old menu buttons were removed just above, so only back and order are shown.
    backButton      = new Button("< zur\u00fcck");
    MainMenu.addCommandButton(backButton);
    orderButton = new Button(Session.getString("orderDialog.orderButton"));
    orderButton.setBackground(Color.lightGray);
    // Disabled until the order reports complete information; keyUp checks this again after each
    // key.
    orderButton.setEnabled(Session.getOrder().orderInfoIsComplete());
    MainMenu.addCommandButton(orderButton);
    // Coming back to this panel drops any pending confirmation.
    actionMode = NoAction;
    ShopDialog.setStatus(Session.getString("commandStatus.readyCommand"));
  }

  /**
   * Only the field the key was released in is copied into the order; a key in any other component
   * still runs the reset below and is consumed.
   */
  public boolean keyUp(Event e, int key)
  {
    if (e.target == name1Field)
    {
      Session.getOrder().setName1(name1Field.getText()); 
    }
    else if (e.target == name2Field)
    {
      Session.getOrder().setName2(name2Field.getText()); 
    }
    else if (e.target == adr1Field)
    {
      Session.getOrder().setAdr1(adr1Field.getText()); 
    }
    else if (e.target == adr2Field)
    {
      Session.getOrder().setAdr2(adr2Field.getText()); 
    }
    else if (e.target == zipField)
    {
      Session.getOrder().setZIP(zipField.getText()); 
    }
    else if (e.target == cityField)
    {
      Session.getOrder().setCity(cityField.getText()); 
    }
    else if (e.target == countryField)
    {
      Session.getOrder().setCountry(countryField.getText()); 
    }
    else if (e.target == telField)
    {
      Session.getOrder().setTel(telField.getText()); 
    }
    else if (e.target == faxField)
    {
      Session.getOrder().setFax(faxField.getText()); 
    }
    else if (e.target == remarkField)
    {
      Session.getOrder().setRemark(remarkField.getText()); 
    }
    else if (e.target == emailField)
    {
      Session.getOrder().setEMail(emailField.getText()); 
    }
    
    // reset and enable button

    OrderPanel2.actionMode=NoAction;
    // Any edit cancels a pending confirmation: the button returns to its normal label and grey
    // colour, so a changed order has to be confirmed again.
    orderButton.setLabel(Session.getString("orderDialog.orderButton"));
    orderButton.setBackground(Color.lightGray); 
    orderButton.setEnabled(Session.getOrder().orderInfoIsComplete());
    MainMenu.addCommandButton(orderButton);
    
    return true;
  }
  
  // the order button needs two clicks: the first asks for confirmation, the second sends the order
  public boolean action(Event e, Object o)
  {  
    // All events but ACTION_EVENT are left to default handling.
    if (e.id !=Event.ACTION_EVENT) return false;
    if (e.target == backButton)
    {
      MainMenu.setPanel("orderPanel1");
      return true;
    }
    else if (e.target == orderButton && OrderPanel2.actionMode==NoAction)
    {
      // With an incomplete order the click is consumed and the mode stays NoAction.
      if (Session.getOrder().orderInfoIsComplete())
      {
        orderButton.setLabel(Session.getString("orderDialog.orderConfirmButton"));
        orderButton.setBackground(Color.yellow); 
        // Example: the first click sets Order1 and turns the button yellow, so the next click on
        // it falls into the send branch below.
        OrderPanel2.actionMode=Order1;
      }
      return true;
    }
    else if (e.target == orderButton && OrderPanel2.actionMode==Order1)
    {
      // A negative number marks a failed send; a number of zero or more is appended to the success
      // status text.
      long orderNr = Session.sendOrder();
      
      if (orderNr>=0)
      {
        ShopDialog.setStatus(Session.getString("commandStatus.sendOrderSuccess")+orderNr);
        orderButton.setLabel(Session.getString("orderDialog.orderButton"));
        orderButton.setBackground(Color.lightGray); 
      }
      else ShopDialog.setStatus(Session.getString("commandStatus.sendOrderFailed"));
      // The mode returns to NoAction after both success and failure, so another send needs two
      // clicks again.
      OrderPanel2.actionMode = NoAction;
      return true;
    }
    else
    {
      // Clicks on other targets are left to default handling.
      return false;
    }
  }
  
  /**
   * The title row and the form are built here once; init() only refreshes the field contents and
   * menu buttons.
   */
  public OrderPanel2()
  {
    setLayout(new BorderLayout());
    title  = new Panel();
    title.setLayout(new FlowLayout(FlowLayout.LEFT));
    title.setBackground(Layout.ColorMenuTitleBackground);
    Label l = new Label("Daten bestellen 2/2");
    l.setFont(new Font(Session.getFont(),Font.BOLD,18));
    title.add(l);
    add("North",title);
    
    panel           = new Panel();
    panelLayout      = new GridBagLayout();
    panel.setLayout(panelLayout);
    panelConstraints = new GridBagConstraints();
    panelConstraints.fill = GridBagConstraints.HORIZONTAL;
    panelConstraints.insets = new Insets(1,5,1,5);
    panelConstraints.gridwidth   = GridBagConstraints.REMAINDER;
    initFields();
    panel.setSize(0,0);
    add("Center",new ScrollDecorator(panel));
  }
}
