/**
 * Ticks the screen on display and repaints it when its command bar or content has moved on.
 */
public class ScreenController extends Thread
{
    public void run()
    {
        while (true)
        {
            ListBase screen = ScreenStyles.currentScreen;
            if (screen != null && screen.isShown() && screen.needsRedraw())
                screen.repaint();
            try
            {
                Thread.sleep(100);
            } catch (InterruptedException e)
            {
                return;
            }
        }
    }
}
