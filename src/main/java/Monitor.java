/*
 * Builds a monitoring view that runs as an embedded applet, or from main inside an application
 * frame. init reads an ampersand-separated key=value config string and uses it to pick tracked
 * data sets, update interval, time scale, starting panel and sort orders. It then lays out a
 * header menu, a CardLayout of views and a status bar. startLogon connects through the message
 * listener on its own thread, and finishLogon later switches to the graph and starts its thread.
 * getConfigParams writes the current state back in the same format init reads, and menu actions
 * drive pause, reset, zoom and view switching.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Each panel, the graph and the message listener receive this object in their constructors; the
 * getters below hand out the shared server info, graph, status bar and message objects.
 */
public class Monitor extends Applet {
	private ServerInfo serverInfo;
	private MsgListener msgListener;
	private MsgCreator msgCreator;
	private StatusBar statusBar;
	private Graph graph;
	private GraphPanel graphPanel;
	private ConfigPanel configPanel;
	private Panel viewPanel;
	private KeyPanel keyPanel;
	/**
	 * Each list has two instances: the plain one goes in the bottom slot of graphPanel, the
	 * full-screen one is a card of viewPanel, and showing either marks only that one of the pair
	 * as on screen.
	 */
	private ClientPanel clientPanel;
	private ClientPanel clientPanelFullScreen;
	private FilePanel filePanel;
	private FilePanel filePanelFullScreen;
	private ResourcePanel resourcePanel;
	private LogonPanel logonPanel;
	private Label startTimeLabel, upTimeLabel;
	/**
	 * Set in init and again by reset; it is the time shown as "Monitoring since".
	 */
	private long startTime;
	private Choice menu;
	private boolean isLoggedIn = false;
	private boolean isExternal = false;
	/**
	 * Set only by main, before init runs, so init adds the LOGON item and logon card and skips the
	 * host, port and password parameters.
	 */
	private boolean isApplication = false;
	private boolean isFullScreen = false;
	private boolean isPaused = false;
	/**
	 * Name of the panel in graphPanel's bottom slot, written out as Panel= by getConfigParams;
	 * every hide method sets it back to "".
	 */
	private String curPanelName = "";
	/**
	 * When still empty at init, it is replaced by the "Config" applet parameter.
	 */
	private String configParams = "";

	/**
	 * Update interval in seconds: the default replaces a zero or missing Interval, and smaller
	 * values are raised to the minimum.
	 */
	public static final double SECS_DEFAULT_UPDATE_INTERVAL = 1;
	public static final double SECS_MIN_UPDATE_INTERVAL = 0.1;
	/**
	 * Default x-axis span in minutes, used when Scale is zero or missing.
	 */
	public static final double MINS_DEFAULT_TIME_SCALE = 0.5;

	/**
	 * Pixel height of one row in the full-screen lists, used to work out how many rows fit.
	 */
	private static final int CELL_HEIGHT = 21;

