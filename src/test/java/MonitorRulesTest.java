/*
 * Checks the monitor's rules with no server, using monitors that are never started and are built
 * in one frame per test. The tests cover the Config written back, the interval and scale accepted
 * by init and CONFIGURE, the tab and key buttons, and the order of the sorted lists.
 * ClientPanel.ascending and FilePanel.ascending are static, so close resets them after each test.
 * A test that needs a second monitor disposes the frame and makes a new one.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextField;
import org.junit.After;
import org.junit.Test;

/**
 * The rules the jobs rest on, with no server: the Config round trip, CONFIGURE, the panels and
 * their sorting, the key's buttons. Needs a display.
 */
public class MonitorRulesTest
{
  private Frame frame = new Frame();

  @After
  public void close()
  {
    frame.dispose();
    ClientPanel.ascending = true;
    FilePanel.ascending = true;
  }
  Monitor monitor(String config)
  {
    Monitor m = new Monitor();
    m.setExternal(true);
    m.setConfigParams(config);
    frame.add("Center", m);
    frame.resize(600, 400);
    m.init();
    frame.show();
    return m;
  }
  static void mouseDown(java.awt.Component c, int modifiers)
  {
    // Posts a MOUSE_DOWN at (1, 1) with the given modifiers straight to the component, as a click
    // would arrive.
    c.postEvent(new Event(c, 0, Event.MOUSE_DOWN, 1, 1, 0, modifiers));
  }

  @Test
  public void configRoundTripKeepsEverySetting()
  {
    // In the written form, numbers get one decimal place and FullScreen=7 becomes 1. A watch with
    // no colour or width gets FFFF00:1, 0000FF becomes FF, and the unknown Colour key and the
    // nosuch watch are dropped.
    String written = "Interval=2.0&Scale=5.0&Panel=filePanel&FullScreen=1&FileSort=1:1"
      + "&ClientSort=2:0&Watches=fileCount:FFFF00:1;playerCount:FF:3;";
    Monitor m = monitor("Colour=red&Interval=2&Scale=5&Panel=filePanel&FullScreen=7&FileSort=1:1"
      + "&ClientSort=2:0&Watches=nosuch:12;fileCount;playerCount:0000FF:3");
    assertEquals(written, m.getConfigParams());
    // The graph holds playerCount as its first watch, even though Config writes fileCount first.
    assertEquals("playerCount", m.getGraph().getDataSetWatches().elementAt(0));
    assertEquals(2, m.getServerInfo().getClientSortType());
    frame.dispose();
    frame = new Frame();
    // Reading the written string back gives the same string.
    assertEquals(written, monitor(written).getConfigParams());
  }

  @Test
  public void intervalAndScaleFollowInitsRules()
  {
    Monitor m = monitor("Interval=0.05&Scale=abc");
    // Interval is in seconds and Scale in minutes: 0.05 s gives 100 ms, and an unreadable Scale
    // gives 30000 ms, half a minute.
    assertEquals(100, m.getGraph().getUpdateInterval());
    assertEquals(30000, m.getGraph().getXAxisMax());
    frame.dispose();
    frame = new Frame();
    m = monitor("Interval=0&Scale=1.5");
    // Interval=0 falls back to 1000 ms, and Scale=1.5 gives 1.5 × 60000 = 90000 ms.
    assertEquals(1000, m.getGraph().getUpdateInterval());
    assertEquals(90000, m.getGraph().getXAxisMax());
  }

  @Test
  public void configureAppliesAndReturnsToTheCardBefore()
  {
    Monitor m = monitor("Panel=clientPanel");
    // CONFIGURE brings the ConfigPanel forward with 1.0 and 0.5 in its fields, though Config named
    // only a panel.
    MonitorJobsTest.choose(m, "- CONFIGURE");
    ConfigPanel config = MonitorJobsTest.find(m, ConfigPanel.class, 0);
    assertTrue(config.isShowing());
    TextField interval = MonitorJobsTest.find(config, TextField.class, 0);
    TextField scale = MonitorJobsTest.find(config, TextField.class, 1);
    Button ok = MonitorJobsTest.find(config, Button.class, 0);
    assertEquals("1.0", interval.getText());
    assertEquals("0.5", scale.getText());

    interval.setText("x");
    // An unreadable interval reports an error and changes nothing, and the configure card stays
    // up.
    ok.postEvent(new Event(ok, Event.ACTION_EVENT, null));
    assertTrue(m.getStatusBar().isError());
    assertEquals(1000, m.getGraph().getUpdateInterval());
    assertTrue(config.isShowing());

    interval.setText("0.01");
    scale.setText("2");
    // 0.01 seconds comes out as 100 ms and scale 2 as 120000 ms, and then the graph card returns.
    ok.postEvent(new Event(ok, Event.ACTION_EVENT, null));
    assertEquals(100, m.getGraph().getUpdateInterval());
    assertEquals(120000, m.getGraph().getXAxisMax());
    assertTrue(m.getGraph().getGraphCanvas().isShowing());

    // Full screen moves the open connections panel to its own card.
    MonitorJobsTest.choose(m, "- CONFIGURE");
    // The first Checkbox turns full screen on.
    MonitorJobsTest.find(config, Checkbox.class, 0).setState(true);
    ok.postEvent(new Event(ok, Event.ACTION_EVENT, null));
    assertTrue(m.isFullScreen());
    ClientPanel full = MonitorJobsTest.find(m, ClientPanel.class, 0);
    assertTrue(full.isShowing());
    Button back = MonitorJobsTest.find(full, Button.class, 0);
    // The full-screen panel's button goes back to the graph and leaves no panel open.
    back.postEvent(new Event(back, Event.ACTION_EVENT, null));
    assertTrue(m.getGraph().getGraphCanvas().isShowing());
    assertEquals("", m.getCurPanelName());
  }

