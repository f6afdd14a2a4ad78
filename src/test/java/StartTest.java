/*
 * Drives the MIDlet through MidletDriver: the intro screen and leaving it by a key, one menu-bar
 * gradient pixel, and a run through the main menu that quits and then restarts to find the profile
 * restored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Start, main menu and quit, through the MIDlet as MicroEmulator runs it.
 */
public class StartTest extends MidletDriver
{
    @Test
    public void introShowsPressAKeyAndAnyKeyLeavesIt() throws Exception
    {
        start(false);
        assertTrue(current() instanceof FormScreen);
        assertEquals(Translations.text(12), ((LabelItem) items()[0]).getValue());
        press('7');
        waitFor(5);
    }

    @Test
    public void theMenuBarGradientEndsInItsEndColour() throws Exception
    {
        start(false);
        Image bar = Image.createImage(4, 3);
        // Paints a black-to-white gradient 4 pixels wide and 3 high, then reads the single pixel
        // at x 0, y 2 (the bottom row), which must be the end colour; the mask drops the alpha
        // byte.
        new MenuBarBackground(0x000000, 0xFFFFFF).paint(0, 0, 4, 3, bar.getGraphics());
        int[] rgb = new int[1];
        bar.getRGB(rgb, 0, 4, 0, 2, 1, 1);
        assertEquals(0xFFFFFF, rgb[0] & 0xFFFFFF);
    }

    @Test
    public void mainMenuOpensTheSelectedEntryAndTheLastSavesAndQuits() throws Exception
    {
        createProfile("Ann", "34");
        assertEquals(6, items().length);
        choose(3);
        waitFor(17);
        press(RIGHT_SOFT);
        waitFor(2);
        press(UP, UP);
        press(RIGHT_SOFT);
        waitFor(13);
        press(RIGHT_SOFT);
        waitFor(2);
        choose(5);
        // Polls for up to 5 s, in 50 ms steps, until the MIDlet has stopped after the quit entry.
        for (int i = 0; i < 100 && running(); i++)
            Thread.sleep(50);
        assertFalse(running());

        // Restarts the MIDlet; the name and age checked below must come back from what the quit
        // saved.
        start(true);
        press(FIRE);
        waitFor(2);
        assertEquals("Ann", BrainJoggingMidlet.playerName);
        assertEquals(34, ((Integer) get("playerAge")).intValue());
    }
}
