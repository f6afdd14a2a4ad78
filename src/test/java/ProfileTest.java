/*
 * Runs the profile screens in the headless MIDlet: first-start name and age entry, reading the
 * profile back after a restart that keeps the store, a store that lost its record, the soft keys
 * while typing, and the profile menu with its name change and two info popups. Screen 5 is the
 * name input, 6 the age input and 2 the main menu.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Name and age input, the saved profile and the change of name.
 */
public class ProfileTest extends MidletDriver
{
    private static void field(String text) throws Exception
    {
        // check polls for up to 5 s, so the field is compared only after the pressed keys have
        // been handled.
        check(text, () -> ((TextInputItem) get("inputField")).getString());
    }

    @Test
    public void firstStartWritesTheProfileThatTheNextStartReads() throws Exception
    {
        createProfile("Bea", "41");
        start(true);
        assertEquals("Bea", BrainJoggingMidlet.playerName);
        assertEquals(41, ((Integer) get("playerAge")).intValue());
        press(FIRE);
        waitFor(2);
    }

    @Test
    public void aStoreWithoutItsRecordStartsAsAFirstStartAndIsWrittenAgain() throws Exception
    {
        createProfile("Gil", "22");
        RecordStore store = RecordStore.openRecordStore("drbrain", false);
        // Deletes the first record the enumeration yields but keeps the store, so the next start
        // asks for name and age again.
        store.deleteRecord(store.enumerateRecords(null, null, false).nextRecordId());
        store.closeRecordStore();
        start(true);
        press(FIRE);
        waitFor(5);
        type("Hal");
        press(LEFT_SOFT);
        waitFor(6);
        type("23");
        press(LEFT_SOFT);
        waitFor(2);
        start(true);
        assertEquals("Hal", BrainJoggingMidlet.playerName);
    }

    @Test
    public void typingSwapsInDeleteAndNextAndEmptyingTakesThemBack() throws Exception
    {
        start(false);
        press(FIRE);
        waitFor(5);
        type("X");
        // With text typed, the right soft key deletes, clearing the single X; with the field
        // empty, the left soft key does not move on, so the screen stays 5.
        press(RIGHT_SOFT);
        field("");
        press(LEFT_SOFT);
        assertEquals(5, screenId());
        type("Cy");
        press(-8);
        field("C");
        press(LEFT_SOFT);
        waitFor(6);
        assertEquals("C", BrainJoggingMidlet.playerName);
    }

    @Test
    public void ageTakesTwoDigitsOnlyAndBackReturnsToTheName() throws Exception
    {
        start(false);
        press(FIRE);
        waitFor(5);
        type("Dan");
        press(LEFT_SOFT);
        waitFor(6);
        type("a4#27");
        field("42");
        // The first right soft key deletes the 2 and the second the 4; once the field is empty the
        // same key goes back to the name screen.
        press(RIGHT_SOFT, RIGHT_SOFT);
        field("");
        press(RIGHT_SOFT);
        waitFor(5);
    }

    @Test
    public void profileMenuChangesTheNameAndShowsBothInfoPopups() throws Exception
    {
        createProfile("Eva", "25");
        // Entry 4 of the main menu is the profile menu, screen 13.
        choose(4);
        waitFor(13);
        choose(0);
        waitFor(5);
        // Three deletes clear the saved name Eva before the new name is typed.
        press(-8, -8, -8);
        type("Ida");
        press(LEFT_SOFT);
        waitFor(6);
        press(LEFT_SOFT);
        waitFor(13);
        assertEquals("Ida", BrainJoggingMidlet.playerName);
        choose(1);
        waitFor(11);
        // the popup is as high as its back image, /bgPopup2.png (160 x 140)
        assertEquals(140, items()[0].measure(176, 176));
        press(RIGHT_SOFT);
        waitFor(13);
        choose(2);
        waitFor(12);
        press(RIGHT_SOFT);
        waitFor(13);
    }
}
