/**
 * Ticks the screen on display and repaints it when its command bar or content has moved on. A
 * tick that fails is reported and the next one goes on.
 */
public class ScreenController extends Thread
{
    public void run()
    {
        while (true)
        {
            try
            {
                ListBase screen = ScreenStyles.currentScreen;
                if (screen != null && screen.isShown() && screen.needsRedraw())
                    screen.repaint();
            } catch (RuntimeException e)
            {
                System.out.println("ScreenController tick failed: " + e);
            }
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
