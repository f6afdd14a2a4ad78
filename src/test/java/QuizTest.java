/*
 * Drives the quiz rounds headless: a full mental-age round that ends on the mental age and its
 * highscores, an answer popup hidden by another Displayable, help on the first part of a two-part
 * question, a pass over every entry the quiz banks draw, and a question whose time runs out. Tests
 * that raise the static question counts put them back to 10 and 20 in finally blocks, so later
 * tests play rounds of the usual size.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/**
 * The mental-age test, the help popup and a question whose time runs out.
 */
public class QuizTest extends MidletDriver
{
    @Test
    public void mentalAgeRoundEndsWithTheMentalAgeAndItsHighscores() throws Exception
    {
        createProfile("Max", "40");
        choose(3);
        waitFor(17);
        choose(0);
        waitFor(29);
        press(RIGHT_SOFT);
        waitFor(17);
        press(RIGHT_SOFT);
        waitFor(2);
        choose(0);
        waitFor(14);
        press(RIGHT_SOFT);
        waitFor(3);
        // Ten questions are counted, matching the mental-age count the finally blocks restore;
        // every third answer is wrong, and screen 30 is the answer popup that playRound waits
        // past.
        assertEquals(10, playRound(3, 30, () -> ((Integer) get("mentalPoints")).intValue()));
        waitFor(22);
        press(RIGHT_SOFT);
        waitFor(46);
        // The same menu path that led to screen 29 before the round now leads to screen 46 once a
        // result exists.
        assertEquals(2, items().length);
        press(RIGHT_SOFT);
        waitFor(2);
        choose(3);
        waitFor(17);
        choose(0);
        waitFor(46);
    }

    @Test
    public void aPopupThatIsHiddenWaitsUntilItIsShownAgain() throws Exception
    {
        createProfile("Lea", "31");
        choose(0);
        waitFor(14);
        press(RIGHT_SOFT);
        waitFor(3);
        answer(true);
        waitFor(30, 1);
        // as when a call comes in: another screen hides the popup for longer than its 1.5 s
        Displayable popup = current();
        Display.getDisplay(midlet()).setCurrent(new Form("call"));
        Thread.sleep(2500);
        // The popup's 1.5 s ran out while it was hidden, yet the screen is still 30; it moves on
        // to question screen 3 only after it is shown again.
        assertEquals(30, screenId());
        Display.getDisplay(midlet()).setCurrent(popup);
        waitFor(3, 5);
    }

    @Test
    public void helpOnAFirstPartReturnsToItAndItsOkShowsTheSecondPart() throws Exception
    {
        // all 40 entries are drawn, so a first part comes
        BrainJoggingMidlet.mentalAgeQuestionCount = 40;
        try
        {
            createProfile("Kim", "30");
            choose(0);
            waitFor(14);
            press(RIGHT_SOFT);
            waitFor(3);
            // A startIndex other than -1 marks a first part, so answering continues until such a
            // question is on screen.
            while (BrainJoggingMidlet.currentQuestion.startIndex == -1)
            {
                answer(true);
                waitAway(30, 5);
            }
            Question question = BrainJoggingMidlet.currentQuestion;
            // The left soft key opens help screen 7, and the right soft key returns to the same
            // Question object.
            press(LEFT_SOFT);
            waitFor(7);
            assertTrue(items()[0] instanceof InfoCustomItem);
            press(RIGHT_SOFT);
            waitFor(3);
            assertSame(question, BrainJoggingMidlet.currentQuestion);
            int before = ((Integer) get("totalPoints")).intValue();
            // OK on a first part brings its second part, whose endIndex equals the first part's
            // startIndex, and adds the first part's points times 10 without an answer being typed.
            press(RIGHT_SOFT);
            check(question.startIndex, () -> BrainJoggingMidlet.currentQuestion.endIndex);
            // As in answer, taking the midlet's lock waits until commandAction has finished, so
            // screen and total are read after it has run.
            synchronized (midlet())
            {
                assertEquals(3, screenId());
                assertEquals(before + question.points * 10, ((Integer) get("totalPoints")).intValue());
            }
        } finally
        {
            BrainJoggingMidlet.mentalAgeQuestionCount = 10;
        }
    }

    @Test
    public void everyEntryTheQuizzesDrawHasAHelpTextForEachPart() throws Exception
    {
        start(false);
        // The counts are set to 40 and 114, and 40 + 114 = 154 is the loop bound below; the first
        // 40 draws come from the mental bank.
        BrainJoggingMidlet.mentalAgeQuestionCount = 40;
        BrainJoggingMidlet.challengeQuestionCount = 114;
        try
        {
            QuizBank mental = new QuizBank(), challenge = new QuizBank();
            mental.generateMentalQuiz();
            challenge.generateChallengeQuiz();
            for (int i = 0; i < 154; i++)
            {
                QuizBank bank = i < 40 ? mental : challenge;
                Question question = i < 40 ? mental.nextQuestion() : challenge.nextChallengeQuestion();
                // the mental-age test draws the first range, ids 0..39
                if (i < 40)
                    assertTrue("mental id " + question.id, question.id < 40);
                assertTrue("help of " + question.number, question.formatInfo(null).length() > 0);
                // For a first part, the bank's current variant is checked as the second part, so
                // both parts must have a non-empty help text.
                if (question.startIndex != -1)
                    assertTrue("help of " + question.number + "'s second part",
                            bank.getCurrentVariant().formatInfo(null).length() > 0);
            }
        } finally
        {
            BrainJoggingMidlet.mentalAgeQuestionCount = 10;
            BrainJoggingMidlet.challengeQuestionCount = 20;
        }
    }

    @Test
    public void aQuestionIsSubmittedWhenItsTimeRunsOut() throws Exception
    {
        createProfile("Tom", "50");
        choose(1);
        waitFor(15);
        choose(0);
        waitFor(16);
        choose(1);
        waitFor(23);
        Question question = BrainJoggingMidlet.currentQuestion;
        // Math.abs drops any sign of time. Sleeping 1.5 s less than the limit checks that the
        // question is still current just before it expires; a limit of 20 s means a check at 18.5
        // s.
        int seconds = Math.abs(question.time);
        Thread.sleep(seconds * 1000 - 1500);
        assertSame(question, BrainJoggingMidlet.currentQuestion);
        // Then up to 5 s more are polled for the timeout to replace the question or leave screen
        // 23.
        for (int i = 0; i < 100 && BrainJoggingMidlet.currentQuestion == question && screenId() == 23; i++)
            Thread.sleep(50);
        synchronized (midlet())
        {
            // A question whose time ran out earns nothing. Key, text and numeric questions then
            // show popup 31; other kinds go straight to another question.
            assertEquals(0, ((Integer) get("earnedPoints")).intValue());
        }
        String kind = question.answerType;
        if (kind.equals("key") || kind.equals("text") || kind.equals("numeric"))
            assertEquals(31, screenId());
        else
            assertTrue(BrainJoggingMidlet.currentQuestion != question);
    }
}
