/*
 * Draws one axis scale for a GraphCanvas, asking the canvas for pixel positions through getYCoord
 * and getXCoord. A vertical scale labels values from minimum upward. A horizontal scale labels
 * times counting back from maximum at the right to zero at the left, then writes the scale name
 * below. setScale supplies the range, the interval count and the units. paint divides by
 * intervals.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class GraphScale extends Canvas
{
  private String name;
  private int minimum;
  private int maximum;
  private int intervals;
  private boolean vertical;
  private GraphCanvas graphCanvas;
  /**
   * Width of a vertical scale, which is also the extra width given to a horizontal one.
   */
  private final int WIDTH = 50;
  private final int ADJ = 10;
  public final static int NONE = 0;
  public final static int SECONDS = 1;
  public final static int MINUTES = 2;
  private int units;

  public GraphScale(GraphCanvas graphCanvas, boolean isVertical)
  {
    this.units = NONE;
    this.graphCanvas = graphCanvas;
    this.minimum = 0;
    this.maximum = 0;
    this.intervals = 0;
    this.vertical = isVertical;
    // A horizontal scale is WIDTH wider than the canvas so that it also reaches under the vertical
    // scale to its left.
    if (this.vertical) resize(WIDTH, graphCanvas.size().height);
    else resize(graphCanvas.size().width + WIDTH, 40);
  }
  public int getMaximum() {return this.maximum;}
  public int getMinimum() {return this.minimum;}
  public int getIntervals() {return this.intervals;}
  public void setScale(String name, int minimum, int maximum, int intervals, int units)
  {
    this.name = name;
    this.minimum = minimum;
    this.maximum = maximum;
    this.intervals = intervals;
    this.units = units;
  }
  static public int minutes(double x) // converts minutes to milliseconds
  {
    return (int) (60000.0 * x);
  }
  static public int seconds(double x) // converts seconds to milliseconds
  {
    return (int) (1000.0 * x);
  }
  public void paint(Graphics g)
  {
    FontMetrics fm;
    Font f;
    f = new Font("Dialog", Font.PLAIN, 10);
    g.setFont(f);
    fm = getFontMetrics(f);
    
    int i, step;
    double interval;
    String s = "";
    g.setColor(Color.lightGray);
    if (vertical)
    {
      g.drawLine(size().width - 1, fm.getHeight(),
                 size().width - 1, size().height);
      // Step is rounded up to a whole value. For example, min 0, max 100 and 3 intervals give
      // 33.33, rounded to 34, so labels are drawn at 0, 34 and 68. The loop stops there because
      // 102 exceeds 100.
      interval = (int) Math.ceil((double)
        (maximum - minimum) / intervals);
      // This is zero only when maximum equals minimum; the step then falls back to maximum /
      // intervals, or to 1 when that is zero too, so that the loop ends.
      if (interval == 0)
        interval = (maximum == 0) ? 1 : (double) maximum / intervals;
      for (i = 0; (i * interval) <= (maximum - minimum); i++)
      {
        if ((int) (i * interval) == (i * interval))
        {
          // The canvas position is measured from minimum, while the label shows the actual value,
          // so the two differ by minimum.
          s = (int) ((i * interval) + minimum) + " ";
          g.drawString(s, (int)
            (size().width - fm.stringWidth(s)),
            graphCanvas.getYCoord(i * interval));
        }
      }
    }
    else
    {
      // With the constructor's height of 40, height plus ADJ is 50, which equals WIDTH. This
      // shifts every canvas x coordinate right past the area under the vertical scale.
      g.drawLine(size().height + ADJ - 1, 0,
                 size().width, 0);
      // Integer step in milliseconds. For example, a maximum of 60000 with 4 intervals gives
      // 15000, so labels fall at 0, 15000, 30000, 45000 and 60000.
      step = maximum / intervals;
      for (i = 0; (i * step) <= maximum; i++)
      {
        if (units == MINUTES)
        {
          // Keeps at most three decimals and trims trailing zeros, but always leaves one digit
          // after the point. So 15000 ms becomes "0.25", and 60000 becomes "1.0".
          s = Double.toString((double) i * step / 60000.0);
          if (s.length() - 1 - s.indexOf('.') > 3)
            s = s.substring(0, s.indexOf('.') + 4);
          while (s.endsWith("0") && (s.length() > 2 + s.indexOf('.')))
            s = s.substring(0, s.length() - 1);
        }
        else if (units == SECONDS)
        {
          // Unlike minutes, this strips every trailing zero and then the point, so 15000 ms gives
          // "15".
          s = Double.toString(i * step / 1000.0);
          if (s.length() - 1 - s.indexOf('.') > 3)
            s = s.substring(0, s.indexOf('.') + 4);
          while (s.endsWith("0"))
            s = s.substring(0, s.length() - 1);
          if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
        }
        else
        {
          s = Double.toString(i * step);
        }
        // The label for i = 0 is the newest time, right-aligned at maximum. Middle labels are
        // centred on their tick. The last value is left for the draw after the loop, which
        // left-aligns it at x of zero using s from the final iteration.
        if (i == 0)
        { // most right
          g.drawString(s, graphCanvas.getXCoord(maximum -
            (i * step)) - fm.stringWidth(s) +
            size().height + ADJ, fm.getAscent());
        }
        else if ((i + 1) * step <= maximum)
          g.drawString(s, graphCanvas.getXCoord(maximum -
            (i * step)) - fm.stringWidth(s) / 2 +
            size().height + ADJ, fm.getAscent());
        // else it is the most left
      }
      // most left
      g.drawString(s, graphCanvas.getXCoord(0.0) + size().height + ADJ - 1,
        fm.getAscent());
      g.drawString(name, size().width / 2 - fm.stringWidth(name) / 2,
        fm.getAscent() * 3);
    }
  }
}
