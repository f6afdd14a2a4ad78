/*
 * Plays a training round and a challenge round to their result screens and compares what they show
 * with the midlet's point fields. It also visits the highscore lists before and after a game and
 * checks that a challenge result is still listed after a restart that keeps the store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Result screens, highscore screens and the highscores menu before and after a game.
 */
public class ResultTest extends MidletDriver
{
    private static String value(int index)
    {
        // value reads the shown text of the LabelItem at that index of the screen's content.
        return ((LabelItem) items()[index]).getValue();
    }

    @Test
    public void trainingResultIsThePercentageAndEntersItsHighscores() throws Exception
    {
        createProfile("Ole", "28");
        choose(3);
        waitFor(17);
        choose(1);
        // Before any game, the highscores menu goes through screens 48, 44 and 45 and back to the
        // main menu.
        waitFor(48);
        choose(0);
        waitFor(44);
        choose(2);
        waitFor(45);
        press(RIGHT_SOFT);
        waitFor(48);
        press(RIGHT_SOFT);
        waitFor(17);
        press(RIGHT_SOFT);
        waitFor(2);

        choose(1);
        waitFor(15);
        choose(0);
        waitFor(16);
        choose(2);
        waitFor(23);
        // playRound checks each answer's points as it goes, and this round counts six questions.
        assertEquals(6, playRound(23, 31, () -> ((Integer) get("earnedPoints")).intValue()));
        waitFor(4);
        // Integer division truncates: 145 earned of 200 total shows 72, not 72.5.
        String percent = "" + ((Integer) get("earnedPoints")) * 100 / ((Integer) get("totalPoints"));
        assertEquals(percent, value(0));
        assertTrue(items()[1] instanceof ImageItem);
        press(RIGHT_SOFT);
        waitFor(33);
        // The training highscore screen then lists two entries, both showing this percentage.
        assertEquals(2, items().length);
        assertEquals(percent, value(0));
        assertEquals(percent, value(1));
    }

    @Test
    public void challengeResultHasOneBarPerCategoryAndIsKeptAfterAStart() throws Exception
    {
        createProfile("Uli", "33");
        choose(3);
        waitFor(17);
        choose(2);
        waitFor(28);
        press(RIGHT_SOFT);
        waitFor(17);
        press(RIGHT_SOFT);
        waitFor(2);

        choose(2);
        waitFor(25);
        final int[] points = (int[]) get("categoryPoints");
        assertEquals(20, playRound(25, 32, () -> points[0] + points[1] + points[2] + points[3]));
        waitFor(4);
        int[] totals = (int[]) get("categoryTotals");
        int bar = 0;
        int total = 0;
        for (int i = 0; i < 4; i++)
        {
            // A category with a total of 0 gets no bar. With one such category, three bars are
            // drawn, the total line with text 100 in front sits at index 3, and there are 5 items.
            if (totals[i] > 0)
                assertEquals("" + points[i] * 100 / totals[i], value(bar++));
            total += points[i];
        }
        assertTrue(bar >= 2);
        assertEquals(Translations.text(100) + total, value(bar));
        assertEquals(bar + 2, items().length);
        // below the picture nothing is drawn left of the bars' column (x 68 of 176), the total neither
        ListBase screen = (ListBase) current();
        Image image = Image.createImage(screen.getWidth(), screen.getHeight());
        screen.paint(image.getGraphics());
        int[] row = new int[60];
        // In rows from y 70 to 20 pixels above the bottom, every pixel of columns 0 to 59 must
        // have a colour channel above 99, so no dark text is drawn there.
        for (int y = 70; y < screen.getHeight() - 20; y++)
        {
            image.getRGB(row, 0, 60, 0, y, 60, 1);
            for (int x = 0; x < 60; x++)
                assertTrue("text at " + x + "," + y, (row[x] >> 16 & 255) > 99 || (row[x] >> 8 & 255) > 99
                        || (row[x] & 255) > 99);
        }
        press(RIGHT_SOFT);
        waitFor(47);
        assertEquals(total + " " + Translations.text(145), value(0));

        press(RIGHT_SOFT);
        waitFor(2);
        // Entry 5 of the main menu ends the midlet; the loop waits up to 5 s for running to turn
        // false before the restart that keeps the store.
        choose(5);
        for (int i = 0; i < 100 && running(); i++)
            Thread.sleep(50);
        start(true);
        press(FIRE);
        waitFor(2);
        choose(3);
        waitFor(17);
        choose(2);
        waitFor(47);
        // After the restart, the same path that showed screen 28 before the game opens screen 47,
        // with the earlier total at index 1.
        assertEquals(total + " " + Translations.text(145), value(1));
    }
}
