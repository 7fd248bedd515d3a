/*
 * Starts the game by building a GameCanvas and showing it on the display, and keeps the MIDlet in
 * a static field so that quit can close the app from anywhere.
 */
package app.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class mainMIDlet extends MIDlet
{
  GameCanvas screen;
  boolean started;
  static mainMIDlet instance;

  public mainMIDlet()
  {
    started = false;
    if(!started)
    {
      instance = this;
      screen = new GameCanvas(this);
      Display display = Display.getDisplay(this);
      display.setCurrent(screen);
      started = true;
    }
  }

  public void startApp()
  {
  }

  public void pauseApp()
  {
  }

  public void destroyApp(boolean unconditional)
  {
    // Ends the game loop, which runs only while gameThread is its own thread.
    screen.gameThread = null;
  }

  public static void quit()
  {
    // destroyApp clears gameThread before notifyDestroyed tells the platform the MIDlet has
    // finished.
    instance.destroyApp(true);
    instance.notifyDestroyed();
  }
}
