import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The numbered texts of the current language: line n of a locale file is text n.
 */
public class Translations
{
    private static String[] texts = new String[0];

    /**
     * Reads a UTF-8 locale resource; when it is missing the texts loaded before stay.
     */
    public static void load(String resource)
    {
        InputStream in = Translations.class.getResourceAsStream(resource);
        if (in == null)
            return;
        try
        {
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            Vector lines = new Vector();
            StringBuffer line = new StringBuffer();
            int c;
            while ((c = reader.read()) != -1)
            {
                if (c == '\n')
                {
                    lines.addElement(line.toString());
                    line.setLength(0);
                } else if (c != '\r')
                {
                    line.append((char) c);
                }
            }
            if (line.length() > 0)
                lines.addElement(line.toString());
            reader.close();
            String[] loaded = new String[lines.size()];
            lines.copyInto(loaded);
            texts = loaded;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String text(int n)
    {
        return n < texts.length ? texts[n] : "";
    }
}
