/*
 * Plays the story through the keypad, from a new game or from a save written by playFrom: the
 * intro and first scene, dialogue paging, choices, map movement and scrolling, each door's room,
 * the third visit that starts and saves a new day, loading, the in-game menu and the ending. Each
 * test first plays back to a menu from wherever the shared game was left.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StoryTest extends GameDriver
{
  /**
   * Picks the main menu's first item and waits until the intro shows.
   */
  static void newGame() throws Exception
  {
    toMenu();
    choose(0);
    waitForScreen(INTRO);
  }

  @Test
  public void newGameShowsTheIntroThenTheFirstSceneInHaiGongsRoom() throws Exception
  {
    newGame();
    assertEquals("韦小宝为了掩护", game.introTexts[0]);
    // LEFT leaves the intro here, and SELECT does so in the next test.
    press(arrow(Canvas.LEFT));
    waitForScreen(SCENE);
    assertEquals(-1, GameCanvas.chapterId);
    assertEquals("海公公卧室", game.resources.getRoomName(GameCanvas.chapterId));
    waitFor("the first line", () -> "小桂子，天快亮了，是不是?".equals(game.lineTop));
  }

  @Test
  public void sceneShowsSevenCharacterRowsTwoAPageThenTheStepAdvancesToTheMap() throws Exception
  {
    newGame();
    press(SELECT);
    waitForScreen(SCENE);
    press(SELECT);
    press(SELECT);
    press(SELECT);
    assertEquals(3, GameCanvas.dialogIndex);
    assertEquals(3, game.portraitIndex);
    assertEquals("待会吃过早饭，", game.lineTop);
    assertEquals("便跟他们赌钱去", game.lineBottom);
    press(SELECT);
    assertEquals("。", game.lineTop);
    press(arrow(Canvas.DOWN));
    assertEquals(4, GameCanvas.dialogIndex);
    assertEquals(0, game.portraitIndex);
    readScene();
    waitForScreen(MAP);
    // Finishing the first scene advances step 1 to 2 and counts one visit.
    assertEquals(2, GameCanvas.storyStep);
    assertEquals(1, GameCanvas.visitCount);
  }

  @Test
  public void choiceTakesTheAnswerPickedWithUpAndDown() throws Exception
  {
    // Day 5 at step 17 makes room -4 ask its question.
    playFrom(5, 17);
    walkTo(-4);
    while (game.textStage != 1)
      press(SELECT);
    assertEquals("找武器", game.lineTop);
    assertEquals("硬拼", game.lineBottom);
    // With two answers, two DOWNs wrap back to answer 0 and two UPs likewise, so SELECT takes the
    // first answer, which leads to step 18 rather than the ending at 22.
    press(arrow(Canvas.DOWN));
    press(arrow(Canvas.DOWN));
    assertEquals(0, GameCanvas.menuSelection);
    press(arrow(Canvas.UP));
    press(arrow(Canvas.UP));
    press(SELECT);
    waitFor("the answer's line", () -> game.lineTop != null && game.lineTop.startsWith("（这有个青铜香"));
    readScene();
    assertEquals(18, GameCanvas.storyStep);
  }

  @Test
  public void mapWalksStopsAtWallsAndScrolls() throws Exception
  {
    // playFrom's record places the player at 32, 144 with the view at -160.
    playFrom(2, 2);
    assertEquals(2, GameCanvas.dayNumber);
    // Walking up scrolls the view once the player reaches y 96; forty ticks of DOWN then stop
    // against a wall at y 152 without scrolling, facing 2.
    hold(Canvas.UP, "the view to scroll up", () -> game.mapOffsetY > -160);
    assertEquals(96, game.playerY);
    int ticks = game.tickCounter;
    hold(Canvas.DOWN, "40 steps down", () -> game.tickCounter > ticks + 40);
    assertEquals(152, game.playerY);
    assertEquals(-160, game.mapOffsetY);
    assertEquals(2, game.facing);
    // Walking right scrolls the view once x reaches 80.
    hold(Canvas.RIGHT, "the view to scroll right", () -> game.mapOffsetX < 0);
    assertEquals(80, game.playerX);
  }

  @Test
  public void eachDoorOpensItsRoomAndLeavingReturnsToTheMap() throws Exception
  {
    playFrom(2, 8);
    String[] rooms = { "海公公卧室", "上书房", "牢房", "大殿", "御膳房", "秘密赌场", "皇城门" };
    // Door numbers are the negative room ids, so each name sits at index -door - 1.
    for (int door : new int[] { -3, -7, -4, -2, -5, -6, -1 })
    {
      walkTo(door);
      assertEquals(door, GameCanvas.chapterId);
      assertEquals(rooms[-door - 1], game.resources.getRoomName(door));
      readScene();
      waitForScreen(MAP);
    }
    // At step 8 only room -1, visited last here, acts, so the step ends at 9; seven visits, with a
    // new day after every third, turn day 2 into day 4.
    assertEquals(9, GameCanvas.storyStep);
    assertEquals(4, GameCanvas.dayNumber);
  }

  @Test
  public void thirdVisitStartsANewDayThatIsSavedThenTheMapStartsOver() throws Exception
  {
    playFrom(3, 10);
    // From step 10, room -1 advances to 11, room -6 does nothing, and room -5 advances to 12,
    // which is the step the saved record must hold.
    for (int door : new int[] { -1, -6, -5 })
    {
      walkTo(door);
      readScene();
    }
    waitForScreen(NEW_DAY);
    waitFor("the next day", () -> GameCanvas.dayNumber == 4);
    waitForScreen(MAP);
    assertEquals(32, game.playerX);
    assertEquals(144, game.playerY);
    assertEquals(-160, game.mapOffsetY);
    RecordStore store = RecordStore.openRecordStore("WXB_1", false);
    DataInputStream record = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
    store.closeRecordStore();
    // The record follows playFrom's layout: skip one int, read the day, skip four ints (16 bytes),
    // then read the step.
    record.readInt();
    assertEquals(4, record.readInt());
    record.skipBytes(16);
    assertEquals(12, record.readInt());
  }

  @Test
  public void loadRestoresTheSavedDayAndStep() throws Exception
  {
    playFrom(6, 12);
    assertEquals(6, GameCanvas.dayNumber);
    assertEquals(12, GameCanvas.storyStep);
    assertEquals(32, game.playerX);
    // The save's horizontal offset field is 0, so the loaded view is not scrolled sideways.
    assertEquals(0, game.mapOffsetX);
  }

  @Test
  public void inGameMenuResumesOpensItemsAndRestarts() throws Exception
  {
    playFrom(3, 5);
    // The left soft key opens the in-game menu and the right one resumes the map; the menu's item
    // 0 restarts at day 1, step 1.
    press(SOFT_LEFT);
    waitForScreen(GAME_MENU);
    press(SOFT_RIGHT);
    waitForScreen(MAP);
    press(SOFT_LEFT);
    waitForScreen(GAME_MENU);
    choose(3);
    assertEquals(HELP, GameCanvas.currentScreen);
    press(SOFT_RIGHT);
    assertEquals(GAME_MENU, GameCanvas.currentScreen);
    choose(0);
    waitForScreen(INTRO);
    assertEquals(1, GameCanvas.dayNumber);
    assertEquals(1, GameCanvas.storyStep);
  }

  @Test
  public void storyEndShowsTheEndingThenLeftSoftKeyResetsToTheMainMenu() throws Exception
  {
    // At day 7, step 19, room -3 takes the story to step 20 and the ending; animStep 8 is the same
    // point toMenu waits for before leaving the ending.
    playFrom(7, 19);
    walkTo(-3);
    readScene();
    waitFor("the ending text", () -> GameCanvas.currentScreen == ENDING && game.animStep >= 8);
    assertEquals(20, GameCanvas.storyStep);
    assertEquals(120, game.backImage.getHeight());
    assertArrayEquals(new String[] { "神秘人带走了韦小宝", "小宝又将会有怎样的", "奇遇？后续版本即将", "推出，请继续关注" }, game.resources.getEndingText());
    press(SOFT_LEFT);
    waitForScreen(MENU);
    // Leaving the ending resets both step and day to 1.
    assertEquals(1, GameCanvas.storyStep);
    assertEquals(1, GameCanvas.dayNumber);
  }
}
