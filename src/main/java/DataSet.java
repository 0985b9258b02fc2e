import java.awt.Color;
import java.util.Vector;

/**
 * One watched value of the graph: its samples, oldest first, and the colour and width of its line.
 */
public class DataSet
{
  private String name;
  private Color color;
  private int width = 1;
  private boolean visible = true;
  private Vector samples = new Vector();

  public DataSet(String name, Color color)
  {
    this.name = name;
    this.color = color;
  }
  public String getName()
  {
    return name;
  }
  public Color getColor()
  {
    return color;
  }
  public void setColor(Color color)
  {
    this.color = color;
  }
  public int getWidth()
  {
    return width;
  }
  public void setWidth(int width)
  {
    this.width = width;
  }
  public boolean isVisible()
  {
    return visible;
  }
  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }
  /**
   * The last sample, 0 before the first.
   */
  public int getCurrent()
  {
    return samples.isEmpty() ? 0 : ((Integer) samples.lastElement()).intValue();
  }
  /**
   * Adds a sample and drops the oldest ones beyond max.
   */
  @SuppressWarnings("unchecked")
  public void addSample(int value, int max)
  {
    samples.addElement(Integer.valueOf(value));
    while (samples.size() > max) samples.removeElementAt(0);
  }
  public Object[] getSamples()
  {
    return samples.toArray();
  }
  public void clear()
  {
    samples.removeAllElements();
  }
}
