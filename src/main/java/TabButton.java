import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;

/**
 * A tab under the graph. A click flips it between active and not, then delivers an action event,
 * so the container reads the new state.
 */
public class TabButton extends Canvas
{
  private String label;
  private boolean active = false;
  private static final int HEIGHT = 18;

  public TabButton(String label)
  {
    this.label = label;
    resize(label.length() * 7 + 12, HEIGHT);
  }
  public void setActive(boolean active)
  {
    this.active = active;
    repaint();
  }
  public boolean isActive()
  {
    return active;
  }
  public void paint(Graphics g)
  {
    g.setColor(active ? new Color(170, 170, 204) : Color.darkGray);
    g.fillRect(0, 0, size().width, size().height);
    g.setColor(active ? Color.black : Color.white);
    g.drawString(label, 6, HEIGHT - 5);
  }
  public boolean mouseDown(Event e, int x, int y)
  {
    setActive(!active);
    deliverEvent(new Event(this, e.when, Event.ACTION_EVENT, e.x, e.y, e.key,
      e.modifiers, null));
    return true;
  }
}
