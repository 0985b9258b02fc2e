import java.util.Vector;

/**
 * A table of the files being served, with the number of clients on each, in the order of the
 * file sort. Laid out like the client table.
 */
public class FilePanel extends ClientPanel
{
  public static boolean ascending = true;

  public FilePanel(Monitor monitor, int rows, boolean underGraph)
  {
    super(monitor, rows, underGraph);
  }
  protected String header()
  {
    return String.format("%-8s %s", "Clients", "File");
  }
  /**
   * A file with no clients left is not served and has no row.
   */
  protected Vector rows()
  {
    int i;
    FileInfo f;
    Vector rows = new Vector();
    Object[] files = monitor.getServerInfo().getSortedFileList().toArray();
    for (i = 0; i < files.length; i++)
    {
      f = (FileInfo) files[i];
      if (f.getValue() > 0) rows.addElement(String.format("%-8d %s", f.getValue(), f.getName()));
    }
    return rows;
  }
  protected void hidePanel()
  {
    monitor.hideFilePanel();
  }
}
