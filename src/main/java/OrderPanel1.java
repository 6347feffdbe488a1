/*
 * Lets the user pick a product and tick topics of its models, keeping those choices in Session.
 * The first init() builds the rows through setProduct, and each init() puts a next-page button
 * into the main menu. action() rebuilds the rows when another product is picked, forwards checkbox
 * clicks to itemStateChanged, which adds or removes the topic in Session, and switches the main
 * menu to orderPanel2 on the next button.
 */
import ch.tormelia.geoshop.server.IServerModel;
import ch.tormelia.geoshop.server.IServerProduct;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

public class OrderPanel1 extends Panel implements Initiable
{
  Panel           title;
  Panel           panel;
  GridBagLayout   panelLayout;
  /**
   * Shared by every row; gridwidth REMAINDER makes each component added to panel fill a whole row.
   */
  GridBagConstraints panelConstraints;
  
  Button       nextButton;
  Choice       productChoice;
  
  /**
   * Set to true in the constructor and cleared after the first init() has built the rows.
   */
  boolean      firstInit;
  
  public void init()
  {
    if (firstInit) 
    {
      // Only the first init of a login builds the panel, from the product already in Session. Later visits
      // keep the panel as left, including the chosen product.
      setProduct(Session.getProduct().getName());
      firstInit = false;    
    }
    // A new button object on every visit; action compares e.target with this field, so it must
    // hold the button that is in the menu.
    nextButton = new Button("> n\u00e4chste Seite");
    MainMenu.removeCommandButtons();
    MainMenu.addCommandButton(nextButton);
  }
  
  // rebuilds the panel with the product choice and one checkbox per topic of each model
  private final void setProduct(String product)
  {
    Label l;
    // Clears the rows of the earlier product, so switching products does not pile up rows.
    panel.removeAll();

    l = new Label("Produkt ausw\u00e4hlen");
    l.setFont(new Font(Session.getFont(),Font.BOLD,14));
    panelLayout.setConstraints(l ,panelConstraints);
    panel.add(l); 

    // Session is switched before it is read back; if getProduct then gives null, only the heading
    // label stays and the panel is not revalidated.
    Session.setProduct(product);
    IServerProduct p = Session.getProduct();
    
    if (p==null) 
    {
      System.out.println("unknown product "+product); return;
    }

    Vector products = Session.getProducts();
    // Recreated on each rebuild and filled with every product name in Session order, then set to
    // the given name.
    productChoice = new Choice();
    panelLayout.setConstraints(productChoice,panelConstraints);
    Enumeration e = products.elements();
    while (e.hasMoreElements()) productChoice.add(((IServerProduct)e.nextElement()).getName());
    productChoice.select(product);
    panel.add(productChoice);

    Vector models = p.getModels();
    if (p==null) return;

    l = new Label("Ebenen ausw\u00e4hlen");
    l.setFont(new Font(Session.getFont(),Font.BOLD,14));
    panelLayout.setConstraints(l ,panelConstraints);
    panel.add(l); 
    Font modelFont = new Font(Session.getFont(),Font.BOLD,12);
    TopicCheckbox topicNameCheckbox;
    Enumeration e1 = models.elements();
    while (e1.hasMoreElements() ) 
    {
      IServerModel m = (IServerModel)e1.nextElement();
      String modelName     = m.getModelName();
      Label  modelNameLabel = new Label(modelName);

      modelNameLabel.setFont(modelFont);
      panelLayout.setConstraints(modelNameLabel,panelConstraints);
      panel.add(modelNameLabel);
      Enumeration topicEnum = m.getTopicNames();
      while (topicEnum.hasMoreElements())
      {
        String topicName = (String)topicEnum.nextElement();

        topicNameCheckbox= new TopicCheckbox(topicName, modelName);
        // The checked state is read from Session, so a rebuild shows the selection held there.
        topicNameCheckbox.setState(Session.topicIsSelected(modelName,topicName));
        panelLayout.setConstraints(topicNameCheckbox,panelConstraints);
        panel.add(topicNameCheckbox);
      }  
    }
    validate();
  }

  /**
   * Acts only on a TopicCheckbox: its new state decides between addTopic and removeTopic for its
   * model and topic pair.
   */
  public void itemStateChanged(Object target)
  {
    if (target instanceof TopicCheckbox)
    {
      TopicCheckbox aTopicCheckbox = (TopicCheckbox)target;
      
      if (aTopicCheckbox.getState())
        Session.addTopic(aTopicCheckbox.getModelName(), aTopicCheckbox.getTopicName()); 
      else
        Session.removeTopic(aTopicCheckbox.getModelName(), aTopicCheckbox.getTopicName()); 
    }
  }

  public boolean action(Event e, Object o)
  {
    if (e.target == nextButton)
    {
      MainMenu.setPanel("orderPanel2");
      return true;
    }
    else if (e.target == productChoice)
    {
      // Rebuilds the rows for the newly selected name.
      setProduct(((Choice)e.target).getSelectedItem());
      return true;
    }
    else switch(e.id)
    {
      // Checkboxes go to itemStateChanged; any other action event is still consumed by returning
      // true.
      case Event.ACTION_EVENT:
        if (e.target instanceof Checkbox) itemStateChanged(e.target);
        return true;
      default:
      return false;
    }
  }
  
  public OrderPanel1()
  {
    setLayout(new BorderLayout());
    title  = new Panel();
    title.setLayout(new FlowLayout(FlowLayout.LEFT));
    title.setBackground(Layout.ColorMenuTitleBackground);
    Label l = new Label("Daten bestellen 1/2");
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
    add("Center",new ScrollDecorator(panel));
    // the product list is filled on the first call of init()
    firstInit = true;
  }
}
