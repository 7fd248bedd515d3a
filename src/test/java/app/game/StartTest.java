package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest extends GameDriver
{
  @Test
  public void startShowsSplashBoxAndTitleThenAnyKeyOpensTheMainMenu() throws Exception
  {
    waitFor("the splash", () -> GameCanvas.currentScreen == -2);
    waitFor("the box", () -> GameCanvas.currentScreen == -1 && game.boxImage != null);
    waitFor("the title", () -> GameCanvas.currentScreen == TITLE && game.logoImage != null);
    // The host may start the game thread before it names the current MIDlet, and then finds no
    // resource for the splash: the picture is checked once the game runs.
    assertEquals(176, ImageLoader.loadImage("first").getWidth());
    press(arrow(Canvas.RIGHT));
    waitForScreen(MENU);
    assertNotNull(game.backImage);
    assertArrayEquals(new String[] { "开始游戏", "读取进度", "音效：开", "游戏说明", "客服信息", "退出游戏" }, game.menuItems);
  }
}
