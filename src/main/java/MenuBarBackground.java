import javax.microedition.lcdui.Graphics;

/**
 * Background of the soft key bar: a vertical blend from the top colour to the bottom colour.
 */
public class MenuBarBackground extends Background
{
    private int top;
    private int bottom;

    public MenuBarBackground(int top, int bottom)
    {
        this.top = top;
        this.bottom = bottom;
    }

    public void paint(int x, int y, int w, int h, Graphics g)
    {
        for (int row = 0; row < h; row++)
        {
            int color = 0;
            for (int shift = 16; shift >= 0; shift -= 8)
            {
                int from = (top >> shift) & 0xFF;
                int to = (bottom >> shift) & 0xFF;
                color |= (from + (to - from) * row / Math.max(h - 1, 1)) << shift;
            }
            g.setColor(color);
            g.drawLine(x, y + row, x + w - 1, y + row);
        }
    }
}
