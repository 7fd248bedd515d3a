/*
 * Plays to a menu, moves the cursor up to the last item and selects it, then checks that the game
 * loop ends and the host no longer runs this MIDlet.
 */
package app.game;

import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameDriver
{
  @Test
  public void exitEndsTheMidletAndTheHostShowsItsLauncher() throws Exception
  {
    toMenu();
    Thread loop = game.gameThread;
    while (game.menuCursor != 5)
      press(arrow(Canvas.UP));
    // A bare key press is used instead of press, because press waits for frames that a stopped
    // loop never draws.
    keypad().keyPressed(SELECT);
    waitFor("the game loop to end", () -> !loop.isAlive());
    assertNotSame(mainMIDlet.instance, MIDletBridge.getCurrentMIDlet());
  }
}
