/*
 * Reads a whole input stream into memory as text, decoded as UTF-8 or UTF-16, then hands it out by
 * line, in full or in char blocks. Each read method first calls loadText if text is still null.
 * All of them share the position index into text, so reads of different kinds continue where the
 * last one stopped.
 */
package app.game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class TextResourceReader extends  Reader
{
  private InputStream source;
  /**
   * 10 stands for UTF-8 and 20 for UTF-16, the codes loadText switches on.
   */
  private int encoding;
  private int position;
  public String text;


  public TextResourceReader(InputStream in, String encodingName)
      throws UnsupportedEncodingException
  {
    source = in;

    if( "UTF8".equals(encodingName) )
      encoding = 10;
    else if("Unicode".equals(encodingName))
      encoding = 20;
    else
      throw new UnsupportedEncodingException(encodingName);
   }

   public String readLine()
      throws IOException
   {
     if(text == null)
       loadText();

     // Once position reaches the end, readLine returns null, which also ends the loop in readAll.
     if(position >= text.length())
        return null;

     int end = text.indexOf('\n', position);
     if(end == -1)
     {
       int start = position;
       position = text.length();
       return text.substring(start);
     }
     String s = text.substring(position, end);
     position = end + 1;
     // Strips a trailing carriage return so CRLF lines come out like LF lines: "ab\r\ncd" yields
     // "ab" and then "cd".
     if(s.endsWith("\r"))
        return s.substring(0, s.length() - 1);
     else
        return s;
   }


  public String readAll()
      throws IOException
  {
    if(text == null)
      loadText();

    if(position >= text.length())
        return null;

    StringBuffer buf = new StringBuffer();
    String str ;
    while((str = readLine()) != null)
    {
      // Empty lines are dropped and each kept line gets a newline, so "a\n\nb" becomes "a\nb\n".
      if(str.equals("")) continue;
      buf.append( str );
      buf.append('\n');
    }
    System.out.println (buf.toString());
    return buf.toString();
  }

  public int read(char cbuf[], int off, int len)
      throws IOException
  {
    if(text == null)
      loadText();
    // Clamp to what is left; at the end of the text this returns -1, as a Reader does.
    if(position >= text.length())
      return -1;
    if(len > text.length() - position)
      len = text.length() - position;
    text.getChars(position, position + len, cbuf, off);
    position += len;
    return len;
  }


  public void close()
      throws IOException
  {
    source.close();
  }

  public void loadText()
      throws IOException
  {
    try
    {
      int read_once = 4096;
      byte[] read_buf = new byte[read_once];


      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // reserve two bytes ahead of the data, which the decoders below read from byte 2
      bos.write(0x00);
      bos.write(0x00);

      int bytes_read_once = source.read(read_buf);
      // A read of 0 or -1 ends the copy.
      while(bytes_read_once > 0)
      {
          bos.write(read_buf,0,bytes_read_once);
          bytes_read_once = source.read(read_buf);
      }

      bos.close();

      byte[] byte_array = bos.toByteArray();
      switch( encoding)
      {
               case 10:
                  text = new String(byte_array, 2, byte_array.length - 2, "UTF-8");
                  break;

               case 20:
                   // UTF-16, big-endian unless a byte-order mark says otherwise
                   StringBuffer buf = new StringBuffer();
                   // Holding only the two reserved bytes means the stream was empty.
                   if(byte_array.length == 2)
                   {
                     text = "";
                     break;
                   }
                   // Bytes 0 and 1 are the reserved two, so the first UTF-16 unit starts at byte
                   // 2.
                   char ch = (char)(((byte_array[2]<<8)&0xff00)|(byte_array[3]&0xff));
                   int high = 0;
                   int low = 1;
                   // A mark FE FF keeps the big-endian order, and FF FE swaps the high and low
                   // offsets so each later pair reads little-endian. Any other first unit is real
                   // text and is kept.
                   switch(ch)
                   {
                     case 0xFEFF:
                           low = 1;
                           high = 0;
                     break;
                  case 0xFFFE:
                           low = 0;
                           high = 1;
                     break;
                  default:
                       buf.append(ch);
                  }

                  for(int t=4;t<byte_array.length;t=t+2)
                  {
                     // high and low are 0 or 1, picking which byte of each pair from byte 4 onward
                     // is the upper half of the char.
                     buf.append( (char)(((byte_array[t+high]<<8)&0xff00)|(byte_array[t+low]&0xff) ) );
                  }
                  text = new String(buf);
                  System.out.println( "str is "+text);
                  break;

               default:

      }
  // Removes a leading byte-order mark that the UTF-8 decoding keeps in the text.
  if( text.length() > 0 && 0xFEFF == text.charAt(0))
        {
              text = text.substring(1);
        }

    }
    catch(Exception e)
    {
        // Other exceptions are wrapped, so callers only ever see IOException.
        throw e instanceof IOException ? (IOException) e : new IOException(e.toString());
    }
  }

}
