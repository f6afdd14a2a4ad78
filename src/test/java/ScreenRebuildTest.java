import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * A screen on display that the midlet rebuilds from another thread while the screen controller
 * reads it.
 */
public class ScreenRebuildTest extends MidletDriver
{
    /**
     * A container list that lets the midlet's event thread rebuild the container once, in the
     * middle of the reader's reading of it.
     */
    static class RebuildDuringRead extends CommandList
    {
        Thread reader;
        Runnable rebuild;
        private final boolean[] rebuilt = new boolean[1];

        /** Puts this list under the container. */
        RebuildDuringRead(CommandMenu container) throws Exception
        {
            Field entries = CommandMenu.class.getDeclaredField("entries");
            entries.setAccessible(true);
            entries.set(container, this);
        }

        public int size()
        {
            int size = super.size();
            if (rebuild != null && Thread.currentThread() == reader)
            {
                final Runnable change = rebuild;
                rebuild = null;
                ScreenStyles.display.callSerially(() -> {
                    change.run();
                    synchronized (rebuilt)
                    {
                        rebuilt[0] = true;
                        rebuilt.notify();
                    }
                });
                synchronized (rebuilt)
                {
                    try
                    {
                        // at most 1 s: the rebuild may have to wait for this reading
                        if (!rebuilt[0])
                            rebuilt.wait(1000);
                    } catch (InterruptedException e)
                    {
                        // read on
                    }
                }
            }
            return size;
        }
    }

    /** Turns the screen into a training result, as the midlet does. */
    private static void showResult(FormScreen screen, int percent)
    {
        screen.reset();
        screen.setTitle("Ergebnis");
        screen.setStyle(ScreenStyles.resultScreenStyle);
        screen.append(new LabelItem(null, "" + percent));
        screen.addImage(null);
    }

    /** Waits up to 5 s until the bar of the result on the screen is as long as its value. */
    private static void checkBarReaches(FormScreen screen, int percent) throws Exception
    {
        Field step = ResultContainerView.class.getDeclaredField("step");
        step.setAccessible(true);
        int bars = 0, full = 1;
        for (int i = 0; i < 100 && bars < full; i++)
        {
            Thread.sleep(50);
            ContainerView view = screen.content.view;
            if (view instanceof ResultContainerView && ((ResultContainerView) view).barImage != null)
            {
                ResultContainerView results = (ResultContainerView) view;
                bars = step.getInt(view);
                full = percent * results.rectangleImage.getWidth() / (100 * results.barImage.getWidth());
            }
        }
        assertTrue("bars " + bars + " of " + full, bars >= full);
    }

    @Test
    public void barsReachTheirValuesWhenTheScreenOnDisplayIsRebuiltDuringATick() throws Exception
    {
        start(false);
        final FormScreen screen = new FormScreen("Frage", ScreenStyles.mainBrainScreenStyle);
        RebuildDuringRead list = new RebuildDuringRead(screen.items);
        for (int i = 0; i < 4; i++)
            screen.append(new LabelItem(null, "Antwort " + i));
        ScreenStyles.display.setCurrent(screen);
        BrainJoggingMidlet.resultType = 2;
        list.reader = ScreenStyles.controller;
        list.rebuild = () -> showResult(screen, 40);
        checkBarReaches(screen, 40);
        // the next round's result on the same screen grows again, to its own value
        showResult(screen, 90);
        checkBarReaches(screen, 90);
    }

    @Test
    public void itemsReadWhileAnotherThreadClearsThemAreOneSnapshot() throws Exception
    {
        start(false);
        final CommandMenu menu = new CommandMenu(true, ScreenStyles.mainBrainScreenStyle);
        RebuildDuringRead list = new RebuildDuringRead(menu);
        for (int i = 0; i < 3; i++)
            menu.add(new LabelItem(null, "Antwort " + i));
        list.reader = Thread.currentThread();
        list.rebuild = () -> {
            menu.clear();
            menu.add(new LabelItem(null, "Ergebnis"));
        };
        Component[] items = menu.getItems();
        assertEquals(3, items.length);
        for (int i = 0; i < items.length; i++)
            assertNotNull("item " + i, items[i]);
        for (int i = 0; i < 20 && menu.count() != 1; i++)
            Thread.sleep(50);
        assertEquals(1, menu.getItems().length);
    }
}
