import javax.microedition.lcdui.Graphics;

/**
 * Background of a text field: a white box with rounded corners framed in the given colour.
 */
public class InputFieldBackground extends Background
{
    private int color;
    private int arcWidth;
    private int arcHeight;

    public InputFieldBackground(int color, int arcWidth, int arcHeight)
    {
        this.color = color;
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
    }

    public void paint(int x, int y, int w, int h, Graphics g)
    {
        g.setColor(0xFFFFFF);
        g.fillRoundRect(x, y, w - 1, h - 1, arcWidth, arcHeight);
        g.setColor(color);
        g.drawRoundRect(x, y, w - 1, h - 1, arcWidth, arcHeight);
    }
}
