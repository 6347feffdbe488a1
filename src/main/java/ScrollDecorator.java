/*
 * Wraps one component in a panel with a horizontal and a vertical scrollbar, both hidden at first.
 * layout() gives the component its preferred size at a fixed inset and shows a bar only when that
 * size exceeds the decorator's own size in that direction. Scroll events then move the component
 * by the bar values, so scrolling works by shifting the component inside the decorator.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;
import java.awt.Scrollbar;

public class ScrollDecorator extends Panel
{
  protected Scrollbar HscrollBar = null;
  protected Scrollbar VscrollBar = null;
  /**
   * Thickness of each scrollbar in pixels, also used as the unit increment.
   */
  private   int ScrollBarD   = 15;
  /**
   * Offset of the component from the top-left corner while both bars are at 0.
   */
  private   int toplefinsets = 5;
  private   Component component = null;

  public ScrollDecorator(Component component)
  {
    setLayout(new BorderLayout());
    HscrollBar = new Scrollbar(Scrollbar.HORIZONTAL);
    HscrollBar.setVisible(false);
    add("South",HscrollBar);
    VscrollBar = new Scrollbar(Scrollbar.VERTICAL);
    VscrollBar.setVisible(false);
    add("East",VscrollBar);
    this.component = component;
    add("Center",component);
  }

  // gives the component its preferred size and shows scrollbars where it does not fit
  public void layout()
  {
    // BorderLayout places the parts first; the reshape calls below then override those bounds.
    super.layout();
    boolean hs = false;
    boolean vs = false;
    
    Dimension s = size();
    Dimension p = component.preferredSize();
    // A zero size means the decorator has not been laid out yet, so no scrollbars appear then.
    if (s.width>0  && p.width>s.width)   hs = true;
    if (s.height>0 && p.height>s.height) vs = true;
    int w = s.width;
    int h = s.height;
    // A shown bar takes its thickness from the room of the other direction; example: size 300 by
    // 200 with only a vertical bar gives w 285 and h 200.
    if (hs) h = h - ScrollBarD;
    if (vs) w = w - ScrollBarD;
      
    // The component is set back to the inset and the bars to 0 below, so each relayout, such as a
    // resize, scrolls back to the top-left.
    component.reshape(toplefinsets, toplefinsets, p.width,p.height);

    if (hs)
    {
      HscrollBar.setMinimum(0);
      // With maximum p.width and visible amount w the largest value is p.width minus w; example:
      // 500 and 285 give at most 215.
      HscrollBar.setMaximum(p.width);
      HscrollBar.setVisibleAmount(w);
      HscrollBar.setUnitIncrement(ScrollBarD);
      HscrollBar.reshape(0, size().height-ScrollBarD, size().width, ScrollBarD);
      HscrollBar.setValue(0);
      HscrollBar.setVisible(true);    
    }
    else
    {
      HscrollBar.setValue(0);
      HscrollBar.setVisible(false);
    }
    
    if (vs)
    {
      int d = size().height;
      // When both bars show, the vertical bar ends above the horizontal one.
      if (hs) d = d-ScrollBarD;
      VscrollBar.setMinimum(0);
      VscrollBar.setMaximum(p.height);
      VscrollBar.setVisibleAmount(h);
      VscrollBar.setUnitIncrement(ScrollBarD);
      VscrollBar.reshape(size().width-ScrollBarD, 0, ScrollBarD, d);
      VscrollBar.setValue(0);
      VscrollBar.setVisible(true);    
    }
    else
    {
      VscrollBar.setValue(0);
      VscrollBar.setVisible(false);
    }  
  }

  public boolean handleEvent(Event e)
  {
    switch(e.id)
    {
      case Event.SCROLL_LINE_UP:
      case Event.SCROLL_LINE_DOWN:
      case Event.SCROLL_PAGE_UP:
      case Event.SCROLL_PAGE_DOWN:
      case Event.SCROLL_ABSOLUTE:
        if (e.target == HscrollBar && HscrollBar.isVisible())
        {
          Dimension d=component.size();
          // Both bar values are read, so moving one bar keeps the offset of the other; example: a
          // vertical value of 40 puts the component at y 5 minus 40, that is -35.
          component.reshape(toplefinsets-HscrollBar.getValue(), toplefinsets-VscrollBar.getValue(), 
                            d.width, d.height); 
        }
        if (e.target == VscrollBar && VscrollBar.isVisible())
        {
          Dimension d=component.size();
          component.reshape(toplefinsets-HscrollBar.getValue(), toplefinsets-VscrollBar.getValue(), 
                            d.width, d.height); 
        }
        // Every scroll event is consumed; all other events go on to default handling.
        return true;
      default:
        return false;
    }
  }
}
