import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/**
 * The logon card of the application: host, port and password of the server, and a button that
 * logs on with them.
 */
public class LogonPanel extends Panel
{
  private Monitor monitor;
  private TextField hostField;
  private TextField portField;
  private TextField passwordField;
  private Button logonButton;

  public LogonPanel(Monitor monitor)
  {
    Panel form;
    this.monitor = monitor;
    hostField = new TextField(20);
    portField = new TextField(6);
    passwordField = new TextField(20);
    passwordField.setEchoCharacter('*');
    logonButton = new Button("Logon");

    form = new Panel();
    form.setLayout(new GridLayout(4, 2, 4, 4));
    form.add(new Label("Host:"));
    form.add(hostField);
    form.add(new Label("Port:"));
    form.add(portField);
    form.add(new Label("Password:"));
    form.add(passwordField);
    form.add(new Label(""));
    form.add(logonButton);
    hostField.setBackground(Color.white);
    hostField.setForeground(Color.black);
    portField.setBackground(Color.white);
    portField.setForeground(Color.black);
    passwordField.setBackground(Color.white);
    passwordField.setForeground(Color.black);

    setLayout(new FlowLayout(FlowLayout.CENTER, 0, 40));
    add(form);
  }
  /**
   * Called each time the card is shown: the fields show the server last used.
   */
  public void init()
  {
    ServerInfo serverInfo = monitor.getServerInfo();
    hostField.setText(serverInfo.getHost());
    portField.setText(serverInfo.getPort() == 0 ? "" : "" + serverInfo.getPort());
    passwordField.setText(serverInfo.getPassword());
  }
  /**
   * The button, or Enter in a field, logs off any connection and logs on to the server given.
   */
  public boolean action(Event evt, Object what)
  {
    int port;
    if (evt.target != logonButton && !(evt.target instanceof TextField)) return false;
    try
    {
      port = Integer.parseInt(portField.getText().trim());
    }
    catch (NumberFormatException nfe)
    {
      monitor.getStatusBar().error("The port must be a number.");
      return true;
    }
    monitor.logoff();
    monitor.getServerInfo().setHost(hostField.getText().trim());
    monitor.getServerInfo().setPort(port);
    monitor.getServerInfo().setPassword(passwordField.getText());
    monitor.startLogon();
    return true;
  }
}