	public Graph getGraph() {
		return graph;
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	public StatusBar getStatusBar() {
		return statusBar;
	}

	public MsgListener getMsgListener() {
		return msgListener;
	}

	public MsgCreator getMsgCreator() {
		return msgCreator;
	}

	public String getCurPanelName() {
		return curPanelName;
	}

	public void setFullScreen(boolean x) {
		isFullScreen = x;
	}

	public void setExternal(boolean x) {
		isExternal = x;
	}

	public void setLoggedIn(boolean x) {
		isLoggedIn = x;
	}

	public void setConfigParams(String x) {
		configParams = x;
	}

	/**
	 * Tests equality through compareTo, so a null first argument throws a NullPointerException.
	 */
	public boolean is(String compareThis, String toThis) {
		return compareThis.compareTo(toThis) == 0;
	}

	public boolean isExternal() {
		return isExternal;
	}

	public boolean isApplication() {
		return isApplication;
	}

	public boolean isFullScreen() {
		return isFullScreen;
	}

	/**
	 * Standalone entry point: the flag must be set before init, which builds a different menu and
	 * view set for applications.
	 */
	public static void main(String argv[]) {
		Monitor monitor = new Monitor();
		monitor.isApplication = true;
		AppFrame frame = new AppFrame("RealServer Monitoring Graph", monitor);
		frame.setLayout(new BorderLayout());
		frame.add("Center", monitor);
		frame.resize(600, 400);
		frame.setLocation(200, 200);
		monitor.init();
		frame.show();
		monitor.start();
	}

	/**
	 * Setup order matters: the config string is parsed first, the graph is created before data
	 * sets and scales are applied, and FullScreen is read before the starting panel is shown.
	 */
	@SuppressWarnings("unchecked")
	public void init() {
		Hashtable dataSetInfo = new Hashtable();

		// Columns are key, display name, default color and whether the set is tracked by default;
		// only the first three go into dataSetInfo, and the fourth is read only when no watch is
		// found.
		Object[][] dataSetTable = {
				// Key Name Color Display?
				{ "fileCount", "# of Files", Color.yellow, true },
				{ "encoderCount", "# of Encoders", Color.cyan, true },
				{ "splitterCount", "# of Splitters", Color.pink, false },
				{ "monitorCount", "# of Monitors", Color.blue, true },
				{ "playerCount", "# of Players", Color.red, true } };

		for (int i = 0; i < dataSetTable.length; i++) {
			Hashtable tmp = new Hashtable();

			tmp.put("NAME", dataSetTable[i][1]);
			tmp.put("COLOR", dataSetTable[i][2]);

			dataSetInfo.put(dataSetTable[i][0], tmp);
		}

		Hashtable configHash = new Hashtable();

		if (configParams == "") {
			try {
				// getParameter throws a NullPointerException when the applet has no stub, as when
				// started from main, so the value then stays empty.
				configParams = getParameter("Config");
			} catch (NullPointerException npe) {
			}
		}

		if ((configParams != null) && (configParams != "")) {
			// For example "Interval=2&a&=x" gives Interval to "2" and a to ""; the "=x" part
			// tokenizes to the single token "x", so it is stored as x with an empty value.
			StringTokenizer defST = new StringTokenizer(configParams, "&");
			while (defST.hasMoreTokens()) {
				StringTokenizer valST = new StringTokenizer(defST.nextToken(),
						"=");

				try {
					// A part made only of "=" has no tokens, so nextToken throws
					// NoSuchElementException and that part is skipped.
					configHash.put(valST.nextToken(),
							(valST.hasMoreTokens()) ? valST.nextToken() : "");
				} catch (NoSuchElementException nsee) {
				} catch (NullPointerException npe) {
				}
			}

			Enumeration e = configHash.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
			}
		}

		serverInfo = new ServerInfo();
		msgListener = new MsgListener(this);
		msgCreator = new MsgCreator();
		startTime = System.currentTimeMillis();

		String passwd, host, port;

		// Only an embedded applet that is not an external window reads its connection from applet
		// parameters.
		if ((!isApplication()) && (!isExternal())) {
			// An empty or missing host parameter falls back to the host the applet was loaded from.
			host = getParameter("host");
			if (host == null || host.length() == 0) {
				host = getCodeBase().getHost();
			}
			serverInfo.setHost(host);

			port = getParameter("port");
			serverInfo.setPort(Integer.parseInt(port));

			passwd = getParameter("password");
			serverInfo.setPassword(passwd);
		}

		graph = new Graph(this);

		// Watches format is "key:hexcolor:width;..." — for "playerCount:FF0000:2;fileCount",
		// players are drawn at 0xFF0000 with width 2, and files keep their yellow default at width
		// 1.
		String watches = (String) configHash.get("Watches");
		boolean watchFound = false;
		if ((watches != null) && (watches != "")) {
			StringTokenizer watchesST = new StringTokenizer(watches, ";");
			while (watchesST.hasMoreTokens()) {
				String key;
				Color c;
				String name;
				int width = 1;
				StringTokenizer watchST = new StringTokenizer(
						watchesST.nextToken(), ":");

				key = watchST.nextToken();
				// Keys that are not in the table are ignored, and they do not count as a found
				// watch.
				if (dataSetInfo.containsKey(key)) {
					name = (String) ((Hashtable) dataSetInfo.get(key))
							.get("NAME");
					c = (Color) ((Hashtable) dataSetInfo.get(key))
							.get("COLOR");
					try {
						// A color or width that fails to parse keeps the default set just above.
						if (watchST.hasMoreTokens()) {
							c = new Color(Integer.parseInt(watchST.nextToken(),
									16));
						}
					} catch (NullPointerException npe) {
					} catch (NumberFormatException nfe) {
					}

					try {
						if (watchST.hasMoreTokens()) {
							width = Integer.parseInt(watchST.nextToken());
						}
					} catch (NullPointerException npe) {
					} catch (NumberFormatException nfe) {
					}

					// The data set must be tracked before getDataSet can return it for the width
					// to be applied.
					graph.trackDataSet(key, name, c);
					graph.getDataSet(key).setWidth(width);

					watchFound = true;
				}
			}
		}

		// With no valid watch, every table entry flagged true is tracked, so splitterCount is left
		// out.
		if (watchFound == false) {
			for (int i = 0; i < dataSetTable.length; i++) {
				if (((Boolean) dataSetTable[i][3]).booleanValue()) {
					graph.trackDataSet((String) dataSetTable[i][0],
							(String) dataSetTable[i][1],
							(Color) dataSetTable[i][2]);
				}
			}
		}

		double interval = 0, scaleTime = 0;
		String tmp = (String) configHash.get("Interval");
		try {
			// A missing or unparsable Interval leaves 0, which the finally block turns into 1
			// second; 0.05 becomes 0.1, and 2.5 is kept.
			interval = Double.valueOf(tmp).doubleValue();
		} catch (NumberFormatException nfe) {
		} catch (NullPointerException npe) {
		} finally {
			interval = (interval == 0) ? SECS_DEFAULT_UPDATE_INTERVAL
					: ((interval < SECS_MIN_UPDATE_INTERVAL) ? SECS_MIN_UPDATE_INTERVAL
							: interval);
			// The Scale value is fetched here so that the same temporary variable feeds the next
			// parse.
			tmp = (String) configHash.get("Scale");
		}

		try {
			scaleTime = Double.valueOf(tmp).doubleValue();
		} catch (NumberFormatException nfe) {
		} catch (NullPointerException npe) {
		} finally {
			scaleTime = (scaleTime == 0) ? MINS_DEFAULT_TIME_SCALE : scaleTime;
		}

		graph.setUpdateInterval(interval);

		// Spans up to one minute are labelled in seconds and longer ones in minutes; Scale=0.5
		// takes the first branch and Scale=5 the second, and both pass the span through
		// GraphScale.minutes.
		if (scaleTime <= 1.00) {
			graph.setXAxisScale("Time (Seconds)", GraphScale.seconds(0),
					GraphScale.minutes(scaleTime), 10, GraphScale.SECONDS);
		} else {
			graph.setXAxisScale("Time (Minutes)", GraphScale.minutes(0),
					GraphScale.minutes(scaleTime), 10, GraphScale.MINUTES);

		}

		// initialize y-axis a 0 thru 20.
		graph.setYAxisScale("", 0, 20, 10);

		graphPanel = new GraphPanel(this);
		statusBar = new StatusBar();

		keyPanel = new KeyPanel(this, 4);

		clientPanel = new ClientPanel(this, 4, true);
		clientPanelFullScreen = new ClientPanel(this, 4, false);
		filePanel = new FilePanel(this, 4, true);
		filePanelFullScreen = new FilePanel(this, 4, false);

		configPanel = new ConfigPanel(this);
		logonPanel = new LogonPanel(this);
		resourcePanel = new ResourcePanel(this);

		Font menuFont = new Font("Dialog", Font.PLAIN, 11);
		menu = new Choice();
		menu.setForeground(Color.black);
		menu.setBackground(Color.white);
		menu.setFont(menuFont);
		// The first item is a header that action reselects after every choice, so the same item
		// can be picked again.
		menu.addItem("Options: ");
		if (isApplication()) {
			menu.addItem("- LOGON");
		}
		if ((!isApplication()) && (!isExternal()))
			menu.addItem("- NEW window");
		menu.addItem("- PAUSE");
		menu.addItem("- RESET");
		menu.addItem("- CONFIGURE");
		menu.addItem("- AUTOFIT");
		menu.addItem("- ZOOM IN");
		menu.addItem("- ZOOM OUT");
		menu.setSize(10, 1);

		// This placeholder stays until reset writes the real start time.
		startTimeLabel = new Label("Monitoring since: [offline]          ");
		startTimeLabel.setFont(menuFont);
		upTimeLabel = new Label("");
		upTimeLabel.setFont(menuFont);

		Panel controlPanel = new Panel();
		controlPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		controlPanel.add(menu);

		Panel headerPanel = new Panel();
		headerPanel.setLayout(new GridLayout(1, 3, 3, 1));
		headerPanel.add(controlPanel);
		headerPanel.add(startTimeLabel);
		headerPanel.add(upTimeLabel);

		// Cards are graph, config, client and file, plus logon only when running as an
		// application.
		viewPanel = new Panel();
		viewPanel.setLayout(new CardLayout());
		viewPanel.add("graph", graphPanel);
		viewPanel.add("config", configPanel);
		viewPanel.add("client", clientPanelFullScreen);
		viewPanel.add("file", filePanelFullScreen);
		// An application opens on the logon card, and an applet opens directly on the graph.
		if (isApplication) {
			viewPanel.add("logon", logonPanel);
			showViewPanel("logon");
		} else {
			showViewPanel("graph");
		}

		// This must run before the panel choice below, because the client and file show methods
		// branch on isFullScreen; an empty value fails to parse and leaves the normal layout.
		if (configHash.containsKey("FullScreen")) {
			try {
				if (0 != Integer.parseInt((String) configHash
						.get("FullScreen"))) {
					setFullScreen(true);
				}
			} catch (NumberFormatException nfe) {
			}
		}

		// The resource panel is the default; a Panel value matching none of the four names shows
		// no bottom panel.
		String cardLayout = "resourcePanel";

		if (configHash.containsKey("Panel"))
			cardLayout = (String) configHash.get("Panel");

		if (is(cardLayout, "keyPanel")) {
			showKeyPanel();
		} else if (is(cardLayout, "clientPanel")) {
			showClientPanel();
		} else if (is(cardLayout, "filePanel")) {
			showFilePanel();
		} else if (is(cardLayout, "resourcePanel")) {
			showResourcePanel();
		}

		// FileSort is "type:ascending", so "2:0" sets sort type 2 and descending order; -1 marks a
		// first token that did not parse, and then nothing changes.
		if (configHash.containsKey("FileSort")) {
			int sortOrder = -1;
			StringTokenizer sortOrderST = new StringTokenizer(
					(String) configHash.get("FileSort"), ":");
			try {
				sortOrder = Integer.parseInt(sortOrderST.nextToken());
			} catch (NullPointerException npe) {
			} catch (NumberFormatException nfe) {
			}
			if (sortOrder != -1) {
				serverInfo.setFileSortType(sortOrder);
				try {
					sortOrder = Integer.parseInt(sortOrderST.nextToken());
					FilePanel.ascending = (sortOrder != 0);

				} catch (NullPointerException npe) {
				} catch (NumberFormatException nfe) {
				}
			}
		}

		// Same "type:ascending" format as FileSort, applied to the client list.
		if (configHash.containsKey("ClientSort")) {
			int sortOrder = -1;
			StringTokenizer sortOrderST = new StringTokenizer(
					(String) configHash.get("ClientSort"), ":");
			try {
				sortOrder = Integer.parseInt(sortOrderST.nextToken());
			} catch (NullPointerException npe) {
			} catch (NumberFormatException nfe) {
			}
			if (sortOrder != -1) {
				serverInfo.setClientSortType(sortOrder);
				try {
					sortOrder = Integer.parseInt(sortOrderST.nextToken());
					ClientPanel.ascending = (sortOrder != 0);
				} catch (NullPointerException npe) {
				} catch (NumberFormatException nfe) {
				}
			}
		}

		// The header sits above the card views on a black background, and the status bar is placed
		// below everything in the applet itself.
		Panel graphMainPanel = new Panel();
		graphMainPanel.setLayout(new BorderLayout());
		graphMainPanel.setBackground(Color.black);
		graphMainPanel.setForeground(Color.white);

		graphMainPanel.add("North", headerPanel);
		graphMainPanel.add("Center", viewPanel);

		setLayout(new BorderLayout());
		add("Center", graphMainPanel);
		add("South", statusBar);
	}

