/*
 * Lets the user change the graph's update interval and time scale and the full-screen choice.
 * init() fills the fields from the live graph and monitor each time the card is shown. The OK
 * action parses both numbers, applies the defaults and the minimum, rescales the x axis and moves
 * any open client or file panel. The text area only shows monitor.getConfigParams() and cannot be
 * edited.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;

/**
 * The CONFIGURE card: update interval, time scale and full screen, and the Config string that
 * gives the current settings to a page. Both buttons return to the card shown before.
 */
public class ConfigPanel extends Panel
{
  private Monitor monitor;
  private TextField intervalField;
  private TextField scaleField;
  private Checkbox fullScreenBox;
  private TextArea configArea;
  private Button okButton;
  private Button cancelButton;

  public ConfigPanel(Monitor monitor)
  {
    Panel form;
    Panel buttons;
    this.monitor = monitor;
    intervalField = new TextField(8);
    scaleField = new TextField(8);
    fullScreenBox = new Checkbox("Connections and Files full screen");
    configArea = new TextArea("", 4, 60, TextArea.SCROLLBARS_VERTICAL_ONLY);
    configArea.setEditable(false);
    okButton = new Button("OK");
    cancelButton = new Button("Cancel");
    intervalField.setBackground(Color.white);
    intervalField.setForeground(Color.black);
    scaleField.setBackground(Color.white);
    scaleField.setForeground(Color.black);
    configArea.setBackground(Color.white);
    configArea.setForeground(Color.black);

    form = new Panel();
    form.setLayout(new GridLayout(3, 2, 4, 4));
    form.add(new Label("Update interval (seconds):"));
    form.add(intervalField);
    form.add(new Label("Time scale (minutes):"));
    form.add(scaleField);
    form.add(fullScreenBox);
    buttons = new Panel();
    buttons.add(okButton);
    buttons.add(cancelButton);
    form.add(buttons);

    setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
    add(form);
    add(new Label("Config parameter for the current settings:"));
    add(configArea);
  }
  /**
   * Called each time the card is shown.
   */
  public void init()
  {
    // The graph keeps milliseconds, so an interval of 2000 shows as 2.0 seconds.
    intervalField.setText("" + monitor.getGraph().getUpdateInterval() / 1000.0);
    // The x maximum is in milliseconds too: 300000 shows as 5.0 minutes.
    scaleField.setText("" + monitor.getGraph().getXAxisMax() / 60000.0);
    fullScreenBox.setState(monitor.isFullScreen());
    // Read again on every showing, so the string always matches the settings that are live at that
    // moment.
    configArea.setText(monitor.getConfigParams());
  }
  public boolean action(Event evt, Object what)
  {
    double interval;
    double scaleTime;
    boolean fullScreen;
    String panel;
    Graph graph = monitor.getGraph();
    if (evt.target == cancelButton)
    {
      monitor.showViewPanel("last");
      return true;
    }
    if (evt.target != okButton) return false;
    try
    {
      // If either field is not a number, the catch returns before anything is applied, so every
      // setting stays as it was.
      interval = Double.valueOf(intervalField.getText().trim()).doubleValue();
      scaleTime = Double.valueOf(scaleField.getText().trim()).doubleValue();
    }
    catch (NumberFormatException nfe)
    {
      monitor.getStatusBar().error("Interval and scale must be numbers.");
      return true;
    }
    // The rules of Monitor.init: 0 gives the defaults, and the interval is at least the minimum.
    if (interval == 0) interval = Monitor.SECS_DEFAULT_UPDATE_INTERVAL;
    // Zero is tested before the minimum, so 0 becomes the default interval rather than the
    // minimum, while any other value below the minimum, negative ones included, is raised to it.
    if (interval < Monitor.SECS_MIN_UPDATE_INTERVAL) interval = Monitor.SECS_MIN_UPDATE_INTERVAL;
    if (scaleTime == 0) scaleTime = Monitor.MINS_DEFAULT_TIME_SCALE;
    // Stored rounded to whole milliseconds, so 1.25 seconds becomes 1250.
    graph.setUpdateInterval(interval);
    // A scale of one minute or less is labelled in seconds, a longer one in minutes; both keep 10
    // intervals and take the maximum from the minutes entered.
    if (scaleTime <= 1.00)
      graph.setXAxisScale("Time (Seconds)", GraphScale.seconds(0), GraphScale.minutes(scaleTime), 10,
        GraphScale.SECONDS);
    else
      graph.setXAxisScale("Time (Minutes)", GraphScale.minutes(0), GraphScale.minutes(scaleTime), 10,
        GraphScale.MINUTES);

    // A connections or files panel that is open moves between the bottom and its own card.
    fullScreen = fullScreenBox.getState();
    panel = monitor.getCurPanelName();
    // The flag is changed before the panel is hidden and shown again, so the show already sees the
    // new value.
    if (fullScreen != monitor.isFullScreen() && monitor.is(panel, "clientPanel"))
    {
      monitor.setFullScreen(fullScreen);
      monitor.hideClientPanel();
      monitor.showClientPanel();
    }
    else if (fullScreen != monitor.isFullScreen() && monitor.is(panel, "filePanel"))
    {
      monitor.setFullScreen(fullScreen);
      monitor.hideFilePanel();
      monitor.showFilePanel();
    }
    else
    {
      // The flag is stored here too, even when it did not change or no client or file panel is
      // open.
      monitor.setFullScreen(fullScreen);
      monitor.showViewPanel("last");
    }
    return true;
  }
}
