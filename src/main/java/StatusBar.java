import java.awt.Color;
import java.awt.Label;

/**
 * One line of messages under the monitor. Errors are red and stay marked until the next print. A
 * roll-over message covers the current one, which restore brings back.
 */
public class StatusBar extends Label
{
  private boolean error = false;
  private String coveredText = "";
  private Color coveredColor = Color.black;

  public StatusBar()
  {
    super("");
    setBackground(Color.lightGray);
  }
  public void print(String message)
  {
    error = false;
    display(message, Color.black);
  }
  public void error(String message)
  {
    error = true;
    display(message, Color.red);
  }
  public boolean isError()
  {
    return error;
  }
  public void rollOver(String message, Color color)
  {
    coveredText = getText();
    coveredColor = getForeground();
    display(message, color);
  }
  public void restore()
  {
    display(coveredText, coveredColor);
  }
  private void display(String message, Color color)
  {
    setForeground(color);
    setText(message);
  }
}
