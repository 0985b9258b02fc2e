import java.awt.Event;
import java.awt.Frame;

/**
 * The window of the desktop application. Closing it logs the monitor off and ends the program.
 */
public class AppFrame extends Frame {
	private Monitor monitor;

	public AppFrame(String title, Monitor monitor) {
		super(title);
		this.monitor = monitor;
	}

	public boolean handleEvent(Event evt) {
		if (evt.id == Event.WINDOW_DESTROY) {
			monitor.stop();
			dispose();
			System.exit(0);
		}
		return super.handleEvent(evt);
	}
}
