/*
 * Loads PNG images from the "/res/" resource folder and cuts a sheet into equal frames; loadFrames
 * reads the whole sheet through loadImage and then copies out each cell, row by row.
 */
package app.game;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageLoader
{
  /**
   * Loads "/res/<name>.png" and returns null if it cannot be read.
   */
  public static  Image loadImage(String name)
  {
    Image image = null;
    try
    {
      image = Image.createImage("/res/" + name + ".png");
    }
    catch(IOException ioexception)
    {
      System.out.println("create image error!");
      ioexception.printStackTrace();
    }
    return image;
  }

  public static Image[] loadFrames(String name, int frameWidth, int frameHeight)
  {
    Image image = loadImage(name);
    int width = image.getWidth();
    int height = image.getHeight();
    // Frames are numbered left to right, then top to bottom: a 64x32 sheet of 16x16 cells gives 8
    // frames, and the cell at x=32, y=16 lands at index 4+2=6.
    Image frames[] = new Image[(width * height) / frameWidth / frameHeight];
    for(int y = 0; y < height; y += frameHeight)
      for(int x = 0; x < width; x += frameWidth)
        frames[(width * y) / frameWidth / frameHeight + x / frameWidth] = Image.createImage(image, x, y, frameWidth, frameHeight, 0);

    image = null;
    System.gc();
    return frames;
  }

}