	/**
	 * Writes the interval divided by 1000 and the axis maximum divided by 60000, the seconds and
	 * minutes that init reads back, giving for example
	 * "Interval=1.0&Scale=0.5&Panel=resourcePanel&FullScreen=0&...".
	 */
	public String getConfigParams() {
		String config;

		String cFileSort = serverInfo.getFileSortType() + ":"
				+ (serverInfo.isFileSortAscending() ? 1 : 0);
		String cClientSort = serverInfo.getClientSortType() + ":"
				+ (serverInfo.isClientSortAscending() ? 1 : 0);

		config = "Interval=" + (graph.getUpdateInterval() / 1000.0) + "&"
				+ "Scale=" + graph.getXAxisMax() / 60000.0 + "&" + "Panel="
				+ curPanelName + "&" + "FullScreen="
				+ (isFullScreen ? 1 : 0) + "&" + "FileSort=" + cFileSort + "&"
				+ "ClientSort=" + cClientSort + "&" + "Watches=";

		// Walks the watch list from last to first, appending one "key:color:width;" entry each.
		for (int i = graph.getDataSetWatches().size() - 1; i >= 0; i--) {
			String key = (String) graph.getDataSetWatches().elementAt(i);
			DataSet d = graph.getDataSet(key);

			// The mask drops the alpha byte, so Color.red (0xFFFF0000) is written as "FF0000",
			// which init parses back with base 16.
			config += (key + ":"
					+ Integer.toHexString(d.getColor().getRGB() & 0x00FFFFFF)
							.toUpperCase() + ":" + d.getWidth() + ";");
		}

		return config;
	}

