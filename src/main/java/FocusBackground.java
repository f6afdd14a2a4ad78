import javax.microedition.lcdui.Graphics;

/**
 * Background of a focused item: a rounded box filled with fillColor and framed in frameColor.
 */
public class FocusBackground extends Background
{
    private int frameColor;
    private int fillColor;

    public FocusBackground(int frameColor, int fillColor)
    {
        this.frameColor = frameColor;
        this.fillColor = fillColor;
    }

    public void paint(int x, int y, int w, int h, Graphics g)
    {
        g.setColor(fillColor);
        g.fillRoundRect(x, y, w - 1, h - 1, 6, 6);
        g.setColor(frameColor);
        g.drawRoundRect(x, y, w - 1, h - 1, 6, 6);
    }
}
