import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.util.Vector;

/**
 * A table of the connected clients in the order of the client sort. One sits under the graph; the
 * full-screen one is a card of its own, with a button back to the graph.
 */
public class ClientPanel extends Panel
{
  public static boolean ascending = true;
  protected Monitor monitor;
  private List list;
  private Button backButton;
  private boolean onScreen = false;
  private static final Font FONT = new Font("Monospaced", Font.PLAIN, 12);

  public ClientPanel(Monitor monitor, int rows, boolean underGraph)
  {
    Label header;
    this.monitor = monitor;
    setLayout(new BorderLayout());
    setForeground(Color.black);
    setBackground(new Color(170, 170, 204));
    header = new Label(header());
    header.setFont(FONT);
    add("North", header);
    if (!underGraph)
    {
      backButton = new Button("Back to graph");
      add("South", backButton);
    }
    setVisible(rows);
  }
  protected String header()
  {
    return String.format("%-8s %-5s %-16s %-8s %s", "ID", "Type", "Address", "Version", "File");
  }
  protected Vector rows()
  {
    int i;
    ClientInfo c;
    Vector rows = new Vector();
    Vector clients = monitor.getServerInfo().getSortedClientList();
    for (i = 0; i < clients.size(); i++)
    {
      c = (ClientInfo) clients.elementAt(i);
      rows.addElement(String.format("%-8d %-5d %-16s %-8d %s", c.getId(), c.getType(),
        c.getIPAddress(), c.getVersion(), c.getFilename()));
    }
    return rows;
  }
  protected void hidePanel()
  {
    monitor.hideClientPanel();
  }
  public boolean isOnScreen()
  {
    return onScreen;
  }
  public void setOnScreen(boolean onScreen)
  {
    this.onScreen = onScreen;
  }
  /**
   * The table gets room for this many rows; fewer than one, as before the layout, gives one.
   */
  public void setVisible(int rows)
  {
    if (list != null) remove(list);
    list = new List(Math.max(rows, 1));
    list.setFont(FONT);
    list.setBackground(new Color(255, 255, 204));
    add("Center", list);
    validate();
  }
  /**
   * Only the rows whose text changed are replaced, so the selection and scroll position stay.
   */
  public void update()
  {
    int i;
    Vector rows = rows();
    for (i = 0; i < rows.size(); i++)
    {
      if (i >= list.getItemCount()) list.add((String) rows.elementAt(i));
      else if (!list.getItem(i).equals(rows.elementAt(i)))
        list.replaceItem((String) rows.elementAt(i), i);
    }
    while (list.getItemCount() > rows.size()) list.remove(rows.size());
  }
  public boolean action(Event evt, Object what)
  {
    if (evt.target == backButton)
    {
      onScreen = false;
      monitor.showViewPanel("graph");
      hidePanel();
      return true;
    }
    return false;
  }
}