	/**
	 * An applet connects at once, while an application waits until the user logs on from the logon
	 * card.
	 */
	public void start() {
		if (!isApplication) {
			startLogon();
		} else {
			statusBar.print("Please logon to a RealServer.");
		}
	}

	public void stop() {
		logoff();
	}

	public void destroy() {
		logoff();
	}

	/**
	 * isLoggedIn is not set here; it only changes in finishLogon, so a second call before that
	 * point will try to connect again.
	 */
	public void startLogon() {
		if (!isLoggedIn) {
			statusBar.print("Contacting " + serverInfo.getHost() + ":"
					+ serverInfo.getPort());

			if (msgListener.logon(serverInfo.getHost(), serverInfo.getPort())) {
				// The listener thread is started before the hello message is sent, and on failure
				// an application returns to the logon card.
				Thread msgListenerThread = new Thread(msgListener);
				msgListenerThread.start();
				msgListener.sendMsg(msgCreator.sendHello((byte) 8,
						(byte) 0, (byte) 1));
			} else {
				statusBar.error("Unable to connect to " + serverInfo.getHost()
						+ ":" + serverInfo.getPort());
				if (isApplication)
					showViewPanel("logon");
			}
		} else {
			statusBar.error("You are already logged in.");
		}
	}

	/**
	 * Counters and graphs are reset only when the host differs from the last one logged on to;
	 * setOldHost then records the current host for the next comparison.
	 */
	public void finishLogon() {
		isLoggedIn = true;

		showViewPanel("graph");

		if (serverInfo.getOldHost().compareTo(serverInfo.getHost()) != 0)
			reset();
		serverInfo.setOldHost();

		graph.startThread();
	}

