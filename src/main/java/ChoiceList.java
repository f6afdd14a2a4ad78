import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * This ListBase provides a graphical interface for choosing among
 * a list of items.
 */
public class ChoiceList extends ListBase {
    
    public static final Command selectCommand =
          new Command("Select", Command.ITEM, 10);
    // Command added to an implicit list once it has items.
    private Command choiceCommand=selectCommand;
 
    private int choiceType;

    private StringTable innerList;
    
    public ChoiceList(String title, int type, ItemStyle style) {
        this(title, type, new String[0], new Image[0], style);
    }
    
    public ChoiceList(String title, int type,String[] items,Image[] icons,ItemStyle style) {
        super(title, style, false);
        // Only exclusive, multiple and implicit lists are accepted. Any other type, such as POPUP,
        // throws IllegalArgumentException.
        if(type != Choice.EXCLUSIVE && type != Choice.MULTIPLE && type != Choice.IMPLICIT)
            throw new IllegalArgumentException();
        choiceType = type;
        innerList = new StringTable(null,choiceType,items,icons,style,true);
        innerList.wrapItems = true;
        innerList.owner = this;
        innerList.fitWidth = true;
        content = innerList;
        // Given items are the first ones, so they set the list up as append does for the first.
        if (items.length > 0)
            setUpForFirstItem();
    }
    
    public int append(String text, Image icon, ItemStyle style) {
        return append(new ChoiceItem(text, icon, choiceType, style));
    }
    
    public int append(ChoiceItem item){
        int index = innerList.add(item);
        if (index == 0) // First item added?
            setUpForFirstItem();
        return index;
    }

    /**
     * The first item decides the setup. An implicit list with a command gets that command, and
     * any other list appends innerList instead.
     */
    private void setUpForFirstItem() {
        if (choiceType == Choice.IMPLICIT && choiceCommand != null)
            addCommand(choiceCommand);
        else
            append(innerList);
    }
    
    public int getSize() { return innerList.count(); }

    public int getSelectedIndex() { return innerList.getSelectedIndex(); }

    public void removeCommand(Command command) {
        // Forgetting the command keeps later appends and setSelectCommand from adding it back.
        if (command == choiceCommand)
            choiceCommand = null;
        super.removeCommand(command);
    }

    /**
     * Replaces the command of an implicit list; other list types ignore it.
     */
    public void setSelectCommand(Command command) {
        if (choiceType == Choice.IMPLICIT) {
            // The old command leaves the screen before the new one is stored.
            if (choiceCommand != null)
                super.removeCommand(choiceCommand);
            choiceCommand = command;
            // With no items yet, the command is held back until append adds it for the first item.
            if (innerList.count() > 0)
                addCommand(command);
            innerList.setSelectCommand(command);
        }
    }

    public String getScreenType() {
        return "list";
    }

}
