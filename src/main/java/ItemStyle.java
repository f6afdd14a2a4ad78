/*
 * Holds the insets, gaps, alignment, colour, font and painters of an item or screen, plus optional
 * extra values looked up by numeric key. Components read the fields directly when laying out and
 * painting, and call getValue or getProperty for keyed entries such as a bitmap font path or a
 * selected style.
 */
import javax.microedition.lcdui.Font;

/**
 * Look of an item or screen: insets, spacings, alignment, colour, font, painters and keyed values.
 */
public class ItemStyle
{
    public int paddingLeft, paddingRight, paddingTop, paddingBottom;
    public int marginLeft, marginRight, marginTop, marginBottom;
    /** Gaps between items, vertically and horizontally. */
    public int marginY, marginX;
    public int align;
    public int color;
    public Font font;
    public Background background;
    public Highlighter highlighter;
    public String name;
    /**
     * Parallel arrays: values[i] belongs to keys[i], so values needs at least as many entries as
     * keys.
     */
    private short[] keys;
    private Object[] values;

    public ItemStyle(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom,
            int marginLeft, int marginRight, int marginTop, int marginBottom, int marginY, int marginX,
            int align, int color, Font font, Background background, Highlighter highlighter, String name,
            short[] keys, Object[] values)
    {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
        this.marginY = marginY;
        this.marginX = marginX;
        this.align = align;
        this.color = color;
        this.font = font;
        this.background = background;
        this.highlighter = highlighter;
        this.name = name;
        this.keys = keys;
        this.values = values;
    }

    /**
     * The value stored under key, or null.
     */
    public Object getValue(int key)
    {
        // Linear scan; with duplicate keys the first match wins, and null keys give null.
        for (int i = 0; keys != null && i < keys.length; i++)
        {
            if (keys[i] == key)
                return values[i];
        }
        return null;
    }

    /**
     * The value stored under key as text, or null.
     */
    public String getProperty(int key)
    {
        Object value = getValue(key);
        // A non-text value comes back as its toString text; a stored null reads the same as a
        // missing key.
        return value == null ? null : value.toString();
    }
}