	public void logoff() {
		if (isLoggedIn) {
			serverInfo.clearServerInfo();
			isLoggedIn = false;
		}
		// A connection still waiting for its logon, as after a refused password, is dropped too.
		msgListener.logoff();

		// An error already on the status bar is kept rather than replaced by the off message.
		if (!statusBar.isError()) {
			statusBar.print("Monitor is OFF.");
		}
	}

	// visible viewPanel height in pixels, if possible
	public int viewPanelHeight() {
		// Returns 0 when called before init has built the view panel.
		if (viewPanel == null)
			return 0;
		else
			return viewPanel.size().height;
	}

	public void updateKeyPanel(int vis) {
		// When vis is 1, the key panel's visible count is set back to 4 first; the update itself
		// runs only while the panel is on screen.
		if (vis == 1)
			keyPanel.setVisible(4);

		if (keyPanel.isOnScreen()) {
			keyPanel.update(vis);
		}
	}

	/**
	 * Each bottom panel is added to graphPanel's South slot and the other three are hidden; the
	 * hide methods clear curPanelName, so the name is set last.
	 */
	public void showKeyPanel() {
		keyPanel.setOnScreen(true);
		graphPanel.add("South", keyPanel);

		hideResourcePanel();
		hideClientPanel();
		hideFilePanel();
		validate();

		graphPanel.setKeyActive(true);

		keyPanel.update(1);

		curPanelName = "keyPanel";
	}

