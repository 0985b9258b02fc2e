/*
 * Shows a grid with a header row of buttons and one row per resource. The first column keeps its
 * label, while update() refills the current and peak columns from ServerInfo's stats and peaks.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

/**
 * The server's bandwidth, CPU and memory usage from its usage stats, each with its peak.
 */
public class ResourcePanel extends Panel
{
  /**
   * Each pair is the ServerInfo stat key, then its label; the grid's row count comes from the
   * length, so adding a pair adds a row.
   */
  private static final String[][] STATS = { { "bandwidthUsage", "Bandwidth" },
    { "cpuUsage", "CPU" }, { "memUsage", "Memory" } };
  private Monitor monitor;
  private Label[][] labels;
  private boolean onScreen = false;

  public ResourcePanel(Monitor monitor)
  {
    int i, j;
    this.monitor = monitor;
    setForeground(Color.black);
    setBackground(new Color(170, 170, 204));
    setLayout(new GridLayout(STATS.length + 1, 3, 1, 1));
    add(new Button("Resource"));
    add(new Button("Current"));
    add(new Button("Peak"));
    labels = new Label[STATS.length][3];
    for (i = 0; i < STATS.length; i++)
    {
      for (j = 0; j < 3; j++)
      {
        labels[i][j] = new Label(j == 0 ? " " + STATS[i][1] : "");
        labels[i][j].setBackground(new Color(255, 255, 204));
        add(labels[i][j]);
      }
    }
  }
  public boolean isOnScreen()
  {
    return onScreen;
  }
  public void setOnScreen(boolean onScreen)
  {
    this.onScreen = onScreen;
  }
  public void update()
  {
    int i;
    for (i = 0; i < STATS.length; i++)
    {
      // A stat not yet received reads as 0 through getStat, and a missing peak reads as "0".
      labels[i][1].setText(" " + monitor.getServerInfo().getStat(STATS[i][0]));
      labels[i][2].setText(" " + monitor.getServerInfo().getPeakString(STATS[i][0]));
    }
  }
}
