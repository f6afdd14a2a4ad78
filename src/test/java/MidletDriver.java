import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts BrainJoggingMidlet headless in MicroEmulator, with a file record store under user.home,
 * and drives it with key presses as a person does.
 */
public class MidletDriver
{
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, FIRE = -5;
    private static final File STORE = new File(System.getProperty("user.home"),
            ".microemulator/suite-null/drbrain.rs");

    /**
     * Starts the MIDlet with the static state of a new phone VM; without keepProfile the record
     * store is gone.
     */
    static void start(boolean keepProfile) throws Exception
    {
        if (running())
        {
            // the midlet before goes quiet, as its VM would end: its answer popup closes and the
            // question timer stops, so neither sends a command into the next run
            for (int i = 0; i < 60 && screenId() >= 30 && screenId() <= 32; i++)
                Thread.sleep(50);
            Thread.sleep(200);
            if (get("timer") != null)
                ((AnimatedCounterItem) get("timer")).stop();
        }
        if (!keepProfile)
            STORE.delete();
        BrainJoggingMidlet.startCount = 0;
        BrainJoggingMidlet.playerName = null;
        BrainJoggingMidlet.playerAltName = "";
        BrainJoggingMidlet.currentQuestion = null;
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "BrainJoggingMidlet"});
        waitFor(1);
    }

    static boolean running()
    {
        return MIDletBridge.getCurrentMIDlet() instanceof BrainJoggingMidlet;
    }

    static BrainJoggingMidlet midlet()
    {
        return (BrainJoggingMidlet) MIDletBridge.getCurrentMIDlet();
    }

    static Object get(String name) throws Exception
    {
        Field field = BrainJoggingMidlet.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(midlet());
    }

    static int screenId() throws Exception
    {
        return running() ? ((Number) get("screenId")).intValue() : -1;
    }

    static Displayable current()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    static Component[] items()
    {
        return ((ListBase) current()).content.getItems();
    }

    static void press(int... keys) throws Exception
    {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        for (int i = 0; i < keys.length; i++)
        {
            display.keyPressed(keys[i]);
            display.keyReleased(keys[i]);
            Thread.sleep(60);
        }
        Thread.sleep(200);
    }

    static void type(String text) throws Exception
    {
        for (int i = 0; i < text.length(); i++)
            press(text.charAt(i));
    }

    /** Waits until the screen with the id is shown, up to seconds. */
    static void waitFor(int id, int seconds) throws Exception
    {
        for (int i = 0; i < seconds * 20 && screenId() != id; i++)
            Thread.sleep(50);
        assertEquals("screen id", id, screenId());
        Thread.sleep(150);
    }

    static void waitFor(int id) throws Exception
    {
        waitFor(id, 10);
    }

    /** Waits until the screen is no longer the given one, up to seconds; returns the new id. */
    static int waitAway(int id, int seconds) throws Exception
    {
        for (int i = 0; i < seconds * 20 && screenId() == id; i++)
            Thread.sleep(50);
        if (screenId() == id)
            fail("still on screen " + id);
        Thread.sleep(150);
        return screenId();
    }

    /** First start: name and age, up to the main menu. */
    static void createProfile(String name, String age) throws Exception
    {
        start(false);
        press(FIRE);
        waitFor(5);
        type(name);
        press(LEFT_SOFT);
        waitFor(6);
        type(age);
        press(LEFT_SOFT);
        waitFor(2);
    }

    /** Picks entry index of the list on screen. */
    static void choose(int index) throws Exception
    {
        for (int i = 0; i < index; i++)
            press(DOWN);
        press(FIRE);
    }

    /** Reads a score of the midlet. */
    interface Score
    {
        int get() throws Exception;
    }

    /** Reads a value of the midlet. */
    interface Value
    {
        Object get() throws Exception;
    }

    /** Waits up to 5 s for the value to become expected. */
    static void check(Object expected, Value value) throws Exception
    {
        for (int i = 0; i < 100 && !expected.equals(value.get()); i++)
            Thread.sleep(50);
        assertEquals(expected, value.get());
    }

    /**
     * Answers the question on screen, right or wrong (a text in the other case), submits it with
     * the OK soft key and waits until the midlet has handled it.
     */
    static void answer(boolean right) throws Exception
    {
        Question question = BrainJoggingMidlet.currentQuestion;
        int id = screenId();
        if (question.answerType.equals("key"))
        {
            // digits up to ano pick, FIRE clears, '#' submits
            final AnswerItem holder = (AnswerItem) get("answerHolder");
            int key = Integer.parseInt(question.answer);
            int choice = right ? key : key % question.answersNumber + 1;
            press('2');
            check(2, () -> holder.selectedKey);
            press(FIRE);
            check(0, () -> holder.selectedKey);
            if (question.answersNumber < 9)
                press('1' + question.answersNumber);
            press('0' + choice);
            check(choice, () -> holder.selectedKey);
            press('#');
        } else if (question.answerType.equals("text") || question.answerType.equals("numeric"))
        {
            String text = right ? question.answer : question.answer + "9";
            type(text.toUpperCase().equals(text) ? text.toLowerCase() : text.toUpperCase());
            press(RIGHT_SOFT);
        } else
        {
            press(RIGHT_SOFT);
        }
        for (int i = 0; i < 100 && screenId() == id && BrainJoggingMidlet.currentQuestion == question; i++)
            Thread.sleep(50);
        synchronized (midlet())
        {
            // commandAction has finished
        }
    }

    /**
     * Plays the questions of a round, every third answer wrong, checking that a right answer of
     * kind key, text or numeric scores its points times 10 and a wrong one nothing. Returns the
     * number of questions counted by the round (a question with a second part counts once).
     */
    static int playRound(int questionScreen, int popupScreen, Score score) throws Exception
    {
        int questions = 0;
        while (screenId() == questionScreen)
        {
            Question question = BrainJoggingMidlet.currentQuestion;
            boolean right = questions % 3 != 1;
            int before = score.get();
            answer(right);
            String kind = question.answerType;
            if (kind.equals("key") || kind.equals("text") || kind.equals("numeric"))
                assertEquals(kind, before + (right ? question.points * 10 : 0), score.get());
            if (question.startIndex == -1)
                questions++;
            else
                assertEquals("second part", question.startIndex, BrainJoggingMidlet.currentQuestion.endIndex);
            if (screenId() == popupScreen)
                waitAway(popupScreen, 5);
        }
        return questions;
    }
}