	public void hideKeyPanel() {
		graphPanel.remove(keyPanel);
		keyPanel.setOnScreen(false);
		graphPanel.setKeyActive(false);
		validate();

		curPanelName = "";
	}

	public void updateClientPanel() {
		// Updates only whichever instance of the pair is on screen, so the hidden one does no
		// work.
		if (isFullScreen()) {
			if (clientPanelFullScreen.isOnScreen()) {
				clientPanelFullScreen.update();
			}
		} else {
			if (clientPanel.isOnScreen()) {
				clientPanel.update();
			}
		}
	}

	public void showClientPanel() {
		if (isFullScreen()) {
			clientPanel.setOnScreen(false);
			clientPanelFullScreen.setOnScreen(true);
			// Rows that fit: a 300-pixel view gives 300 / 21 = 14, minus 3, so 11 rows.
			int visible = ((viewPanelHeight() / CELL_HEIGHT) - 3);
			clientPanelFullScreen.setVisible(visible);
			clientPanelFullScreen.update();
			showViewPanel("client");
			validate();
		} else {
			clientPanelFullScreen.setOnScreen(false);
			clientPanel.setOnScreen(true);
			clientPanel.update();
			graphPanel.add("South", clientPanel);

			// The other panels are hidden after this one is added; the following setClientActive
			// and the name assignment undo what those hide calls cleared.
			hideKeyPanel();
			hideResourcePanel();
			hideFilePanel();

			graphPanel.setClientActive(true);
			showViewPanel("graph");
			validate();
		}

		curPanelName = "clientPanel";
	}

	public void hideClientPanel() {
		clientPanel.setOnScreen(false);
		graphPanel.remove(clientPanel);

		graphPanel.setClientActive(false);

		validate();

		curPanelName = "";
	}

	public void updateFilePanel() {
		if (isFullScreen()) {
			if (filePanelFullScreen.isOnScreen()) {
				filePanelFullScreen.update();
			}
		} else {
			if (filePanel.isOnScreen()) {
				filePanel.update();
			}
		}
	}

	/**
	 * Follows the same two-mode pattern as showClientPanel, using the file card and the file
	 * instances.
	 */
	public void showFilePanel() {
		if (isFullScreen()) {
			filePanel.setOnScreen(false);
			filePanelFullScreen.setOnScreen(true);
			int visible = ((viewPanelHeight() / CELL_HEIGHT) - 3);
			filePanelFullScreen.setVisible(visible);
			filePanelFullScreen.update();
			showViewPanel("file");
			validate();
		} else {
			filePanelFullScreen.setOnScreen(false);
			filePanel.setOnScreen(true);
			filePanel.update();

			graphPanel.add("South", filePanel);
			hideKeyPanel();
			hideClientPanel();
			hideResourcePanel();
			graphPanel.setFileActive(true);
			showViewPanel("graph");
			validate();
		}

		curPanelName = "filePanel";
	}

	public void hideFilePanel() {
		filePanel.setOnScreen(false);
		graphPanel.remove(filePanel);

		graphPanel.setFileActive(false);

		validate();

		curPanelName = "";
	}

