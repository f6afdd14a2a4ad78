import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text laid out in a BitmapFont: wrapped into lines at spaces, at newlines (code -2) and where a
 * word is wider than the line. Characters the font lacks (code -1) are skipped.
 */
public class BitmapText
{
    private Image image;
    private int[] codes;
    private short[] offsets;
    private byte[] widths;
    private int lineHeight;
    private int spaceIndex;
    private int lineGap;
    private int anchor;
    private int lines;
    private int width;
    private int[] lineStarts;
    private int[] lineEnds;
    private int[] lineWidths;

    public BitmapText(Image image, int[] codes, short[] offsets, byte[] widths, int lineHeight,
            int spaceIndex, int lineGap)
    {
        this.image = image;
        this.codes = codes;
        this.offsets = offsets;
        this.widths = widths;
        this.lineHeight = lineHeight;
        this.spaceIndex = spaceIndex;
        lineStarts = new int[codes.length + 1];
        lineEnds = new int[codes.length + 1];
        lineWidths = new int[codes.length + 1];
        layout(Integer.MAX_VALUE, Integer.MAX_VALUE, lineGap, Graphics.LEFT);
    }

    private int advance(int code)
    {
        return code < 0 ? 0 : widths[code];
    }

    /**
     * Breaks the text into lines: the first at most firstLineWidth wide, the others lineWidth.
     * With RIGHT in anchor, x of draw is the right edge, with HCENTER it is the centre.
     */
    public void layout(int firstLineWidth, int lineWidth, int lineGap, int anchor)
    {
        this.lineGap = lineGap;
        this.anchor = anchor;
        lines = 0;
        width = 0;
        int start = 0;
        do
        {
            int max = lines == 0 ? firstLineWidth : lineWidth;
            int end = start;
            int w = 0;
            int space = -1;
            while (end < codes.length && codes[end] != -2
                    && (end == start || w + advance(codes[end]) <= max))
            {
                if (codes[end] == spaceIndex)
                    space = end;
                w += advance(codes[end++]);
            }
            int next = end;
            if (end < codes.length && codes[end] == -2)
            {
                next = end + 1;
            } else if (end < codes.length && space > start)
            {
                end = space;
                next = space + 1;
            }
            w = 0;
            for (int i = start; i < end; i++)
                w += advance(codes[i]);
            lineStarts[lines] = start;
            lineEnds[lines] = end;
            lineWidths[lines++] = w;
            width = Math.max(width, w);
            start = next;
        } while (start < codes.length);
    }

    /**
     * Draws the lines from y down; the caller's clip is restored afterwards.
     */
    public void draw(int x, int y, Graphics g)
    {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        for (int l = 0; l < lines; l++)
        {
            int lx = x;
            if ((anchor & Graphics.RIGHT) != 0)
                lx -= lineWidths[l];
            else if ((anchor & Graphics.HCENTER) != 0)
                lx -= lineWidths[l] / 2;
            int ly = y + l * (lineHeight + lineGap);
            for (int i = lineStarts[l]; i < lineEnds[l]; i++)
            {
                int code = codes[i];
                if (code < 0)
                    continue;
                g.setClip(cx, cy, cw, ch);
                g.clipRect(lx, ly, widths[code], lineHeight);
                g.drawImage(image, lx - offsets[code], ly, Graphics.TOP | Graphics.LEFT);
                lx += widths[code];
            }
        }
        g.setClip(cx, cy, cw, ch);
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return lines * lineHeight + (lines - 1) * lineGap;
    }

    public int getLineHeight()
    {
        return lineHeight;
    }
}
