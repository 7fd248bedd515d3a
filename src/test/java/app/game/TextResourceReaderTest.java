/*
 * Feeds TextResourceReader byte streams and checks how it decodes UTF8 and Unicode text, drops
 * byte order marks, carriage returns and blank lines, and serves text by line, by chars and in
 * full from one shared position. The helpers build readers either from raw byte values or from a
 * string's UTF-8 bytes.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.junit.Test;

public class TextResourceReaderTest
{
  static TextResourceReader reader(String encoding, int... bytes) throws Exception
  {
    byte[] data = new byte[bytes.length];
    // The cast keeps the low eight bits, so values such as 0xFE arrive as those bytes.
    for (int i = 0; i < bytes.length; i++)
      data[i] = (byte) bytes[i];
    return new TextResourceReader(new ByteArrayInputStream(data), encoding);
  }

  static TextResourceReader utf8(String text) throws Exception
  {
    // The reader takes the name "UTF8"; the hyphenated "UTF-8" is rejected.
    return new TextResourceReader(new ByteArrayInputStream(text.getBytes("UTF-8")), "UTF8");
  }

  @Test
  public void servesUtf8TextByLineInFullAndByChars() throws Exception
  {
    TextResourceReader reader = utf8("第一行\n第二行");
    assertEquals("第一行", reader.readLine());
    char[] chars = new char[2];
    // read continues after the line that readLine consumed; readAll returns the rest with a final
    // newline added, and after that readLine returns null.
    assertEquals(2, reader.read(chars, 0, 2));
    assertEquals("第二", new String(chars));
    assertEquals("行\n", reader.readAll());
    assertNull(reader.readLine());
  }

  @Test
  public void utf8DropsTheByteOrderMarkCarriageReturnsAndBlankLines() throws Exception
  {
    TextResourceReader reader = utf8("\uFEFF一\r\n\r\n二\r\n\n三");
    assertEquals("一", reader.readLine());
    // The blank line vanishes and each line ends in a plain newline; once all text is read,
    // readAll returns null.
    assertEquals("二\n三\n", reader.readAll());
    assertNull(reader.readAll());
  }

  @Test
  public void unicodeHonoursEachByteOrderMark() throws Exception
  {
    // FE FF marks big-endian and FF FE little-endian; with no mark the bytes are read big-endian.
    assertEquals("中A", reader("Unicode", 0xFE, 0xFF, 0x4E, 0x2D, 0x00, 0x41).readLine());
    assertEquals("中A", reader("Unicode", 0xFF, 0xFE, 0x2D, 0x4E, 0x41, 0x00).readLine());
    assertEquals("中A", reader("Unicode", 0x4E, 0x2D, 0x00, 0x41).readLine());
  }

  @Test
  public void readStopsAtTheEndOfTheText() throws Exception
  {
    TextResourceReader reader = utf8("ab");
    char[] chars = new char[5];
    // read fills from offset 1 and returns 2, the count actually read though 5 was asked, and
    // returns -1 at the end.
    assertEquals(2, reader.read(chars, 1, 5));
    assertEquals('b', chars[2]);
    assertEquals(-1, reader.read(chars, 0, 5));
  }

  @Test
  public void utf8ReadsLongTextAndCharactersBeyondTheBasicPlane() throws Exception
  {
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < 70000; i++)
      text.append('a');
    // The text runs past 65535 characters, and the surrogate pair checks a character outside the
    // basic plane.
    assertEquals(70000, utf8(text.toString()).readLine().length());
    assertEquals("笑\uD83D\uDE00", utf8("笑\uD83D\uDE00").readLine());
  }

  @Test(expected = IOException.class)
  public void aFailedReadIsReportedAsAnIOException() throws Exception
  {
    // A stream whose read always throws must surface as an IOException.
    new TextResourceReader(new InputStream()
    {
      public int read() throws IOException
      {
        throw new IOException("unreadable");
      }
    }, "UTF8").readLine();
  }

  @Test(expected = UnsupportedEncodingException.class)
  public void otherEncodingNamesAreRejected() throws Exception
  {
    reader("UTF-8");
  }
}