	public void updateResourcePanel() {
		if (resourcePanel.isOnScreen()) {
			resourcePanel.update();
		}
	}

	/**
	 * Only one resource panel exists, so full-screen mode does not change how it is shown.
	 */
	public void showResourcePanel() {
		resourcePanel.setOnScreen(true);
		resourcePanel.update();
		graphPanel.add("South", resourcePanel);

		hideKeyPanel();
		hideClientPanel();
		hideFilePanel();

		graphPanel.setResourceActive(true);

		validate();

		curPanelName = "resourcePanel";
	}

	public void hideResourcePanel() {
		resourcePanel.setOnScreen(false);
		graphPanel.remove(resourcePanel);

		graphPanel.setResourceActive(false);

		validate();

		curPanelName = "";
	}

	/**
	 * present is the card on screen, and last is the most recent card other than config or logon,
	 * which "last" returns to.
	 */
	private String last = "graph";
	private String present = "graph";

	public void showViewPanel(String v) {
		// From graph, showing config stores graph in last; a later "last" shows graph again,
		// because config is never stored.
		if (v.compareTo("last") == 0)
			v = last;

		// The logon and config panels are reinitialised each time they are shown.
		if (v.compareTo("logon") == 0) {
			logonPanel.init();
		} else if (v.compareTo("config") == 0) {
			configPanel.init();
		}

		((CardLayout) viewPanel.getLayout()).show(viewPanel, v);

		if (!is(present, "config") && !is(present, "logon"))
			last = present;
		present = v;
	}

	/**
	 * Clearing the uptime label lets setUptime fill it again on its next call.
	 */
	public void reset() {
		startTime = System.currentTimeMillis();
		startTimeLabel.setText("Monitoring since: " + Time.toString(startTime)
				+ ", " + Time.dateString(startTime));
		upTimeLabel.setText("");

		serverInfo.resetServerInfo();
		graph.resetDataSets();
	}

	/**
	 * Handles only menu events and returns true to mark them consumed; any other target returns
	 * false.
	 */
	public boolean action(Event evt, Object arg) {
		if (evt.target == menu) {
			String item = menu.getSelectedItem();

			if (item == "- LOGON") {
				showViewPanel("logon");
			} else if (item == "- NEW window") {
				if (!isExternal() && !isApplication())
					new ExternalGraphFrame(this);
			} else if (item == "- ZOOM IN") {
				getGraph().zoomIn();
			} else if (item == "- ZOOM OUT") {
				getGraph().zoomOut();
			} else if (item == "- AUTOFIT") {
				getGraph().setAutoFit(true);
			} else if (item == "- CONFIGURE") {
				showViewPanel("config");
			} else if (item == "- PAUSE") {
				// PAUSE and RESUME replace each other at the same menu index, and the flag check
				// keeps a repeated choice from pausing or resuming twice.
				if (!isPaused) {
					int index = menu.getSelectedIndex();
					isPaused = true;

					getGraph().setPause(true);

					menu.remove(index);
					menu.insert("- RESUME", index);

					statusBar
							.rollOver(
									"The graph is paused. Select RESUME to reactivate the graph.",
									Color.blue);
				}
			} else if (item == "- RESUME") {
				if (isPaused) {
					int index = menu.getSelectedIndex();
					isPaused = false;

					getGraph().setPause(false);

					menu.remove(index);
					menu.insert("- PAUSE", index);

					// Restores the status bar message that the pause notice rolled over.
					statusBar.restore();
				}
			} else if (item == "- RESET") {
				reset();
			}
			menu.select(0);

			return true;
		} else {
			return false;
		}
	}

	public void setUptime() {
		// Fills the label only while it is empty; with a time stat of 1000000 and an uptime stat
		// of 3600, the label shows 996400 × 1000 milliseconds.
		if ("" == upTimeLabel.getText()) {
			long millis = 1000L * (serverInfo.getStat("time") - serverInfo
					.getStat("uptime"));
			upTimeLabel.setText("Serving since: " + Time.toString(millis)
					+ ", " + Time.dateString(millis));
		}
	}
};
