/*
 * Runs a small game on a full-screen canvas as a screen state machine held in currentScreen. A
 * background thread, run, wakes about every 50 ms to advance the current screen and request a
 * repaint; paint draws whichever screen is current, and keyPressed reacts to input. Every change
 * of screen goes through setScreen, which frees what the old screen loaded, then loads images,
 * music or random values for the new one and records lastScreen. On the map, updatePlayer scrolls
 * the view or moves the sprite, and stepping onto a negative collision cell opens a dialogue scene
 * for that chapter. When a scene's lines run out, updateStory advances storyStep, and play returns
 * to the map, starts a new day (which autosaves) or reaches the ending.
 */
package app.game;

import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Implements Runnable so the canvas itself is the body of gameThread, and the game thread and the
 * key and paint callbacks share all of the fields below.
 */
public class GameCanvas
  extends FullCanvas
  implements Runnable
{
   mainMIDlet midlet;
  
  //资源加载类
  SceneData resources;
  /**
   * run keeps looping only while the running thread is the one stored here, so replacing this
   * field or setting it to null ends the loop; showNotify creates a thread only while the field is
   * null.
   */
  Thread gameThread;
  Random random;
  Vector entries;
  
  /**
   * Checked by playMusic and stopMusic, and flipped by menu entry 2, whose label is rewritten to
   * match.
   */
  boolean soundOn = true; 
  
  static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  
  
  private RecordStore recordStore = null;
   /**
    * Target frame period in milliseconds: if a tick took 12 ms, run sleeps the remaining 38 ms; a
    * tick that ran past 50 ms gets no sleep.
    */
   long frameDelay = 50L;
   /**
    * setScreen resets this to 0. The splash and box screens count it past 20 before moving on. The
    * map and dialogue screens use ticks 0 to 4 as a loading phase: tick 0 releases images, tick 4
    * loads new ones, and paint shows the loading text until the count reaches 5.
    */
   int stateTicks = 0;
   long frameStart;
   final int tickLimit = 50;
   final int fontHeight = font.getHeight();
   
   //屏幕参数
   final int screenWidth = 176;
   final int screenHeight = 208;
   final int panelWidth = 176;
   /**
    * Height of the play area between the top and bottom info boards; the map shows 164/16 = 10
    * tile rows by 176/16 = 11 columns.
    */
   final int groundY = 164;
   final int tileSize = 16;
   /**
    * 320 pixels is 20 tiles of 16, the grid size that isWalkable checks against.
    */
   final int mapWidth = 320;
   final int mapHeight = 320;
   /**
    * Soft keys and the centre select key arrive in keyPressed as these negative key codes.
    */
   final int keySoftLeft = -6;
   final int keySoftRight = -7;
   final int keySelect = -5;
   
   //游戏状态机
  static int currentScreen = -100;
   int lastScreen = -100;
   final int initialScreen = -100;
   final int splashState = -2;
   final int boxState = -1;
   final int menuState = 0;
   final int optionsState = 1;
   final int storyState = 2;
   final int helpState = 3;
   final int aboutState = 4;
   final int contactState = 5;
   final int exitState = 6;
   final int newGameState = 11;
   final int gameMenuState = 12;
   final int saveState = 13;
   final int mapState = 14;
   final int readState = 15;
   final int newDayState = 16;
   final int endState = 17;
   /**
    * These in-game menu codes reuse the values of boxState and splashState and the negative
    * chapter ids found in collisionMap; drawLocation compares its chapter id with retryState, so
    * that test matches chapter -6.
    */
   final int resumeState = -1;
   final int soundToggleState = -2;
   final int saveRecordState = -3;
   final int loadRecordState = -4;
   final int quitState = -5;
   final int retryState = -6;
   final int cancelState = -7;
  
  
  //游戏运行逻辑参数
  static boolean storyEvent = true;
  /**
   * Holds the negative collision value of the tile that opened the scene. It selects the dialogue,
   * room image and portrait, and is reset to 0 on leaving the dialogue screen.
   */
  static int chapterId = -1;
  /**
   * Story progress: values below 20 keep the day cycle running, while anything above 19 leads run
   * to the ending; chapters -2 and -4 jump it to 21 or 22.
   */
  static int storyStep = 1; 
   /**
    * Set by run once dialogIndex passes the chapter's last line, or by a "....." line. While it is
    * true, the scene's boards and text are not drawn, and on the next tick run clears it and
    * applies the story step.
    */
   boolean textDone = false;
  /**
   * The random roll in setScreen is split into thirds of this range: 0 to 9, 10 to 19 and 20 to
   * 29.
   */
  final static int randomRange = 30;
  
  static int dayNumber = 1;
  /**
   * Counts finished scenes within one day; after the third (count 3) run starts a new day, and
   * drawIntro puts it back to 0.
   */
  static int visitCount = 0;
  
  //主角状态
  final int playerOriginX = (panelWidth - tileSize) / 2;
  final int playerOriginY = 96;
   /**
    * 0 up, 1 right, 2 down, 3 left; this is the row index into directionFrames.
    */
   int facing = 2;
   /**
    * Cycles 0 to 3 while walking and drops to 0 on key release; it is the column index into
    * directionFrames.
    */
   int animFrame = 0;
  final int idleFrame = 0;
  final int stepFrames = 1;
  final int stepFrameCount = 2;
  final int maxFrame = 3;
  
  /**
   * Maps [facing][animFrame] to an index in personFrames.
   */
  int[][] directionFrames;
  /**
   * Sprite position in the translated map area. It is drawn bottom-left anchored 8 pixels above
   * playerY, and its foot tile is one row above playerY in world terms.
   */
  int playerX = 2 * tileSize;
  int playerY = 144;
  
  /**
   * Scroll offsets, always 0 or negative; the visible first column and row are -offset/16. The
   * start value of -160 shows rows 10 to 19, and the limits are -144 horizontally (columns 9 to
   * 19) and -160 vertically.
   */
  int mapOffsetX = 0;
  int mapOffsetY = -160;
  /**
   * updatePlayer copies the offsets here before each move. Leaving the dialogue screen restores
   * them, so the view returns to where it was before the step that opened the scene.
   */
  int savedOffsetX = 0;
  int savedOffsetY = -160;
  /**
   * Half a tile per tick, so at 50 ms per frame the player walks 160 pixels a second.
   */
  final int moveStep = 8;
  /**
   * Set by a direction key on the map and cleared by any key release or by the canvas being shown
   * or hidden; updatePlayer moves one step each tick while it is true.
   */
  boolean keyHeld = false;
  
  int[][] eventMap;
  
  /**
   * Tile ids per cell: 0 draws nothing, 1 to 42 come from the first sheet, 43 to 84 from the
   * second, and anything above 84 from the third.
   */
  byte[][] groundMap;
  /**
   * Tiles drawn after the sprite, so they cover it.
   */
  byte[][] objectLayer;
  /**
   * 1 blocks movement; a negative value opens the dialogue scene of that chapter.
   */
  int[][] collisionMap;
  
   /**
    * Static. Several handlers set it to 0 after acting so that one press acts once, and run polls
    * it for the soft keys.
    */
   static int lastKey;
   static int gameAction;
  
   /**
    * Entry order must match the menuCursor cases in keyPressed; entry 2 is the sound label that
    * gets rewritten.
    */
   String[] menuItems = { "开始游戏", "读取进度", "音效：开", "游戏说明", "客服信息", "退出游戏" };
  String[] resumeMenuItems = { "重新游戏", "读取进度", "音效：开", "游戏说明", "客服信息", "退出游戏" };
  String[] introTexts = { "韦小宝为了掩护", "茅十八逃走，弄", "瞎海公公并假扮", "成太监小桂子。" };
  
  /**
   * In drawScrollText an underscore forces a new row, and the trailing spaces extend the
   * scrollable length.
   */
  String storyText = "        韦小宝和茅十八被海公公抓入皇宫。为了掩护茅十八逃走，韦小宝用诡计弄瞎海公公，假扮成服侍海公公的太监小桂子,在皇宫中开始了他的奇遇。_      在新的一天开始之前，游戏将自动保存记录。__按键说明：_方向键或数字2、4、6、8键:四方向移动_中间确认键或数字8键：对话_左软键:菜单/确定 _右软键：取消、返回                                                           ";
  String serviceText = "__客服电话：_4000000000_Email：_service@studio.example__                                             ";
  
  
   Image splashImage;
   Image boxImage;
   Image backImage;
   Image logoImage;
  
   Image[] cityDownFrames1;
   Image[] cityDownFrames2;
   Image[] cityDownFrames3;
   Image[] cityUpFrames;
  
  Image[] personFrames;
  Image[] headFrames;
  Image[] birdFrames;
  Image infoBoard;
  Image sceneImage;
  Image eventImage;
  Image cloudImage;

   Image boardFrame;
   Image arrowImage;
  Image selectorImage;
  
  
   
  final int lastFrame = 7;
  
  
   final int maxSlot = 2;

   /**
    * Index into the current chapter's lines and speakers arrays.
    */
   static int dialogIndex = 0;
   /**
    * Keeps its last value if the speaker lookup fails, so the previous portrait stays on screen.
    */
   byte portraitIndex;
   int blinkPhase = 0;
  static int sceneIndex = 0;
   int selectedIndex = 0;
   /**
    * Highlighted row of a choice. keyPressed cycles it between 0 and 1, and the amount box in
    * drawLocation places its selector 20 pixels per row from this value.
    */
   static int menuSelection = 0;
   /**
    * Shared by both menus and wraps at either end; for example, pressing UP at entry 0 selects
    * entry 5.
    */
   int menuCursor;
   /**
    * Scroll offset of the help text, kept at 0 or below; drawScrollText clamps its lower end.
    */
   int textScrollY = 0;
   /**
    * Number of 7-character lines in the current non-choice dialogue line, rounded up.
    */
   int lineCount;
   int lineOffset = 0;
  /**
   * 1 while the current line is a choice (it starts with an underscore), and advanceDialog clears
   * it after confirmation. Arrows are drawn only while it is below 2, and a value of 5 when a
   * scene ends starts a new day.
   */
  static int textStage = 0;
  static int choiceMode = 0;
   /**
    * While true, keyPressed ignores the dialogue keys.
    */
   boolean choiceLocked = false;
   int introTimer = 0;
  /**
   * Collision value under the player after the last move. A scene opens only when the value
   * changes, so standing still on an event tile does not reopen it.
   */
  static int lastTile = 0;
   /**
    * Frame counter of the new-day and ending transitions; paint advances it, and it is also saved.
    */
   int animStep = 0;
  
   String[] choiceTexts;
   String textLine;
   String lineTop;
   String lineBottom;
   
   /**
    * Both are rolled to 0, 1 or 2 each time a scene is entered.
    */
   static int randomMood;
   static int gamblerMoney;
   /**
    * Incremented on every map tick after loading; it drives the cloud drift and the bird's path
    * and wing frame.
    */
   int tickCounter = 0;
   static int backgroundIndex;
   
  /**
   * The current MIDI player; playMusic closes it before creating the next one.
   */
  Player player;
  
  /**
   * Created lazily by getLevelData. The map arrays below are references into it, not copies.
   */
  static LevelData levelData;
  
  
  /**
   * The arrow images and info board load once here and are never nulled by releaseImages, so every
   * screen can draw them.
   */
  public GameCanvas(mainMIDlet midlet)
  {
    this.midlet = midlet;
    resources = new SceneData();
    random = new Random();
    entries = new Vector();
    arrowImage = resources.loadImage("jiantou");
    selectorImage = resources.loadImage("jiantou_1");
    infoBoard = resources.loadImage("infoboard");
    
    groundMap = getLevelData().groundMap;
    objectLayer = getLevelData().objectLayer;
    collisionMap = getLevelData().collisionMap;
    directionFrames = getLevelData().directionFrames;
  }
  
  /**
   * Starts the game thread only the first time the canvas is shown; later shows reuse it.
   */
  protected void showNotify()
  {
    if (gameThread == null)
    {
      gameThread = new Thread(this);
      gameThread.start(); 
    }
    // A release that happens while the canvas is hidden never arrives, so walking is stopped here
    // as well as in hideNotify.
    keyHeld = false;
  }
  
  protected void hideNotify()
  {
    keyHeld = false;
  }
  
  
  //绘制
  protected void paint(Graphics paramGraphics)
  {
    // Draws only; screens with no case here, such as the initial, exit and save states, paint
    // nothing. Exceptions are printed so that a missing image does not stop later frames.
    try
    {
      switch (currentScreen)
      {
      case boxState:
        if (boxImage != null) 
        {
          drawBox(paramGraphics);
        }
        break;
      case menuState: 
        if (logoImage != null) 
        {
          drawLogo(paramGraphics);
        }
        break;
      case optionsState: 
        drawMenu(paramGraphics, menuItems);
        break;
      case aboutState: 
        drawScrollText(paramGraphics, storyText, 5, 120);
        break;
      case contactState: 
        drawScrollText(paramGraphics, serviceText, 5, 120);
        break;
      case newGameState: 
        drawTextList(paramGraphics, introTexts);
        paramGraphics.drawImage(infoBoard, 0, 0, 20);
        paramGraphics.drawImage(infoBoard, 0, screenHeight, 36);
        paramGraphics.drawString("按任意键继续", 88, 203, 1 | 0x20);
        break;
      case gameMenuState: 
        try
        {
          drawMenu(paramGraphics, resumeMenuItems);
        }
        catch (Exception localException) {}
        paramGraphics.setColor(0);
        paramGraphics.setFont(font);
        paramGraphics.drawString("回游戏", screenWidth, 206, 8 | 0x20);
        break;
      case mapState: 
        // During the first five ticks run is still releasing and loading tiles, so a loading
        // screen stands in for the map.
        if (stateTicks < 5)
        {
          drawLoading(paramGraphics);
          break;
        }
        drawMap(paramGraphics);
        break;
      case readState: 
        if (stateTicks < 5)
        {
          drawLoading(paramGraphics);
          break;
        }
        drawLocation(paramGraphics, chapterId);
        break;
      case newDayState: 
        drawIntro(paramGraphics);
        break;
      case endState: 
        drawEnding(paramGraphics);
        break;
      // Only the splash case breaks inside its null check; this is the last case, so nothing
      // follows either way.
      case splashState: 
        if (splashImage != null)
        {
          drawSplash(paramGraphics);
          break;
        }
      }
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
 
  	
 
  /**
   * Clears to white and centres the image on the 176 by 208 screen.
   */
  public void drawSplash(Graphics paramGraphics)
  {
    paramGraphics.setColor(255, 255, 255);
    paramGraphics.fillRect(0, 0, screenWidth, screenHeight);
    paramGraphics.drawImage(splashImage, 88, 104, 3);
  }
  
  public void drawBox(Graphics paramGraphics)
  {
    paramGraphics.setColor(255, 255, 255);
    paramGraphics.fillRect(0, 0, screenWidth, screenHeight);
    paramGraphics.drawImage(boxImage, 88, 104, 3);
  }
  
  public void drawLogo(Graphics paramGraphics)
  {
    paramGraphics.drawImage(logoImage, 0, screenHeight, 36);
  }
  
  
  
  /**
   * Entry i is drawn at y = (fontHeight + 2) * (i + 3); with a 12-pixel font, entries sit at 42,
   * 56, 70 and so on.
   */
  public void drawMenu(Graphics paramGraphics, String[] items)
  {
    paramGraphics.setColor(0);
    paramGraphics.fillRect(0, 0, screenWidth, screenHeight);
    paramGraphics.drawImage(backImage, screenWidth >> 1, screenHeight >> 1, 3);
    paramGraphics.setFont(font);
    for (int i = 0; i < items.length; i++)
    {
      paramGraphics.setColor(0);
      paramGraphics.drawString(items[i], screenWidth >> 1, (fontHeight + 2) * (i + 3), 17);
    }
    // The selector sits left of a six-character-wide entry and is vertically centred on the cursor
    // row by half the height difference between font and arrow.
    paramGraphics.drawImage(selectorImage, (screenWidth - 6 * fontHeight) / 2, (fontHeight + 2) * (menuCursor + 3) + (font.getHeight() - arrowImage.getHeight()) / 2, 20);
    paramGraphics.setColor(0);
    paramGraphics.setFont(font);
    paramGraphics.drawString("确定", 3, 206, 36);
  }

  /**
   * Word-wraps text into a column of the given width starting at top, and scrolls it by
   * textScrollY.
   */
  public void drawScrollText(Graphics paramGraphics, String text, int top, int width)
  {
    if (textScrollY > 0) {
      textScrollY = 0;
    }
    // The lower scroll limit is the default font height times (text width / column width + 10), an
    // estimate of the row count plus ten: text 1200 pixels wide in a 120-pixel column allows 20
    // rows of scrolling.
    if (textScrollY < -(Font.getDefaultFont().getHeight() * (paramGraphics.getFont().substringWidth(text, 0, text.length()) / width + 10))) {
      textScrollY = -(Font.getDefaultFont().getHeight() * (paramGraphics.getFont().substringWidth(text, 0, text.length()) / width + 10));
    }
    paramGraphics.setColor(0);
    paramGraphics.fillRect(0, 0, screenWidth, screenHeight);
    paramGraphics.drawImage(backImage, screenWidth >> 1, screenHeight >> 1, 3);
    
    
    // The clip keeps the text out of the strip where the bottom label is drawn.
    paramGraphics.setClip((screenWidth - width) / 2, top, width, screenHeight - top - fontHeight - 2);
    
        paramGraphics.setColor(255, 255, 255);
    paramGraphics.setFont(font);
    int rowStart = 0;
    int rowLength = 0;
    int row = 0;
    int lineHeight = paramGraphics.getFont().getHeight() + 5;
    int rowEnd = 0;
    
    // 按宽度或"_"分行绘制
    for (int index = 0; index < text.length(); index++)
    {
      rowLength++;
      // A row ends when the characters counted from rowStart no longer fit, at an underscore, or
      // at the last character. The character that overflowed starts the next row, and an
      // underscore is skipped.
      if ((paramGraphics.getFont().substringWidth(text, rowStart, rowLength) > width) || (text.substring(index, index + 1).equals("_")) || (index >= text.length() - 1))
      {
        row++;
        if (index >= text.length() - 1) {
          rowEnd = index + 1;
        } else {
          rowEnd = index;
        }


        paramGraphics.setColor(0);
        // row is incremented before drawing, so the first baseline is one line height below top.
        paramGraphics.drawString(text.substring(rowStart, rowEnd), (screenWidth - width) / 2, top + 2 + lineHeight * row + textScrollY, 4 | 0x40);
        if (text.substring(index, index + 1).equals("_")) {
          rowStart = index + 1;
        } else {
          rowStart = index;
        }
        rowLength = 1;
      }
    }
    paramGraphics.setColor(0);
    paramGraphics.setClip(0, 0, screenWidth, screenHeight);
    paramGraphics.drawString("返回", 173, 206, 8 | 0x20);
  }
  
  /**
   * Centres the lines vertically in the play-area height, then shifts them down by the top board's
   * height.
   */
  public void drawTextList(Graphics paramGraphics, String[] lines)
  {
    paramGraphics.setColor(216, 216, 216);
    paramGraphics.fillRect(0, 0, screenWidth, screenHeight);
    paramGraphics.setColor(0);
    paramGraphics.setFont(font);
    for (int i = 0; i < lines.length; i++) {
      // For 4 lines with a 12-pixel font, the first line sits at (164 - 48) / 2 plus the board
      // height.
      paramGraphics.drawString(lines[i], 88, (groundY - lines.length * font.getHeight()) / 2 + infoBoard.getHeight() + fontHeight * i, 17);
    }
  }
  

  /**
   * Draws 10 rows by 11 columns of the ground layer, then the sprite, then the object layer, then
   * the cloud and bird, then both boards on top.
   */
  public void drawMap(Graphics paramGraphics)
  {
    paramGraphics.translate(0, infoBoard.getHeight());
    // With mapOffsetX of -8, the division truncates to column 0, so tiles are drawn at whole-tile
    // positions.
    int i = -mapOffsetX/tileSize;
    int j = -mapOffsetY/tileSize;
    int k = 0;
    
    for (int m = 0;m < groundY/tileSize;m++)
    {
      for (int n = 0;n < panelWidth/tileSize;n++)
      {
        // Example: id 50 comes from the second sheet at index 50 - 42 - 1 = 7.
        k = groundMap[m + j][n + i];
        if (k > 0)
        {
          if (k <= 42) {
            paramGraphics.drawImage(cityDownFrames1[(k - 1)], n * tileSize, m * tileSize, 20);
          } else if (k <= 84) {
            paramGraphics.drawImage(cityDownFrames2[(k - 42 - 1)], n * tileSize, m * tileSize, 20);
          } else {
            paramGraphics.drawImage(cityDownFrames3[(k - 84 - 1)], n * tileSize, m * tileSize, 20);
          }
        }
      }
    }
    // The sprite is drawn between the two tile layers, so object tiles overlap it.
    paramGraphics.drawImage(personFrames[directionFrames[facing][animFrame]], playerX, playerY - 8, 36);
    for (int m = 0;m < groundY/tileSize;m++)
    {
      for (int n = 0;n < panelWidth/tileSize;n++)
      {
        k = objectLayer[m + j][n + i];
        if (k > 0)
        {
          paramGraphics.drawImage(cityUpFrames[(k - 1)], n * tileSize, m * tileSize, 20);
        }
      }
    }
    
    // The cloud starts 352 pixels into the map and drifts left by 2 pixels a tick, wrapping after
    // 454 pixels; subtracting the visible column in pixels keeps it fixed to the map rather than
    // to the screen.
    paramGraphics.drawImage(cloudImage,-i*tileSize + 352 - (tickCounter*2)%454, -j*tileSize + 160, 20);
 
    
    // The bird moves 3 pixels right and 3 pixels up each tick from a start 64 pixels in and 320
    // pixels down, and repeats every 108 ticks. It is drawn only while its corner is inside the
    // screen, and its frame alternates every 6 ticks.
    int birdX = -i*tileSize + 64 + (tickCounter*3)%324;
    int birdY = -j*tileSize + 320 - (tickCounter*3)%324;
    if((birdX <= screenWidth) && (birdY <= screenHeight))
    {
      paramGraphics.drawImage(birdFrames[(tickCounter/6)%2],
                              birdX,
                              birdY,
                      20);
    }
    
    // Undoes the earlier translate so the boards and labels are drawn in screen coordinates.
    paramGraphics.translate(0, -infoBoard.getHeight());
    paramGraphics.drawImage(infoBoard, 0, 0, 20);
    
    paramGraphics.drawImage(infoBoard, 0, screenHeight, 36);
    paramGraphics.setColor(0);
    paramGraphics.setFont(font);
    
    paramGraphics.drawString("菜单", 10, 203, 36);
    paramGraphics.drawString("第"+dayNumber+"天", 166, 5, 24);
    
  }


 
  /**
   * Draws a dialogue scene: room image, portraits and text inside the translated play area, then
   * the boards with the room name and, once storyStep is positive, the day count.
   */
  public void drawLocation(Graphics paramGraphics, int sceneId)
  {
    paramGraphics.translate(0, infoBoard.getHeight());
    drawBottomBoard(paramGraphics);
    // choiceMode is reset to 0 when the dialogue screen is left, so this box can appear only while
    // it is set to 1 during a chapter -6 scene.
    if ((sceneId == retryState) && (choiceMode == 1))
    {
    	choiceTexts=new String[]{"100", "500", "1000", "5000", "10000"};
      int i = 43;
      int j = 10;
      paramGraphics.setColor(216, 216, 216);
      paramGraphics.fillRect(i, j, 90, 98);
      paramGraphics.setColor(143, 143, 143);
      paramGraphics.drawRect(i, j, 90, 98);
      paramGraphics.setColor(0);
      paramGraphics.drawString("100", i + 15, j + 2, 20);
      paramGraphics.drawString("500", i + 15, j + 2 + 20, 20);
      paramGraphics.drawString("1000", i + 15, j + 2 + 20 * 2, 20);
      paramGraphics.drawString("5000", i + 15, j + 2 + 20 * 3 - 2, 20);
      paramGraphics.drawString("10000", i + 15, j + 2 + 20 * 4 + 2, 20);
      paramGraphics.drawImage(selectorImage, i + 2, j + 5 + 20 * menuSelection, 20);
    }
    try
    {
    	drawDialogue(paramGraphics);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    paramGraphics.translate(0, -infoBoard.getHeight());
    
    paramGraphics.drawImage(infoBoard, 0, 0, 20);
    paramGraphics.drawImage(infoBoard, 0, screenHeight, 36);
    paramGraphics.setColor(0);
    paramGraphics.setFont(font);
    paramGraphics.drawString("地点:"+resources.getRoomName(sceneId), 10, 5, 20);
    if (storyStep > 0) {
      paramGraphics.drawString("第"+dayNumber+"天", 166, 203, 8 | 0x20);
    }
  }
  
/**
 * Fills the play area black, centres the room image at its top, shows the event portrait above the
 * text board only before step 20, and puts the speaker's head at the bottom left.
 */
public void drawBottomBoard(Graphics paramGraphics)
{
  if (textDone) {
    return;
  }
  
  paramGraphics.setColor(0);
  paramGraphics.fillRect(0, 0, screenWidth, groundY);
  paramGraphics.drawImage(sceneImage, 88, 0, 17);
  
  if ((storyStep < 20) && (eventImage != null)) {
    paramGraphics.drawImage(eventImage, 88, groundY - boardFrame.getHeight(), 33);
  }
  
  paramGraphics.drawImage(boardFrame, 0, groundY, 36);
  try
  {
    // Each dialogue line has a matching entry in speakers that picks the head frame.
    portraitIndex = resources.getDialogue(chapterId).speakers[dialogIndex];
  }
  catch (Exception localException)
  {
    localException.printStackTrace();
  }
  paramGraphics.drawImage(headFrames[portraitIndex], 0, groundY - 1, 36);
}
 
 /* centered text box */
  public void drawChoiceBox(Graphics paramGraphics)
  {
    // Lays the text out six characters per row: 13 characters make 13 / 6 + 1 = 3 rows, so the box
    // is 64 pixels tall, 120 wide, and starts at x 28.
    int i=(textLine.length() / 6) + 1;
    int k = 28;
    int j = (groundY - i * 20 - 4)/2-20;
    paramGraphics.setColor(216, 216, 216);
    paramGraphics.fillRect(k, j, 120, i * 20 + 4);
    paramGraphics.setColor(143, 143, 143);
    paramGraphics.drawRect(k, j, 120, i * 20 + 4);
    paramGraphics.setColor(0);
    paramGraphics.setFont(font);
    for (int w = 0; w < textLine.length(); w++)
    {
      // Each character is placed on its own grid cell, fontHeight pixels apart, rather than
      // measured as a string.
      int m = k + 2 + fontHeight * (w%6);
      int n = (groundY - i * fontHeight - 4) / 2 + 2 + (w/6)*fontHeight - 20;
      paramGraphics.drawString(textLine.substring(w, w + 1), m, n,0x10|4);
    }
  }
  
  /**
   * Handles two line formats. A line starting with an underscore is a choice whose options are
   * split by a second underscore; any other line is paged seven characters per row, two rows at a
   * time.
   */
  public void drawDialogue(Graphics paramGraphics)
  {
    if (textDone) {
      return;
    }
    paramGraphics.setFont(font);
    int i = 10;


    // The first character decides the format, so every line must have at least one character.
    if (resources.getDialogue(chapterId).lines[dialogIndex].substring(0, 1).equals("_"))
    {
      textStage = 1;
      int m = 0;
      // m ends as the index of the second underscore, or as the line length if there is none. For
      // "_AB_CD" the loop stops at m = 3, which gives the options "AB" and "CD".
      for (int k = 1; k < resources.getDialogue(chapterId).lines[dialogIndex].length(); k++) {
        if (resources.getDialogue(chapterId).lines[dialogIndex].substring(k, k + 1).equals("_"))
        {
          m = k;
          break;
        }
        m = resources.getDialogue(chapterId).lines[dialogIndex].length();
      }
      paramGraphics.setColor(0);
      // With no second underscore, the whole line, leading underscore included, is shown as a
      // single option.
      if (m < resources.getDialogue(chapterId).lines[dialogIndex].length())
      {
        lineTop = resources.getDialogue(chapterId).lines[dialogIndex].substring(1, m);
        lineBottom = resources.getDialogue(chapterId).lines[dialogIndex].substring(m + 1, resources.getDialogue(chapterId).lines[dialogIndex].length());
        paramGraphics.drawString(lineTop, 55, groundY - boardFrame.getHeight() + i, 20);
        paramGraphics.drawString(lineBottom, 55, groundY - boardFrame.getHeight() + i + font.getHeight()+2, 20);
        if (textStage < 2) {
          paramGraphics.drawImage(selectorImage, 51, groundY - boardFrame.getHeight() + i - 2 + (font.getHeight() - arrowImage.getHeight()) / 2 + menuSelection * (font.getHeight() + 2), 20);
        }
      }
      else
      {
        paramGraphics.drawString(resources.getDialogue(chapterId).lines[dialogIndex], 55, groundY - boardFrame.getHeight() + i, 20);
        if (textStage < 2) {
          paramGraphics.drawImage(selectorImage, 51, groundY - boardFrame.getHeight() + i - 2 + (font.getHeight() - arrowImage.getHeight()) / 2, 20);
        }
      }
    }
    else {
      if (textStage < 2) {
        paramGraphics.drawImage(arrowImage, 88, groundY - 1, 33);
      }
      // Rounds up: a 17-character line has lineCount 3.
      if (resources.getDialogue(chapterId).lines[dialogIndex].length() % 7 > 0) {
        lineCount = (resources.getDialogue(chapterId).lines[dialogIndex].length() / 7 + 1);
      } else {
        lineCount = (resources.getDialogue(chapterId).lines[dialogIndex].length() / 7);
      }
      // More than two rows left shows a full page. For 17 characters at lineOffset 0 this is
      // characters 0 to 13; after keyPressed moves lineOffset to 2, the remaining characters 14 to
      // 16 go to the else branch.
      if (lineCount - lineOffset > 2)
      {
        lineTop = resources.getDialogue(chapterId).lines[dialogIndex].substring(lineOffset * 7, (lineOffset + 1) * 7);
        lineBottom = resources.getDialogue(chapterId).lines[dialogIndex].substring((lineOffset + 1) * 7, (lineOffset + 2) * 7);
        paramGraphics.drawString(lineTop, 55, groundY - boardFrame.getHeight() + i, 20);
        paramGraphics.drawString(lineBottom, 55, groundY - boardFrame.getHeight() + i + font.getHeight()+2, 20);
      }
      else {
        // The last page is drawn one character at a time, 12 pixels apart, wrapping after 7.
        lineTop = resources.getDialogue(chapterId).lines[dialogIndex].substring(lineOffset * 7, resources.getDialogue(chapterId).lines[dialogIndex].length());
        for (int j = 0; j < lineTop.length(); j++)
        {
          int m = 55 + 12*(j%7);
          int k = groundY - boardFrame.getHeight() + i + (j/7)*(font.getHeight()+2);
          paramGraphics.drawString(lineTop.substring(j, j + 1), m, k,0x10|4);
        }
      }
    }
  }
  
  
  /**
   * Each repaint advances one step. Steps 0 to 8 grow black squares in every 16-pixel cell (size
   * 17 at step 8 covers the screen), steps 9 to 25 show the day number, and after that the player
   * is reset to the start and the map reopens.
   */
  public void drawIntro(Graphics paramGraphics)
  {
    if (animStep < 9)
    {
      // The day is counted while the screen darkens, so the message shown afterwards already
      // carries the new number.
      if (animStep == 3) {
        if (storyStep < 20) {
          dayNumber += 1;
        }
      }
      paramGraphics.setColor(0);
      for (int i = 0; i < screenHeight / tileSize; i++) {
        for (int j = 0; j < screenWidth / tileSize; j++) {
          paramGraphics.fillRect(j * tileSize, i * tileSize, 1 + animStep * 2, 1 + animStep * 2);
        }
      }
      animStep += 1;
    }
    else if (animStep <= 25)
    {
      // The autosave runs once, at step 10, so the record stores newDayState with animStep 10.
      if (animStep == 10) {
        if (storyStep < 20) {
          try
          {
            saveProgress();
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
        }
      }
      paramGraphics.setColor(0);
      paramGraphics.fillRect(0, 0, screenWidth, screenHeight);
      paramGraphics.setColor(255, 255, 255);
      paramGraphics.setFont(font);
      if (storyStep < 20) {
        paramGraphics.drawString("今天是第 " + dayNumber + " 天", 88, 104, 33);
      }
      animStep += 1;
    }
    else if (storyStep < 20)
    {
      // Each new day puts the player and view back at the starting tile, 2 tiles in from the left
      // edge at the map's bottom.
      visitCount = 0;
      playerX = (2 * tileSize);
      playerY = 144;
      mapOffsetX = 0;
      mapOffsetY = -160;
      savedOffsetX = 0;
      savedOffsetY = -160;
      facing = 2;
      animFrame = 0;
      setScreen(mapState);
    }
  }
  
  /**
   * Darkens in 8 steps of growing squares. It releases the map and scene images on the first step
   * and loads the ending picture into backImage at step 6, then shows that picture with the ending
   * lines below it.
   */
  public void drawEnding(Graphics paramGraphics)
  {
    if (animStep < 8)
    {
      paramGraphics.setColor(0);
      for (int i = 0; i < screenHeight / tileSize; i++) {
        for (int j = 0; j < screenWidth / tileSize; j++) {
          paramGraphics.fillRect(j * tileSize, i * tileSize, animStep + 1, animStep + 1);
        }
      }
      // Releasing on the first frame frees memory before the ending image is loaded at step 6.
      if (animStep == 0) {
        releaseImages();
      }
      if (animStep == 6) {
        backImage = resources.getEndingImage();
      }
      animStep += 1;
    }
    else
    {
      // backImage must already hold the ending image from step 6, because its height positions the
      // text.
      paramGraphics.setColor(0);
      paramGraphics.fillRect(0, 0, screenWidth, screenHeight);
      paramGraphics.drawImage(backImage, 88, 0, 17);
      String[] endingLines = resources.getEndingText();
      paramGraphics.setColor(3407667);
      paramGraphics.setFont(font);
      for (int j = 0; j < endingLines.length; j++) {
        paramGraphics.drawString(endingLines[j], 88, backImage.getHeight() + 3 + fontHeight * j, 17);
      }
      paramGraphics.drawString("菜单", 2, 207, 4 | 0x20);
    }
  }
  
  /**
   * Shown by paint while stateTicks is below 5 on the map and dialogue screens.
   */
  public void drawLoading(Graphics paramGraphics)
  {
    paramGraphics.setColor(0);
    paramGraphics.fillRect(0, 0, screenWidth, screenHeight);
    paramGraphics.setColor(255, 255, 255);
    paramGraphics.setFont(font);
    paramGraphics.drawString("读取中......", 88, 104, 33);
  }
  
  
  //游戏线程
 
  
  public void run()
  {
    try
    {
      // Per tick: note the start time, run the current screen's logic, sleep whatever remains of
      // frameDelay, then repaint.
      while (Thread.currentThread() == gameThread)
      {

		frameStart = System.currentTimeMillis();
        switch (currentScreen)
		{
          
		// The first tick after construction leaves the -100 start value for the splash screen.
		case initialScreen: 
          setScreen(splashState);
          break;
        
        case splashState: 
          // Each of the splash and box screens lasts 21 ticks, about a second at the target rate.
          if (stateTicks > 20) {
            setScreen(boxState);
          }
          stateTicks += 1;
          break;
        case boxState: 
          if (stateTicks > 20) {
            setScreen(menuState);
          }
          stateTicks += 1;
          break;
        case exitState: 
          midlet.quit();
          break;
        case gameMenuState: 
          // Right soft on the game menu is polled here because keyPressed does not handle that key
          // for this screen.
          if (lastKey == keySoftRight)
          {
            lastKey = 0;
            setScreen(mapState);
          }
          break;
        case saveState: 
          if (lastKey == keySoftRight) {
            setScreen(lastScreen);
          }
          break;
        case mapState: 
          // Images are released on the first loading tick and reloaded on the fifth, so paint's
          // loading screen is up while memory is swapped.
          if (stateTicks < 5)
          {
            if (stateTicks == 0) {
              releaseImages();
            }
            if (stateTicks == 4)
            {
              cityDownFrames1 = resources.loadImages("cityDown1", tileSize, tileSize);
              cityDownFrames2 = resources.loadImages("cityDown2", tileSize, tileSize);
              cityDownFrames3 = resources.loadImages("cityDown3", tileSize, tileSize);
              personFrames = resources.loadImages("person", 20, 30);
              cityUpFrames = resources.loadImages("cityUp", tileSize, tileSize);
              cloudImage = resources.loadImage("yun");
              birdFrames = resources.loadImages("bird",34, 20);
            }
            stateTicks += 1;
          }
		  
          tickCounter += 1;
		  
          // Left soft opens the in-game menu, whose setScreen entry releases the map images.
          if (lastKey == keySoftLeft)
          {
            lastKey = 0;
            setScreen(gameMenuState);
          }
          // Called every map tick, including during loading, but it moves nothing unless a
          // direction key is held.
          updatePlayer();
          break;
          
        case readState: 
          // Same loading pattern as the map, with the scene's heads, room image, portrait and text
          // board.
          if (stateTicks < 5)
          {
            if (stateTicks == 0) {
              releaseImages();
            }
            if (stateTicks == 4)
            {
              headFrames = resources.loadImages("head",40, 40);
              sceneImage = resources.getRoomImage(chapterId);
              eventImage = resources.getPortrait(chapterId);
              boardFrame = resources.loadImage("board");
            }
            stateTicks += 1;
          }
          
          // Flips between 0 and 1 on every tick of this screen.
          blinkPhase = (blinkPhase == 0 ? 1 : 0);
          
          if (!textDone)
          {
            try {
				// Once dialogIndex passes the last line, the scene is marked done; the exception
				// is ignored and the check repeats next tick.
				if (dialogIndex >= resources.getDialogue(chapterId).lines.length)
				{
				  textDone = true;
				}
            }
            catch (Exception localException)
            {
            	
            }
          }
          else
          {
            // The tick after the text ends, the story step is applied and the screen is chosen: an
            // ongoing story counts a visit and goes to a new day or back to the map, and a step
            // above 19 goes to the ending.
            textDone = false;
			
			updateStory();
			
            // The conditions do not exclude each other. A "....." line leaves step 21 or 22, which
            // fails this test, so only the ending branch applies.
            if ((storyStep > 0) && (storyStep < 20)) {
              visitCount += 1;
              // A new day (newDayState) starts when textStage is 5 or after the third visit.
              // Otherwise play returns to the map.
              if ((textStage == 5) || (visitCount > 2))
              {
                dialogIndex = 0;
                setScreen(newDayState);
              }
              else
              {
                setScreen(mapState);
              }
            }
            // This runs after the branch above, so a step that has just reached 20 goes straight
            // to the ending.
            if (storyStep > 19) {
              setScreen(endState);
            }
          }
          break;
        case endState: 
          // Left soft on the ending resets all progress and shows the main menu with menu music.
          if (lastKey == keySoftLeft)
          {
			  
            stopMusic();
            playMusic("menu", -1);
            releaseImages();
            resetGame();
            setScreen(optionsState);
            
          }
          break;
        }
        // Sleeping only for the remainder keeps ticks near 50 ms whatever the logic costs.
        if (System.currentTimeMillis() - frameStart < frameDelay) {
          try
          {
            Thread.sleep(frameDelay - (System.currentTimeMillis() - frameStart));
          }
          catch (Exception localException)
          {
            System.out.println("sleep error");
            localException.printStackTrace();
          }
        }
        repaint();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * Runs after every key on the dialogue screen, once keyPressed has already moved dialogIndex or
   * the selection.
   */
  public void advanceDialog()
  {
    // Confirming a choice moves past the choice line in
    // chapters -4 and -2. textStage and lastKey are then cleared so one press acts once.
    if (((lastKey == keySoftLeft) || (lastKey == keySelect) || (lastKey == KEY_NUM5)) && (textStage > 0))
    {
     
      switch (chapterId)
      {
      
      case -4: 
        if (menuSelection == 0) {
          dialogIndex += 1;
        } else if (menuSelection == 1) {
          dialogIndex += 1;
        }
        break;
      case -2: 
        if (menuSelection == 0) {
          dialogIndex += 1;
        } else if (menuSelection == 1) {
          dialogIndex += 1;
        }
        break;
      }
      textStage = 0;
    }
    if (lastKey == keySoftRight)
    {
      switch (chapterId)
      {
      default:
        break;
      }
    }
    // Clearing the key here means run's polling never sees keys pressed on the dialogue screen.
    lastKey = 0;
  }
  
  /**
   * The only normal way to change screens; it cleans up after currentScreen, prepares nextScreen,
   * and then swaps them.
   */
  public void setScreen(int nextScreen)
  {
    // The new screen starts at tick 0 and cannot act on the key press that opened it.
    lastKey = 0;
    stateTicks = 0;
    // Images owned by the screen being left are dropped so that only one screen's images are held
    // at a time.
    switch (currentScreen)
    {
    case splashState: 
      splashImage = null;
      break;
    case menuState: 
      logoImage = null;
      break;
    case optionsState: 
      backImage = null;
      break;
    case aboutState: 
      backImage = null;
      break;
    case gameMenuState: 
      backImage = null;
      break;
    case saveState: 
      backImage = null;
      break;
    case mapState: 
      introTimer = 0;
      choiceLocked = false;
      break;
    case readState: 
      choiceMode = 0;
      
      // Only the view offsets are restored, not playerX and playerY.
      mapOffsetX = savedOffsetX;
      mapOffsetY = savedOffsetY;
      
      

      dialogIndex = 0;
      sceneIndex = 0;
      choiceLocked = false;
      textStage = 0;
      textLine = null;
      animStep = 0;

      menuSelection = 0;
      
     
      // Clearing the chapter keeps the next map step from reusing the finished scene's id.
      chapterId = 0;
      break;
    case newDayState: 
      animStep = 0;
    }
    // Loads what the target screen needs; screens with no case here, such as help and story, load
    // nothing.
    switch (nextScreen)
    {
    case splashState: 
      splashImage = resources.loadImage("first");
      break;
    case boxState: 
      boxImage = resources.loadImage("box");
      break;
    case menuState: 
      playMusic("menu", -1);
      logoImage = resources.loadImage("logo");
      break;
    case optionsState: 
      if (soundOn) {
        menuItems[2] = "音效：开";
      }
      if (!soundOn) {
        menuItems[2] = "音效：关";
      }
      backImage = resources.loadImage("menuback");
      break;
    case aboutState: 
      backImage = resources.loadImage("menuback");
      break;
    case contactState: 
      backImage = resources.loadImage("menuback");
      break;
    case exitState: 
      stopMusic();
      break;
    case newGameState: 
      stopMusic();
      playMusic("gamerun", -1);
      break;
    case gameMenuState: 
      releaseImages();
      stopMusic();
      playMusic("menu", -1);
      if (soundOn) {
        resumeMenuItems[2] = "音效：开";
      }
      if (!soundOn) {
        resumeMenuItems[2] = "音效：关";
      }
      backImage = resources.loadImage("menuback");
      break;
    case saveState: 
      backImage = resources.loadImage("menuback");
      break;
    case mapState: 
      stopMusic();
      playMusic("gamerun", -1);
      break;
    case readState: 
      checkStoryEvent();
      // For example, a roll of 17 falls in the middle third and gives 1.
      int i = Math.abs(random.nextInt()) % randomRange;
      if (i < 10) {
        randomMood = 0;
      } else if (i < 20) {
        randomMood = 1;
      } else {
        randomMood = 2;
      }
      int j = Math.abs(random.nextInt()) % randomRange;
      if (j < 10) {
        gamblerMoney = 0;
      } else if (j < 20) {
        gamblerMoney = 1;
      } else {
        gamblerMoney = 2;
      }
      dialogIndex = 0;
      break;
    case endState: 
      if (storyStep == 20) {
      }
      break;
    }
    // about and contact return here on right soft, so it must be set before currentScreen changes.
    lastScreen = currentScreen;
    currentScreen = nextScreen;
  }
  
  //释放image资源
  public void releaseImages()
  {
    // Clears map and scene images only. Menu backgrounds, the arrows and the info board stay
    // loaded.
    cityDownFrames1 = null;
    cityDownFrames2 = null;
    cityDownFrames3 = null;
    cityUpFrames = null;
    personFrames = null;
    headFrames = null;
    sceneImage = null;
    eventImage = null;
    boardFrame = null;
    System.gc();
  }
  
  //重置游戏
  public void resetGame()
  {
   
    // Leaves currentScreen at the -100 start value, so the next setScreen has nothing to clean up
    // for the old screen and records lastScreen as -100.
    currentScreen = initialScreen;

    chapterId = -1;
    storyStep = 1;
    textDone = false;

 
    dayNumber = 1;
    visitCount = 0;
 
    facing = 2; 
    animFrame = 0;
    keyHeld = false;

    dialogIndex = 0;
    sceneIndex = 0;
    selectedIndex = 0;
    menuSelection = 0;
    textScrollY = 0;
    lineOffset = 0;
    textStage = 0;
  
    choiceMode = 0;
    choiceLocked = false;
    introTimer = 0;
    lastTile = 0;
    animStep = 0;
   
    playerX = 2 * tileSize;
    playerY = 144;
    mapOffsetX = 0;
    mapOffsetY = -160;
    savedOffsetX = 0;
    savedOffsetY = -160;  
  }
  
  
  public void loadProgress()
  {
    try
    {
      // Opened without creating, so if no save exists the open throws and the fields read below
      // keep their old values.
      recordStore = RecordStore.openRecordStore("WXB_1", false);
      byte[] record = recordStore.getRecord(1);
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
      
      // Fields must be read in exactly the order saveProgress writes them: animStep, day, player x
      // and y, view offsets, storyStep, screen, storyEvent.
      animStep = in.readInt();
      dayNumber = in.readInt();
      playerX = in.readInt();
      playerY = in.readInt();
      mapOffsetX = in.readInt();
      mapOffsetY = in.readInt();
      storyStep = in.readInt();
      // Overwrites the current screen directly; callers then call setScreen with it so that the
      // exit and entry steps run for the loaded screen.
      currentScreen = in.readInt();
      storyEvent = in.readBoolean();
      

    }
    catch (Exception localException)
    {
      setScreen(currentScreen);
      localException.printStackTrace();
    }
    finally
    {
      try
      {
        if (recordStore != null)
          recordStore.closeRecordStore();
      }
      catch (Exception localException) {}
      recordStore = null;
    }
  }
  
  /**
   * Writes the progress fields as one record; drawIntro calls it at the start of each new day.
   */
  public void saveProgress()
  {
    try
    {
    	// Created on first use. In a new store the first added record gets id 1, which later saves
    	// overwrite and loadProgress reads.
    	recordStore = RecordStore.openRecordStore("WXB_1", true);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      
      out.writeInt(animStep);
      out.writeInt(dayNumber);
      out.writeInt(playerX);
      out.writeInt(playerY);
      out.writeInt(mapOffsetX);
      out.writeInt(mapOffsetY);
	  out.writeInt(storyStep);
      
      out.writeInt(currentScreen);
      out.writeBoolean(storyEvent);
      
      byte[] record = bytes.toByteArray();
      if (recordStore.getNumRecords() != 0) {
        recordStore.setRecord(1, record, 0, record.length);
      } else {
        recordStore.addRecord(record, 0, record.length);
      }
      out.close();
      bytes.close();
      recordStore.closeRecordStore();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      recordStore = null;
    }
  }
  
  /**
   * Stores the key for run to poll and handles it per screen; in many branches setScreen clears
   * lastKey again straight away.
   */
  public void keyPressed(int keyCode)
  {
    lastKey = keyCode;
    gameAction = getGameAction(keyCode);
   

    switch (currentScreen)
    {
    // Any key on the logo screen opens the main menu.
    case menuState: 
      setScreen(optionsState);
      break;
    case optionsState: 
      if (gameAction == UP)
      {
        menuCursor -= 1;
        if (menuCursor < 0) {
          menuCursor = (menuItems.length - 1);
        }
      }
      if (gameAction == DOWN)
      {
        menuCursor += 1;
        if (menuCursor > menuItems.length - 1) {
          menuCursor = 0;
        }
      }
      // Left soft, the centre key and 5 all confirm.
      if ((keyCode == keySoftLeft) || (keyCode == keySelect) || (keyCode == KEY_NUM5)) {
        switch (menuCursor)
        {
        case 0: 
          setScreen(newGameState);
          break;
		case 1:
          loadProgress();
          dayNumber -= 1;
          if (dayNumber <= 0) {
            dayNumber = 1;
          }
          setScreen(currentScreen);
          break; 
        case 2: 
          soundOn = !soundOn;
          if (soundOn) {
            menuItems[2] = "音效：开";
          }
          if (!soundOn) {
            menuItems[2] = "音效：关";
          }
          stopMusic();
          playMusic("menu",  -1);
          break;
        case 3: 
          setScreen(aboutState);
          break;
        case 4: 
          setScreen(contactState);
          break;
        case 5: 
          setScreen(exitState);
        }
      }
      break;
    case aboutState: 
      if (gameAction == UP)
      {
        // Scrolls 20 pixels per press. The top limit is enforced here and the bottom limit in
        // drawScrollText.
        textScrollY += 20;
        if (textScrollY > 0) {
          textScrollY = 0;
        }
      }
      // Scrolling down is clamped only at the next paint.
      if (gameAction == DOWN) {
        textScrollY -= 20;
      }
      
      if (keyCode == keySoftRight)
      {
        textScrollY = 0;
        setScreen(lastScreen);
      }
      break;
    case contactState: 
      if (keyCode == keySoftRight) {
        setScreen(lastScreen);
      }
      break;
    case newGameState: 
      setScreen(readState);
      break;
    case gameMenuState: 
      if (gameAction == UP)
      {
        menuCursor -= 1;
        if (menuCursor < 0) {
          menuCursor = (resumeMenuItems.length - 1);
        }
      }
      if (gameAction == DOWN)
      {
        menuCursor += 1;
        if (menuCursor > resumeMenuItems.length - 1) {
          menuCursor = 0;
        }
      }
      if ((keyCode == keySoftLeft) || (keyCode == keySelect) || (keyCode == KEY_NUM5)) {
        switch (menuCursor)
        {
        case 0: 
          releaseImages();
          resetGame();
          // Setting this first makes setScreen's cleanup look at newGameState, which has no case.
          // gameMenuState's cleanup is skipped, and lastScreen records 11.
          currentScreen = newGameState;
          setScreen(newGameState);
          break;
		case 1:
          loadProgress();
          dayNumber -= 1;
          if (dayNumber <= 0) {
            dayNumber = 1;
          }
          // Re-entering the loaded screen runs setScreen's cleanup for it. For newDayState that
          // resets animStep to 0, so the intro replays and adds a day again at step 3. The
          // decrement above cancels that extra day.
          setScreen(currentScreen);
          break; 
        case 2: 
          soundOn = !soundOn;
          if (soundOn) {
            resumeMenuItems[2] = "音效：开";
          }
          if (!soundOn) {
            resumeMenuItems[2] = "音效：关";
          }
          stopMusic();
          playMusic("menu", -1);
          break;
        case 3: 
          setScreen(aboutState);
          break;
        case 4: 
          setScreen(contactState);
          break;
        case 5: 
          setScreen(exitState);
        }
      }
      break;
    case mapState: 
      // Direction keys are ignored until map loading finishes.
      if (stateTicks < 5) {
        return;
      }
      if ((gameAction == UP) || (gameAction == DOWN) || (gameAction == LEFT) || (gameAction == RIGHT)) {
        keyHeld = true;
      }
      break;
    case readState: 
      // A key pressed during loading keeps the scene at its first line.
      if (stateTicks < 5)
      {
        dialogIndex = 0;
        return;
      }
      
      // UP and DOWN only change the choice while a choice line is showing; otherwise DOWN or
      // select first pages through a long line and then moves to the next line.
      if (((gameAction == UP) || (gameAction == DOWN) || (keyCode == keySelect)) && (!choiceLocked))
      {
        // Two options, so the selection wraps between 0 and 1 in either direction.
        if (textStage == 1)
        {
          if (gameAction == UP)
          {
            menuSelection -= 1;
            if (menuSelection < 0) {
              menuSelection = 1;
            }
          }
          if (gameAction == DOWN)
          {
            menuSelection += 1;
            if (menuSelection > 1) {
              menuSelection = 0;
            }
          }
        }
        else if ((lineCount - lineOffset > 2) && ((keyCode == keySelect) || (gameAction == DOWN)))
        {
          // Each page shows two 7-character rows.
          lineOffset += 2;
        }
        else if ((keyCode == keySelect) || (gameAction == DOWN))
        {
          // A "....." line in chapter -2 or -4 ends the scene and jumps storyStep past 19, which
          // sends run to the ending.
          lineOffset = 0;
		  try
			{
				 // The lookup sits in a try block so that an out-of-range index or missing
				 // dialogue skips the check and the line still advances.
				 if ((chapterId == -2) && (resources.getDialogue(-2).lines[dialogIndex].equals(".....")))
				{
				  textDone = true;
				  storyStep = 21;
				}
				 if ((chapterId == -4) && (resources.getDialogue(-4).lines[dialogIndex].equals(".....")))
				{
					textDone = true;
					storyStep = 22;
				}
			}
			catch (Exception localException)
			{
			}
          
          // Moving past the last line is what lets run mark the text done on its next tick.
          dialogIndex += 1;
        }
      }
      advanceDialog();
      break;
    }
  }
  
  /**
   * Applies one 8-pixel step per tick in the held direction, and then checks whether the new tile
   * opens a scene.
   */
  public void updatePlayer()
  {
    // World coordinates of the sprite's foot. At the start, (32 - 0, 144 + 160 - 16) = (32, 288),
    // which is column 2, row 18.
    int worldX = playerX - mapOffsetX;
    int worldY = playerY - mapOffsetY - tileSize;
    
    if (keyHeld)
    {
      // Saved before the move so that the scene's exit restores the view from before this step.
      savedOffsetX = mapOffsetX;
      savedOffsetY = mapOffsetY;
      
      if (gameAction == UP)
      {
		//up
        facing = 0;
        animFrame = nextAnimFrame();
        if (isWalkable(worldX, worldY - moveStep))
        {
          // The view scrolls only while there is map left to show and the sprite is at its origin;
          // otherwise the sprite itself moves, within the on-screen limits.
          if ((mapOffsetY < 0) && (playerY == playerOriginY)) {
            mapOffsetY += moveStep;
          }
          else if (playerY >= infoBoard.getHeight()) {
            playerY -= moveStep;
          }
        }
      }
      if (gameAction == DOWN)
      {
		//down
        facing = 2;
        animFrame = nextAnimFrame();
        if (isWalkable(worldX, worldY + moveStep))
        {
          // Offsets move in steps of 8, so this allows -160 but not less, which keeps row 10 + 9 =
          // 19 the last row drawn.
          if ((mapOffsetY > -156) && (playerY == playerOriginY)) {
            mapOffsetY -= moveStep;
          }
          else if (playerY <= groundY + infoBoard.getHeight()) {
            playerY += moveStep;
          }
        }
      }
      if (gameAction == LEFT)
      {
		//left
        facing = 3;
        animFrame = nextAnimFrame();
        if (isWalkable(worldX - moveStep, worldY))
        {
          if ((mapOffsetX < 0) && (playerX == playerOriginX)) {
            mapOffsetX += moveStep;
          }
          else if (playerX >= 0) {
            playerX -= moveStep;
          }
        }
      }
      if (gameAction == RIGHT)
      {
		//right
        facing = 1;
        animFrame = nextAnimFrame();
        if (isWalkable(worldX + moveStep, worldY))
        {
          // -16 * 20 + 176 = -144 is the furthest left the view can scroll while still filling the
          // screen.
          if ((mapOffsetX > -tileSize*20 + screenWidth) && (playerX == playerOriginX)) {
            mapOffsetX -= moveStep;
          }
          else if (playerX <= screenWidth) {
            playerX += moveStep;
          }
        }
      }
      // Recomputed after the move so that the collision check uses the new position.
      int x = playerX - mapOffsetX;
      int y = playerY - mapOffsetY - tileSize;
      if ((collisionMap[(y / tileSize)][(x / tileSize)] < 0) && (collisionMap[(y / tileSize)][(x / tileSize)] != lastTile))
      {
        chapterId = collisionMap[(y / tileSize)][(x / tileSize)];
        setScreen(readState);
      }
      lastTile = collisionMap[(y / tileSize)][(x / tileSize)];
    }
  }
  
  /**
   * Outside the 20 by 20 grid, or on a cell holding 1, the move is refused; every other value,
   * including negative event cells, can be walked on.
   */
  public boolean isWalkable(int x, int y)
  {
    int column = x / tileSize;
	int row = y / tileSize;
    // x < 0 is tested on its own because integer division truncates toward zero: x = -8 gives
    // column 0.
    if ((x < 0) || (column < 0) || (column >= 20) || (row < 0) || (row >= 20)) {
      return false;
    }
    switch (collisionMap[row][column])
    {
    case 1: 
      return false;
    }
    return true;
  }
  
  /**
   * Any key release stops walking and returns the sprite to its idle frame.
   */
  public void keyReleased(int keyCode)
  {
    keyHeld = false;
    animFrame = 0;
  }
  
  /**
   * Advances and wraps: frame 3 becomes 0.
   */
  public int nextAnimFrame()
  {
    animFrame += 1;
    animFrame %= 4;
    return animFrame;
  }
  
  /**
   * Returns a single shared LevelData, creating it on first use.
   */
  public static LevelData getLevelData()
  {
    if (levelData == null) {
      levelData = new LevelData();
    }
    return levelData;
  }
  
  
  //story, event
  private void updateStory()
  {
	// Each chapter advances the story only at its listed steps. In chapter -1, step 5 jumps
	// straight to 7. Whatever the branch, storyEvent ends up cleared.
	switch (chapterId) {
	  // Chapter -1 advances at steps 1, 3, 6, 8, 10, 12 and 15, so step 3 becomes 4 but step 4
	  // waits for another chapter.
	  case -1:
		  if ((storyStep == 1) || (storyStep == 3) || (storyStep == 6) || (storyStep == 8) || (storyStep == 10) || (storyStep == 12) || (storyStep == 15))
			{
			  storyEvent = false;
			  storyStep += 1;
			}
		  
         if (storyStep == 5) {
            storyStep = 7;
          }
		  break;
	  case -2:
		if ((storyStep == 14) || (storyStep == 16) || (storyStep == 18))
        {
          storyEvent = false;
          storyStep += 1;
        }
		break;		
	  case -3:
		if (storyStep == 19)
		{
		  storyStep += 1;
		  storyEvent = false;
		}
	    break;		
	  case -4:
	    if (storyStep == 17)
        {
          storyStep += 1;
          storyEvent = false;
        }
        break;
	// Chapter -5 at step 3 skips straight to 6; at steps 4, 7, 9 and 11 it advances by one, so 4
	// becomes 5, which chapter -1 then turns into 7.
	case -5:
		if (storyStep == 3)
        {
          storyStep = 6;
          storyEvent = false;
        }
  	    else if ((storyStep == 4) || (storyStep == 7) || (storyStep == 9) || (storyStep == 11))
        {
          storyStep += 1;
          storyEvent = false;
        }
		break;
	
	case -6:
		if ((storyStep == 2) || (storyStep == 13))
        {
          storyStep += 1;
          storyEvent = false;
        }
 		break;
	}
  storyEvent = false;
  }
  
  private void checkStoryEvent()
  {
	 // On entering an event, storyEvent is set only if the current step is one this chapter will
	 // advance.
	 switch (chapterId) {
	  // Chapter -1 also flags step 5, the one that updateStory moves to 7.
	  case -1:
		  if ((storyStep == 1) || (storyStep == 3) || (storyStep == 5) || (storyStep == 6) || (storyStep == 8) || (storyStep == 10) || (storyStep == 12) || (storyStep == 15))
		  {
			storyEvent = true;
		  }
		break;
	  case -2:
		if ((storyStep == 14) || (storyStep == 16) || (storyStep == 18))
        {
          storyEvent = true;
        }
		break;		
	  case -3:
		if (storyStep == 19)
		{
		  storyEvent = true;
		}
	    break;		
	  case -4:
	    if (storyStep == 17)
        {
          storyEvent = true;
        }
        break;
	case -5:
		if ((storyStep == 3) || (storyStep == 4) || (storyStep == 7) || (storyStep == 9) || (storyStep == 11))
        {
          storyEvent = true;
        }
		break;
	
	case -6:
		if ((storyStep == 2) || (storyStep == 13))
        {
          storyEvent = true;
        }
 		break;
	}
  }
  
  /**
   * Plays /res/name.mid with the given loop count, where -1 loops until stopped; with sound off it
   * only stops any player still running.
   */
  public void playMusic(String name, int loop)
  {
    try
    {
      if (soundOn)
      {
        if (player != null)
          player.close();
        player = null;
        // Music files are looked up on the class path under /res with a .mid extension.
        InputStream in = getClass().getResourceAsStream("/res/" + name + ".mid");
		System.out.println("soundname = "+name);
        while (player == null) 
        {  
          player = Manager.createPlayer(in, "audio/midi");
        }
        player.realize();
        // Set after realize, before start, so it applies from the first play.
        player.setLoopCount(loop);
        player.start();
      }
      else
      {
        // Turning sound off from a menu reaches this branch, which stops the music that was
        // running.
        if (player != null)
        {
          player.stop();
        }
        System.gc();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * Stops and frees the player only while sound is on; with sound off, playMusic's off branch is
   * what stops it.
   */
  public void stopMusic()
  {
    try
    {
      if (soundOn)
      {
        if (player != null)
        {
          player.stop();
          player.deallocate();
        }
      }
      else System.gc();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
}
