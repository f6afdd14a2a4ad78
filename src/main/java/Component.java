import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;

/**
 * Base of every item drawn by the toolkit: it holds the style, lays out and paints itself and
 * takes keys.
 */
public class Component
{
    public String name;
    public ListBase owner;
    public Component parent;
    public ItemStyle style;
    /** True while the layout is valid; cleared to lay out again. */
    public boolean layoutValid;
    public int layoutWidth;
    public int layoutHeight;
    public int height;
    public int maxLabelHeight;
    /** Gap between an icon and its label. */
    public int padding = 2;
    /** 0 for a plain item, non-zero for one that can be selected. */
    public int spacing;
    public Component animation;
    public int alignment = Graphics.LEFT;
    private ItemStyle plainStyle;
    private boolean styled;

    public Component()
    {
    }

    public Component(ItemStyle style)
    {
        this.style = style;
    }

    /**
     * Sets layoutWidth and layoutHeight for a first line and further lines of the given widths.
     */
    public void layout(int firstLineWidth, int lineWidth)
    {
        layoutWidth = 0;
        layoutHeight = 0;
    }

    /**
     * Paints the content with its top left corner at x, y.
     */
    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g)
    {
    }

    /**
     * Paints background, highlighter and content, laying out first when needed.
     */
    public void draw(int x, int y, int leftBorder, int rightBorder, Graphics g)
    {
        measure(rightBorder - leftBorder, rightBorder - leftBorder);
        g.translate(x, y);
        if (style.background != null)
            style.background.paint(0, 0, layoutWidth, layoutHeight, g);
        if (style.highlighter != null)
            style.highlighter.paint(0, 0, layoutWidth, layoutHeight, g);
        g.translate(-x, -y);
        paint(x, y, leftBorder, rightBorder, g);
    }

    /**
     * Lays out when the layout is not valid and returns the height.
     */
    public int measure(int firstLineWidth, int lineWidth)
    {
        ensureStyle();
        if (!layoutValid)
        {
            layout(firstLineWidth, lineWidth);
            // Expand bit of the style: the item takes the whole width.
            if ((style.align & Item.LAYOUT_EXPAND) != 0)
                layoutWidth = Math.max(layoutWidth, lineWidth);
            layoutValid = true;
        }
        return layoutHeight;
    }

    public int measureWidth(int firstLineWidth, int lineWidth)
    {
        measure(firstLineWidth, lineWidth);
        return layoutWidth;
    }

    private void ensureStyle()
    {
        if (!styled)
        {
            if (style == null && name == null)
                name = getName();
            setStyle(style != null ? style : ScreenStyles.styleFor(this));
        }
    }

    /**
     * Returns whether the key was consumed.
     */
    public boolean handleKey(int keyCode, int gameAction)
    {
        return false;
    }

    public boolean needsRedraw()
    {
        return false;
    }

    /**
     * Advances an animation; returns whether it changed.
     */
    public boolean update()
    {
        return false;
    }

    /**
     * Repaints the owner screen.
     */
    public void refresh()
    {
        if (owner != null)
            owner.repaint();
    }

    public void setStyle(ItemStyle style)
    {
        plainStyle = style;
        applyStyle(style);
    }

    public void applyStyle(ItemStyle style)
    {
        load(style);
    }

    public void load(ItemStyle style)
    {
        this.style = style;
        styled = true;
        layoutValid = false;
    }

    /**
     * 0 shows the item plain, anything else in the selected style of its screen (key 1).
     */
    public void setState(int state)
    {
        ensureStyle();
        if (plainStyle == null)
            plainStyle = style;
        ItemStyle selected = owner == null ? null : (ItemStyle) owner.style.getValue(1);
        ItemStyle next = state != 0 && selected != null ? selected : plainStyle;
        if (next != style)
            applyStyle(next);
    }

    /**
     * The type name.
     */
    public String getName()
    {
        return "item";
    }

    public void setAlignment(int alignment)
    {
        this.alignment = alignment;
    }

    /**
     * The bitmap font of the style (key 38), or the normal menu font.
     */
    protected BitmapFont font()
    {
        String path = style.getProperty(38);
        return BitmapFont.forPath(path != null ? path : "/menufont-normal.bmf");
    }
}
