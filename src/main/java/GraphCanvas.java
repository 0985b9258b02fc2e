import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Draws the lines of the watched data sets, the newest sample at the right edge. The x axis runs
 * from 0 at the left to the time scale at the right, the y axis from the bottom up to the top
 * margin, where the highest label of the y scale is drawn.
 */
public class GraphCanvas extends Canvas
{
  private Graph graph;
  private final int TOP = 10;
  private Image offscreenImage;
  private Graphics offscreen;
  private Dimension offscreenSize;

  public GraphCanvas(Graph graph)
  {
    this.graph = graph;
    setBackground(Color.black);
    // The scales read this size when they are made.
    resize(500, 200);
  }
  public int getXCoord(double x)
  {
    return (int) (x * (size().width - 1) / graph.getXAxisMax());
  }
  public int getYCoord(double y)
  {
    GraphScale yAxis = graph.getYAxis();
    return size().height - 1 - (int) (y * (size().height - 1 - TOP)
      / (yAxis.getMaximum() - yAxis.getMinimum()));
  }
  public void paint(Graphics g)
  {
    update(g);
  }
  public void update(Graphics g)
  {
    int i, k, w, n, x1, y1, x2, y2;
    Object[] samples;
    DataSet dataSet;
    double age;
    int interval = graph.getUpdateInterval();
    int maximum = graph.getXAxisMax();
    int minimum = graph.getYAxis().getMinimum();
    Dimension d = size();
    if (offscreen == null || d.width != offscreenSize.width || d.height != offscreenSize.height)
    {
      offscreenImage = createImage(d.width, d.height);
      offscreen = offscreenImage.getGraphics();
      offscreenSize = d;
    }
    offscreen.setColor(Color.black);
    offscreen.fillRect(0, 0, d.width, d.height);
    // The first watch has the highest priority, so it is drawn last, on top of the others.
    for (i = graph.getDataSetWatches().size() - 1; i >= 0; i--)
    {
      dataSet = graph.getDataSet((String) graph.getDataSetWatches().elementAt(i));
      if (!dataSet.isVisible()) continue;
      samples = dataSet.getSamples();
      n = samples.length;
      offscreen.setColor(dataSet.getColor());
      for (k = 1; k < n; k++)
      {
        // Sample k is (n - 1 - k) intervals old.
        age = (double) (n - 1 - k) * interval;
        x1 = getXCoord(maximum - age - interval);
        y1 = getYCoord(((Integer) samples[k - 1]).intValue() - minimum);
        x2 = getXCoord(maximum - age);
        y2 = getYCoord(((Integer) samples[k]).intValue() - minimum);
        // A wider line is drawn as that many lines, one pixel above the other.
        for (w = 0; w < dataSet.getWidth(); w++)
          offscreen.drawLine(x1, y1 - w, x2, y2 - w);
      }
    }
    g.drawImage(offscreenImage, 0, 0, this);
  }
}
