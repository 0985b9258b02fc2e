/*
 * Shows a scrollable key table of the graph's watched data sets, one row per watch, with a
 * priority button, a colour box, and name, current and peak labels. setVisible rebuilds the grid
 * and the per-row arrays, so it must run before update. update fills the rows from the watch list,
 * starting at the scrollbar value. handleEvent refreshes the table on scrolling, copies colour-box
 * edits into the data set, and scrolls so that a watch stays in view after a priority click.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;

public class KeyPanel extends Panel
{
  private Monitor monitor;
  private final int LABEL_COLUMNS = 3;
  /**
   * Rows actually built, never more than the number of watches.
   */
  private int visible;
  /**
   * Scrollbar maximum read right after construction. update adds the number of watches that don't
   * fit to it.
   */
  private int scrollMax;
  private Scrollbar scrollBar;
  private PriorityButton[] priorityButtons;
  private ColorBox[] colorBoxes;
  private Label[][] labels;
  private Button lineButton;
  private Button nameButton;
  private Button currentButton;
  private Button peakButton;
  private boolean onScreen = false;
  /**
   * Last scroll value acted on, so scrollbar events that leave the value unchanged don't trigger a
   * rebuild.
   */
  private int oldValue;

  public KeyPanel(Monitor monitor, int visible)
  {
    this.monitor = monitor;
    setForeground(Color.black);
    lineButton = new Button("Line");
    nameButton = new Button("Name");
    currentButton = new Button("Current");
    peakButton = new Button("Peak");
    scrollBar = new Scrollbar(Scrollbar.VERTICAL);
    // Here visible is the constructor argument, because the field has not been set yet.
    scrollBar.setValues(0, visible, 0, 0);
    scrollMax = scrollBar.getMaximum();
    setBackground(new Color(170, 170, 204));
    // Calls the int overload of this class to build the rows, not Component.setVisible(boolean).
    setVisible(visible);
    update(1);
  }
  public boolean isOnScreen()
  {
    return onScreen;
  }
  public void setOnScreen(boolean onScreen)
  {
    this.onScreen = onScreen;
  }
  public void setVisible(int rows)
  {
    Panel panel;
    int i, j;
    // For example, asking for 10 rows with only 6 watches builds 6 rows and no scrollbar.
    visible = Math.min(rows, monitor.getGraph().getDataSetWatches().size());
    // Clears all earlier components, including the scrollbar. The new arrays below then replace
    // the old rows entirely.
    removeAll();
    setLayout(new GridBagLayout());
    if (visible > 0)
    {
      addGBC(this, lineButton, 0, 0, 1, 1, 0);
      // Columns are: Line at 0, Name across 1 to 3, Current at 4, Peak across 5 to 10, and the
      // scrollbar at 11. The weights 2, 1 and 3 split any extra width among the text columns.
      addGBC(this, nameButton, GridBagConstraints.RELATIVE, 0, 3, 1, 2);
      addGBC(this, currentButton, GridBagConstraints.RELATIVE, 0, 1, 1, 1);
      addGBC(this, peakButton, GridBagConstraints.RELATIVE, 0, 6, 1, 3);
    }
    priorityButtons = new PriorityButton[visible];
    colorBoxes = new ColorBox[visible];
    labels = new Label[visible][LABEL_COLUMNS];
    for (i = 0; i < visible; i++)
    {
      priorityButtons[i] = new PriorityButton(new Color(255, 255, 204), true);
      colorBoxes[i] = new ColorBox(Color.black);
      for (j = 0; j < LABEL_COLUMNS; j++)
      {
        labels[i][j] = new Label("");
        labels[i][j].setBackground(new Color(255, 255, 204));
      }
      panel = new Panel();
      panel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
      panel.setBackground(new Color(255, 255, 204));
      panel.add(priorityButtons[i]);
      panel.add(colorBoxes[i]);
      addGBC(this, panel, 0, i + 1, 1, 1, 0);
      addGBC(this, labels[i][0], GridBagConstraints.RELATIVE, i + 1, 3, 1, 1);
      addGBC(this, labels[i][1], GridBagConstraints.RELATIVE, i + 1, 1, 1, 1);
      addGBC(this, labels[i][2], GridBagConstraints.RELATIVE, i + 1, 6, 1, 3);
    }
    if (monitor.getGraph().getDataSetWatches().size() > visible)
    {
      // Scrollbar spans every data row, starting just under the header row.
      addGBC(this, scrollBar, 11, 1, 1, visible, 0);
    }
    else this.remove(scrollBar);
    validate();
  }
  /**
   * Places a component at grid cell (c, r), spanning w by h cells. It is anchored west, fills its
   * cell, has 1-pixel insets and gets no extra height.
   */
  private void addGBC(Container container, Component component,
    int c, int r, int w, int h, int weightx)
  {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridx = c;
    constraints.gridy = r;
    constraints.gridwidth = w;
    constraints.gridheight = h;
    constraints.weightx = weightx;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(1, 1, 1, 1);
    ((GridBagLayout) container.getLayout()).setConstraints(component,
      constraints);
    container.add(component);
  }
  /* mode 1: full update, also resets the scrollbar range and the
     names, colors and widths of each row;
     any other mode only refreshes the current and peak labels
  */
  public void update(int mode)
  {
    int i;
    String name;
    DataSet dataSet;
    if (mode == 1)
    {
      // The range grows by the hidden watches. For example, 10 watches shown in 4 rows give 6
      // extra scroll positions.
      scrollBar.setValues(scrollBar.getValue(),
          // visible, i.e. the size of the indicator (≡ the thumb) - must be > 0,
          // this is the number of values represented by the thumb
          1,
          scrollBar.getMinimum(),
          // maximum (right value)
          scrollMax + monitor.getGraph().getDataSetWatches().size() - visible);
    }
    for (i = 0; i < visible; i++)
    {
      // Row i shows watch i plus the scroll value. Rows past the end of the list are skipped and
      // keep their old content.
      if (i + scrollBar.getValue() < monitor.getGraph().getDataSetWatches().size())
      {
        // Watch list holds names, and each name is looked up as a DataSet.
        name = (String) monitor.getGraph().getDataSetWatches().elementAt(i + scrollBar.getValue());
        dataSet = monitor.getGraph().getDataSet(name);
        if (mode == 1)
        {
          priorityButtons[i].setName(name);
          colorBoxes[i].setName(name);
          colorBoxes[i].setColor(dataSet.getColor());
          colorBoxes[i].setWidth(dataSet.getWidth());
          labels[i][0].setText(" " + dataSet.getName());
        }
        // Labels are only reset when the text actually differs.
        if (labels[i][1].getText().compareTo( // might be better to compare ints
          " " + dataSet.getCurrent()) != 0)
        {
          labels[i][1].setText(" " + dataSet.getCurrent());
        }
        if (labels[i][2].getText().compareTo( // might be better to compare ints
          " " + monitor.getServerInfo().getPeakString(name)) != 0)
        {
          labels[i][2].setText(" " + monitor.getServerInfo().
            getPeakString(name));
        }
      }
    }
  }
  public boolean handleEvent(Event evt)
  {
    DataSet dataSet;
    int position;
    String name;
    if (evt.target == scrollBar && oldValue != scrollBar.getValue())
    {
      oldValue = scrollBar.getValue();
      update(1);
      return true;
    }
    // Copies the box's colour and width into its data set. Choosing black hides the data set. This
    // is tested by reference against Color.black.
    if (evt.target instanceof ColorBox)
    {
      dataSet = monitor.getGraph().getDataSet(
        ((ColorBox) evt.target).getName());
      dataSet.setColor(((ColorBox) evt.target).getColor());
      dataSet.setVisible(dataSet.getColor() != Color.black);
      dataSet.setWidth(((ColorBox) evt.target).getWidth());
      return true;
    }
    if (evt.target instanceof PriorityButton && evt.id == Event.ACTION_EVENT)
    {
      name = ((PriorityButton) evt.target).getName();
      // Position is used as the watch's index in the list after its priority rises.
      position = monitor.getGraph().increasePriority(name);
      // This brings the watch at position onto the last shown row, e.g. position 7 with 4 rows
      // gives a top of 4, showing 4 to 7.
      if (position - visible + 1 >= 0)
      {
        scrollBar.setValues(position - visible + 1,
          //visible, i.e. the size of the indicator (≡ the thumb) - must be > 0,
          //this is the number of values represented by the thumb
          1,
          scrollBar.getMinimum(),
          // maximum (right value)
          scrollMax + monitor.getGraph().getDataSetWatches().size() - visible);
      }
      // If position is still above the top row, it becomes the top row.
      if (position < scrollBar.getValue())
      {
        // For example, position 2 with a top row of 4 moves the top row to 2.
        scrollBar.setValues(position, 1, scrollBar.getMinimum(),
          scrollMax + monitor.getGraph().getDataSetWatches().size() - visible);
      }
      // Recording the value keeps the following scrollbar event from repeating this update.
      oldValue = scrollBar.getValue();
      update(1);
      return true;
    }
    return false;
  }
}
