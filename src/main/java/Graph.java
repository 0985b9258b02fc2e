import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The live graph: the watched data sets, their scales and canvas, and the thread that samples
 * ServerInfo's stats every update interval and refreshes the monitor's panels.
 */
public class Graph implements Runnable
{
  private Monitor monitor;
  private Hashtable dataSets = new Hashtable();
  private Vector watches = new Vector();
  private GraphCanvas graphCanvas;
  private GraphScale xAxis;
  private GraphScale yAxis;
  private int updateInterval;
  private boolean paused = false;
  private boolean autoFit = false;
  private Thread thread;

  public Graph(Monitor monitor)
  {
    this.monitor = monitor;
    graphCanvas = new GraphCanvas(this);
    xAxis = new GraphScale(graphCanvas, false);
    yAxis = new GraphScale(graphCanvas, true);
  }
  /**
   * The new watch goes to the front, where it has the highest priority.
   */
  @SuppressWarnings("unchecked")
  public void trackDataSet(String key, String name, Color color)
  {
    dataSets.put(key, new DataSet(name, color));
    watches.removeElement(key);
    watches.insertElementAt(key, 0);
  }
  public DataSet getDataSet(String key)
  {
    return (DataSet) dataSets.get(key);
  }
  public Vector getDataSetWatches()
  {
    return watches;
  }
  public void setUpdateInterval(double seconds)
  {
    updateInterval = (int) Math.round(seconds * 1000.0);
  }
  /**
   * In milliseconds.
   */
  public int getUpdateInterval()
  {
    return updateInterval;
  }
  public void setXAxisScale(String name, int minimum, int maximum, int intervals, int units)
  {
    xAxis.setScale(name, minimum, maximum, intervals, units);
    xAxis.repaint();
    graphCanvas.repaint();
  }
  /**
   * In milliseconds.
   */
  public int getXAxisMax()
  {
    return xAxis.getMaximum();
  }
  public void setYAxisScale(String name, int minimum, int maximum, int intervals)
  {
    yAxis.setScale(name, minimum, maximum, intervals, GraphScale.NONE);
    yAxis.repaint();
    graphCanvas.repaint();
  }
  public GraphScale getXAxis()
  {
    return xAxis;
  }
  public GraphScale getYAxis()
  {
    return yAxis;
  }
  public GraphCanvas getGraphCanvas()
  {
    return graphCanvas;
  }
  /**
   * Called at every logon; a thread that still runs goes on, so only one samples.
   */
  public synchronized void startThread()
  {
    if (thread == null || !thread.isAlive())
    {
      thread = new Thread(this);
      thread.setDaemon(true);
      thread.start();
    }
  }
  /**
   * Samples until the monitor's window is gone.
   */
  public void run()
  {
    while (monitor.isDisplayable())
    {
      if (!paused) sample();
      monitor.updateKeyPanel(0);
      monitor.updateResourcePanel();
      monitor.updateClientPanel();
      monitor.updateFilePanel();
      // The start is known once the first usage stats have come.
      if (monitor.getServerInfo().getStat("time") != 0) monitor.setUptime();
      try
      {
        Thread.sleep(updateInterval);
      }
      catch (InterruptedException e)
      {
      }
    }
  }
  private void sample()
  {
    int i;
    // Enough samples to fill the time scale.
    int max = xAxis.getMaximum() / updateInterval + 1;
    for (i = 0; i < watches.size(); i++)
    {
      String key = (String) watches.elementAt(i);
      getDataSet(key).addSample(monitor.getServerInfo().getStat(key), max);
    }
    if (autoFit) fit();
    graphCanvas.repaint();
  }
  public void resetDataSets()
  {
    int i;
    for (i = 0; i < watches.size(); i++)
      getDataSet((String) watches.elementAt(i)).clear();
    graphCanvas.repaint();
  }
  public void setPause(boolean paused)
  {
    this.paused = paused;
  }
  public void setAutoFit(boolean autoFit)
  {
    this.autoFit = autoFit;
    if (autoFit) fit();
  }
  /**
   * The y axis runs from the lowest to the highest value shown, in steps of whole units.
   */
  private void fit()
  {
    int i, k, value;
    Object[] samples;
    int low = Integer.MAX_VALUE;
    int high = Integer.MIN_VALUE;
    for (i = 0; i < watches.size(); i++)
    {
      DataSet dataSet = getDataSet((String) watches.elementAt(i));
      if (!dataSet.isVisible()) continue;
      samples = dataSet.getSamples();
      for (k = 0; k < samples.length; k++)
      {
        value = ((Integer) samples[k]).intValue();
        low = Math.min(low, value);
        high = Math.max(high, value);
      }
    }
    if (low > high) return;
    setYAxisScale("", low, low + ((high - low) / 10 + 1) * 10, 10);
  }
  public void zoomIn()
  {
    int range = yAxis.getMaximum() - yAxis.getMinimum();
    autoFit = false;
    if (range > 1)
      setYAxisScale("", yAxis.getMinimum(), yAxis.getMinimum() + range / 2, 10);
  }
  public void zoomOut()
  {
    int range = yAxis.getMaximum() - yAxis.getMinimum();
    autoFit = false;
    setYAxisScale("", yAxis.getMinimum(), yAxis.getMinimum() + range * 2, 10);
  }
  /**
   * Moves the watch one place toward the front and returns its new index.
   */
  @SuppressWarnings("unchecked")
  public int increasePriority(String key)
  {
    int index = watches.indexOf(key);
    if (index > 0)
    {
      watches.removeElementAt(index);
      watches.insertElementAt(key, --index);
      graphCanvas.repaint();
    }
    return index;
  }
}
