/*
 * Checks game rules directly rather than by play: story-step gating for each room through
 * reflection, the two wrong-answer endings, map bounds, frame slicing, and the dialogue that scene
 * data picks for given static state. Several tests set GameCanvas statics directly, and the game
 * shared by the class then sees those values.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class RulesTest extends GameDriver
{
  SceneData scenes = new SceneData();

  @Test
  public void eachRoomFlagsAndAdvancesOnlyItsOwnSteps() throws Exception
  {
    toMenu();
    Method flag = GameCanvas.class.getDeclaredMethod("checkStoryEvent");
    Method story = GameCanvas.class.getDeclaredMethod("updateStory");
    flag.setAccessible(true);
    story.setAccessible(true);
    // Row k holds, sorted for binarySearch, the story steps that room -(k+1) acts on; the kitchen,
    // room -5, acts at 3, 4, 7, 9 and 11, and room -7 at none.
    int[][] advancing = { { 1, 3, 5, 6, 8, 10, 12, 15 }, { 14, 16, 18 }, { 19 }, { 17 }, { 3, 4, 7, 9, 11 }, { 2, 13 }, {} };
    for (int room = -1; room >= -7; room--)
      for (int step = 1; step < 20; step++)
      {
        GameCanvas.chapterId = room;
        GameCanvas.storyStep = step;
        GameCanvas.storyEvent = false;
        // -room - 1 turns room -1 into row 0 and room -7 into row 6.
        boolean plays = Arrays.binarySearch(advancing[-room - 1], step) >= 0;
        flag.invoke(game);
        assertEquals(room + " at " + step, plays, GameCanvas.storyEvent);
        story.invoke(game);
        // A step that plays advances by one, except that room -1 at step 5 jumps to 7 and room -5
        // at step 3 jumps to 6; a step that does not play stays put.
        int next = !plays ? step : room == -1 && step == 5 ? 7 : room == -5 && step == 3 ? 6 : step + 1;
        assertEquals(room + " at " + step, next, GameCanvas.storyStep);
        // updateStory must clear the event flag whether or not the step moved.
        assertFalse(GameCanvas.storyEvent);
      }
  }

  @Test
  public void wrongAnswersEndTheStoryAtStepsTwentyOneAndTwentyTwo() throws Exception
  {
    // Each row holds the door, the starting step, and the step the wrong answer ends on.
    int[][] choices = { { -2, 14, 21 }, { -4, 17, 22 } };
    String[] endings = { "被鳌拜杀死。", "逞螳螂之勇，死在鳌" };
    for (int i = 0; i < 2; i++)
    {
      playFrom(5, choices[i][1]);
      walkTo(choices[i][0]);
      // SELECT reads on until the choice appears (textStage 1); one DOWN then moves the pick to
      // the second answer, which readScene's SELECT takes.
      while (game.textStage != 1)
        press(SELECT);
      press(arrow(Canvas.DOWN));
      readScene();
      waitForScreen(ENDING);
      assertEquals(choices[i][2], GameCanvas.storyStep);
      // Only the second line of each ending text is compared.
      assertEquals(endings[i], game.resources.getEndingText()[1]);
      // Returns to a menu so that the next round's playFrom can choose Load.
      toMenu();
    }
  }

  @Test
  public void isWalkableRefusesPointsOffTheMap()
  {
    // The 20 tiles of 16 pixels make the map 320 pixels wide and high, so 320 is the first point
    // past its edge, and a negative x lies before it.
    assertTrue(game.isWalkable(32, 288));
    assertFalse(game.isWalkable(-8, 288));
    assertFalse(game.isWalkable(320, 288));
    assertFalse(game.isWalkable(32, 320));
  }

  @Test
  public void loadFramesNumbersFramesRowByRow()
  {
    // The test picture is cut into six 16 by 16 frames; frame k's first pixel has a low byte of
    // 10(k+1), which shows the numbering runs row by row.
    Image[] frames = ImageLoader.loadFrames("frames", 16, 16);
    assertEquals(6, frames.length);
    int[] pixel = new int[1];
    for (int k = 0; k < 6; k++)
    {
      frames[k].getRGB(pixel, 0, 1, 0, 0, 1, 1);
      assertEquals(10 * (k + 1), pixel[0] & 0xFF);
    }
  }

  @Test
  public void unknownRoomNamesFallBackToTheirNumber()
  {
    // Room numbers with no name come back as their decimal text, whether negative or positive.
    assertEquals("-8", scenes.getRoomName(-8));
    assertEquals("3", scenes.getRoomName(3));
  }

  @Test
  public void kitchenPlaysTheFirstMeetingAtStepsThreeAndFour()
  {
    // getDialogue reads the static storyEvent and storyStep, so these values pick the lines: with
    // an event at step 3 or 4 the kitchen gives the same 17-line meeting, and without one it gives
    // a single line.
    GameCanvas.storyEvent = true;
    GameCanvas.storyStep = 4;
    String[] meeting = scenes.getDialogue(-5).lines;
    assertEquals(17, meeting.length);
    assertTrue(meeting[0].startsWith("（好香的味道啊"));
    GameCanvas.storyStep = 3;
    assertArrayEquals(meeting, scenes.getDialogue(-5).lines);
    GameCanvas.storyEvent = false;
    assertArrayEquals(new String[] { "这里没人……正好，来偷点东西吃。" }, scenes.getDialogue(-5).lines);
  }

  @Test
  public void gamblerLendsOnlyWhenOutOfMoneyFromStepSeven()
  {
    // Room -6 gives its out-of-money first line only when gamblerMoney is 0 from step 7 on; with
    // money, or at step 6, the second line is the no-need one, and by step 15 the second line
    // changes again.
    GameCanvas.storyEvent = false;
    GameCanvas.storyStep = 7;
    GameCanvas.gamblerMoney = 0;
    assertEquals("今天赌运不好，输光了。算了，不玩了！", scenes.getDialogue(-6).lines[0]);
    GameCanvas.gamblerMoney = 1;
    assertEquals("温有道不在……没必要去赌博", scenes.getDialogue(-6).lines[1]);
    GameCanvas.storyStep = 6;
    GameCanvas.gamblerMoney = 0;
    assertEquals("温有道不在……没必要去赌博", scenes.getDialogue(-6).lines[1]);
    GameCanvas.storyStep = 15;
    GameCanvas.gamblerMoney = 2;
    assertEquals("还有正事儿要办呢，以后吧。", scenes.getDialogue(-6).lines[1]);
  }
}
