/**
 * A text label; a type other than 0 makes it selectable, as the entries of a menu.
 */
public class LabelItem extends CommandLabel
{
    private String value;

    public LabelItem(String label, String text)
    {
        this(label, text, 0, null);
    }

    public LabelItem(String label, String text, int type, ItemStyle style)
    {
        super(label == null ? text : label + text, null, style);
        value = text;
        setType(type);
    }

    public void setType(int type)
    {
        spacing = type == 0 ? 0 : 1;
    }

    /**
     * The text without the label.
     */
    public String getValue()
    {
        return value;
    }
}
