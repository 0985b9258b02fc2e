import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.event.WindowEvent;

/**
 * The window of the desktop application. Closing it logs the monitor off and ends the program.
 */
public class AppFrame extends Frame {
	private Monitor monitor;

	public AppFrame(String title, Monitor monitor) {
		super(title);
		this.monitor = monitor;
		// Once a text field has had the focus, the input method listens to the window and AWT
		// no longer hands window events to handleEvent, so closing is taken from here.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	protected void processWindowEvent(WindowEvent evt) {
		if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
			monitor.stop();
			dispose();
			System.exit(0);
		}
		super.processWindowEvent(evt);
	}
}