  @Test
  public void tabsOpenOnePanelAndCloseItAgain()
  {
    Monitor m = monitor("Interval=1");
    // With no Panel setting, the resource panel is open.
    assertEquals("resourcePanel", m.getCurPanelName());
    // TabButton 3 is the files tab; a press toggles it and delivers the action event that opens
    // its panel.
    TabButton files = MonitorJobsTest.find(m, TabButton.class, 3);
    mouseDown(files, 0);
    assertEquals("filePanel", m.getCurPanelName());
    assertTrue(files.isActive());
    assertFalse(MonitorJobsTest.find(m, TabButton.class, 1).isActive());
    // Opening filePanel clears the tab at index 1 and takes the ResourcePanel out of the component
    // tree.
    assertNull(MonitorJobsTest.find(m, ResourcePanel.class, 0));
    // Pressing the active tab again closes its panel.
    mouseDown(files, 0);
    assertEquals("", m.getCurPanelName());
    assertFalse(files.isActive());
  }

  @Test
  public void keyButtonsMoveAWatchUpAndHideOrWidenItsLine()
  {
    Monitor m = monitor("Panel=keyPanel");
    Graph graph = m.getGraph();
    String second = (String) graph.getDataSetWatches().elementAt(1);
    // PriorityButton 1 moves the second watch to the top.
    PriorityButton up = MonitorJobsTest.find(m, PriorityButton.class, 1);
    up.postEvent(new Event(up, Event.ACTION_EVENT, null));
    assertEquals(second, graph.getDataSetWatches().elementAt(0));

    // ColorBox 0 now belongs to the watch that was moved up.
    ColorBox box = MonitorJobsTest.find(m, ColorBox.class, 0);
    DataSet dataSet = graph.getDataSet(box.getName());
    assertEquals(second, box.getName());
    // A press with META_MASK widens the line to 2. Plain presses then step its colour until the
    // line is hidden, within 10 presses, leaving it black, and one more press shows it again.
    mouseDown(box, Event.META_MASK);
    assertEquals(2, dataSet.getWidth());
    for (int i = 0; i < 10 && dataSet.isVisible(); i++) mouseDown(box, 0);
    assertSame(Color.black, dataSet.getColor());
    mouseDown(box, 0);
    assertTrue(dataSet.isVisible());
  }

  @Test
  public void listsKeepTheOrderOfTheirSort()
  {
    Monitor m = monitor("Panel=clientPanel&ClientSort=2:1&FileSort=1:0");
    ServerInfo info = m.getServerInfo();
    // Two clients go straight into ServerInfo, then updateClientPanel fills the list from them.
    info.putIntoClientList(new ClientInfo((short) 9, 1, "10.0.0.9", (short) 6, "/a.rm"));
    info.putIntoClientList(new ClientInfo((short) 9, 2, "10.0.0.1", (short) 6, "/b.rm"));
    m.updateClientPanel();
    List rows = MonitorJobsTest.find(m, List.class, 0);
    assertEquals(2, rows.getItemCount());
    assertTrue(rows.getItem(0).startsWith("2 "));

    FileInfo a = new FileInfo("/a.rm");
    FileInfo b = new FileInfo("/b.rm");
    a.setValue(2);
    b.setValue(1);
    info.putIntoFileList(a);
    info.putIntoFileList(b);
    // With FileSort=1:0 the file with value 2 leads; after /b.rm rises from 1 to 3,
    // updateSortedFileList moves it to the front.
    assertSame(a, info.getSortedFileList().elementAt(0));
    b.setValue(3);
    info.updateSortedFileList("/b.rm");
    assertSame(b, info.getSortedFileList().elementAt(0));
  }
}
