import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

/**
 * The plain view of a container: its items stacked top to bottom, itemGap apart, each placed by
 * the alignment of its style.
 */
public class ContainerView
{
    public CommandMenu menu;
    public int padding;
    public int contentWidth;
    public int contentHeight;
    public int itemGap;
    /** Set while the first selectable item is still to be selected. */
    public boolean selectPending;
    private Image background;

    public void init(CommandMenu menu, int w, int h)
    {
        this.menu = menu;
        contentWidth = w;
        contentHeight = 0;
        Component[] items = menu.getItems();
        for (int i = 0; i < items.length; i++)
        {
            items[i].setState(i == menu.selectedIndex ? 1 : 0);
            if (selectPending && items[i].spacing != 0)
            {
                selectItem(i, items[i]);
                selectPending = false;
            }
            contentHeight += items[i].measure(w, w) + itemGap;
        }
    }

    /**
     * Paints the items, scrolled so that the selected one is in the clip.
     */
    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g)
    {
        Component[] items = menu.getItems();
        int top = 0;
        for (int i = 0; i < items.length && i <= menu.selectedIndex; i++)
        {
            if (i == menu.selectedIndex)
            {
                if (top + items[i].layoutHeight - menu.scrollOffset > g.getClipHeight())
                    menu.scrollOffset = top + items[i].layoutHeight - g.getClipHeight();
                if (top < menu.scrollOffset)
                    menu.scrollOffset = top;
            }
            top += items[i].layoutHeight + itemGap;
        }
        top = y - menu.scrollOffset;
        int w = rightBorder - leftBorder;
        for (int i = 0; i < items.length; i++)
        {
            Component item = items[i];
            item.measure(w, w);
            int itemX = x;
            if ((item.style.align & Item.LAYOUT_CENTER) == Item.LAYOUT_CENTER)
                itemX += (w - item.layoutWidth) / 2;
            else if ((item.style.align & Item.LAYOUT_CENTER) == Item.LAYOUT_RIGHT)
                itemX += w - item.layoutWidth;
            item.draw(itemX, top, x, x + w, g);
            top += item.layoutHeight + itemGap;
        }
    }

    public void load(ItemStyle style)
    {
        itemGap = style.marginY;
    }

    public void selectItem(int index, Component item)
    {
        menu.selectedIndex = index;
        item.setState(1);
    }

    /**
     * The image drawn behind the items.
     */
    public Image getBackground()
    {
        if (background == null)
        {
            try
            {
                background = BrainJoggingMidlet.loadImage("/bgMenu.png");
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return background;
    }

    /**
     * Advances an animation of the view; returns whether it moved.
     */
    public boolean nextStep()
    {
        return false;
    }
}
