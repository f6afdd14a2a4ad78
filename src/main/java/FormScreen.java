/*
 * Holds a screen's components in the inherited items list, added at construction or later, and
 * repaints when one is added while shown. Components given to queueItem wait in a pending list,
 * but only while a listener is set. They reach listener.onItemSelected in order through
 * flushQueue, which prepare also calls before the base preparation.
 */
import javax.microedition.lcdui.Image;

public class FormScreen extends ListBase
{
    public ItemEventListener listener;
    private CommandList pendingItems;

    public FormScreen(String name, ItemStyle itemStyle)
    {
        this(name, null, itemStyle);
    }

    public FormScreen(String name, Component components[], ItemStyle itemStyle)
    {
        super(name, itemStyle, true);
        if(components != null)
        {
            for(int i = 0; i < components.length; i++)
            {
                items.add(components[i]);
            }

        }
    }

    public int append(Component component)
    {
        return addItem(component, null);
    }

    public int addItem(Component component, ItemStyle itemStyle)
    {
        items.add(component);
        if(itemStyle != null)
            component.applyStyle(itemStyle);
        if(isShown())
            repaint();
        // The index counts any components given to the constructor; on an empty form the first
        // append returns 0.
        return items.count() - 1;
    }

    public int addImage(Image image)
    {
        return addItem(new ImageItem(null, image, 0, null), null);
    }

    public void reset()
    {
        items.clear();
    }

    public void setListener(ItemEventListener itemListener)
    {
        listener = itemListener;
    }

    public String getTypeName()
    {
        return "form";
    }

    public void queueItem(Component component)
    {
        // With no listener the component is dropped, not queued.
        if(listener != null)
        {
            if(pendingItems == null)
                pendingItems = new CommandList();
            pendingItems.add(component);
        }
    }

    public void flushQueue()
    {
        if(pendingItems != null && listener != null)
        {
            while(pendingItems.size() > 0) 
            {
                // Taking from the front keeps delivery first-in first-out and leaves the queue
                // empty afterwards.
                Component component = (Component)pendingItems.removeAt(0);
                listener.onItemSelected(component);
            }
        }
    }

    public boolean prepare()
    {
        if(listener != null && pendingItems != null && pendingItems.size() > 0)
            flushQueue();
        return super.prepare();
    }
}
