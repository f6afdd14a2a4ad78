import javax.microedition.lcdui.Graphics;

/**
 * Underlines the item with a line of the given colour and width.
 */
public class UnderlineHighlighter extends Highlighter
{
    private int color;
    private int width;

    public UnderlineHighlighter(int color, int width)
    {
        this.color = color;
        this.width = width;
    }

    public void paint(int x, int y, int w, int h, Graphics g)
    {
        g.setColor(color);
        g.fillRect(x, y + h - width, w, width);
    }
}
