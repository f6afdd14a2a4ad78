/*
 * Holds child components in a thread-safe list and delegates layout and painting to a
 * ContainerView chosen by its style. Layout passes the screen owner to every child, then lets the
 * view measure them and pick a first selection. Keys go to all children; an unconsumed UP or DOWN
 * moves the selection to the next selectable child.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A container of items, laid out and painted by the ContainerView of its style (key 39). A key
 * goes to every item; UP and DOWN that no item took move the selection over the selectable items.
 */
public class CommandMenu extends Component
{
    /**
     * The list's own lock guards clear and getItems, so snapshots never see a half-cleared list.
     */
    private CommandList entries = new CommandList();
    /**
     * -1 means nothing is selected.
     */
    public int selectedIndex = -1;
    public int scrollOffset;
    public boolean wrapItems;
    public boolean fitWidth;
    private boolean focusFirst;
    /**
     * Set by setSize; used as the clip height when painting, which the view scrolls against.
     */
    private int visibleHeight;
    ContainerView view;

    public CommandMenu(boolean focusFirst, ItemStyle style)
    {
        super(style);
        this.focusFirst = focusFirst;
    }

    public int add(Component item)
    {
        item.parent = this;
        entries.add(item);
        layoutValid = false;
        return entries.size() - 1;
    }

    public void insert(int index, Component item)
    {
        item.parent = this;
        entries.insert(index, item);
        layoutValid = false;
    }

    public void remove(int index)
    {
        entries.removeAt(index);
        // Keeps the selection in range: removing the last of three items while index 2 is selected
        // leaves 1; emptying the list leaves -1.
        if (selectedIndex >= entries.size())
            selectedIndex = entries.size() - 1;
        layoutValid = false;
    }

    public int count()
    {
        return entries.size();
    }

    public void clear()
    {
        // Holds the same lock that removeAt takes, so getItems on another thread sees the full
        // list or an empty one.
        synchronized (entries)
        {
            while (entries.size() > 0)
                entries.removeAt(0);
        }
        selectedIndex = -1;
        scrollOffset = 0;
        layoutValid = false;
    }

    /**
     * The items as one snapshot, also while another thread adds, removes or clears them.
     */
    public Component[] getItems()
    {
        synchronized (entries)
        {
            return (Component[]) entries.toArray(new Component[entries.size()]);
        }
    }

    /**
     * The vertical extent the container is shown in.
     */
    public void setSize(int top, int bottom)
    {
        visibleHeight = bottom - top;
    }

    public void load(ItemStyle style)
    {
        super.load(style);
        Object value = style.getValue(39);
        // A ContainerView stored under key 39 is used, otherwise a plain one; its load takes the
        // item gap from the style.
        view = value instanceof ContainerView ? (ContainerView) value : new ContainerView();
        view.load(style);
    }

    public void layout(int firstLineWidth, int lineWidth)
    {
        Component[] items = getItems();
        // The owner is handed down on every layout, so items added later can repaint and find the
        // selected style.
        for (int i = 0; i < items.length; i++)
            items[i].owner = owner;
        view.menu = this;
        // Only when focusFirst is set and nothing is selected yet does init pick the first
        // selectable item.
        view.selectPending = focusFirst && selectedIndex < 0;
        view.init(this, lineWidth, visibleHeight);
        layoutWidth = view.contentWidth;
        layoutHeight = view.contentHeight;
    }

    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g)
    {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.translate(x, y);
        // Clip intersects with the caller's, so the height the view scrolls against can be less
        // than visibleHeight.
        g.clipRect(0, 0, rightBorder - leftBorder, visibleHeight);
        view.paint(0, 0, 0, rightBorder - leftBorder, g);
        g.translate(-x, -y);
        g.setClip(cx, cy, cw, ch);
    }

    public boolean handleKey(int keyCode, int gameAction)
    {
        Component[] items = getItems();
        boolean taken = false;
        for (int i = 0; i < items.length; i++)
            taken |= items[i].handleKey(keyCode, gameAction);
        if (taken || (gameAction != Canvas.UP && gameAction != Canvas.DOWN))
            return taken;
        int index = selectedIndex;
        for (int n = 0; n < items.length; n++)
        {
            // With nothing selected (-1), DOWN starts at 0. With wrapItems, stepping to -1 among 5
            // items becomes 4.
            index += gameAction == Canvas.UP ? -1 : 1;
            if (index < 0 || index >= items.length)
            {
                if (!wrapItems)
                    return false;
                index = (index + items.length) % items.length;
            }
            // A non-zero spacing marks an item as selectable; the old one goes back to plain
            // first.
            if (items[index].spacing != 0)
            {
                if (selectedIndex >= 0 && selectedIndex < items.length)
                    items[selectedIndex].setState(0);
                view.selectItem(index, items[index]);
                return true;
            }
        }
        return false;
    }

    public boolean needsRedraw()
    {
        // nextStep is called once per check, then every item is asked, none skipped.
        boolean redraw = view != null && view.nextStep();
        Component[] items = getItems();
        for (int i = 0; i < items.length; i++)
            redraw |= items[i].needsRedraw();
        return redraw;
    }

    public String getName()
    {
        return "menu";
    }
}
