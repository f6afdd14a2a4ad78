/**
 * Background of the soft key bar: a vertical blend from the top colour to the bottom colour.
 */
public class MenuBarBackground extends GradientBar
{
    public MenuBarBackground(int top, int bottom)
    {
        super(top, bottom);
    }
}
