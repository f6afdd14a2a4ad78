import java.util.Vector;

/**
 * An ordered list of objects. Changes hold the list's lock, so a reader that holds it across
 * several calls sees one state while another thread changes the list.
 */
public class CommandList
{
    private Vector elements = new Vector();

    public synchronized void add(Object o)
    {
        elements.addElement(o);
    }

    public synchronized void insert(int index, Object o)
    {
        elements.insertElementAt(o, index);
    }

    public Object get(int index)
    {
        return elements.elementAt(index);
    }

    public int indexOf(Object o)
    {
        return elements.indexOf(o);
    }

    public synchronized Object removeAt(int index)
    {
        Object o = elements.elementAt(index);
        elements.removeElementAt(index);
        return o;
    }

    public int size()
    {
        return elements.size();
    }

    public Object[] toArray(Object[] array)
    {
        elements.copyInto(array);
        return array;
    }
}
