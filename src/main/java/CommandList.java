import java.util.Vector;

/**
 * An ordered list of objects.
 */
public class CommandList
{
    private Vector elements = new Vector();

    public void add(Object o)
    {
        elements.addElement(o);
    }

    public void insert(int index, Object o)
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

    public Object removeAt(int index)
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
