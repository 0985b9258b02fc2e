import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Frame;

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

	public boolean handleEvent(Event evt) {
		if (evt.id == Event.WINDOW_DESTROY) {
			monitor.stop();
			dispose();
			return true;
		}
		return super.handleEvent(evt);
	}
}
