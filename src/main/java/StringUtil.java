import java.util.Vector;

/**
 * String helpers missing from CLDC.
 */
public class StringUtil
{
    /**
     * The parts of text between separators; empty parts are kept.
     */
    public static String[] split(String text, char separator)
    {
        Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) != -1)
        {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
