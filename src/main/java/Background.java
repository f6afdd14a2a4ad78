import javax.microedition.lcdui.Graphics;

/**
 * Paints the area behind an item or screen.
 */
public abstract class Background
{
    public abstract void paint(int x, int y, int w, int h, Graphics g);
}
