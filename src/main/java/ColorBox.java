import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;

/**
 * Shows the colour and width of a data set's line. A click gives the next colour, black (which
 * hides the line) among them; a click with the right button or Shift gives the next width. Either
 * delivers an action event that carries the new colour and width to the container.
 */
public class ColorBox extends Canvas
{
  private static final Color[] COLORS = { Color.red, Color.yellow, Color.green, Color.cyan,
    Color.blue, Color.magenta, Color.pink, Color.orange, Color.white, Color.black };
  private static final int MAX_WIDTH = 4;
  private String name;
  private Color color;
  private int width = 1;

  public ColorBox(Color color)
  {
    this.color = color;
    resize(30, 18);
  }
  public String getName()
  {
    return name;
  }
  public void setName(String name)
  {
    this.name = name;
  }
  public Color getColor()
  {
    return color;
  }
  public void setColor(Color color)
  {
    this.color = color;
    repaint();
  }
  public int getWidth()
  {
    return width;
  }
  public void setWidth(int width)
  {
    this.width = width;
    repaint();
  }
  public void paint(Graphics g)
  {
    g.setColor(Color.gray);
    g.drawRect(0, 0, size().width - 1, size().height - 1);
    g.setColor(color);
    g.fillRect(3, (size().height - width) / 2, size().width - 6, width);
  }
  public boolean mouseDown(Event e, int x, int y)
  {
    int i;
    if (e.metaDown() || e.shiftDown())
    {
      setWidth(width % MAX_WIDTH + 1);
    }
    else
    {
      // A colour not in the list starts it again at the first.
      for (i = 0; i < COLORS.length && !COLORS[i].equals(color); i++);
      setColor(COLORS[(i + 1) % COLORS.length]);
    }
    deliverEvent(new Event(this, e.when, Event.ACTION_EVENT, e.x, e.y, e.key,
      e.modifiers, null));
    return true;
  }
}
