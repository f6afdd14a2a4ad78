/*
 * Keeps editable text in a StringBuffer and draws it with the item's font under an optional label.
 * keyPressed edits the buffer and calls activate after each change, and the height follows the
 * number of lines drawn.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * A text field with an optional label. Typed characters are added up to maxSize (digits only
 * when the constraints are NUMERIC), Backspace deletes, '#' ends typing and is not typed.
 */
public class TextInputItem extends BaseItem
{
    private String label;
    private StringBuffer text;
    private int maxSize;
    private int constraints;

    public TextInputItem(String label, String text, int maxSize, int constraints)
    {
        super(null);
        // An empty label counts as none, so no label line is reserved or drawn.
        this.label = label != null && label.length() > 0 ? label : null;
        this.text = new StringBuffer(text == null ? "" : text);
        this.maxSize = maxSize;
        this.constraints = constraints;
        spacing = 1;
    }

    public TextInputItem(String label, String text, int maxSize, int constraints, ItemStyle style)
    {
        this(label, text, maxSize, constraints);
        this.style = style;
    }

    public String getString()
    {
        return text.toString();
    }

    public int size()
    {
        return text.length();
    }

    public void delete(int offset, int length)
    {
        text.delete(offset, offset + length);
        activate();
    }

    public void keyPressed(int keyCode)
    {
        if (keyCode == -8 && size() > 0)
        {
            // Key code -8 removes the last character; on an empty text it does nothing.
            delete(size() - 1, 1);
        } else if (keyCode >= ' ' && keyCode != Canvas.KEY_POUND && size() < maxSize
                && ((constraints & TextField.CONSTRAINT_MASK) != TextField.NUMERIC || (keyCode >= '0' && keyCode <= '9')))
        {
            // A key is added only if its code is 32 or above, it is not '#', the text is below
            // maxSize and, under NUMERIC, it is a digit. With maxSize 2, typing a4#27 gives 42.
            text.append((char) keyCode);
            activate();
        }
    }

    private int lineHeight()
    {
        return font().layoutText("X").getLineHeight();
    }

    public int getItemHeight(int maxHeight)
    {
        // Paint starts at y 2, so 4 leaves 2 pixels above and below; a labelled field with line
        // height 12 is 2 * 12 + 4 = 28 high.
        return (label == null ? 1 : 2) * lineHeight() + 4;
    }

    public void paint(Graphics g, int w, int h)
    {
        int y = 2;
        if (label != null)
        {
            font().layoutText(label).draw(4, y, g);
            y += lineHeight();
        }
        font().layoutText(getString()).draw(4, y, g);
    }
}
