import javax.microedition.lcdui.Graphics;

/**
 * Base of the custom items: sized by getItemWidth/getItemHeight and painted with paint(Graphics,
 * w, h) at the item's origin; keys reach keyPressed and handleTraversal.
 */
public class BaseItem extends Component
{
    public int offsetX;
    public int offsetY;
    public int itemWidth;

    public BaseItem(String name)
    {
        this.name = name;
    }

    public BaseItem(String name, ItemStyle style)
    {
        this(name);
        this.style = style;
    }

    public int getItemWidth(int maxWidth)
    {
        return maxWidth;
    }

    public int getItemHeight(int maxHeight)
    {
        return 0;
    }

    public void layout(int firstLineWidth, int lineWidth)
    {
        itemWidth = getItemWidth(lineWidth);
        layoutWidth = itemWidth;
        layoutHeight = getItemHeight(lineWidth);
    }

    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g)
    {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        int tx = g.getTranslateX();
        int ty = g.getTranslateY();
        g.translate(x, y);
        paint(g, layoutWidth, layoutHeight);
        g.translate(tx - g.getTranslateX(), ty - g.getTranslateY());
        g.setClip(cx, cy, cw, ch);
    }

    public void paint(Graphics g, int w, int h)
    {
    }

    public boolean handleKey(int keyCode, int gameAction)
    {
        keyPressed(keyCode);
        handleTraversal(keyCode);
        return false;
    }

    public void keyPressed(int keyCode)
    {
    }

    public void handleTraversal(int keyCode)
    {
    }

    public int toGameAction(int keyCode)
    {
        try
        {
            return owner == null ? 0 : owner.getGameAction(keyCode);
        } catch (IllegalArgumentException e)
        {
            return 0;
        }
    }

    public void requestRepaint()
    {
        refresh();
    }

    /**
     * Notifies the listener of the form holding this item.
     */
    public void activate()
    {
        if (owner instanceof FormScreen)
            ((FormScreen) owner).queueItem(this);
        refresh();
    }

    /**
     * Called when the screen holding the item is shown.
     */
    public void onShow()
    {
    }

    /**
     * Called when the screen holding the item is hidden.
     */
    public void onHide()
    {
    }
}
