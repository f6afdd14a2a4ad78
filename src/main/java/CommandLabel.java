/*
 * Lays out an optional icon followed by text in the style's bitmap font, wrapped to the widths
 * given, with the style's margins around both. Changing the text or icon clears layoutValid, so
 * the next measure lays out again before paint aligns the block within layoutWidth.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

/**
 * An icon and a text in the bitmap font of its style (key 38).
 */
public class CommandLabel extends Component
{
    private String text;
    private Image icon;
    private BitmapText bitmapText;

    public CommandLabel(String text, Image icon, ItemStyle style)
    {
        super(style);
        this.text = text;
        this.icon = icon;
    }

    public void setText(String text)
    {
        this.text = text;
        layoutValid = false;
    }

    public void setIcon(Image icon)
    {
        this.icon = icon;
        layoutValid = false;
    }

    /**
     * Includes the padding gap after the icon, so a 16-pixel-wide icon with padding 2 takes 18;
     * with no icon the text starts right at the left margin.
     */
    private int iconWidth()
    {
        return icon == null ? 0 : icon.getWidth() + padding;
    }

    public void layout(int firstLineWidth, int lineWidth)
    {
        // The text wraps in what is left after the inset: with firstLineWidth 100, marginLeft 4
        // and an 18-wide icon, the first line is at most 78 wide.
        int inset = style.marginLeft + iconWidth();
        layoutWidth = inset;
        layoutHeight = icon == null ? 0 : icon.getHeight();
        bitmapText = text == null ? null : font().layoutText(text);
        if (bitmapText != null)
        {
            bitmapText.layout(firstLineWidth - inset, lineWidth - inset, 1, Graphics.LEFT);
            layoutWidth += bitmapText.getWidth();
            // Icon and text sit side by side, so the height is the taller of the two, not their
            // sum.
            layoutHeight = Math.max(layoutHeight, bitmapText.getHeight());
        }
        layoutWidth += style.marginRight;
        layoutHeight += style.marginTop + style.marginBottom;
    }

    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g)
    {
        // Recomputed from the content because measure may have widened layoutWidth for
        // LAYOUT_EXPAND; the difference is room for alignment, e.g. layoutWidth 120 and width 80
        // centred moves x by 20.
        int width = style.marginLeft + iconWidth() + style.marginRight
                + (bitmapText == null ? 0 : bitmapText.getWidth());
        // LAYOUT_CENTER holds both the LEFT and RIGHT bits, so the masked value equals it only for
        // centre, equals LAYOUT_RIGHT only for right, and anything else stays left.
        if ((style.align & Item.LAYOUT_CENTER) == Item.LAYOUT_CENTER)
            x += (layoutWidth - width) / 2;
        else if ((style.align & Item.LAYOUT_CENTER) == Item.LAYOUT_RIGHT)
            x += layoutWidth - width;
        x += style.marginLeft;
        y += style.marginTop;
        if (icon != null)
        {
            g.drawImage(icon, x, y, Graphics.TOP | Graphics.LEFT);
            x += iconWidth();
        }
        if (bitmapText != null)
            bitmapText.draw(x, y, g);
    }
}
