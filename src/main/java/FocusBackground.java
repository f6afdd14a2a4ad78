import javax.microedition.lcdui.Graphics;

/**
 * Background of a focused item: a rounded box filled with color2 and framed in color.
 */
public class FocusBackground extends Background
{
    private int color;
    private int color2;

    public FocusBackground(int color, int color2)
    {
        this.color = color;
        this.color2 = color2;
    }

    public void paint(int x, int y, int w, int h, Graphics g)
    {
        g.setColor(color2);
        g.fillRoundRect(x, y, w - 1, h - 1, 6, 6);
        g.setColor(color);
        g.drawRoundRect(x, y, w - 1, h - 1, 6, 6);
    }
}
