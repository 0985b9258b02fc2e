/*
 * Builds the graph area: the graph canvas with its y axis on the left, and beneath it the x axis
 * above a left-aligned row of four tab buttons. A click on a tab reaches action, which asks the
 * monitor to show or hide the matching panel depending on whether that button is active. The
 * setXxxActive methods let callers set a button's state directly. All axes and the canvas come
 * from the monitor's graph.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Panel;

public class GraphPanel extends Panel
{
  private TabButton keyPanelButton;
  private TabButton resourcePanelButton;
  private TabButton clientPanelButton;
  private TabButton filePanelButton;
  private Panel centerPanel;
  private Monitor monitor;

  public GraphPanel(Monitor monitor)
  {
    Panel buttons;
    Panel axis;
    this.monitor = monitor;

    buttons = new Panel();
    buttons.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
    keyPanelButton = new TabButton("Key");
    resourcePanelButton = new TabButton("Performance");
    clientPanelButton = new TabButton("Connections");
    filePanelButton = new TabButton("Files");
    buttons.add(keyPanelButton);
    buttons.add(resourcePanelButton);
    buttons.add(clientPanelButton);
    buttons.add(filePanelButton);

    axis = new Panel();
    axis.setLayout(new BorderLayout());
    // The x axis sits in its own panel so that the tab row stays directly beneath it, under both
    // the canvas and the y axis.
    axis.add("Center", monitor.getGraph().getXAxis());
    axis.add("South", buttons);

    centerPanel = new Panel();
    centerPanel.setLayout(new BorderLayout());
    // Canvas in the centre takes all spare space, while the y axis keeps its preferred width on
    // the west side.
    centerPanel.add("Center", monitor.getGraph().getGraphCanvas());
    centerPanel.add("West", monitor.getGraph().getYAxis());
    centerPanel.add("South", axis);
      
    setLayout(new BorderLayout());
    add("Center", centerPanel);
  }
  public void setClientActive(boolean active)
  {
    this.clientPanelButton.setActive(active);
  }
  public void setKeyActive(boolean active)
  {
    this.keyPanelButton.setActive(active);
  }
  public void setFileActive(boolean active)
  {
    this.filePanelButton.setActive(active);
  }
  public void setResourceActive(boolean active)
  {
    this.resourcePanelButton.setActive(active);
  }
  /**
   * Uses the AWT 1.0 event model: returning true marks the event as handled, and false lets it
   * pass to the parent container. Each tab reads its own isActive state after the click and maps
   * it to the matching show or hide call.
   */
  public boolean action(Event evt, Object what)
  {
    if (evt.target == keyPanelButton)
    {
      if (keyPanelButton.isActive()) monitor.showKeyPanel();
      else monitor.hideKeyPanel();
      return true;
    }
    if (evt.target == clientPanelButton)
    {
      if (clientPanelButton.isActive()) monitor.showClientPanel();
      else monitor.hideClientPanel();
      return true;
    }
    if (evt.target == filePanelButton)
    {
      if (filePanelButton.isActive()) monitor.showFilePanel();
      else monitor.hideFilePanel();
      return true;
    }
    if (evt.target == resourcePanelButton)
    {
      if (resourcePanelButton.isActive()) monitor.showResourcePanel();
      else monitor.hideResourcePanel();
      return true;
    }
    return false;
  }
}
