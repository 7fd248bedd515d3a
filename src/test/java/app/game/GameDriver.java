package app.game;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator, headless with the record store in memory, once for each test
 * class (each class runs in a JVM of its own), and plays it through the host's keypad.
 */
public abstract class GameDriver
{
  static final int SELECT = -5;
  static final int SOFT_LEFT = -6;
  static final int SOFT_RIGHT = -7;
  static final int TITLE = 0, MENU = 1, HELP = 4, CONTACT = 5, INTRO = 11, GAME_MENU = 12, MAP = 14,
      SCENE = 15, NEW_DAY = 16, ENDING = 17;

  static GameCanvas game;

  @BeforeClass
  public static void startGame() throws Exception
  {
    System.setProperty("java.awt.headless", "true");
    Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "app.game.mainMIDlet" });
    waitFor("the game thread", () -> mainMIDlet.instance != null && mainMIDlet.instance.screen.gameThread != null);
    game = mainMIDlet.instance.screen;
  }

  static void waitFor(String what, Callable<Boolean> state) throws Exception
  {
    long end = System.currentTimeMillis() + 30000;
    while (!state.call())
    {
      if (System.currentTimeMillis() > end)
        fail("timed out waiting for " + what + " on screen " + GameCanvas.currentScreen);
      Thread.sleep(5);
    }
  }

  /** Waits for a screen; the map and scenes also until they have loaded their pictures. */
  static void waitForScreen(int screen) throws Exception
  {
    waitFor("screen " + screen, () -> GameCanvas.currentScreen == screen
        && (screen != MAP && screen != SCENE || game.stateTicks >= 5));
    nextFrame();
  }

  /** Lets the game loop run one whole frame and waits for the paint it asks for. */
  static void nextFrame() throws Exception
  {
    long frame = game.frameStart;
    waitFor("a frame", () -> game.frameStart != frame);
    long next = game.frameStart;
    waitFor("a frame", () -> game.frameStart != next);
    game.serviceRepaints();
  }

  static DisplayAccess keypad()
  {
    return MIDletBridge.getMIDletAccess(mainMIDlet.instance).getDisplayAccess();
  }

  /** Presses and releases a key, then lets the game run and paint a frame, as a player sees it. */
  static void press(int key) throws Exception
  {
    keypad().keyPressed(key);
    keypad().keyReleased(key);
    CountDownLatch handled = new CountDownLatch(1);
    Display.getDisplay(mainMIDlet.instance).callSerially(handled::countDown);
    handled.await(30, TimeUnit.SECONDS);
    nextFrame();
  }

  static int arrow(int action)
  {
    return game.getKeyCode(action);
  }

  /** Holds an arrow down until the game reaches a state, then lets it go. */
  static void hold(int action, String what, Callable<Boolean> state) throws Exception
  {
    keypad().keyPressed(arrow(action));
    waitFor(what, state);
    keypad().keyReleased(arrow(action));
  }

  /** Plays on from wherever the game is to the main menu or the in-game menu. */
  static void toMenu() throws Exception
  {
    waitFor("the title", () -> GameCanvas.currentScreen >= TITLE);
    while (GameCanvas.currentScreen != MENU && GameCanvas.currentScreen != GAME_MENU)
    {
      int screen = GameCanvas.currentScreen;
      if (screen == SCENE)
        readScene();
      else if (screen == MAP || screen == ENDING)
      {
        waitFor("the screen to settle", () -> screen == MAP ? game.stateTicks >= 5 : game.animStep >= 8);
        press(SOFT_LEFT);
      }
      else if (screen == TITLE || screen == INTRO || screen == HELP || screen == CONTACT)
        press(screen == TITLE || screen == INTRO ? SELECT : SOFT_RIGHT);
      waitFor("the screen after " + screen, () -> GameCanvas.currentScreen != screen);
    }
  }

  /** Moves the menu cursor to an item and selects it. */
  static void choose(int item) throws Exception
  {
    while (game.menuCursor != item)
      press(arrow(Canvas.DOWN));
    press(SELECT);
  }

  /**
   * Saves progress as the game does at the start of a day, loads it from a menu and waits for the
   * map.
   */
  static void playFrom(int day, int step) throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream record = new DataOutputStream(bytes);
    int[] fields = { 10, day, 32, 144, 0, -160, step, NEW_DAY };
    for (int field : fields)
      record.writeInt(field);
    record.writeBoolean(false);
    RecordStore store = RecordStore.openRecordStore("WXB_1", true);
    if (store.getNumRecords() == 0)
      store.addRecord(bytes.toByteArray(), 0, bytes.size());
    else
      store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
    store.closeRecordStore();
    toMenu();
    choose(1);
    waitForScreen(MAP);
  }

  static int row()
  {
    return (game.playerY - game.mapOffsetY - 16) / 16;
  }

  static int column()
  {
    return (game.playerX - game.mapOffsetX) / 16;
  }

  /** Walks the shortest way over free tiles to a door, a tile at a time, until its scene opens. */
  static void walkTo(int door) throws Exception
  {
    waitForScreen(MAP);
    int[][] map = game.collisionMap;
    int[][] distance = new int[20][20];
    for (int[] line : distance)
      Arrays.fill(line, Integer.MAX_VALUE);
    ArrayDeque<int[]> queue = new ArrayDeque<>();
    for (int r = 0; r < 20; r++)
      for (int c = 0; c < 20; c++)
        if (map[r][c] == door)
        {
          distance[r][c] = 0;
          queue.add(new int[] { r, c });
        }
    int[][] moves = { { -1, 0, Canvas.UP }, { 1, 0, Canvas.DOWN }, { 0, -1, Canvas.LEFT }, { 0, 1, Canvas.RIGHT } };
    while (!queue.isEmpty())
    {
      int[] tile = queue.poll();
      for (int[] move : moves)
      {
        int r = tile[0] - move[0], c = tile[1] - move[1];
        if (map[r][c] == 0 && distance[r][c] == Integer.MAX_VALUE)
        {
          distance[r][c] = distance[tile[0]][tile[1]] + 1;
          queue.add(new int[] { r, c });
        }
      }
    }
    while (GameCanvas.currentScreen == MAP)
    {
      int r = row(), c = column();
      int[] best = null;
      for (int[] move : moves)
        if (best == null || distance[r + move[0]][c + move[1]] < distance[r + best[0]][c + best[1]])
          best = move;
      hold(best[2], "a step", () -> row() != r || column() != c || GameCanvas.currentScreen != MAP);
    }
    waitForScreen(SCENE);
  }

  /** Reads a scene line by line and page by page, taking the first answer at a choice. */
  static void readScene() throws Exception
  {
    waitForScreen(SCENE);
    while (GameCanvas.currentScreen == SCENE)
    {
      String[] lines = game.resources.getDialogue(GameCanvas.chapterId).lines;
      if (lines == null || GameCanvas.dialogIndex >= lines.length)
        waitFor("the scene to end", () -> GameCanvas.currentScreen != SCENE);
      else
        press(SELECT);
    }
  }
}
