import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowEvent;

/**
 * A second monitor in its own window, opened by NEW window. It starts with the parent's settings
 * and server and keeps a connection of its own. Closing it logs that monitor off only.
 */
public class ExternalGraphFrame extends Frame {
	private Monitor monitor;

	public ExternalGraphFrame(Monitor parent) {
		super("Monitoring Graph: " + parent.getServerInfo().getHost());
		monitor = new Monitor();
		monitor.setExternal(true);
		monitor.setConfigParams(parent.getConfigParams());
		// As in AppFrame: closing is taken from processWindowEvent.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		setLayout(new BorderLayout());
		add("Center", monitor);
		resize(600, 400);
		monitor.init();

		// init made a new ServerInfo, so the server is copied only now.
		ServerInfo from = parent.getServerInfo();
		ServerInfo to = monitor.getServerInfo();
		to.setHost(from.getHost());
		to.setPort(from.getPort());
		to.setPassword(from.getPassword());

		show();
		monitor.start();
	}

	protected void processWindowEvent(WindowEvent evt) {
		if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
			monitor.stop();
			dispose();
		}
		super.processWindowEvent(evt);
	}
}
