import javax.microedition.lcdui.Graphics;

/**
 * Paints a mark over an item after its background.
 */
public abstract class Highlighter
{
    public abstract void paint(int x, int y, int w, int h, Graphics g);
}
