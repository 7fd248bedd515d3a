/*
 * Drives the main menu through the host keypad: cursor wrapping, the sound toggle, the help and
 * contact screens, and loading with nothing saved. The game is shared by the whole class, so each
 * test first plays on with toMenu from whatever screen the previous test left.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest extends GameDriver
{
  @Test
  public void cursorWrapsAndSelectOrLeftSoftKeyOpensTheItem() throws Exception
  {
    toMenu();
    while (game.menuCursor != 0)
      press(arrow(Canvas.UP));
    // From item 0 one more UP wraps to the last item, 5, and DOWN from there wraps back to 0.
    press(arrow(Canvas.UP));
    assertEquals(5, game.menuCursor);
    press(arrow(Canvas.DOWN));
    assertEquals(0, game.menuCursor);
    choose(3);
    assertEquals(HELP, GameCanvas.currentScreen);
    press(SOFT_RIGHT);
    assertEquals(MENU, GameCanvas.currentScreen);
    press(arrow(Canvas.DOWN));
    // Back from Help the cursor is still on item 3, so one DOWN reaches item 4, opened here by the
    // left soft key instead of SELECT.
    press(SOFT_LEFT);
    assertEquals(CONTACT, GameCanvas.currentScreen);
    press(SOFT_RIGHT);
    assertEquals(MENU, GameCanvas.currentScreen);
  }

  @Test
  public void soundItemTurnsSoundOffAndOn() throws Exception
  {
    toMenu();
    // Expects sound on when the test starts: the SELECT inside choose switches it off, and a
    // second SELECT switches it back on.
    choose(2);
    assertEquals("音效：关", game.menuItems[2]);
    assertFalse(game.soundOn);
    press(SELECT);
    assertEquals("音效：开", game.menuItems[2]);
    assertTrue(game.soundOn);
  }

  @Test
  public void helpScrollsAndRightSoftKeyGoesBack() throws Exception
  {
    toMenu();
    choose(3);
    assertEquals(HELP, GameCanvas.currentScreen);
    press(arrow(Canvas.DOWN));
    press(arrow(Canvas.DOWN));
    // Two DOWN presses reach -40, so each press scrolls 20 pixels, and three UP presses end at 0,
    // so the text stops at its top.
    assertEquals(-40, game.textScrollY);
    press(arrow(Canvas.UP));
    press(arrow(Canvas.UP));
    press(arrow(Canvas.UP));
    assertEquals(0, game.textScrollY);
    press(SOFT_RIGHT);
    assertEquals(MENU, GameCanvas.currentScreen);
  }

  @Test
  public void contactShowsUntilRightSoftKey() throws Exception
  {
    toMenu();
    choose(4);
    // On Contact, SELECT leaves the screen as it is; only the right soft key goes back.
    press(SELECT);
    assertEquals(CONTACT, GameCanvas.currentScreen);
    press(SOFT_RIGHT);
    assertEquals(MENU, GameCanvas.currentScreen);
  }

  @Test
  public void loadingWithNoSaveLeavesTheMenu() throws Exception
  {
    toMenu();
    choose(1);
    // With no saved record, the load item stays on the menu and leaves day and step at 1.
    assertEquals(MENU, GameCanvas.currentScreen);
    assertEquals(1, GameCanvas.dayNumber);
    assertEquals(1, GameCanvas.storyStep);
  }
}
