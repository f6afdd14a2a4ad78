/*
 * Builds the selectable list of a ChoiceList with one ChoiceItem per string and turns FIRE into
 * the select command when one is set and the table has an owner. Any other key, or FIRE without
 * both, goes to CommandMenu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * The choice container of a ChoiceList: its ChoiceItems can be selected, and FIRE sends the
 * select command.
 */
public class StringTable extends CommandMenu
{
    private Command selectCommand;

    public StringTable(String label, int type, String[] items, Image[] icons, ItemStyle style,
            boolean focusFirst)
    {
        super(focusFirst, style);
        // icons may be shorter than items; entries past its end get no icon.
        for (int i = 0; i < items.length; i++)
            add(new ChoiceItem(items[i], i < icons.length ? icons[i] : null, type, style));
    }

    public int add(Component item)
    {
        // Every added item gets spacing 1, including the ChoiceItems the constructor adds.
        item.spacing = 1;
        return super.add(item);
    }

    public void setSelectCommand(Command command)
    {
        selectCommand = command;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public boolean handleKey(int keyCode, int gameAction)
    {
        if (gameAction == Canvas.FIRE && selectCommand != null && owner != null)
        {
            owner.dispatchCommand(selectCommand);
            return true;
        }
        return super.handleKey(keyCode, gameAction);
    }
}
