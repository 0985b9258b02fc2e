/*
 * Runs the monitor's jobs end to end against a StandInServer that each test starts on a free port
 * and closes afterwards, along with every frame the test registered. Monitors are built as the NEW
 * window builds them, pointed at that server and started, or opened through main or as an applet.
 * Tests type session lines into the server with command, then poll with waitFor until the
 * monitor's ServerInfo, Graph or StatusBar shows the effect. The server pushes counts and queued
 * list changes only on its one-second tick.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.TextField;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs, run against the stand-in server as the program joins its parts. Needs a display.
 */
public class MonitorJobsTest
{
  private StandInServer server;
  private ArrayList<Frame> frames = new ArrayList<Frame>();

  @Before
  public void startServer() throws Exception
  {
    // Port 0 lets the system pick a free port, which getPort reads back; the password matches the
    // one the monitors here log on with.
    server = new StandInServer(0, "secret");
    server.start();
  }
  @After
  public void stopAll()
  {
    // close shuts the listening socket and also closes each monitor connection the server still
    // holds.
    for (Frame f : frames) f.dispose();
    server.close();
  }
  static void waitFor(String what, BooleanSupplier condition) throws Exception
  {
    // The condition is checked before each 20 ms sleep, so one that is already true returns at
    // once; after 10 seconds the test fails, naming what it waited for.
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
      Thread.sleep(20);
    }
  }
  /** The n-th component of a type in the tree, in layout order. */
  static <T> T find(Container c, Class<T> type, int[] n)
  {
    // n is a one-element array so the countdown is shared across the recursion. The search is
    // depth first, a match is counted before its own children are searched, and null comes back
    // when fewer than n + 1 matches exist. With n = 1, the first match turns the count from 1 to 0
    // and is passed over, and the second match is returned.
    for (Component child : c.getComponents())
    {
      if (type.isInstance(child) && n[0]-- == 0) return type.cast(child);
      if (child instanceof Container)
      {
        T found = find((Container) child, type, n);
        if (found != null) return found;
      }
    }
    return null;
  }
  static <T> T find(Container c, Class<T> type, int n)
  {
    // Wraps n in the array that the recursive search counts down.
    return find(c, type, new int[] { n });
  }
  static void choose(Monitor m, String item)
  {
    Choice menu = find(m, Choice.class, 0);
    // Choice.select fires no event by itself, so an ACTION_EVENT carrying the item is posted to
    // the menu, as a user's choice would be.
    menu.select(item);
    menu.postEvent(new Event(menu, Event.ACTION_EVENT, item));
  }
  /** A monitor as the NEW window makes one, shown in a frame, not yet started. */
  Monitor monitor(String config)
  {
    Monitor m = new Monitor();
    Frame f = new Frame();
    frames.add(f);
    m.setExternal(true);
    m.setConfigParams(config);
    f.add("Center", m);
    f.resize(600, 400);
    m.init();
    // Host, port and password go into the ServerInfo only after init(); start() is left to the
    // caller, so a test can inspect the monitor before it logs on.
    m.getServerInfo().setHost("localhost");
    m.getServerInfo().setPort(server.getPort());
    m.getServerInfo().setPassword("secret");
    f.show();
    return m;
  }
  Monitor loggedOn(String config) throws Exception
  {
    Monitor m = monitor(config);
    m.start();
    // monitorCount arrives only in the counts message that the server sends each tick to
    // connections that asked for counts, so this waits for a full logon plus at least one tick.
    waitFor("logon", () -> m.getServerInfo().getStat("monitorCount") > 0);
    return m;
  }

  @Test
  public void applicationLogsOnThroughItsLogonCard() throws Exception
  {
    int free;
    // A port is taken and released at once, leaving a port that nothing listens on, so the
    // connection attempt below is refused.
    try (ServerSocket s = new ServerSocket(0))
    {
      free = s.getLocalPort();
    }
    Monitor.main(new String[0]);
    Frame frame = null;
    // main shows an AppFrame; the last showing one found is used.
    for (Frame f : Frame.getFrames()) if (f instanceof AppFrame && f.isShowing()) frame = f;
    frames.add(frame);
    Monitor m = find(frame, Monitor.class, 0);
    // Before logon, the status bar asks for a logon and the logon card is in front.
    assertTrue(m.getStatusBar().getText().startsWith("Please logon"));
    LogonPanel logon = find(m, LogonPanel.class, 0);
    assertTrue(logon.isShowing());
    TextField host = find(logon, TextField.class, 0);
    TextField port = find(logon, TextField.class, 1);
    TextField password = find(logon, TextField.class, 2);
    Button button = find(logon, Button.class, 0);
    host.setText("localhost");

    // A port that is not a number gives an error status and keeps the logon card.
    port.setText("seven");
    button.postEvent(new Event(button, Event.ACTION_EVENT, null));
    assertTrue(m.getStatusBar().isError());
    assertTrue(logon.isShowing());

    port.setText("" + free);
    button.postEvent(new Event(button, Event.ACTION_EVENT, null));
    assertEquals("Unable to connect to localhost:" + free, m.getStatusBar().getText());

    port.setText("" + server.getPort());
    password.setText("wrong");
    button.postEvent(new Event(button, Event.ACTION_EVENT, null));
    // The server answers a wrong password and then closes the connection; the pause checks that no
    // later status replaces the refusal.
    waitFor("refusal", () -> m.getStatusBar().getText().equals("Invalid Password."));
    Thread.sleep(300);
    assertEquals("Invalid Password.", m.getStatusBar().getText());
    assertTrue(logon.isShowing());

    password.setText("secret");
    button.postEvent(new Event(button, Event.ACTION_EVENT, null));
    // On success, the status names host and port and the graph card comes forward. monitorCount is
    // exactly 1 because the server dropped the refused connection.
    waitFor("logon", () -> m.getStatusBar().getText().equals(
      "Monitoring localhost on port " + server.getPort()));
    waitFor("graph card", () -> m.getGraph().getGraphCanvas().isShowing());
    waitFor("counts", () -> m.getServerInfo().getStat("monitorCount") == 1);
  }

  @Test
  public void countsUsageAndNamedValuesFollowTheSessions() throws Exception
  {
    // Interval is in seconds, so 0.1 samples every 100 ms.
    Monitor m = loggedOn("Interval=0.1");
    // Type 9 is a player and type 4 a splitter, giving 1 player, 1 splitter, 2 clients and 20000 +
    // 30000 = 50000 bandwidth.
    server.command("add 1 9 10.0.0.5 6 20000 /a.rm");
    server.command("add 2 4 10.0.0.6 6 30000");
    waitFor("counts", () -> m.getServerInfo().getStat("playerCount") == 1
      && m.getServerInfo().getStat("splitterCount") == 1
      && m.getServerInfo().getStat("clientCount") == 2
      && m.getServerInfo().getStat("bandwidthUsage") == 50000);
    // uptime is seconds since the server started, and time is the epoch in seconds, so it must lie
    // within 5 of the test's own clock.
    assertTrue(m.getServerInfo().getStat("uptime") >= 0);
    assertTrue(Math.abs(m.getServerInfo().getStat("time") - System.currentTimeMillis() / 1000) < 5);

    // With session 2 dropped, each request is answered at once rather than on a tick: 1 client,
    // 20000 bandwidth, 1 player.
    server.command("drop 2");
    m.getMsgListener().sendMsg(m.getMsgCreator().sendStringRequest("clientCount"));
    m.getMsgListener().sendMsg(m.getMsgCreator().sendIntegerRequest("bandwidthUsage"));
    m.getMsgListener().sendMsg(m.getMsgCreator().sendBufferRequest("playerCount"));
    // The server answers an unknown name with no value, and the monitor then reports it as "0".
    m.getMsgListener().sendMsg(m.getMsgCreator().sendIntegerRequest("noSuchValue"));
    waitFor("answers", () -> m.getServerInfo().getStatString("clientCount").equals("1")
      && m.getServerInfo().getStat("bandwidthUsage") == 20000
      && m.getServerInfo().getStat("playerCount") == 1
      && m.getServerInfo().getStatString("noSuchValue").equals("0"));
  }

  @Test
  public void clientUpdatesKeepBothListsRight() throws Exception
  {
    Monitor m = loggedOn("Interval=0.1");
    ServerInfo info = m.getServerInfo();
    // These come in one message: a shutdown followed by more records.
    server.command("add 1 9 10.0.0.5 6 20000 /a.rm");
    server.command("add 2 3 10.0.0.6 6 30000 /live.rm");
    server.command("add 3 9 10.0.0.7 6 20000 /a.rm");
    server.command("drop 1");
    // The update moves client 3 to another address and from /a.rm to /b.rm, which leaves /a.rm
    // with no clients once client 1 is dropped.
    server.command("update 3 9 10.0.0.8 7 20000 /b.rm");
    server.command("add 4 0 10.0.0.9 0 0");
    // Client 4's record is the last one queued, so its arrival means the earlier records were
    // read.
    waitFor("client 4", () -> info.isKeyInClientList(4));
    assertFalse(info.isKeyInClientList(1));
    assertEquals("10.0.0.8", info.getFromClientList(3).getIPAddress());
    assertEquals(0, info.getFromFileList("/a.rm").getValue());
    assertEquals(1, info.getFromFileList("/b.rm").getValue());
    assertEquals(2, info.getStat("fileCount"));
    assertEquals(1, info.getStat("encoderCount"));
    // Dropping session 2 and the last /b.rm client brings both counts to 0.
    server.command("drop 2 3");
    waitFor("drops", () -> info.getStat("fileCount") == 0 && info.getStat("encoderCount") == 0);
  }

  @Test
  public void graphSamplesAndTheMenuDrivesIt() throws Exception
  {
    // Scale is in minutes: 0.05 × 60000 ms = 3000 ms of x axis.
    Monitor m = loggedOn("Interval=0.1&Scale=0.05");
    Graph graph = m.getGraph();
    server.command("add 1 9 10.0.0.5 6 20000 /a.rm");
    waitFor("sample", () -> graph.getDataSet("playerCount").getCurrent() == 1);
    // The second Label in the tree shows when the server began serving.
    waitFor("serving since", () -> find(m, java.awt.Label.class, 1).getText().startsWith("Serving since: "));
    // 3 seconds in steps of 0.1 second keep 31 samples.
    waitFor("full scale", () -> graph.getDataSet("playerCount").getSamples().length == 31);

    // PAUSE shows its status message in blue.
    choose(m, "- PAUSE");
    assertEquals(java.awt.Color.blue, m.getStatusBar().getForeground());
    server.command("add 2 9 10.0.0.6 6 20000 /a.rm");
    // 1.5 seconds spans 15 sample steps, yet the current player count stays at 1 while paused.
    Thread.sleep(1500);
    assertEquals(1, graph.getDataSet("playerCount").getCurrent());
    // RESUME brings back the monitoring message, and sampling picks up the second player.
    choose(m, "- RESUME");
    assertEquals("Monitoring localhost on port " + server.getPort(), m.getStatusBar().getText());
    waitFor("resumed", () -> graph.getDataSet("playerCount").getCurrent() == 2);

    server.command("drop 1 2");
    waitFor("drop", () -> graph.getDataSet("playerCount").getCurrent() == 0);
    // RESET sets peaks back to 0, restarts the monitoring-since label and cuts the stored samples
    // to fewer than 3.
    choose(m, "- RESET");
    assertEquals("0", m.getServerInfo().getPeakString("playerCount"));
    assertTrue(find(m, java.awt.Label.class, 0).getText().startsWith("Monitoring since: "));
    assertTrue(graph.getDataSet("playerCount").getSamples().length < 3);

    // Each ZOOM OUT doubles the y maximum and each ZOOM IN halves it: 40 / 2 / 2 / 2 = 5.
    choose(m, "- ZOOM OUT");
    assertEquals(40, graph.getYAxis().getMaximum());
    choose(m, "- ZOOM IN");
    choose(m, "- ZOOM IN");
    choose(m, "- ZOOM IN");
    assertEquals(5, graph.getYAxis().getMaximum());
    choose(m, "- AUTOFIT");
    waitFor("autofit", () -> graph.getYAxis().getMaximum() == 10);

    // Enough ZOOM OUTs wrap the range round to 0; the axis still paints and returns.
    graph.getYAxis().setScale("", 0, 0, 10, GraphScale.NONE);
    // The paint runs on a daemon thread joined for 5 seconds, so a paint that never returns fails
    // the test instead of hanging it or the JVM.
    Thread paint = new Thread(() -> graph.getYAxis().paint(
      new java.awt.image.BufferedImage(50, 200, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics()));
    paint.setDaemon(true);
    paint.start();
    paint.join(5000);
    assertFalse(paint.isAlive());
  }

  @Test
  public void appletLogsOnAtStartAndItsNewWindowHasItsOwnConnection() throws Exception
  {
    // The stub answers getParameter from this map, so the applet takes its host, port, password
    // and Config from these entries.
    Map<String, String> params = Map.of("host", "localhost", "port", "" + server.getPort(),
      "password", "secret", "Config", "Interval=0.5&Panel=keyPanel");
    Monitor applet = new Monitor();
    applet.setStub(new AppletStub()
    {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return null; }
      public URL getCodeBase() { return null; }
      public String getParameter(String name) { return params.get(name); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) {}
    });
    Frame page = new Frame();
    frames.add(page);
    page.add("Center", applet);
    page.resize(600, 400);
    // The applet is initialised, shown and started by hand, as its page would do.
    applet.init();
    page.show();
    applet.start();
    waitFor("logon", () -> applet.getServerInfo().getStat("monitorCount") == 1);
    // Panel=keyPanel in Config opens the key card.
    assertEquals("keyPanel", applet.getCurPanelName());

    // NEW window opens an ExternalGraphFrame whose monitor copies the Config and logs on over a
    // second connection, so both monitors see 2.
    choose(applet, "- NEW window");
    Frame window = null;
    for (Frame f : Frame.getFrames()) if (f instanceof ExternalGraphFrame && f.isShowing()) window = f;
    frames.add(window);
    Monitor second = find(window, Monitor.class, 0);
    assertEquals(applet.getConfigParams(), second.getConfigParams());
    waitFor("two monitors", () -> applet.getServerInfo().getStat("monitorCount") == 2
      && second.getServerInfo().getStat("monitorCount") == 2);

    // Closing the window logs its monitor off; the server drops that connection and the count
    // falls back to 1.
    window.dispatchEvent(new java.awt.event.WindowEvent(window, java.awt.event.WindowEvent.WINDOW_CLOSING));
    waitFor("second logged off", () -> applet.getServerInfo().getStat("monitorCount") == 1);
    assertEquals("Monitor is OFF.", second.getStatusBar().getText());

    // stop logs the applet off and leaves the same status.
    applet.stop();
    assertEquals("Monitor is OFF.", applet.getStatusBar().getText());
  }
}
