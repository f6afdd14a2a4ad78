/*
 * Loads a bitmap font resource on first use and turns strings into BitmapText runs of glyph
 * indexes. forPath hands out one shared instance per resource path from a static cache. The first
 * layoutText call parses the header and glyph image, and later calls reuse the parsed tables.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class BitmapFont
{
  public BitmapText layoutText(String text)
  {
    if (image == null) {
      InputStream is = null;
      try {
        is = getClass().getResourceAsStream(resourcePath);
        if (is == null) {
          return null;
        }

        // The resource holds a case-sensitivity flag, the charset as UTF, one width byte per
        // charset character, and then the image data in the same stream, so these reads must stay
        // in this order.
        DataInputStream in = new DataInputStream(is);
        caseSensitive = in.readBoolean();
        charset = in.readUTF();
        spaceIndex = charset.indexOf(' ');
        int characterNo = charset.length();
        charWidths = new byte[characterNo];
        charOffsets = new short[characterNo];
        short cOffset = 0;
        for (int i = 0; i < characterNo; i++) {
          byte width = in.readByte();
          charWidths[i] = width;
          charOffsets[i] = cOffset;
          // Offsets are running sums of widths. For example, widths 3, 5 and 4 give offsets 0, 3
          // and 8.
          cOffset = (short)(cOffset + width);
        }

        image = Image.createImage(is);
        imageHeight = image.getHeight();
        resourcePath = null;
      } catch (IOException e) {
        // image stays null and resourcePath is kept, so the next call tries loading again.
        return null;
      } finally {
        try {
          if (is != null) {
            is.close();
          }
        } catch (IOException e) {
        }
      }
    }
    if (!caseSensitive)
    {
      text = text.toLowerCase();
    }
    int textLength = text.length();
    int[] codes = new int[textLength];
    for (int i = textLength - 1; i >= 0; i--) {
      char ch = text.charAt(i);
      if (ch == '\n')
        codes[i] = -2;
      else {
        // Characters missing from the charset get -1 and newlines get -2.
        codes[i] = charset.indexOf(ch);
      }
    }
    return new BitmapText(image, codes, charOffsets, charWidths, imageHeight, spaceIndex, 1);
  }

  private BitmapFont(String resourcePath)
  {
    this.resourcePath = resourcePath;
  }

  public static BitmapFont forPath(String resourcePath) {
    BitmapFont font = (BitmapFont)cache.get(resourcePath);
    if (font == null) {
      font = new BitmapFont(resourcePath);
      cache.put(resourcePath, font);
    }
    return font;
  }

  private static Hashtable cache = new Hashtable();
  private Image image;
  private int imageHeight;
  private String resourcePath;
  private byte[] charWidths;
  private short[] charOffsets;
  private String charset;
  private boolean caseSensitive;
  private int spaceIndex;
}
