import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A full screen drawn by the toolkit: a title bar with the name, the content and a command bar
 * that takes the soft keys.
 */
public class ListBase extends Canvas
{
    public String name;
    public ItemStyle style;
    /** Bottom of the title bar. */
    public int topInset;
    public int width;
    public int height;
    /** The container items are appended to. */
    public CommandMenu items;
    /** The container that is painted. */
    public CommandMenu content;
    private CommandBar commandBar;
    private CommandLabel titleLabel;
    private CommandListener listener;

    public ListBase(String name, ItemStyle style, boolean focusFirst)
    {
        setFullScreenMode(true);
        this.name = name;
        this.style = style;
        items = new CommandMenu(focusFirst, style);
        items.owner = this;
        content = items;
        titleLabel = new CommandLabel(name, null, ScreenStyles.titleStyle);
        commandBar = new CommandBar(this, commandBarStyle(style));
    }

    /**
     * The style named by key 101 of the screen style, or the plain command bar style.
     */
    private static ItemStyle commandBarStyle(ItemStyle style)
    {
        String barName = style.getProperty(101);
        ItemStyle barStyle = barName == null ? null : (ItemStyle) ScreenStyles.styleByName.get(barName);
        return barStyle != null ? barStyle : ScreenStyles.menuBarStyle;
    }

    public int append(Component component)
    {
        return items.add(component);
    }

    public void addCommand(Command command)
    {
        commandBar.addCommand(command);
    }

    public void removeCommand(Command command)
    {
        commandBar.removeCommand(command);
    }

    public void setCommandListener(CommandListener listener)
    {
        this.listener = listener;
    }

    /**
     * Hands the command to the listener, with this screen.
     */
    public void dispatchCommand(Command command)
    {
        if (listener != null)
            listener.commandAction(command, this);
    }

    public void setTitle(String title)
    {
        name = title;
        titleLabel.setText(title);
        repaint();
    }

    /**
     * Takes background, view and command bar style from the new style.
     */
    public void setStyle(ItemStyle style)
    {
        this.style = style;
        content.setStyle(style);
        commandBar.setStyle(commandBarStyle(style));
        repaint();
    }

    /**
     * Lays out title, command bar and content; runs before each paint.
     */
    public boolean prepare()
    {
        width = getWidth();
        height = getHeight();
        topInset = name == null ? 0 : titleLabel.measure(width, width);
        commandBar.measure(width, width);
        commandBar.layoutWidth = width;
        commandBar.layoutHeight = commandBar.maxLabelHeight;
        int top = topInset + style.paddingTop;
        content.setSize(top, height - commandBar.layoutHeight - style.paddingBottom);
        content.measure(width - style.paddingLeft - style.paddingRight,
                width - style.paddingLeft - style.paddingRight);
        return true;
    }

    protected void paint(Graphics g)
    {
        prepare();
        g.setClip(0, 0, width, height);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        Image back = content.view.getBackground();
        if (style.background != null)
            style.background.paint(0, 0, width, height, g);
        else if (back != null)
            g.drawImage(back, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (name != null)
            titleLabel.draw(0, 0, 0, width, g);
        int left = style.paddingLeft;
        int top = topInset + style.paddingTop;
        int right = width - style.paddingRight;
        g.setClip(left, top, right - left, height - commandBar.layoutHeight - style.paddingBottom - top);
        content.paint(left, top, left, right, g);
        g.setClip(0, 0, width, height);
        commandBar.draw(0, height - commandBar.layoutHeight, 0, width, g);
    }

    /**
     * Keys go to the command bar first, then to the content; on a form a key the bar did not
     * take notifies the listener. They are handled one after the other, after the event that
     * sent them.
     */
    public void keyPressed(final int keyCode)
    {
        Display display = ScreenStyles.display;
        if (display == null)
        {
            handleKey(keyCode);
            return;
        }
        display.callSerially(new Runnable()
        {
            public void run()
            {
                handleKey(keyCode);
            }
        });
    }

    private void handleKey(int keyCode)
    {
        int action = 0;
        try
        {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e)
        {
            // not a key with a game action
        }
        if (!commandBar.handleKey(keyCode, action))
        {
            content.handleKey(keyCode, action);
            if (this instanceof FormScreen)
                ((FormScreen) this).queueItem(content);
        }
        repaint();
    }

    public boolean needsRedraw()
    {
        return commandBar.needsRedraw() | content.needsRedraw();
    }

    protected void showNotify()
    {
        ScreenStyles.currentScreen = this;
        if (ScreenStyles.controller == null)
        {
            ScreenStyles.controller = new ScreenController();
            ScreenStyles.controller.start();
        }
        content.layoutValid = false;
        Component[] shown = content.getItems();
        for (int i = 0; i < shown.length; i++)
        {
            if (shown[i] instanceof BaseItem)
                ((BaseItem) shown[i]).onShow();
        }
    }

    protected void hideNotify()
    {
        Component[] hidden = content.getItems();
        for (int i = 0; i < hidden.length; i++)
        {
            if (hidden[i] instanceof BaseItem)
                ((BaseItem) hidden[i]).onHide();
        }
    }
}
