/*
 * Runs a quiz game on a MIDP phone as one MIDlet that is also the command and item listener for
 * every screen it builds. Each show method fills the shared FormScreen objects or a new ChoiceList
 * and hands the result to setScreen, which records the new and previous screen ids. commandAction
 * then switches on screenId, and often on previousScreenId, to score answers, advance the round
 * and pick the next screen. The three quiz modes keep counters, points and score tables in fields;
 * showResultScreen and showPopupScreen update these fields, and loadPersistentData,
 * createPersistentData and savePersistentData map them onto the single record of the store named
 * drbrain. Most methods first compare a gate key with GateTable.gates and return at once on a
 * mismatch, and online highscores go through a ServerClient whose statusCommand is handled by
 * commandAction.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * A single instance holds every piece of game state in its fields, so screen handlers pass data to
 * each other only through them. commandAction is synchronized, so the direct calls into it from
 * showQuestionScreen and onItemSelected run one at a time with the UI's own calls.
 */
public class BrainJoggingMidlet extends MIDlet implements CommandListener,
        ItemEventListener
{

    /**
     * Filled with "/0.png" to "/9.png" through loadImage every time any command reaches the main
     * menu handler (case 2).
     */
    public static Image[] backgroundImages = new Image[10];
    /**
     * Loaded for the intro and welcome screens and set back to null when the main menu handles a
     * command, so it is reloaded only when the start screens are shown again.
     */
    public static Image startBackground;
    /**
     * Keyed by resource path; only the fixed list of shared backgrounds in loadImage is stored,
     * and because the table is static and never cleared each of them is decoded once per run.
     */
    private static Hashtable imageCache = new Hashtable();
    private ServerClient serverClient;
    private InfoCustomItem popup;
    /**
     * Id of the screen last passed to setScreen; commandAction switches on it, and
     * showQuestionScreen sets it by hand when it scores a timed-out question without showing a
     * screen.
     */
    private byte screenId;
    /**
     * Id of the screen shown before screenId. setScreen overwrites it on every screen change, so
     * branches that need a particular value assign it after the screen has been shown.
     */
    private byte previousScreenId;
    /**
     * Set once initApp has loaded the locale and shown the intro screen; later calls of initApp
     * then only refresh ScreenStyles.display.
     */
    private boolean localeLoaded;
    /**
     * Polled by showIntroScreen(false), which sleeps in 100 ms steps while it is true.
     */
    private boolean loadingLocale;
    private Display display;
    /**
     * Round lengths: questionCounter starts at 1 when a round begins and is compared with these
     * counts, so a round of 10 ends once the counter exceeds 10.
     */
    public static byte mentalAgeQuestionCount = 10;
    public static byte questionsPerRound = 6;
    public static byte challengeQuestionCount = 20;
    /**
     * Counts only questions whose startIndex is -1; incremented in the OK branches of cases 3, 23
     * and 25.
     */
    public static byte questionCounter = 0;
    /**
     * Sum of the time-weighted points earned in the mental-age quiz; popup 22 turns it into a
     * bucket from 0 to 10 together with totalPoints.
     */
    private int mentalPoints;
    /**
     * Time-weighted points earned in a training round; showResultScreen shows them as a percentage
     * of totalPoints.
     */
    private int earnedPoints;
    /**
     * Maximum reachable points of the current round, each question adding its points times 10
     * whether the answer is right or not.
     */
    private int totalPoints;
    /**
     * Challenge points earned per category, indexed by the question's category minus 1; four
     * slots.
     */
    private int[] categoryPoints;
    private int[] categoryTotals;
    /**
     * True until a profile record has been read or created; decides whether the intro screen leads
     * to the name input or to the main menu, and which commands the input screens offer.
     */
    private boolean firstStart;
    /**
     * The list screen last built; replaced by each menu method.
     */
    private ChoiceList listScreen;
    /**
     * Form reused for questions, results, highscores and most input screens;
     * setScreenTitleAndBackground resets it between uses, and only the name screens and the main
     * menu create a new one.
     */
    private FormScreen mainScreen;
    /**
     * Form reused for popups; most popup methods retitle and refill it in place.
     */
    private FormScreen currentScreen;
    /**
     * Taken from currentScreen the first time a help popup opens and kept from then on for help
     * popups 7, 24 and 26.
     */
    private FormScreen popupReturnScreen;
    /**
     * The command objects are matched by identity in commandAction and removed by identity in
     * setScreenTitleAndBackground, so a screen must carry the same instance the handler compares
     * with. loadLocale replaces all of them, so screens built before a reload hold instances that
     * no longer match.
     */
    private Command backCommand;
    private Command helpCommand;
    private Command selectCommand;
    private Command startCommand;
    private Command nextCommand;
    private Command okCommand;
    private Command continueCommand;
    private Command retryCommand;
    private Command cancelCommand;
    private Command closeCommand;
    private Command yesCommand;
    private Command noCommand;
    private Command menuCommand;
    private Command deleteCommand;
    private Command exitCommand;
    private Command confirmCommand;
    /**
     * True while the current input screen shows the delete and next commands; onItemSelected flips
     * it when the field changes between empty and non-empty, so each command swap happens once.
     */
    private boolean inputHasText;
    public int nameInputConstraints;
    /**
     * The single text field of the current input screen; cases 5, 6, 34 and 49 read or edit it.
     */
    public TextInputItem inputField;
    private int lastErrorCode;
    /**
     * Progress markers: branches assign errorStep as they go, and lastErrorCode keeps the final
     * marker of the last commandAction that completed; both are printed when something fails.
     */
    private int errorStep;
    /**
     * Both start at -1 until chosen from a list; together they pick training column selectedLevel
     * * 4 + selectedCategory, so level 1 and category 2 use column 6 of the 8.
     */
    public static byte selectedLevel = -1;
    public static byte selectedCategory = -1;
    /**
     * Index into the locale tables of getLocaleCode and getLocaleSuffix; 0 to 4 are known, any
     * other value maps to an empty code.
     */
    public static byte languageIndex = 1;
    /**
     * Set by the menus to 1 for the mental-age quiz, 2 for training and 3 for the challenge;
     * showResultScreen chooses its layout and its closing command from it.
     */
    public static byte resultType = -1;
    public static String playerName;
    /**
     * Online name sent to the highscore server; starts as "" because savePersistentData writes it
     * with writeUTF, which needs a non-null string.
     */
    public static String playerAltName = "";
    /**
     * -1 marks an unknown age; the age screen then shows an empty field.
     */
    private int playerAge;
    /**
     * Last age typed on the age screen, kept when the player goes back to the name screen so the
     * field can be refilled.
     */
    private int enteredAge;
    private String unusedText;
    private String playerPassword;
    private String playerBrand;
    private String playerBirthday;
    private String playerHometown;
    private String playerEmail;
    private long playerId;
    private long playerCountry;
    /**
     * -1 when the request was confirmed from popup 39, 3 after an error status, and a 1 is moved
     * on to 2 when a status arrives. Case 40 uses it to decide which messages to show, and case 41
     * uses it to decide where to go next.
     */
    private byte connectionState;
    /**
     * Top-list names and points as returned by the server, each a single string split on the same
     * separator; null when the last response had none.
     */
    private String topListNames;
    private String topListPoints;
    /**
     * Answer item of the shown question; for key questions its selectedKey is compared with the
     * parsed answer.
     */
    private AnswerItem answerHolder;
    /**
     * Question bank of the running round; null makes the next showQuestionScreen generate a new
     * bank, so clearing it is how a round is restarted.
     */
    private QuizBank questionSource;
    /**
     * Static, so the last question survives into the next round; its startIndex decides whether
     * showQuestionScreen continues it or draws a new one.
     */
    public static Question currentQuestion;
    /**
     * Text field of a text or numeric question, read when OK is pressed.
     */
    private TextInputItem answerField;
    /**
     * Set when the server returns a non-empty alternative name; makes the close of popup 41 reopen
     * the online-name screen and changes how the input screens are prefilled.
     */
    private boolean hasAltName;
    /**
     * Countdown item of the shown question; stopped before scoring and when a result is shown.
     */
    private AnimatedCounterItem timer;
    /**
     * Score tables: a value of -1 marks an empty slot. Each table of latest results holds five
     * entries, oldest at index 0 and newest at index 4, and each best table holds a single slot.
     */
    private int[] challengeHighscore;
    private int[] challengeLatest;
    private int[] mentalAgeHighscore;
    /**
     * Timestamps in milliseconds for the matching mental-age entries, shown as day/month/year on
     * the highscore screen.
     */
    private long[] mentalAgeHighscoreTimes;
    private int[] mentalAgeLatest;
    private long[] mentalAgeLatestTimes;
    /**
     * Training tables: the first index is the slot (5 latest rows, 1 best row), the second the
     * column selectedLevel * 4 + selectedCategory.
     */
    private int[][] trainingLatest;
    private int[][] trainingHighscore;
    /**
     * Set to the current time when a mental-age round starts and stored in the record.
     */
    private long lastPlayTime;
    private boolean quitAfterRound;
    private long unusedTime;

    /**
     * Does nothing; fields get their values from their initializers, and the arrays come from
     * resetState.
     */
    public BrainJoggingMidlet()
    {

    }

    public static int extraBottomMargin = 0;
    public static boolean useExtraBottomMargin = false;
    public static int unusedIndex = 0;

    /*
     * Each method only runs when its key matches the entry in the gate table.
     */
    public static int gateKey0 = 44801;
    /**
     * Each key is compared with the GateTable.gates entry of the same index; on a mismatch the
     * guarded method returns at once, with null or false where it has a return value.
     */
    public static int gateKey1 = 29343;
    public static int gateKey2 = 32716;
    public static int gateKey3 = 31406;
    public static int gateKey4 = 8313;
    public static int gateKey5 = 40618;
    public static int gateKey6 = 61290;
    public static int gateKey7 = 29343;

    /**
     * Counts calls of startApp that took the first-start path; only the first call sees 0.
     */
    public static int startCount = 0;

    /**
     * On the first call only a GateTable built with this midlet is started and startCount raised;
     * initApp does not run in that call. Every later call, such as a resume after pauseApp, goes
     * straight to initApp, whose localeLoaded flag keeps the setup from repeating.
     */
    public void startApp() throws MIDletStateChangeException
    {

        if (startCount == 0)
        {
            new GateTable(this).start();
            startCount++;
        } else
        {
            initApp();
        }
    }

    /**
     * Sets the Display used by ScreenStyles and, once per run, loads the English texts, builds the
     * welcome popup and shows the language intro screen. Behind gate key 1.
     */
    public void initApp() throws MIDletStateChangeException
    {
        if (gateKey1 != GateTable.gates[1])
            return;

        // Refreshed on every call, so the styles draw on the current Display after a resume.
        ScreenStyles.display = Display.getDisplay(this);

        if (!localeLoaded)
        {
            // The texts and commands from this file must exist before showWelcomePopup, whose
            // popup, labels and close command read them.
            loadLocale("/en_DE.loc");
            showWelcomePopup();
            showIntroScreen(true);
            // Set only after the three steps, so the setup is tried again on the next call if one
            // of them throws.
            localeLoaded = true;
        }
    }

    /**
     * Restores every per-player field to its empty value and allocates the score arrays in the
     * shapes the record layout expects: one challenge best, five latest challenge totals, one
     * mental-age best and five latest with times, and 8 training columns in one best row and five
     * latest rows. loadPersistentData and createPersistentData write into these arrays, so they
     * must exist before those run. Behind gate key 3.
     */
    public void resetState()
    {

        if (gateKey3 != GateTable.gates[3])
            return;

        popup = null;
        screenId = -1;
        previousScreenId = -1;
        mentalPoints = 0;
        earnedPoints = 0;
        totalPoints = 0;
        // Four slots, one per challenge category; indexed by the question's category minus 1.
        categoryPoints = new int[4];
        categoryTotals = new int[4];
        // Keeps the name and age screens in first-start mode until a record is loaded or created.
        firstStart = true;
        inputHasText = false;
        nameInputConstraints = TextField.INITIAL_CAPS_WORD;
        inputField = null;
        lastErrorCode = 0;
        errorStep = 0;
        // -1 keeps the age field empty on the next visit of the age screen.
        playerAge = -1;
        unusedText = null;
        playerBirthday = null;
        playerHometown = null;
        topListNames = null;
        topListPoints = null;
        answerHolder = null;
        questionSource = null;
        hasAltName = false;
        timer = null;
        // New arrays hold 0; createPersistentData fills them with -1 and loadPersistentData with
        // the stored values, and the highscore screens skip negative slots.
        challengeHighscore = new int[1];
        challengeLatest = new int[5];
        mentalAgeHighscore = new int[1];
        mentalAgeHighscoreTimes = new long[1];
        mentalAgeLatest = new int[5];
        mentalAgeLatestTimes = new long[5];
        // Width 8 covers two levels times four categories, the index range that selectedLevel * 4
        // + selectedCategory can produce from the two level entries and four category entries.
        trainingLatest = new int[5][8];
        trainingHighscore = new int[1][8];
        unusedTime = 0;
    }

    /**
     * Reads the saved profile and score tables. Opens the drbrain store without creating it; a
     * missing store or any other failure to open sets firstStart, so the name and age screens will
     * run. Otherwise the first record the enumeration returns is decoded in exactly the order the
     * create and save methods write it, and any read error, such as a short record, also sets
     * firstStart. Behind gate key 6.
     */
    private void loadPersistentData()
    {

        if (gateKey6 != GateTable.gates[6])
            return;

        System.out.println("Load persistent data begin");

        byte[] data;
        RecordStore records = null;
        try
        {
            // Passing false makes a missing store throw RecordStoreNotFoundException instead of
            // creating an empty one.
            records = RecordStore.openRecordStore("drbrain", false);
            firstStart = false;
        } catch (RecordStoreNotFoundException e)
        {
            e.printStackTrace();
            firstStart = true;
        } catch (Exception e)
        {
            firstStart = true;
        }

        // Only reached with an open store, so records is non-null in this block and its finally.
        if (!firstStart)
        {
            System.out.println("really load data");
            DataInputStream dataStream = null;
            try
            {

                // No filter or comparator, so the order is undefined; the code relies on the store
                // holding one record, which createPersistentData adds and savePersistentData
                // overwrites in place.
                RecordEnumeration renum = records.enumerateRecords(null, null,
                        false);
                data = renum.nextRecord();
                ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                renum.destroy();
                dataStream = new DataInputStream(byteStream);
                // the stored language index is skipped
                dataStream.readInt();
                playerName = dataStream.readUTF();
                playerPassword = dataStream.readUTF();
                playerAge = dataStream.readInt();
                playerBrand = dataStream.readUTF();
                playerId = dataStream.readLong();
                playerEmail = dataStream.readUTF();
                // Challenge block: the best total, then five latest totals, oldest first, matching
                // the shift in showResultScreen.
                challengeHighscore[0] = dataStream.readInt();
                for (int i = 0; i < 5; i++)
                {
                    challengeLatest[i] = dataStream.readInt();
                }
                // Each mental-age entry is a bucket from 0 to 10 followed by its timestamp in
                // milliseconds.
                for (int i = 0; i < 1; i++)
                {
                    mentalAgeHighscore[i] = dataStream.readInt();
                    mentalAgeHighscoreTimes[i] = dataStream.readLong();
                }
                for (int i = 0; i < 5; i++)
                {
                    mentalAgeLatest[i] = dataStream.readInt();
                    mentalAgeLatestTimes[i] = dataStream.readLong();
                }
                lastPlayTime = dataStream.readLong();
                // Training block: the best row of 8 ints, then the five latest rows of 8 ints, all
                // in level * 4 + category order.
                for (int i = 0; i < 1; i++)
                {
                    for (int j = 0; j < 8; j++)
                    {
                        trainingHighscore[i][j] = dataStream.readInt();
                    }
                }
                for (int i = 0; i < 5; i++)
                {
                    for (int j = 0; j < 8; j++)
                    {
                        trainingLatest[i][j] = dataStream.readInt();
                    }
                }
                // The alternative online name comes last; createPersistentData writes "" here, so
                // a freshly created record decodes completely.
                playerAltName = dataStream.readUTF();

            } catch (Exception e)
            {
                e.printStackTrace();
                // no profile could be read from the store: ask for one as on a first start
                firstStart = true;
            } finally
            {
                try
                {
                    // Closing happens whether or not decoding failed, since opening succeeded
                    // before this block.
                    records.closeRecordStore();
                } catch (RecordStoreNotOpenException e)
                {
                    e.printStackTrace();
                } catch (RecordStoreException e)
                {
                    e.printStackTrace();
                }
                try
                {
                    if (dataStream != null)
                        dataStream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        System.out.println("Load persistent data end");
    }

    /**
     * Writes a fresh record holding the profile entered on the first start and -1 in every score
     * slot, then sets the in-memory tables to the same -1 values so they match what was stored.
     * Opens the store with create set, so it works when loadPersistentData found none. Returns
     * true only after the record was added and the store closed; on any failure it prints
     * errorStep, the last section reached, and returns false, and the caller then leaves
     * firstStart set. Returns false on a gate key 0 mismatch.
     */
    private boolean createPersistentData()
    {

        if (gateKey0 != GateTable.gates[0])
            return false;

        byte[] data;

        // errorStep is raised section by section so the catch block can print how far the write
        // got.
        errorStep = 6900;

        RecordStore records = null;

        try
        {
            // Passing true creates the store when it does not exist yet.
            records = RecordStore.openRecordStore("drbrain", true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            errorStep = 6901;
            // Field order here defines the record layout that loadPersistentData reads and
            // savePersistentData rewrites; a change must be made in all three methods.
            dos.writeInt(languageIndex);
            // writeUTF throws on a null string, so playerName must be set before this call; the
            // optional strings below are replaced by "" instead.
            dos.writeUTF(playerName);
            dos.writeUTF((playerPassword != null) ? playerPassword : "");
            dos.writeInt(playerAge);
            dos.writeUTF((playerBrand != null) ? playerBrand : "");
            dos.writeLong(playerId);
            dos.writeUTF((playerEmail != null) ? playerEmail : "");
            // Challenge best, then five latest challenge slots, all -1 for empty.
            dos.writeInt(-1);
            for (int i = 0; i < 5; i++)
            {
                dos.writeInt(-1);
            }

            errorStep = 6902;
            for (int i = 0; i < 1; i++)
            {
                dos.writeInt(-1);
                dos.writeLong(-1);
            }
            for (int i = 0; i < 5; i++)
            {
                dos.writeInt(-1);
                dos.writeLong(-1);
            }

            dos.writeLong(-1);
            errorStep = 6903;
            // 48 ints cover the training best row (8) and the five latest rows (5 times 8 is 40).
            for (int i = 0; i < 48; i++)
            {
                dos.writeInt(-1);
            }
            // Empty alternative name, read back last by loadPersistentData.
            dos.writeUTF("");
            errorStep = 6904;
            // The in-memory tables get the same -1 values, so the highscore screens and a later
            // savePersistentData see an empty history.
            challengeHighscore[0] = -1;
            for (int i = 0; i < 5; i++)
            {
                challengeLatest[i] = -1;
            }
            errorStep = 6906;
            for (int i = 0; i < 1; i++)
            {
                mentalAgeHighscore[i] = -1;
                mentalAgeHighscoreTimes[i] = -1;
            }
            for (int i = 0; i < 5; i++)
            {
                mentalAgeLatest[i] = -1;
                mentalAgeLatestTimes[i] = -1;
            }
            errorStep = 6907;
            lastPlayTime = -1;
            errorStep = 6910;
            errorStep = 6911;
            for (int i = 0; i < 5; i++)
            {
                for (int j = 0; j < 8; j++)
                {
                    trainingLatest[i][j] = -1;
                }
            }
            for (int i = 0; i < 1; i++)
            {
                for (int j = 0; j < 8; j++)
                {
                    trainingHighscore[i][j] = -1;
                }
            }
            errorStep = 6912;
            // The bytes are taken before addRecord so the record holds the whole stream; closing
            // dos afterwards does not change data.
            data = baos.toByteArray();
            records.addRecord(data, 0, data.length);
            dos.close();
            System.out.println("create persistent data end");
            records.closeRecordStore();

        } catch (Exception e)
        {
            try
            {
                e.printStackTrace();
                records.closeRecordStore();
            } catch (RecordStoreNotOpenException e1)
            {
                e1.printStackTrace();
            } catch (RecordStoreException e1)
            {
                e1.printStackTrace();
            }

            e.printStackTrace();
            System.out.println("ee = " + errorStep);

            return false;
        }

        return true;
    }

    /**
     * Rewrites the existing record in place with the current profile and score tables, using the
     * field order of createPersistentData. Opens the store without create, so nothing is saved
     * when no store exists; the record id comes from the first record the enumeration yields.
     * Errors are printed, and the store is closed in finally whenever it was opened. Behind gate
     * key 2; quitApp calls it before the midlet ends.
     */
    private void savePersistentData()
    {

        if (gateKey2 != GateTable.gates[2])
            return;

        System.out.println("Save persistent data begin");

        byte[] data;
        RecordStore records = null;

        try
        {
            // A missing store throws here and the save is skipped through the catch below.
            records = RecordStore.openRecordStore("drbrain", false);

            RecordEnumeration renum = records.enumerateRecords(null, null,
                    false);
            // nextRecordId throws when the store holds no record, which also skips the save.
            int id = renum.nextRecordId();
            renum.destroy();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // The current languageIndex is stored, although loadPersistentData skips it.
            dos.writeInt(languageIndex);
            dos.writeUTF(playerName);
            dos.writeUTF((playerPassword != null) ? playerPassword : "");
            dos.writeInt(playerAge);
            dos.writeUTF((playerBrand != null) ? playerBrand : "");
            dos.writeLong(playerId);
            dos.writeUTF((playerEmail != null) ? playerEmail : "");

            dos.writeInt(challengeHighscore[0]);
            for (int i = 0; i < 5; i++)
            {
                dos.writeInt(challengeLatest[i]);
            }

            for (int i = 0; i < 1; i++)
            {
                dos.writeInt(mentalAgeHighscore[i]);
                dos.writeLong(mentalAgeHighscoreTimes[i]);
            }

            for (int i = 0; i < 5; i++)
            {
                dos.writeInt(mentalAgeLatest[i]);
                dos.writeLong(mentalAgeLatestTimes[i]);
            }

            dos.writeLong(lastPlayTime);

            for (int i = 0; i < 1; i++)
            {
                for (int j = 0; j < 8; j++)
                {
                    dos.writeInt(trainingHighscore[i][j]);
                }
            }
            for (int i = 0; i < 5; i++)
            {
                for (int j = 0; j < 8; j++)
                {
                    dos.writeInt(trainingLatest[i][j]);
                }
            }

            // playerAltName must not be null for writeUTF; it starts as "" and is assigned only
            // trimmed input or a non-empty server value.
            dos.writeUTF(playerAltName);

            data = baos.toByteArray();

            dos.close();

            // setRecord replaces the whole record, so the new length may differ from the old one.
            records.setRecord(id, data, 0, data.length);

        } catch (Exception e)
        {
            e.printStackTrace();

        } finally
        {
            if (records != null)
            {
                try
                {
                    records.closeRecordStore();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        System.out.println("Save persistent data end");
    }

    /**
     * Loads a translation table through Translations.load and rebuilds every Command with labels
     * from it; some commands get an empty label. Because commandAction compares commands by
     * identity, screens built before a reload must be rebuilt to carry the new instances. Behind
     * gate key 3.
     */
    private void loadLocale(String file)
    {

        if (gateKey3 != GateTable.gates[3])
            return;

        System.out.println("load locale :" + file);
        Translations.load(file);

        System.out.println("load translations end :" + file);
        // The type argument (BACK, OK, CANCEL) guides where the device places each softkey; all
        // commands use priority 10.
        backCommand = new Command(Translations.text(111), Command.BACK, 10);
        System.out.println("load 1st translation end :" + file);
        helpCommand = new Command(Translations.text(29), Command.OK, 10);
        selectCommand = new Command(Translations.text(67), Command.OK,
                10);
        // startCommand and selectCommand share label 67 but are different instances: the main menu
        // uses startCommand as its select command, the other lists selectCommand, and
        // commandAction tells them apart.
        startCommand = new Command(Translations.text(67), Command.BACK, 10);
        nextCommand = new Command(Translations.text(91), Command.OK, 10);
        okCommand = new Command(Translations.text(40), Command.BACK, 10);
        continueCommand = new Command(Translations.text(59), Command.BACK, 10);
        retryCommand = new Command("", Command.BACK, 10);
        cancelCommand = new Command(Translations.text(1), Command.BACK, 10);
        closeCommand = new Command("", Command.BACK, 10);
        yesCommand = new Command("", Command.OK, 10);
        noCommand = new Command("", Command.BACK, 10);
        menuCommand = new Command(Translations.text(136), Command.BACK, 10);
        deleteCommand = new Command(Translations.text(65), Command.CANCEL, 10);
        confirmCommand = new Command("", Command.BACK, 10);
        exitCommand = new Command("", Command.OK, 10);

    }

    /**
     * Maps languageIndex 0 to 4 onto locale codes, and any other index onto "". For example the
     * default index 1 yields "de_DE", so showIntroScreen loads "/de_DE". Returns null on a gate
     * key 2 mismatch.
     */
    public static String getLocaleCode()
    {
        if (gateKey2 != GateTable.gates[2])
            return null;

        if (languageIndex == 0)
        {
            return "en_DE";
        } else if (languageIndex == 1)
        {
            return "de_DE";
        } else if (languageIndex == 2)
        {
            return "sp_DE";
        } else if (languageIndex == 3)
        {
            return "fr_DE";
        } else if (languageIndex == 4)
        {
            return "it_DE";
        } else
        {
            return "";
        }
    }

    /**
     * Same mapping with only the language part, used to pick localized stamp images: index 3 gives
     * "fr" and the path "/stamp1_fr.png". Returns null on a gate key 7 mismatch.
     */
    public static String getLocaleSuffix()
    {

        if (gateKey7 != GateTable.gates[7])
            return null;

        if (languageIndex == 0)
        {
            return "en";
        } else if (languageIndex == 1)
        {
            return "de";
        } else if (languageIndex == 2)
        {
            return "sp";
        } else if (languageIndex == 3)
        {
            return "fr";
        } else if (languageIndex == 4)
        {
            return "it";
        } else
        {
            return "";
        }
    }

    /**
     * Public entry to resetState behind gate key 2; resetState checks gate key 3 as well, so both
     * must match for anything to be reset.
     */
    public void resetGame()
    {

        if (gateKey2 != GateTable.gates[2])
            return;

        resetState();
    }

    /**
     * Reruns initApp; once localeLoaded is true this only refreshes ScreenStyles.display.
     */
    public void initAfterPause()
    {

        if (gateKey4 != GateTable.gates[4])
            return;

        try
        {
            initApp();
        } catch (MIDletStateChangeException e)
        {
            // initApp does not actually raise this exception
        }
    }

    /**
     * With selectLanguage set, shows the press-key intro screen (id 1) in the current language: a
     * single label whose selection reaches onItemSelected, which forwards closeCommand to case 1.
     * With it clear, it first shows the start screen, rebuilds the welcome popup, loads the locale
     * for languageIndex and waits while loadingLocale is set. After that it asks for the name on a
     * first start, or otherwise calls itself once with selectLanguage set. Behind gate key 2.
     */
    private void showIntroScreen(boolean selectLanguage)
    {

        if (gateKey2 != GateTable.gates[2])
            return;

        if (!selectLanguage)
        {
            try
            {
                startBackground = loadImage("/bgStartScreen.png");
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            // The first start gets the language variant of the start style, a returning player the
            // plain one.
            if (firstStart)
            {
                currentScreen = new FormScreen(null, ScreenStyles.startScreenLanguageStyle);
            } else
            {
                currentScreen = new FormScreen(null, ScreenStyles.startScreenStyle);
            }
            currentScreen.setCommandListener(this);

            setScreen(currentScreen, (byte) 1);

            showWelcomePopup();

            currentScreen = new FormScreen(null, ScreenStyles.startScreenLanguagePressKeyStyle);

            loadLocale("/" + getLocaleCode());

            // Polls every 100 ms on the calling thread; an interrupt just starts the next poll.
            while (loadingLocale)
            {
                try
                {
                    Thread.sleep(100);
                } catch (InterruptedException e)
                {
                }
            }

            // firstStart was set by loadPersistentData inside showWelcomePopup just above.
            if (firstStart)
            {

                showInputScreen((byte) 5);
            } else
            {
                showIntroScreen(true);
            }

        } else
        {
            System.out.println("language : " + languageIndex);

            // A new form each time, so the intro screen never carries items from an earlier visit.
            currentScreen = new FormScreen(null, ScreenStyles.startScreenLanguagePressKeyStyle);

            // The locale is loaded before the label is built, so text 12 comes from the chosen
            // language; this also replaces all commands.
            loadLocale("/" + getLocaleCode());
            currentScreen.append(new LabelItem(null, Translations.text(12)));
            // The item listener is what leaves this screen: no command is added here, and
            // onItemSelected turns a selection into closeCommand for case 1.
            currentScreen.setListener(this);
            currentScreen.setCommandListener(this);
            setScreen(currentScreen, (byte) 1);
        }

    }

    /**
     * Makes sure the start background is loaded, loads the saved profile (which sets firstStart)
     * and builds, without showing it, a language start screen holding an info popup and two
     * labels. Behind gate key 7.
     */
    private void showWelcomePopup()
    {

        if (gateKey7 != GateTable.gates[7])
            return;

        try
        {
            if (startBackground == null)
            {
                startBackground = BrainJoggingMidlet
                        .loadImage("/bgStartScreen.png");
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        // Loading here, before any screen choice, gives the intro screen's close handling a valid
        // firstStart.
        loadPersistentData();

        currentScreen = new FormScreen(null, ScreenStyles.languageStartScreenStyle);
        currentScreen.addCommand(closeCommand);
        currentScreen.setCommandListener(this);
        // Built with delay 0 and no listener or command, unlike the timed answer popups.
        popup = new InfoCustomItem(null, "", "/bgPopup2.png", Translations.text(129), "",
                Translations.text(22), 0, null, null, ScreenStyles.infoLanguageScreenStyle);
        popup.setAlignment(0);
        currentScreen.append(popup);
        LabelItem aboutLabel = new LabelItem(null, Translations.text(68));

        aboutLabel.setType(3);
        currentScreen.append(aboutLabel);

        LabelItem linkLabel = new LabelItem(null, Translations.text(8));
        linkLabel.setType(3);
        currentScreen.append(linkLabel);

    }

    /**
     * Builds the main menu (id 2) with six entries; case 2 maps indexes 0 to 5 to the mental-age
     * quiz, training, challenge, highscore menu, the list built by showLevelScreen and quitting.
     * Behind gate key 7.
     */
    private void showMenuScreen()
    {

        if (gateKey7 != GateTable.gates[7])
            return;

        listScreen = new ChoiceList(Translations.text(5),
                Choice.IMPLICIT, ScreenStyles.mainMenuScreenStyle);
        listScreen.setCommandListener(this);
        listScreen.append(Translations.text(9), null, ScreenStyles.mainMenuCommandStyle);
        listScreen.append(Translations.text(104), null, ScreenStyles.mainMenuCommandStyle);
        listScreen.append(Translations.text(49), null, ScreenStyles.mainMenuUnderlineStyle);
        listScreen.append(Translations.text(17), null, ScreenStyles.mainMenuCommandStyle);
        listScreen.append(Translations.text(61), null, ScreenStyles.mainMenuCommandStyle);
        listScreen.append(Translations.text(45), null, ScreenStyles.mainMenuCommandStyle);

        // Choosing an entry arrives in commandAction as startCommand, which case 2 checks for.
        listScreen.setSelectCommand(startCommand);

        setScreen(listScreen, (byte) 2);

    }

    /**
     * Builds list screen 13 with three entries; case 13 sends index 0 to the name screen 5 and
     * indexes 1 and 2 to popups 11 and 12, and back to the main menu. The name screen's back
     * command returns here. Behind gate key 6.
     */
    private void showLevelScreen()
    {

        if (gateKey6 != GateTable.gates[6])
            return;

        listScreen = new ChoiceList(Translations.text(75),
                Choice.IMPLICIT, ScreenStyles.secondMenuScreenStyle);
        listScreen.setCommandListener(this);
        listScreen.append(Translations.text(110), null, ScreenStyles.mainMenuCommandStyle);
        listScreen.append(Translations.text(72), null, ScreenStyles.mainMenuCommandStyle);
        listScreen.append(Translations.text(57), null, ScreenStyles.mainMenuCommandStyle);
        listScreen.setSelectCommand(selectCommand);
        listScreen.addCommand(backCommand);

        setScreen(listScreen, (byte) 13);
    }

    /**
     * Shows a question on mainScreen for the mental-age quiz (3), training (23) or challenge (25),
     * or returns to the question after a help popup. A new QuizBank is made only when
     * questionSource is null, so callers start a round by clearing it; a question whose startIndex
     * is not -1 is shown again through getCurrentVariant instead of drawing the next. The form
     * gets a timer, the answer item, a text field, help and OK commands, and this as listener.
     * Exceptions are caught and printed with errorStep and lastErrorCode. Behind gate key 7.
     */
    private void showQuestionScreen(byte newId)
    {

        if (gateKey7 != GateTable.gates[7])
            return;

        try
        {
            errorStep = 6601;
            // previousScreenId is 7, 24 or 26 only when a help popup's close handler set it just
            // before this call.
            if (previousScreenId == 7 || previousScreenId == 24
                    || previousScreenId == 26)
            {
                /*
                 * Returning from a help popup: go back to the question while
                 * its time is not used up, otherwise treat it as answered
                 */
                errorStep = 6664;

                errorStep = 6665;
                // With time -30 and 10 ticks passed, 10 > 0 and 10 < 30, so the question comes
                // back; with 0 ticks and a negative time the left side fails and the answer is
                // scored. A time of 0 or more always passes the left side, leaving ticks < time to
                // decide.
                if ((AnimatedCounterItem.getTotalTicks() > 0 || currentQuestion.time >= 0)
                        && AnimatedCounterItem.getTotalTicks() < Math
                                .abs(currentQuestion.time))
                {
                    setScreen(mainScreen, newId);
                    // the question is back on screen: its next OK takes the normal path
                    previousScreenId = newId;
                } else
                {
                    System.out.println("go next");
                    // The ids are set by hand because no screen is shown; commandAction then runs
                    // the OK branch of the quiz case for newId, scoring with the ticks already
                    // passed.
                    previousScreenId = screenId;
                    screenId = newId;
                    commandAction(okCommand, null);
                }
                errorStep = 6666;
            } else
            {
                String title = null;
                errorStep = 6602;
                if (newId == 3)
                {
                    errorStep = 6603;
                    // currentQuestion is static and survives from the last round, so this test
                    // also decides whether the last question is continued through
                    // getCurrentVariant.
                    if (currentQuestion == null
                            || currentQuestion.startIndex == -1)
                    {
                        errorStep = 660301;
                        errorStep = 660302;
                        if (questionSource == null)
                        {
                            questionSource = new QuizBank();

                            // The mental-age bank is generated once per round; case 2 and the end
                            // of the round clear questionSource so the next round builds a new
                            // one.
                            questionSource.generateMentalQuiz();
                        }
                        errorStep = 660303;
                        currentQuestion = questionSource.nextQuestion();
                        errorStep = 660304;

                        errorStep = 6604;

                    } else
                    {
                        currentQuestion = questionSource.getCurrentVariant();

                        System.out.println(" insideQuestion==null "
                                + (currentQuestion == null));
                        currentQuestion.print();

                    }
                    errorStep = 6607;
                    answerHolder = new AnswerItem(null, currentQuestion,
                            this, okCommand, ScreenStyles.answerItemStyle);
                    errorStep = 6608;
                    title = Translations.text(135);
                    errorStep = 6609;

                } else if (newId == 23)
                {
                    errorStep = 6610;
                    if (currentQuestion == null
                            || currentQuestion.startIndex == -1)
                    {
                        errorStep = 6611;
                        errorStep = 660312;
                        if (questionSource == null)
                        {
                            questionSource = new QuizBank();
                            // Level and category are passed shifted: level index 0 and category
                            // index 2 give arguments 2 and 3.
                            questionSource.generateTrainingQuiz(
                                    selectedLevel + 2,
                                    selectedCategory + 1);
                        }
                        errorStep = 660313;
                        currentQuestion = questionSource
                                .nextTrainingQuestion();
                        errorStep = 660314;
                        errorStep = 6612;
                    } else
                    {
                        errorStep = 6615;
                        currentQuestion = questionSource.getCurrentVariant();
                        currentQuestion.print();
                        errorStep = 6616;
                    }
                    errorStep = 6617;
                    answerHolder = new AnswerItem(null, currentQuestion,
                            this, okCommand, ScreenStyles.answerItemStyle);
                    errorStep = 6618;
                    title = Translations.text(39);
                    errorStep = 6619;

                } else if (newId == 25)
                {
                    errorStep = 6645;
                    if (currentQuestion == null
                            || currentQuestion.startIndex == -1)
                    {

                        errorStep = 6646;

                        errorStep = 660302;
                        if (questionSource == null)
                        {
                            questionSource = new QuizBank();
                            questionSource.generateChallengeQuiz();
                        }
                        errorStep = 660303;
                        currentQuestion = questionSource.nextChallengeQuestion();
                        errorStep = 660304;
                        errorStep = 6647;
                    } else
                    {
                        errorStep = 6650;
                        currentQuestion = questionSource.getCurrentVariant();
                        errorStep = 6651;
                    }
                    errorStep = 6652;
                    answerHolder = new AnswerItem(null, currentQuestion,
                            this, okCommand, ScreenStyles.answerItemStyle);
                    errorStep = 6653;
                    title = Translations.text(73);
                    errorStep = 6654;
                }

                errorStep = 6655;
                System.out.println(" currentQuestion==null "
                        + (currentQuestion == null));
                System.out.println(" currentQuestion.answertype==null "
                        + (currentQuestion.answerType == null));
                // setScreenTitleAndBackground also resets the form, so items and commands from the
                // last question are dropped here; text and numeric questions use the
                // mainBrainScreen2 style, every other known type mainBrainScreen1.
                if (currentQuestion != null
                        && currentQuestion.answerType != null)
                {
                    if (currentQuestion.answerType.compareTo("text") == 0
                            || currentQuestion.answerType.compareTo("numeric") == 0)
                    {
                        errorStep = 6655551;
                        setScreenTitleAndBackground(mainScreen, title,
                                "mainBrainScreen2");
                    } else
                    {
                        errorStep = 6655552;
                        setScreenTitleAndBackground(mainScreen, title,
                                "mainBrainScreen1");
                    }

                }

                errorStep = 6656;
                // Tick length 1000 with currentQuestion.time as its limit; the item also gets
                // okCommand and this midlet. Its static tick count is what the scoring and the
                // help-return test read.
                timer = new AnimatedCounterItem(null, "", 1000,
                        currentQuestion.time, okCommand, this);

                errorStep = 6657;
                // Items are added in display order: timer, answer item, then the text field.
                mainScreen.append(timer);
                mainScreen.addItem(answerHolder, ScreenStyles.answerItemStyle);

                errorStep = 6658;
                if (currentQuestion.answerType == null)
                {
                    currentQuestion.print();
                } else if (currentQuestion.answerType.compareTo("numeric") != 0)
                {
                    // Any type other than numeric gets a free-text field of up to 16 characters;
                    // numeric restricts it to digits.
                    answerField = new TextInputItem("", "", 16,
                            TextField.ANY, ScreenStyles.inputQuizStyle);
                    errorStep = 6659;
                } else
                {
                    answerField = new TextInputItem("", "", 16,
                            TextField.NUMERIC, ScreenStyles.inputQuizStyle);
                    errorStep = 6660;
                }

                errorStep = 6661;

                mainScreen.addItem(answerField, ScreenStyles.inputQuizStyle);

                errorStep = 6662;

                mainScreen.addCommand(helpCommand);
                mainScreen.addCommand(okCommand);
                mainScreen.setCommandListener(this);
                // onItemSelected only reacts on the intro and input screens, so item changes on
                // ids 3, 23 and 25 are ignored.
                mainScreen.setListener(this);

                setScreen(mainScreen, newId);

                errorStep = 6663;
            }

        } catch (Exception e)
        {
            // errorStep tells which step of the method failed; lastErrorCode is the marker of the
            // last completed commandAction.
            System.out.println("Screen id : " + screenId + " erorr: " + errorStep
                    + " / " + lastErrorCode + " error type " + e);
        }
    }

    /**
     * Fills mainScreen with the stored scores for one mode: 33 shows the training column of the
     * selected level and category, 46 mental-age results with dates, 47 challenge totals. Each
     * list shows the five latest, newest first, then the single best, and skips negative slots.
     * withBackButton chooses backCommand or menuCommand, and cases 33, 46 and 47 decide where each
     * leads. Behind gate key 3.
     */
    private void showHighscoreScreen(boolean withBackButton, byte screenID)
    {

        if (gateKey3 != GateTable.gates[3])
            return;

        System.out.println("HIGHSCORE screen");

        if (screenID == 33)
        {
            setScreenTitleAndBackground(mainScreen,
                    Translations.text(35), "highscoreTrainingScreen");
            LabelItem scoreLabel = null;
            errorStep = 2345;
            // New results are placed at index 4, so walking from 4 down to 0 lists the newest
            // first; column level * 4 + category, e.g. level 0 and category 3 read column 3.
            for (int i = 4; i > -1; --i)
            {
                if (trainingLatest[i][(selectedLevel * 4)
                        + selectedCategory] >= 0)
                {
                    scoreLabel = new LabelItem(null, ""
                            + trainingLatest[i][(selectedLevel * 4)
                                    + selectedCategory]);
                    mainScreen.append(scoreLabel);
                }
            }
            errorStep = 2346;
            // The best table has one row, so this loop runs once with i = 0.
            for (int i = 0; i > -1; --i)
            {
                if (trainingHighscore[i][(selectedLevel * 4)
                        + selectedCategory] >= 0)
                {
                    scoreLabel = new LabelItem(null, ""
                            + trainingHighscore[i][(selectedLevel * 4)
                                    + selectedCategory]);
                    mainScreen.append(scoreLabel);
                }
            }
            errorStep = 2347;
        } else if (screenID == 46)
        {
            setScreenTitleAndBackground(mainScreen,
                    Translations.text(35), "highscoreMentalAgeResultScreen");
            LabelItem scoreLabel = null;
            errorStep = 11221;
            for (int i = 4; i > -1; --i)
            {
                if (mentalAgeLatest[i] >= 0)
                {
                    String result = "";
                    // Stored results are buckets 0 to 10: 8 and above, then 7, 6, 5, 4, 3 and 2
                    // each get their own text, 0 and 1 share the last, and text 124 follows each.
                    // The thresholds match popup 22 in showPopupScreen.
                    if (mentalAgeLatest[i] >= 8)
                    {
                        result = Translations.text(148) + " " + Translations.text(124);
                    } else if (mentalAgeLatest[i] >= 7)
                    {
                        result = Translations.text(3) + " " + Translations.text(124);
                    } else if (mentalAgeLatest[i] >= 6)
                    {
                        result = Translations.text(142) + " " + Translations.text(124);
                    } else if (mentalAgeLatest[i] >= 5)
                    {
                        result = Translations.text(42) + " " + Translations.text(124);
                    } else if (mentalAgeLatest[i] >= 4)
                    {
                        result = Translations.text(81) + " " + Translations.text(124);
                    } else if (mentalAgeLatest[i] >= 3)
                    {
                        result = Translations.text(132) + " " + Translations.text(124);
                    } else if (mentalAgeLatest[i] >= 2)
                    {
                        result = Translations.text(113) + " " + Translations.text(124);
                    } else
                    {
                        result = Translations.text(76) + " " + Translations.text(124);
                    }
                    // The stored milliseconds become day/month/year; Calendar months count from 0,
                    // hence the + 1, so March prints as 3.
                    Calendar calendar = Calendar.getInstance();
                    Date date = calendar.getTime();
                    date.setTime(mentalAgeLatestTimes[i]);
                    calendar.setTime(date);
                    scoreLabel = new LabelItem(
                            null,
                            ""
                                    + result
                                    + " "
                                    + calendar.get(Calendar.DATE)
                                    + "/"
                                    + (calendar.get(Calendar.MONTH) + 1)
                                    + "/"
                                    + calendar.get(Calendar.YEAR));
                    mainScreen.append(scoreLabel);
                }
            }
            errorStep = 11222;
            for (int i = 0; i > -1; --i)
            {
                if (mentalAgeHighscore[i] >= 0)
                {
                    String result = "";
                    if (mentalAgeHighscore[i] >= 8)
                    {
                        result = Translations.text(148) + " " + Translations.text(124);
                    } else if (mentalAgeHighscore[i] >= 7)
                    {
                        result = Translations.text(3) + " " + Translations.text(124);
                    } else if (mentalAgeHighscore[i] >= 6)
                    {
                        result = Translations.text(142) + " " + Translations.text(124);
                    } else if (mentalAgeHighscore[i] >= 5)
                    {
                        result = Translations.text(42) + " " + Translations.text(124);
                    } else if (mentalAgeHighscore[i] >= 4)
                    {
                        result = Translations.text(81) + " " + Translations.text(124);
                    } else if (mentalAgeHighscore[i] >= 3)
                    {
                        result = Translations.text(132) + " " + Translations.text(124);
                    } else if (mentalAgeHighscore[i] >= 2)
                    {
                        result = Translations.text(113) + " " + Translations.text(124);
                    } else
                    {
                        result = Translations.text(76) + " " + Translations.text(124);
                    }

                    scoreLabel = new LabelItem(null, "" + result);
                    mainScreen.append(scoreLabel);
                }
            }
            errorStep = 11223;
        } else if (screenID == 47)
        {

            setScreenTitleAndBackground(mainScreen,
                    Translations.text(35), "highscoreChallengeScreen");

            // Challenge totals are listed newest first with text 145 after each value, then the
            // best.
            for (int i = 4; i > -1; --i)
            {
                if (challengeLatest[i] >= 0)
                {
                    System.out.println("last result\tcal :" + challengeLatest[i]);
                    LabelItem scoreLabel = new LabelItem(null, ""
                            + challengeLatest[i] + " " + Translations.text(145));
                    mainScreen.append(scoreLabel);
                }
            }
            for (int i = 0; i > -1; --i)
            {
                if (challengeHighscore[i] >= 0)
                {
                    System.out.println("result chall high:" + challengeLatest[i]);
                    LabelItem scoreLabel = new LabelItem(null, challengeHighscore[i] + " "
                            + Translations.text(145));
                    mainScreen.append(scoreLabel);
                }
            }
        }
        // Back leads to the highscore menu, menu to the main menu or, for screen 33, to the
        // category list 16.
        if (withBackButton)
        {
            mainScreen.addCommand(backCommand);
        } else
        {
            mainScreen.addCommand(menuCommand);
        }
        mainScreen.setCommandListener(this);
        setScreen(mainScreen, screenID);

    }

    /**
     * Shows the round result on mainScreen as screen 4 and updates the score tables in memory;
     * they reach the store only when quitApp saves. resultType 2 means training; otherwise
     * previousScreenId picks the challenge (25) or highscore-menu (17) branch, so callers must
     * leave it on the quiz screen id. The command added at the end depends on the same two fields
     * and decides where case 4 leads. Behind gate key 5.
     */
    private void showResultScreen()
    {

        if (gateKey5 != GateTable.gates[5])
            return;

        System.out.println("result screen = " + resultType);

        // The timer is stopped first, since the question screen that owned it is being replaced.
        if (timer != null)
        {
            timer.stop();
        }

        if (resultType == 2)
        {
            setScreenTitleAndBackground(mainScreen,
                    Translations.text(86), "resultScreen");
            // Percentage of the round's maximum: 90 earned of 120 possible gives 9000 / 120 = 75.
            LabelItem resultLabel = new LabelItem(null, ""
                    + earnedPoints * 100 / totalPoints);

            System.out.println(earnedPoints + " " + totalPoints);

            mainScreen.append(resultLabel);

            Image stamp = null;

            // 50 percent or more shows the first stamp image, less the second; both are localized
            // through getLocaleSuffix, and stamp stays null if loading fails.
            if (earnedPoints * 100 / totalPoints >= 50)
            {
                try
                {
                    stamp = loadImage("/stamp1_" + getLocaleSuffix() + ".png");
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            } else
            {
                try
                {
                    stamp = loadImage("/stamp2_" + getLocaleSuffix() + ".png");
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            mainScreen.addImage(stamp);
            /*
             * save latest
             */
            int count = 0;
            // Drops the oldest result at index 0 and shifts the rest down; the loop leaves count
            // at 4, where the new percentage goes. A column {-1, -1, 50, 60, 70} with a new 80
            // becomes {-1, 50, 60, 70, 80}.
            for (count = 0; count < 4; ++count)
            {
                trainingLatest[count][(selectedLevel * 4)
                        + selectedCategory] = trainingLatest[count + 1][(selectedLevel * 4)
                        + selectedCategory];
            }
            trainingLatest[count][(selectedLevel * 4)
                    + selectedCategory] = earnedPoints * 100 / totalPoints;
            System.out.println("latest:");
            for (int i = 0; i < 5; ++i)
            {
                System.out.println(" "
                        + trainingLatest[i][(selectedLevel * 4)
                                + selectedCategory]);
            }
            /*
             * save highest score
             */
            System.out.println("highest:");
            for (int i = 0; i < 1; ++i)
            {
                System.out.println(" "
                        + trainingHighscore[i][(selectedLevel * 4)
                                + selectedCategory]);
            }
            // With one best slot this reduces to: if the stored best is at least the new
            // percentage, count becomes -1 and the loop ends; otherwise slot 0 takes the new
            // value. A tie keeps the old best, and an empty slot (-1) is always replaced.
            for (count = 0; count > -1;)
            {
                if (trainingHighscore[count][(selectedLevel * 4)
                        + selectedCategory] >= (earnedPoints * 100 / totalPoints))
                {
                    --count;
                } else
                {
                    for (int i = 0; i < count; ++i)
                    {
                        trainingHighscore[i][(selectedLevel * 4)
                                + selectedCategory] = trainingHighscore[i + 1][(selectedLevel * 4)
                                + selectedCategory];
                    }
                    trainingHighscore[count][(selectedLevel * 4)
                            + selectedCategory] = earnedPoints * 100 / totalPoints;
                    count = 0;
                    break;
                }
            }
            System.out.println("highest:");
            for (int i = 0; i < 1; ++i)
            {
                System.out.println(" "
                        + trainingHighscore[i][(selectedLevel * 4)
                                + selectedCategory]);
            }

        } else if (previousScreenId == 25)
        {
            setScreenTitleAndBackground(mainScreen,
                    Translations.text(86), "resultScreen");

            System.out.println("res screen for challenge");

            // Each label shows one category's percentage while total adds the raw points of
            // categories that had questions: points {30, 0, 45, 0} over totals {40, 0, 60, 0} show
            // 75 and 75 and give a total of 75.
            int total = 0;
            int shownCategories = 0;
            LabelItem resultLabel;
            int categoryPercent1 = -1;
            int categoryPercent2 = -1;
            int categoryPercent3 = -1;
            int categoryPercent4 = -1;
            if (categoryTotals[0] > 0)
            {
                total += categoryPoints[0];
                categoryPercent1 = categoryPoints[0] * 100 / categoryTotals[0];

                resultLabel = new LabelItem(null, ""
                        + categoryPercent1);
                mainScreen.append(resultLabel);
                shownCategories++;
            }
            if (categoryTotals[1] > 0)
            {
                total += categoryPoints[1];
                categoryPercent2 = categoryPoints[1] * 100 / categoryTotals[1];
                resultLabel = new LabelItem(null, ""
                        + categoryPercent2);
                mainScreen.append(resultLabel);
                shownCategories++;
            }
            if (categoryTotals[2] > 0)
            {
                total += categoryPoints[2];
                categoryPercent3 = categoryPoints[2] * 100
                        / categoryTotals[2];
                resultLabel = new LabelItem(null, ""
                        + categoryPercent3);
                mainScreen.append(resultLabel);
                shownCategories++;
            }
            if (categoryTotals[3] > 0)
            {
                total += categoryPoints[3];
                categoryPercent4 = categoryPoints[3] * 100
                        / categoryTotals[3];
                resultLabel = new LabelItem(null, ""
                        + categoryPercent4);
                mainScreen.append(resultLabel);
                shownCategories++;
            }

            System.out.println("total :" + total + " points total "
                    + totalPoints);
            resultLabel = new LabelItem(null, Translations.text(100)
                    + total);

            // The latest challenge totals shift down like the training column: index 0 drops out
            // and index 4 receives total.
            int count = 0;
            /*
             * save latest
             */
            for (count = 0; count < 4; ++count)
            {
                challengeLatest[count] = challengeLatest[count + 1];
            }
            challengeLatest[count] = total;

            System.out.println("latest chllenge:");
            for (int i = 0; i < 5; ++i)
            {
                System.out.print(" " + challengeLatest[i]);
            }
            /*
             * save highest score
             */
            System.out.println("highest:");
            for (int i = 0; i < 1; ++i)
            {
                System.out.print(" " + challengeHighscore[i]);
            }
            // Same single-slot update as for training: the new total replaces the best only when
            // strictly greater.
            for (count = 0; count > -1;)
            {
                if (challengeHighscore[count] >= total)
                {
                    --count;
                } else
                {
                    for (int i = 0; i < count; ++i)
                    {
                        challengeHighscore[i] = challengeHighscore[i + 1];
                    }
                    challengeHighscore[count] = total;
                    count = 0;
                    break;
                }
            }
            System.out.println("highest:");
            for (int i = 0; i < 1; ++i)
            {
                System.out.println(" " + challengeHighscore[i]);
            }

            mainScreen.append(resultLabel);

            Image stamp = null;
            try
            {
                // Stamp chosen from total as a percentage of totalPoints; a total of 75 out of 100
                // shows the first stamp.
                if ((total * 100) / totalPoints >= 50)
                {
                    stamp = loadImage("/stamp1_" + getLocaleSuffix() + ".png");
                } else
                {
                    stamp = loadImage("/stamp2_" + getLocaleSuffix() + ".png");
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            mainScreen.addImage(stamp);
            errorStep = 787878;

        } else if (previousScreenId == 17)
        {
            setScreenTitleAndBackground(mainScreen,
                    Translations.text(86), "resultScreen");
            int total = 0;
            int shownCategories = 0;
            LabelItem resultLabel;
            resultLabel = new LabelItem(null, Translations.text(100)
                    + challengeHighscore);

            mainScreen.append(resultLabel);

            Image stamp = null;
            try
            {
                if (total / shownCategories >= 50)
                {
                    stamp = loadImage("/stamp1_" + getLocaleSuffix() + ".png");
                } else
                {
                    stamp = loadImage("/stamp2_" + getLocaleSuffix() + ".png");
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            mainScreen.addImage(stamp);
        }

        // A challenge result reached from the highscore menu gets back and a finished challenge
        // gets OK. Other results with a known previous screen get OK after training (23) and back
        // otherwise. A mental-age result from the highscore menu gets back, and everything else
        // gets menu; case 4 acts on these together with previousScreenId.
        if (resultType == 3)
        {
            if (previousScreenId == 17)
            {
                mainScreen.addCommand(backCommand);
            } else
            {
                mainScreen.addCommand(okCommand);
            }
        } else if (previousScreenId != -1 && resultType != 1)
        {
            if (previousScreenId == 23)
            {
                mainScreen.addCommand(okCommand);
            } else
            {
                mainScreen.addCommand(backCommand);
            }
        } else if (resultType == 1 && previousScreenId == 17)
        {
            mainScreen.addCommand(backCommand);
        } else
        {
            mainScreen.addCommand(menuCommand);
        }
        mainScreen.setCommandListener(this);
        setScreen(mainScreen, (byte) 4);
    }

    /**
     * Builds one single-field input screen: 5 and 49 ask for the name (49 for the online name,
     * with cancel), 6 the age, 34 the password, 35 and 36 text fields prefilled from
     * playerBirthday and playerHometown, 20 a numeric field for playerCountry. Every variant sets
     * this as command and item listener, so onItemSelected can swap the softkeys as the field
     * empties or fills; inputHasText is cleared first to match the starting command set. Behind
     * gate key 4.
     */
    private void showInputScreen(byte screenID)
    {

        if (gateKey4 != GateTable.gates[4])
            return;

        inputHasText = false;
        if (screenID == 5 || screenID == 49)
        {

            // Only the name screens create a new mainScreen; the other variants reuse it through
            // setScreenTitleAndBackground, which resets it.
            mainScreen = new FormScreen(
                    Translations.text(139),
                    ScreenStyles.inputUserScreen1Style);

            // On a first start the styled field is used and any name typed before is prefilled;
            // otherwise the unstyled constructor is used. The limit is 10 characters.
            if (firstStart)
            {
                if (playerName != null)
                {
                    inputField = new TextInputItem(
                            Translations.text(115), playerName, 10,
                            nameInputConstraints, ScreenStyles.inputStyle);

                } else
                {
                    inputField = new TextInputItem(
                            Translations.text(115), "", 10,
                            nameInputConstraints, ScreenStyles.inputStyle);
                }

            } else
            {
                if (playerName == null)
                {
                    inputField = new TextInputItem(
                            Translations.text(115), "", 10,
                            nameInputConstraints);

                } else
                {
                    if (screenID != 49)
                    {
                        inputField = new TextInputItem(
                                Translations.text(115), playerName, 10,
                                nameInputConstraints);

                    } else
                    {
                        inputField = new TextInputItem(
                                Translations.text(115), playerName, 10,
                                nameInputConstraints);

                    }
                }
            }
            LabelItem aboutLabel = new LabelItem(null, Translations.text(7));
            mainScreen.append(aboutLabel);

            mainScreen.addItem(inputField, ScreenStyles.inputStyle);
            // First start offers continue (case 5 then quits through quitApp), screen 49 cancel
            // (back to the main menu), the rest back.
            if (firstStart)
            {
                mainScreen.addCommand(continueCommand);
            } else if (screenID == 49)
            {
                mainScreen.addCommand(cancelCommand);
            } else
            {
                mainScreen.addCommand(backCommand);
            }
            mainScreen.setCommandListener(this);
            mainScreen.setListener(this);
            setScreen(mainScreen, screenID);
        } else if (screenID == 6)
        {
            setScreenTitleAndBackground(
                    mainScreen,
                    Translations.text(66), "inputUserScreen1");

            LabelItem aboutLabel = new LabelItem(null,
                    Translations.text(88) + playerName
                            + Translations.text(144));
            mainScreen.append(aboutLabel);
            if (firstStart)
            {
                // enteredAge keeps the age typed before going back to the name screen, so it
                // reappears here; 0 or less leaves the field empty.
                if (enteredAge > 0)
                {
                    inputField = new TextInputItem(
                            Translations.text(36),
                            "" + enteredAge, 2,
                            TextField.NUMERIC, ScreenStyles.inputStyle);
                } else
                {
                    inputField = new TextInputItem(
                            Translations.text(36), "", 2,
                            TextField.NUMERIC, ScreenStyles.inputStyle);
                }

            } else
            {
                // Without an online alternative name the saved age is shown when known; with one,
                // enteredAge is the fallback when playerAge is -1.
                if (hasAltName == false)
                {
                    if (playerAge > -1)
                    {
                        inputField = new TextInputItem(
                                Translations.text(36),
                                "" + playerAge, 2,
                                TextField.NUMERIC);
                    } else
                    {
                        inputField = new TextInputItem(
                                Translations.text(36), "", 2,
                                TextField.NUMERIC);
                    }
                } else
                {
                    if (playerAge > -1)
                    {
                        inputField = new TextInputItem(
                                Translations.text(36), playerAge
                                + "", 2,
                                TextField.NUMERIC);
                    } else
                    {
                        inputField = new TextInputItem(
                                Translations.text(36), enteredAge
                                + "", 2,
                                TextField.NUMERIC);
                    }

                }
            }
            mainScreen.addItem(inputField, ScreenStyles.inputStyle);

            mainScreen.addCommand(backCommand);
            mainScreen.setCommandListener(this);
            mainScreen.setListener(this);
            setScreen(mainScreen, (byte) 6);

        } else if (screenID == 34)
        {
            setScreenTitleAndBackground(mainScreen,
                    Translations.text(28), "inputUserScreen1");

            if (firstStart)
            {
                inputField = new TextInputItem(
                        Translations.text(90), "", 10,
                        TextField.ANY, ScreenStyles.inputStyle);

            } else
            {
                inputField = new TextInputItem(
                        Translations.text(90), "", 10,
                        TextField.ANY, ScreenStyles.inputStyle);
            }

            LabelItem aboutLabel = new LabelItem(null, Translations.text(130));
            mainScreen.append(aboutLabel);
            mainScreen.addItem(inputField, ScreenStyles.inputStyle);

            mainScreen.addCommand(backCommand);
            mainScreen.setCommandListener(this);
            mainScreen.setListener(this);
            setScreen(mainScreen, (byte) 34);

        } else if (screenID == 35)
        {
            setScreenTitleAndBackground(mainScreen,
                    Translations.text(137), "inputUserScreen2");

            // On a first start the value typed earlier is prefilled; later it is prefilled only
            // when the server supplied an alternative name.
            if (firstStart)
            {
                if (playerBirthday != null)
                {
                    inputField = new TextInputItem(
                            Translations.text(127), playerBirthday, 25,
                            1, ScreenStyles.inputStyle);

                } else
                {
                    inputField = new TextInputItem(
                            Translations.text(127), "", 25,
                            1, ScreenStyles.inputStyle);
                }
            } else
            {
                if (hasAltName == false)
                {
                    inputField = new TextInputItem(
                            Translations.text(127), "", 25,
                            1);
                } else
                {
                    inputField = new TextInputItem(
                            Translations.text(127), playerBirthday, 25,
                            1);
                }
            }
            LabelItem aboutLabel = new LabelItem(null, Translations.text(13));

            mainScreen.append(aboutLabel);

            mainScreen.addItem(inputField, ScreenStyles.inputStyle);
            mainScreen.addCommand(backCommand);
            mainScreen.setCommandListener(this);
            mainScreen.setListener(this);
            setScreen(mainScreen, (byte) 35);

        } else if (screenID == 36)
        {
            setScreenTitleAndBackground(mainScreen,
                    Translations.text(66), "inputUserScreen2");

            if (firstStart)
            {
                if (playerHometown != null)
                {
                    inputField = new TextInputItem(
                            Translations.text(140), playerHometown, 25,
                            1, ScreenStyles.inputStyle);

                } else
                {
                    inputField = new TextInputItem(
                            Translations.text(140), "", 25,
                            1, ScreenStyles.inputStyle);
                }
            } else
            {
                if (hasAltName == false)
                {
                    inputField = new TextInputItem(
                            Translations.text(140), "", 25,
                            1);
                } else
                {
                    inputField = new TextInputItem(
                            Translations.text(140), playerHometown, 25,
                            1);
                }
            }

            LabelItem aboutLabel = new LabelItem(null, Translations.text(23));
            mainScreen.append(aboutLabel);
            mainScreen.addItem(inputField, ScreenStyles.inputStyle);
            mainScreen.addCommand(backCommand);
            mainScreen.setCommandListener(this);
            mainScreen.setListener(this);
            setScreen(mainScreen, (byte) 36);

        } else if (screenID == 20)
        {
            setScreenTitleAndBackground(mainScreen,
                    Translations.text(51), "inputUserScreen2");

            if (firstStart)
            {
                // playerCountry is prefilled only when positive; the limit is 10 digits when
                // prefilled and 25 when empty.
                if (playerCountry > 0)
                {
                    inputField = new TextInputItem(
                            Translations.text(38), ""
                            + playerCountry, 10, TextField.NUMERIC,
                            ScreenStyles.inputStyle);

                } else
                {
                    inputField = new TextInputItem(
                            Translations.text(38), "", 25,
                            TextField.NUMERIC, ScreenStyles.inputStyle);
                }
            } else
            {
                if (hasAltName == false)
                {
                    inputField = new TextInputItem(
                            Translations.text(38), "", 25,
                            TextField.NUMERIC);
                } else
                {
                    inputField = new TextInputItem(
                            Translations.text(38), ""
                            + playerCountry, 10, TextField.NUMERIC);
                }
            }

            LabelItem aboutLabel = new LabelItem(null, Translations.text(109));

            mainScreen.append(aboutLabel);

            mainScreen.addItem(inputField, ScreenStyles.inputStyle);
            mainScreen.addCommand(backCommand);
            mainScreen.setCommandListener(this);
            mainScreen.setListener(this);
            setScreen(mainScreen, (byte) 20);
        }
    }

    /**
     * Shows one of the info popups as an InfoCustomItem on a form that setScreenTitleAndBackground
     * retitles and restyles, and records its id so the close, yes or no command is routed by
     * commandAction. Help popups 7, 24 and 26 use popupReturnScreen, taken from currentScreen the
     * first time and reused afterwards; the others reuse currentScreen. Popup 22 also computes the
     * mental-age result and updates its score tables. Behind gate key 5.
     */
    private void showPopupScreen(byte screenID)
    {

        if (gateKey5 != GateTable.gates[5])
            return;

        if (screenID == 7)
        {
            // On the first help popup of any mode the title is text 135; later uses of 24 and 26
            // get the titles of their own modes.
            if (popupReturnScreen == null)
            {
                popupReturnScreen = currentScreen;

                setScreenTitleAndBackground(
                        popupReturnScreen, Translations.text(135),
                        "popupScreen");

            } else
            {

                setScreenTitleAndBackground(
                        popupReturnScreen, Translations.text(135),
                        "popupScreen");
            }

            popupReturnScreen.addCommand(closeCommand);
            popupReturnScreen.setCommandListener(this);
            // The help text comes from the current question, personalized through formatInfo with
            // playerName.
            popup = new InfoCustomItem(null,
                    currentQuestion.formatInfo(playerName), "/bgPopup2.png",
                    Translations.text(149), "",
                    Translations.text(22), 0,
                    null, null, ScreenStyles.infoScreenStyle);
            popupReturnScreen.append(popup);

            setScreen(popupReturnScreen, (byte) 7);
        } else if (screenID == 27)
        {
            setScreenTitleAndBackground(currentScreen,
                    Translations.text(135), "popupScreen");
            currentScreen.addCommand(closeCommand);
            currentScreen.setCommandListener(this);
            popup = new InfoCustomItem(null,
                    Translations.text(84), "/bgPopup2.png",
                    Translations.text(149), "",
                    Translations.text(22), 0,
                    null, null, ScreenStyles.infoScreenStyle);
            currentScreen.append(popup);
            setScreen(currentScreen, (byte) 27);
        } else if (screenID == 28)
        {
            setScreenTitleAndBackground(currentScreen,
                    Translations.text(86), "popupScreen");
            currentScreen.addCommand(closeCommand);
            currentScreen.setCommandListener(this);
            popup = new InfoCustomItem(null,
                    Translations.text(118), "/bgPopup2.png",
                    Translations.text(149), "",
                    Translations.text(22), 0,
                    null, null, ScreenStyles.infoScreenStyle);
            currentScreen.append(popup);
            setScreen(currentScreen, (byte) 28);
        } else if (screenID == 29)
        {
            setScreenTitleAndBackground(currentScreen,
                    Translations.text(86), "popupScreen");
            currentScreen.addCommand(closeCommand);
            currentScreen.setCommandListener(this);
            popup = new InfoCustomItem(null,
                    Translations.text(146), "/bgPopup2.png",
                    Translations.text(149), "",
                    Translations.text(22), 0,
                    null, null, ScreenStyles.infoScreenStyle);
            currentScreen.append(popup);
            setScreen(currentScreen, (byte) 29);
        } else if (screenID == 24)
        {
            if (popupReturnScreen == null)
            {
                popupReturnScreen = currentScreen;

                setScreenTitleAndBackground(
                        popupReturnScreen, Translations.text(135),
                        "popupScreen");

            } else
            {

                setScreenTitleAndBackground(
                        popupReturnScreen, Translations.text(39),
                        "popupScreen");
            }

            popupReturnScreen.addCommand(closeCommand);
            popupReturnScreen.setCommandListener(this);
            popup = new InfoCustomItem(null,
                    currentQuestion.formatInfo(playerName), "/bgPopup2.png",
                    Translations.text(149), "",
                    Translations.text(22), 0,
                    null, null, ScreenStyles.infoScreenStyle);
            popupReturnScreen.append(popup);

            setScreen(popupReturnScreen, (byte) 24);
        } else if (screenID == 26)
        {
            if (popupReturnScreen == null)
            {
                popupReturnScreen = currentScreen;

                setScreenTitleAndBackground(
                        popupReturnScreen, Translations.text(135),
                        "popupScreen");

            } else
            {

                setScreenTitleAndBackground(
                        popupReturnScreen, Translations.text(73),
                        "popupScreen");
            }

            popupReturnScreen.addCommand(closeCommand);
            popupReturnScreen.setCommandListener(this);
            popup = new InfoCustomItem(null,
                    currentQuestion.formatInfo(playerName), "/bgPopup2.png",
                    Translations.text(149), "",
                    Translations.text(22), 0,
                    null, null, ScreenStyles.infoScreenStyle);
            popupReturnScreen.append(popup);

            setScreen(popupReturnScreen, (byte) 26);
        } else if (screenID == 14)
        {
            setScreenTitleAndBackground(currentScreen,
                    Translations.text(135), "popupScreen");
            currentScreen.addCommand(closeCommand);
            currentScreen.setCommandListener(this);
            popup = new InfoCustomItem(null,
                    Translations.text(138), "/bgPopup2.png",
                    Translations.text(97), "",
                    Translations.text(22), 0,
                    null, null, ScreenStyles.infoScreenStyle);
            currentScreen.append(popup);
            setScreen(currentScreen, (byte) 14);

        } else if (screenID == 11)
        {
            setScreenTitleAndBackground(currentScreen,
                    Translations.text(82), "popupScreen");
            currentScreen.addCommand(closeCommand);
            currentScreen.setCommandListener(this);
            popup = new InfoCustomItem(null,
                    Translations.text(80), "/bgPopup2.png",
                    Translations.text(108), "",
                    Translations.text(22), 0,
                    null, null, ScreenStyles.infoScreenStyle);
            currentScreen.append(popup);
            setScreen(currentScreen, (byte) 11);

        } else if (screenID == 12)
        {
            setScreenTitleAndBackground(currentScreen,
                    Translations.text(14), "popupScreen");
            currentScreen.addCommand(closeCommand);
            currentScreen.setCommandListener(this);
            popup = new InfoCustomItem(null,
                    Translations.text(10), "/bgPopup2.png",
                    Translations.text(25), "",
                    Translations.text(22), 0,
                    null, null, ScreenStyles.infoScreenStyle);
            currentScreen.append(popup);
            setScreen(currentScreen, (byte) 12);
        } else if (screenID == 21)
        {
            setScreenTitleAndBackground(currentScreen,
                    Translations.text(27), "popupScreen");
            currentScreen.addCommand(closeCommand);
            currentScreen.setCommandListener(this);
            popup = new InfoCustomItem(null,
                    Translations.text(24), "/bgPopup2.png",
                    Translations.text(31), "",
                    Translations.text(22), 0,
                    null, null, ScreenStyles.infoScreenStyle);
            currentScreen.append(popup);
            setScreen(currentScreen, (byte) 21);

        } else if (screenID == 38)
        {
            setScreenTitleAndBackground(currentScreen,
                    Translations.text(27), "popupScreen");
            currentScreen.addCommand(closeCommand);
            currentScreen.setCommandListener(this);
            popup = new InfoCustomItem(null,
                    Translations.text(30), "/bgPopup2.png",
                    Translations.text(31), "",
                    Translations.text(22), 0,
                    null, null, ScreenStyles.infoScreenStyle);
            currentScreen.append(popup);

            setScreen(currentScreen, (byte) 38);
        } else if (screenID == 18)
        {
            setScreenTitleAndBackground(currentScreen,
                    Translations.text(35), "popupScreen");
            // Popups 18 and 39 ask a question, so they get yes and no commands instead of close.
            currentScreen.addCommand(yesCommand);
            currentScreen.addCommand(noCommand);
            currentScreen.setCommandListener(this);
            popup = new InfoCustomItem(null,
                    Translations.text(64), "/bgPopup2.png",
                    Translations.text(141), Translations.text(21),
                    Translations.text(37),
                    0, null, null, ScreenStyles.infoScreenStyle);
            currentScreen.append(popup);
            setScreen(currentScreen, (byte) 18);
        } else if (screenID == 39)
        {
            setScreenTitleAndBackground(currentScreen,
                    Translations.text(35), "popupScreen");
            currentScreen.addCommand(yesCommand);
            currentScreen.addCommand(noCommand);
            currentScreen.setCommandListener(this);
            popup = new InfoCustomItem(null,
                    Translations.text(107), "/bgPopup2.png",
                    Translations.text(141), Translations.text(21),
                    Translations.text(37),
                    0, null, null, ScreenStyles.infoScreenStyle);
            currentScreen.append(popup);
            setScreen(currentScreen, (byte) 39);
        } else if (screenID == 22)
        {
            setScreenTitleAndBackground(currentScreen,
                    Translations.text(135), "popupScreen");
            currentScreen.addCommand(closeCommand);
            currentScreen.setCommandListener(this);

            System.out.println("mental points :" + mentalPoints + "total points "
                    + totalPoints);
            String mentalAge = "";
            int mentalAgeDiff = -1;
            // The bucket is mentalPoints * 10 / totalPoints, at most 10 when every answer was
            // right and quick. With 140 of 200 points it is 7, which selects text 3 and a
            // reference age of 30.
            if ((mentalPoints * 10) / totalPoints >= 8)
            {
                mentalAge = Translations.text(148);
                // The difference is the reference age minus the player's age: bucket 7 and age 25
                // give 5.
                mentalAgeDiff = 20 - playerAge;
            } else if ((mentalPoints * 10) / totalPoints >= 7)
            {
                mentalAge = Translations.text(3);
                mentalAgeDiff = 30 - playerAge;
            } else if ((mentalPoints * 10) / totalPoints >= 6)
            {
                mentalAge = Translations.text(142);
                mentalAgeDiff = 40 - playerAge;
            } else if ((mentalPoints * 10) / totalPoints >= 5)
            {
                mentalAge = Translations.text(42);
                mentalAgeDiff = 50 - playerAge;
            } else if ((mentalPoints * 10) / totalPoints >= 4)
            {
                mentalAge = Translations.text(81);
                mentalAgeDiff = 60 - playerAge;
            } else if ((mentalPoints * 10) / totalPoints >= 3)
            {
                mentalAge = Translations.text(132);
                mentalAgeDiff = 65 - playerAge;
            } else if ((mentalPoints * 10) / totalPoints >= 2)
            {
                mentalAge = Translations.text(113);
                mentalAgeDiff = 70 - playerAge;
            } else
            {
                mentalAge = Translations.text(76);
                mentalAgeDiff = 80 - playerAge;
            }

            // A positive difference uses texts 121, 85 and 71, zero or less uses texts 147, 55 and
            // 112 with the absolute value: age 40 in bucket 7 gives -10 and prints 10.
            if (mentalAgeDiff > 0)
            {
                popup = new InfoCustomItem(
                        null,
                        playerName + Translations.text(121) + " " + mentalAge + Translations.text(85)
                                + " " + mentalAgeDiff + " " + Translations.text(71),
                        "/bgPopup2.png", Translations.text(97),
                        "", Translations.text(40),
                        0, null, null,
                        ScreenStyles.infoScreenStyle);
            } else
            {
                popup = new InfoCustomItem(
                        null,
                        playerName + Translations.text(147) + " " + mentalAge + Translations.text(55)
                                + " " + Math.abs(mentalAgeDiff) + " "
                                + Translations.text(112), "/bgPopup2.png", Translations.text(97),
                        "", Translations.text(40),
                        0, null, null,
                        ScreenStyles.infoScreenStyle);
            }

            // Single best slot: the new bucket replaces it when at least equal, together with the
            // current time. The inner loop does nothing for j = 0, and the empty handler only
            // guards its k + 1 read.
            boolean searching = true;
            for (int j = 0; j > -1 && searching; --j)
            {
                if (mentalAgeHighscore[j] <= ((mentalPoints * 10) / totalPoints))
                {
                    try
                    {
                        for (int k = 0; k < j; ++k)
                        {
                            mentalAgeHighscore[k] = mentalAgeHighscore[k + 1];
                            mentalAgeHighscoreTimes[k] = mentalAgeHighscoreTimes[k + 1];
                        }
                    } catch (ArrayIndexOutOfBoundsException e)
                    {
                    }
                    mentalAgeHighscore[j] = ((mentalPoints * 10) / totalPoints);
                    mentalAgeHighscoreTimes[j] = System.currentTimeMillis();
                    System.out.print("highscoreMentalAgePoints " + mentalAgeHighscoreTimes[j] + " " + mentalAgeHighscore[j]);
                    searching = false;
                }

            }

            // The latest results shift like the other tables, keeping bucket and time aligned in
            // their two arrays; index 4 is the newest.
            for (int l = 0; l < 4; ++l)
            {
                mentalAgeLatestTimes[l] = mentalAgeLatestTimes[l + 1];
                mentalAgeLatest[l] = mentalAgeLatest[l + 1];
            }
            mentalAgeLatest[4] = ((mentalPoints * 10) / totalPoints);

            mentalAgeLatestTimes[4] = System.currentTimeMillis();

            currentScreen.append(popup);
            setScreen(currentScreen, (byte) 22);
        } else if (screenID == 45)
        {
            setScreenTitleAndBackground(currentScreen,
                    Translations.text(86), "popupScreen");
            currentScreen.addCommand(closeCommand);
            currentScreen.setCommandListener(this);
            popup = new InfoCustomItem(null,
                    Translations.text(102), "/bgPopup2.png",
                    Translations.text(149), "",
                    Translations.text(22), 0,
                    null, null, ScreenStyles.infoScreenStyle);
            currentScreen.append(popup);
            setScreen(currentScreen, (byte) 45);

        }
    }

    /**
     * Shows connection popups on currentScreen: 40 waits for the server and offers retry, 41 shows
     * a server or error message with close, 43 an error titled "Error", 50 the online top list.
     * message is not used by 40. Behind gate key 0.
     */
    private void showInfoPopup(byte screenID, String message)
    {

        if (gateKey0 != GateTable.gates[0])
            return;

        if (screenID == 40)
        {
            System.out.println("info screen WAITTING POPUP_SCREEN");
            setScreenTitleAndBackground(currentScreen,
                    Translations.text(6), "popupScreen");
            // retryCommand has an empty label; case 40 treats it as giving up, closing the client
            // and showing the main menu.
            currentScreen.addCommand(retryCommand);
            currentScreen.setCommandListener(this);
            popup = new InfoCustomItem(null,
                    Translations.text(33), "/bgPopup2.png",
                    Translations.text(6), "",
                    Translations.text(1), 0,
                    null, null, ScreenStyles.infoScreenStyle);
            currentScreen.append(popup);
            setScreen(currentScreen, (byte) 40);
        } else if (screenID == 41)
        {
            System.out.println("info screen CONNECTION MESSAGE POPUP_SCREEN");
            System.out.println("message" + message);
            setScreenTitleAndBackground(currentScreen,
                    Translations.text(6), "popupScreen");
            currentScreen.addCommand(closeCommand);
            currentScreen.setCommandListener(this);
            popup = new InfoCustomItem(null,
                    message, "/bgPopup2.png",
                    Translations.text(6), "",
                    Translations.text(91), 0,
                    null, null, ScreenStyles.infoScreenStyle);
            currentScreen.append(popup);
            setScreen(currentScreen, (byte) 41);
        } else if (screenID == 43)
        {
            System.out.println("info screen CONNECTION MESSAGE POPUP_SCREEN");
            System.out.println("message" + message);
            setScreenTitleAndBackground(currentScreen,
                    "Error", "popupScreen");
            currentScreen.addCommand(closeCommand);
            currentScreen.setCommandListener(this);
            popup = new InfoCustomItem(null,
                    message, "/bgPopup2.png",
                    "Error", "",
                    Translations.text(22), 0,
                    null, null, ScreenStyles.infoScreenStyle);
            currentScreen.append(popup);
            setScreen(currentScreen, (byte) 43);
        } else if (screenID == 50)
        {
            System.out.println("info screen online highscore popup screen");
            System.out.println("message" + message);
            setScreenTitleAndBackground(currentScreen,
                    Translations.text(35), "popupScreen");
            currentScreen.addCommand(closeCommand);
            currentScreen.setCommandListener(this);
            popup = new InfoCustomItem(null,
                    message, "/bgPopup2.png",
                    Translations.text(35), "",
                    Translations.text(22), 0,
                    null, null, ScreenStyles.infoScreenStyle);
            currentScreen.append(popup);
            setScreen(currentScreen, (byte) 50);
        }
    }

    /**
     * Shows the right or wrong feedback after a scored answer on currentScreen, titled per mode:
     * 30 mental age, 31 training, 32 challenge. exitCommand abandons the round; confirmCommand,
     * handed to the popup together with this listener, makes the matching case show the next
     * question or the result. Behind gate key 2.
     */
    private void showAnswerPopup(boolean goodAnswer, byte screenID)
    {

        if (gateKey2 != GateTable.gates[2])
            return;

        errorStep = 88881;
        if (screenID == 30)
        {
            errorStep = 88882;
            setScreenTitleAndBackground(
                    currentScreen,
                    Translations.text(135), "popupScreen");
            errorStep = 88883;
        } else if (screenID == 31)
        {
            errorStep = 88884;
            setScreenTitleAndBackground(currentScreen,
                    Translations.text(39), "popupScreen");
            errorStep = 88885;
        } else if (screenID == 32)
        {
            errorStep = 88886;
            setScreenTitleAndBackground(currentScreen,
                    Translations.text(73), "popupScreen");
            errorStep = 88887;
        }
        errorStep = 88888;
        currentScreen.addCommand(exitCommand);
        currentScreen.setCommandListener(this);
        errorStep = 88889;
        // the popup closes itself after 1500 ms and fires confirmCommand
        if (goodAnswer)
        {
            popup = new InfoCustomItem(null,

                    Translations.text(98), "/bgPopup2.png", Translations.text(0),
                    Translations.text(133), " ", 1500, this,
                    confirmCommand, ScreenStyles.infoScreenStyle);
        } else
        {
            popup = new InfoCustomItem(
                    null,

                    Translations.text(143), "/bgPopup2.png", Translations.text(0),
                    Translations.text(133), " ", 1500, this,
                    confirmCommand, ScreenStyles.infoScreenStyle);
        }
        errorStep = 88890;
        currentScreen.append(popup);
        errorStep = 88891;
        setScreen(currentScreen, screenID);
        errorStep = 88892;
    }

    /**
     * Builds list 15 (training) or 48 (highscore lookup) with two level entries, whose index
     * becomes selectedLevel in cases 15 and 48; any other id returns without showing anything.
     * Behind gate key 3.
     */
    private void showCategoryScreen(byte screenID)
    {

        if (gateKey3 != GateTable.gates[3])
            return;


        if (screenID == 15
                || screenID == 48)
        {
            listScreen = new ChoiceList(Translations.text(39),
                    Choice.IMPLICIT, ScreenStyles.secondMenuScreenStyle);
            listScreen.setSelectCommand(selectCommand);
            listScreen.addCommand(backCommand);
            listScreen.setCommandListener(this);
            listScreen.append(Translations.text(43), null,
                    ScreenStyles.mainMenuCommandStyle);
            listScreen.append(Translations.text(46), null,
                    ScreenStyles.mainMenuCommandStyle);

            // Every training round, and the highscore lookup alike, starts from 6 questions.
            questionsPerRound = 6;

        } else
        {
            return;
        }
        setScreen(listScreen, screenID);
    }

    /**
     * Builds list 16 (training) or 44 (highscore lookup) with four category entries, whose index
     * becomes selectedCategory; other ids return early. questionSource is cleared so the next
     * training question builds a bank for the chosen level and category. Behind gate key 7.
     */
    private void showSelectionScreen(byte screenID)
    {

        if (gateKey7 != GateTable.gates[7])
            return;


        if (screenID == 16
                || screenID == 44)
        {

            questionSource = null;
            listScreen = new ChoiceList(Translations.text(106),
                    Choice.IMPLICIT, ScreenStyles.categoriesMenuScreenStyle);
            listScreen.setSelectCommand(selectCommand);
            listScreen.addCommand(backCommand);
            listScreen.setCommandListener(this);
            listScreen.append(Translations.text(96), null,
                    ScreenStyles.categoriesMenuCommandStyle);
            listScreen.append(Translations.text(123), null,
                    ScreenStyles.categoriesMenuCommandStyle);
            listScreen.append(Translations.text(89), null,
                    ScreenStyles.categoriesMenuCommandStyle);
            listScreen.append(Translations.text(54), null,
                    ScreenStyles.categoriesMenuCommandStyle);

        } else
        {
            return;
        }
        setScreen(listScreen, screenID);
    }

    /**
     * Builds the highscore menu, list 17; case 17 sends index 0 to the mental-age scores, 1 to the
     * level list 48 and 2 to the challenge scores. Behind gate key 2.
     */
    private void showCategoryMenu()
    {

        if (gateKey2 != GateTable.gates[2])
            return;

        listScreen = new ChoiceList(Translations.text(35),
                Choice.IMPLICIT, ScreenStyles.secondMenuScreenStyle);
        listScreen.setSelectCommand(selectCommand);
        listScreen.addCommand(backCommand);
        listScreen.setCommandListener(this);
        listScreen.append(Translations.text(93), null,
                ScreenStyles.mainMenuCommandStyle);
        listScreen.append(Translations.text(126), null,
                ScreenStyles.mainMenuCommandStyle);
        listScreen.append(Translations.text(125), null,
                ScreenStyles.mainMenuCommandStyle);

        setScreen(listScreen, (byte) 17);
    }

    /**
     * Central dispatcher for every softkey, list selection, popup and server callback: it switches
     * on screenId, the screen last shown, and within each case on the command instance. Quiz cases
     * score the answer, advance questionCounter and show an answer popup whose confirm or exit
     * comes back here. Any exception is caught and printed with errorStep, which branches raise as
     * they progress. disp is not read, so internal callers pass null. Behind gate key 4.
     */
    public synchronized void commandAction(Command command,
            Displayable disp)
    {


        if (gateKey4 != GateTable.gates[4])
            return;

        System.out.println("command action :" + previousScreenId + " "
                + screenId + " " + command.getLabel());
        System.gc();

        errorStep = 0;

        try
        {
            switch (screenId)
            {
                case 1:
                {
                    errorStep = 0;
                    // Intro screen: firstStart came from loadPersistentData inside
                    // showWelcomePopup, so a new player goes to the name screen and a returning
                    // one to the main menu.
                    if (command == closeCommand)
                    {
                        errorStep = 1;
                        if (firstStart)
                        {
                            quitAfterRound = true;
                            errorStep = 2;
                            showInputScreen((byte) 5);

                            errorStep = 3;
                        } else
                        {
                            showMenuScreen();
                            errorStep = 4;
                        }
                    }
                }
                break;
                case 2:
                {
                    // Runs for any command on the main menu: the start background is dropped and
                    // the ten numbered backgrounds are loaded.
                    startBackground = null;

                    // Clearing previousScreenId keeps showQuestionScreen, called below for the
                    // challenge, from taking its help-return path.
                    previousScreenId = -1;
                    errorStep = 5;
                    for (int i = 0; i < 10; ++i)
                    {
                        backgroundImages[i] = loadImage("/" + i + ".png");
                    }

                    if (command == startCommand)
                    {
                        Display.getDisplay(this);
                        // The selected index is read from the list GateTable.getCurrent() returns.
                        byte selectedItem = (byte) ((ChoiceList) GateTable.getCurrent()).getSelectedIndex();
                        errorStep = 6;
                        switch (selectedItem)
                        {
                            case 0:
                            {
                                if (mainScreen == null)
                                {
                                    mainScreen = new FormScreen(null, ScreenStyles.mainBrainScreen2Style);
                                }
                                // Mental-age round: resultType 1, then the intro popup 14; its
                                // close (case 14) resets the counters and shows the first
                                // question. questionSource is cleared after the popup is shown,
                                // since the popup does not read it.
                                resultType = 1;

                                lastPlayTime = System.currentTimeMillis();

                                errorStep = 7;

                                totalPoints = 0;

                                showPopupScreen((byte) 14);

                                questionSource = null;
                                errorStep = 8;
                                errorStep = 9;
                                errorStep = 10;
                            }
                            break;
                            case 1:
                            {
                                if (mainScreen == null)
                                {
                                    mainScreen = new FormScreen(null, ScreenStyles.mainBrainScreen2Style);
                                }
                                errorStep = 11;
                                // Training round: resultType 2 and a fresh maximum; the level list
                                // 15 comes next, then the categories.
                                resultType = 2;
                                totalPoints = 0;
                                showCategoryScreen((byte) 15);

                                questionSource = null;

                                errorStep = 12;
                            }
                            break;
                            case 2:
                            {
                                if (mainScreen == null)
                                {
                                    mainScreen = new FormScreen(null, ScreenStyles.mainBrainScreen2Style);
                                }

                                errorStep = 13;
                                // The challenge starts immediately, so counters and per-category
                                // sums are reset here; categoryPoints and categoryTotals must have
                                // been allocated by resetState.
                                resultType = 3;
                                questionCounter = 1;
                                totalPoints = 0;
                                questionSource = null;
                                for (int i = 0; i < 4; ++i)
                                {
                                    categoryPoints[i] = 0;
                                    categoryTotals[i] = 0;
                                }
                                showQuestionScreen((byte) 25);
                                errorStep = 14;
                            }
                            break;

                            case 3:
                            {
                                if (mainScreen == null)
                                {
                                    mainScreen = new FormScreen(null, ScreenStyles.mainBrainScreen2Style);
                                }
                                errorStep = 15;
                                showCategoryMenu();
                                errorStep = 16;
                            }
                            break;
                            case 4:
                            {
                                if (mainScreen == null)
                                {
                                    mainScreen = new FormScreen(null, ScreenStyles.mainBrainScreen2Style);
                                }
                                errorStep = 17;
                                showLevelScreen();
                                errorStep = 18;
                            }
                            break;
                            case 5:
                            {
                                errorStep = 19;

                                // Saves the record and ends the midlet.
                                quitApp();

                                errorStep = 20;

                            }
                            break;
                            default:
                                break;
                        }
                    }
                }
                break;
                case 3:
                // Mental-age question: OK scores the answer while the counter is within
                // mentalAgeQuestionCount + 1 and otherwise shows result popup 22; help opens popup
                // 7.
                errorStep = 23;
                System.out.println("cmd ID_MENTALAGEQUIZ_SCREEN");
                System.out.println("cmd" + command.getLabel());

                if (command == okCommand)
                {

                    errorStep = 24;

                    timer.stop();

                    errorStep = 25;

                    errorStep = 26;
                    // The counter starts at 1 and becomes 11 after the tenth counted answer; case
                    // 30 then sees 11 > 10 and shows the result instead of another question.
                    if (questionCounter <= (mentalAgeQuestionCount + 1))
                    {

                        // Only questions with startIndex -1 count toward the round; others are
                        // continued through getCurrentVariant without raising the counter.
                        if (currentQuestion.startIndex == -1)
                        {
                            questionCounter++;
                        }
                        errorStep = 27;
                        // The maximum grows before the answer is checked, so a wrong answer lowers
                        // the final ratio.
                        totalPoints += currentQuestion.points * 10;
                        errorStep = 28;

                        if (currentQuestion.answerType.compareTo("key") == 0)
                        {

                            // For key answers the stored answer is a decimal key number compared
                            // with the key the answer item recorded; parseInt throws on anything
                            // else, and the catch at the end of this method takes it.
                            if (answerHolder.selectedKey == Integer.parseInt(currentQuestion.answer))
                            {
                                errorStep = 29;

                                timer.stop();

                                showAnswerPopup(true, (byte) 30);
                                errorStep = 30;
                                int timePassed =
                                        AnimatedCounterItem.getTotalTicks();

                                // very fast answers get no time bonus reduction
                                if (timePassed < 3)
                                {
                                    timePassed = 0;
                                }
                                // The score falls from 10 to 5 times the points as the time is
                                // used up: points 2, time 20 and 10 ticks give 5 * 10 / 20 = 2, so
                                // 2 * 8 = 16 of a possible 20. Integer division rounds the
                                // deduction down.
                                mentalPoints += currentQuestion.points
                                        * (10 - (5
                                        * (timePassed) / Math
                                        .abs(currentQuestion.time)));

                                errorStep = 32;
                                System.out.println("currentQuestion.points "
                                        + currentQuestion.points
                                        + " Math.abs(currentQuestion.time):"
                                        + Math.abs(currentQuestion.time)
                                        + " AnimatedCounterItem.timepassed(): "
                                        + timePassed);

                                errorStep = 33;
                            } else
                            {
                                errorStep = 34;
                                timer.stop();
                                showAnswerPopup(false, (byte) 30);
                                errorStep = 35;

                            }

                        } else if (currentQuestion.answerType.compareTo("text") != 0
                                && currentQuestion.answerType.compareTo("numeric") != 0)
                        {
                            // For types other than key, text and numeric, a "none" question with
                            // startIndex -1 is always scored as right; any other such question
                            // moves to the next question screen without a popup while the round is
                            // open.
                            if (currentQuestion.answerType.compareTo("none") == 0
                                    && currentQuestion.startIndex == -1)
                            {
                                errorStep = 37;
                                timer.stop();
                                showAnswerPopup(true, (byte) 30);

                                errorStep = 38;

                                int timePassed = AnimatedCounterItem.getTotalTicks();

                                if (timePassed < 3)
                                {
                                    timePassed = 0;
                                }
                                mentalPoints += currentQuestion.points
                                        * (10 - (5
                                        * (timePassed) / Math
                                        .abs(currentQuestion.time)));

                                errorStep = 40;
                                System.out.println("currentQuestion.points "
                                        + currentQuestion.points
                                        + " Math.abs(currentQuestion.time):"
                                        + Math.abs(currentQuestion.time)
                                        + " AnimatedCounterItem.timepassed(): "
                                        + timePassed);

                                errorStep = 41;
                            } else if (questionCounter <= mentalAgeQuestionCount)
                            {
                                errorStep = 44;
                                showQuestionScreen((byte) 3);
                                errorStep = 45;
                            }
                        } else
                        {

                            /*
                             * Close the virtual keyboard (the # key) so the
                             * command buttons are visible again
                             */
                            if (mainScreen != null)
                            {
                                mainScreen.keyPressed(Canvas.KEY_POUND);
                            }
                            try
                            {
                                // Waits 50 ms and runs a collection after the pound key is sent,
                                // before the field is read.
                                Thread.sleep(50);
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                            System.gc();
                            // Text and numeric answers compare case-insensitively after trimming
                            // the typed text, so " abc " matches "ABC"; the stored answer itself
                            // is not trimmed.
                            if (answerField.getString().trim().toUpperCase().compareTo(
                                    currentQuestion.answer.toUpperCase()) == 0)
                            {
                                errorStep = 37;
                                timer.stop();
                                showAnswerPopup(true, (byte) 30);

                                errorStep = 38;

                                int timePassed = AnimatedCounterItem.getTotalTicks();

                                if (timePassed < 3)
                                {
                                    timePassed = 0;
                                }
                                mentalPoints += currentQuestion.points
                                        * (10 - (5
                                        * (timePassed) / Math
                                        .abs(currentQuestion.time)));

                                errorStep = 40;
                                System.out.println("currentQuestion.points "
                                        + currentQuestion.points
                                        + " Math.abs(currentQuestion.time):"
                                        + Math.abs(currentQuestion.time)
                                        + " AnimatedCounterItem.timepassed(): "
                                        + timePassed);

                                errorStep = 41;
                            } else
                            {
                                errorStep = 42;
                                timer.stop();
                                showAnswerPopup(false, (byte) 30);
                                errorStep = 43;

                            }

                        }

                    } else
                    {
                        errorStep = 46;
                        // The round is over: popup 22 computes and stores the result, and
                        // questionSource is cleared so the next round generates a new bank.
                        showPopupScreen((byte) 22);
                        questionSource = null;

                        errorStep = 47;
                    }

                    errorStep = 48;

                    System.out.println("pointsmentalage " + mentalPoints
                            + " pointstotal " + totalPoints);

                } else
                {
                    if (command == helpCommand)
                    {
                        errorStep = 49;
                        showPopupScreen((byte) 7);
                        errorStep = 50;
                    }
                }
                break;
                case 4:
                {
                    // Result screen: the previousScreenId that the callers of showResultScreen set
                    // afterwards (23 or 25), or that the highscore menu left (17), decides the
                    // next screen.
                    errorStep = 59;
                    System.out.println("previousScreenID" + previousScreenId);

                    // Menu returns to the highscore menu only when the result was opened from it,
                    // otherwise to the main menu.
                    if (command == menuCommand)
                    {
                        errorStep = 60;
                        if (previousScreenId == 17)
                        {
                            errorStep = 61;
                            showCategoryMenu();
                            errorStep = 62;
                        } else
                        {
                            errorStep = 63;
                            showMenuScreen();
                            errorStep = 64;
                        }
                    } else if (command == backCommand)
                    {
                        errorStep = 65;
                        if (previousScreenId == 17)
                        {
                            errorStep = 66;
                            showCategoryMenu();
                            errorStep = 67;
                        }

                        errorStep = 68;

                    } else if (command == okCommand)
                    {
                        System.out.println("previousScreenID" + previousScreenId);

                        errorStep = 69;
                        // OK after training leads to the scores of the level and category just
                        // played, after a challenge to the challenge scores.
                        if (previousScreenId == 23)
                        {
                            errorStep = 787887878;
                            questionSource = null;

                            errorStep = 70;
                            showHighscoreScreen(false, (byte) 33);
                            errorStep = 71;
                        } else if (previousScreenId == 25)
                        {
                            errorStep = 73;
                            showHighscoreScreen(false, (byte) 47);
                            errorStep = 74;
                        } else if (previousScreenId == 17)
                        {
                            errorStep = 75;
                            showCategoryMenu();
                            errorStep = 76;
                        }
                    }
                    errorStep = 777;
                }
                break;
                case 5:
                // Name screen: next stores the trimmed name and asks for the age, back goes to the
                // list built by showLevelScreen, delete removes the last character, continue quits
                // after saving.
                errorStep = 78;
                if (command == nextCommand)
                {

                    errorStep = 79;
                    mainScreen.keyPressed(Canvas.KEY_POUND);
                    playerName = inputField.getString().trim();
                    errorStep = 80;
                    showInputScreen((byte) 6);

                } else if (command == backCommand)
                {
                    errorStep = 82;
                    showLevelScreen();
                    errorStep = 83;
                } else if (command == deleteCommand)
                {
                    errorStep = 84;
                    // size() - 1 would be -1 on an empty field, so delete only acts when there is
                    // text.
                    if (inputField.size() > 0)
                    {
                        errorStep = 85;
                        inputField
                                .delete(inputField.size() - 1, 1);
                        errorStep = 86;
                        inputField.refresh();
                        errorStep = 87;
                    }
                    errorStep = 88;
                } else if (command == continueCommand)
                {
                    errorStep = 89;
                    quitApp();
                    errorStep = 90;
                }

                errorStep = 91;

                break;
                case 6:
                {

                    // Age screen: a non-number makes parseInt throw, which the catch at the end of
                    // this method takes, so the screen stays as it is and no age is stored.
                    if (command == nextCommand)
                    {
                        mainScreen.keyPressed(Canvas.KEY_POUND);
                        enteredAge = Integer.parseInt(inputField.getString().trim());
                        System.out.println("age: " + enteredAge);
                        playerAge = enteredAge;
                        // On a first start the profile record is created; firstStart is cleared
                        // only when that succeeded, and the main menu opens in both cases.
                        if (firstStart)
                        {
                            if (createPersistentData())
                            {
                                firstStart = false;
                            }
                            showMenuScreen();
                        } else
                        {
                            showLevelScreen();
                        }
                    } else if (command == backCommand)
                    {
                        // Back keeps the typed age in enteredAge when it parses, so the age screen
                        // can prefill it later; a bad number is only printed.
                        try
                        {
                            mainScreen.keyPressed(Canvas.KEY_POUND);
                            enteredAge = Integer.parseInt(inputField.getString().trim());
                        } catch (NumberFormatException ne)
                        {
                            ne.printStackTrace();
                        }
                        showInputScreen((byte) 5);
                    } else if (command == deleteCommand)
                    {

                        if (inputField.size() > 0)
                        {
                            inputField
                                    .delete(inputField.size() - 1, 1);
                            inputField.refresh();
                        }

                    } else if (command == continueCommand)
                    {
                        quitApp();
                    }
                }
                break;
                case 7:
                {
                    // Closing the mental-age help: previousScreenId 7 makes showQuestionScreen
                    // take its help-return path.
                    if (command == closeCommand)
                    {
                        errorStep = 7004;
                        previousScreenId = 7;
                        showQuestionScreen((byte) 3);
                        errorStep = 7005;
                    }
                }
                break;
                case 10:
                {
                    if (command == selectCommand)
                    {
                        Display.getDisplay(this);
                        switch ((byte) ((ChoiceList) GateTable.getCurrent()).getSelectedIndex())
                        {
                            case 0:
                                previousScreenId = 10;
                                showCategoryMenu();
                                break;
                            case 1:
                            {
                                previousScreenId = 10;
                                String url = "http://www.quiz.example";
                                break;
                            }
                            default:
                                break;
                        }
                    } else if (command == backCommand)
                    {
                        showMenuScreen();
                    }
                }
                break;
                case 11:
                case 12:
                {
                    // Both popups opened from list 13 return to it.
                    if (command == closeCommand)
                    {
                        showLevelScreen();
                    }
                }
                break;
                case 13:
                {
                    if (command == selectCommand)
                    {
                        Display.getDisplay(this);
                        switch ((byte) ((ChoiceList) GateTable.getCurrent()).getSelectedIndex())
                        {
                            case 0:
                                showInputScreen((byte) 5);
                                break;
                            case 1:
                                showPopupScreen((byte) 11);
                                break;
                            case 2:
                                showPopupScreen((byte) 12);
                                break;
                            case 3:
                            {
                                String url = "http://www.quiz.example";
                                break;
                            }
                            default:
                                break;
                        }
                    } else if (command == backCommand)
                    {
                        showMenuScreen();
                    }
                }
                break;
                case 14:
                {
                    // Closing the mental-age intro popup starts the round with counter 1 and both
                    // point sums at 0; case 2 cleared questionSource, so a new bank is generated.
                    if (command == closeCommand)
                    {
                        errorStep = 7006;
                        questionCounter = 1;
                        mentalPoints = 0;
                        totalPoints = 0;
                        showQuestionScreen((byte) 3);

                        errorStep = 7007;
                    }
                }
                break;
                case 15:
                {
                    if (command == selectCommand)
                    {
                        Display.getDisplay(this);
                        // selectedLevel takes index 0 or 1 from the two entries of list 15.
                        selectedLevel = (byte) ((ChoiceList) GateTable.getCurrent()).getSelectedIndex();
                        showSelectionScreen((byte) 16);
                    } else if (command == backCommand)
                    {
                        showMenuScreen();
                    }
                }
                break;
                case 16:
                {
                    // Cleared on every command so showQuestionScreen(23) below never takes its
                    // help-return path.
                    previousScreenId = -1;

                    if (command == selectCommand)
                    {
                        Display.getDisplay(this);
                        selectedCategory = (byte) ((ChoiceList) GateTable.getCurrent()).getSelectedIndex();
                        // Starting a training round: counter 1 and point sums 0;
                        // showSelectionScreen cleared questionSource, so the bank is built for the
                        // chosen level and category.
                        questionCounter = 1;
                        earnedPoints = 0;
                        totalPoints = 0;

                        errorStep = 7008;
                        showQuestionScreen((byte) 23);

                        errorStep = 7009;
                    } else if (command == backCommand)
                    {
                        showCategoryScreen((byte) 15);
                    }
                }
                break;
                case 17:
                {
                    if (command == selectCommand)
                    {
                        Display.getDisplay(this);
                        byte selection = (byte) ((ChoiceList) GateTable.getCurrent()).getSelectedIndex();
                        // 17 marks the highscore menu as the origin; showResultScreen, case 4 and
                        // the server handling all check for it.
                        previousScreenId = 17;
                        switch (selection)
                        {
                            case 0:
                                // A best of -1 means no mental-age round has been stored, so popup
                                // 29 is shown instead of an empty list.
                                if (mentalAgeHighscore != null && mentalAgeHighscore[0] != -1)
                                {
                                    resultType = 1;
                                    showHighscoreScreen(true, (byte) 46);
                                    break;
                                }
                                showPopupScreen((byte) 29);
                                break;
                            case 1:
                                resultType = 2;
                                showCategoryScreen((byte) 48);
                                break;
                            case 2:
                                // Challenge scores are shown only when a best total exists;
                                // otherwise popup 28, whose close returns to this menu.
                                if (challengeHighscore[0] > -1)
                                {
                                    resultType = 3;
                                    showHighscoreScreen(true, (byte) 47);
                                    break;
                                }
                                showPopupScreen((byte) 28);
                                break;
                            default:
                                break;
                        }
                    } else if (command == backCommand)
                    {
                        showMenuScreen();
                    }
                }
                break;
                case 21:
                {
                    if (command == closeCommand)
                    {
                        showInputScreen((byte) 5);
                    }
                }
                break;
                case 22:
                {
                    if (command == closeCommand)
                    {
                        resultType = 1;
                        showHighscoreScreen(false, (byte) 46);
                    }
                }
                break;
                case 23:
                {
                    errorStep = 7020;
                    // Training question: same scoring as case 3, but into earnedPoints, limited by
                    // questionsPerRound and with popup 31 as feedback. The inner breaks leave the
                    // whole switch once a branch has shown its popup.
                    if (command == okCommand)
                    {
                        errorStep = 7021;
                        timer.stop();
                        errorStep = 7022;
                        errorStep = 7023;
                        // With 6 questions per round the counter reaches 7 after the sixth counted
                        // answer; case 31 then sees 7 > 6 and shows the result.
                        if (questionCounter <= questionsPerRound + 1)
                        {
                            errorStep = 7024;
                            if (currentQuestion.startIndex == -1)
                            {
                                questionCounter++;
                            }
                            errorStep = 7025;
                            totalPoints += currentQuestion.points * 10;
                            errorStep = 7026;
                            if (currentQuestion.answerType.compareTo("key") == 0)
                            {
                                errorStep = 7027;
                                if (answerHolder.selectedKey == Integer.parseInt(currentQuestion.answer))
                                {
                                    errorStep = 7028;
                                    timer.stop();
                                    showAnswerPopup(true, (byte) 31);
                                    errorStep = 7029;
                                    int timePassed = AnimatedCounterItem.getTotalTicks();
                                    if (timePassed < 3)
                                    {
                                        timePassed = 0;
                                    }
                                    earnedPoints += currentQuestion.points
                                            * (10 - (5 * (timePassed) / Math
                                            .abs(currentQuestion.time)));
                                    errorStep = 7031;
                                    System.out.println("currentQuestion.points "
                                            + currentQuestion.points
                                            + " Math.abs(currentQuestion.time):"
                                            + Math.abs(currentQuestion.time)
                                            + " AnimatedCounterItem.timepassed(): "
                                            + timePassed);
                                    break;
                                }
                                errorStep = 7032;
                                timer.stop();
                                showAnswerPopup(false, (byte) 31);
                                errorStep = 7033;
                                break;
                            }
                            if (currentQuestion.answerType.compareTo("text") != 0
                                    && currentQuestion.answerType.compareTo("numeric") != 0)
                            {
                                // Unscored types move on, or end the round when the counter has
                                // passed questionsPerRound. previousScreenId is set after
                                // showResultScreen because setScreen there overwrote it, and case
                                // 4 needs 23 to open the training scores.
                                errorStep = 7040;
                                if (questionCounter <= questionsPerRound)
                                {
                                    showQuestionScreen((byte) 23);
                                } else
                                {
                                    timer.stop();
                                    showResultScreen();
                                    previousScreenId = 23;
                                    questionSource = null;
                                }
                                errorStep = 7041;
                                break;
                            }
                            errorStep = 7034;
                            if (mainScreen != null)
                            {
                                mainScreen.keyPressed(Canvas.KEY_POUND);
                            }
                            try
                            {
                                Thread.sleep(50);
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                            System.gc();
                            if (answerField.getString().trim().toUpperCase().compareTo(
                                    currentQuestion.answer.toUpperCase()) == 0)
                            {
                                errorStep = 7035;
                                timer.stop();
                                showAnswerPopup(true, (byte) 31);
                                int timePassed = AnimatedCounterItem.getTotalTicks();
                                if (timePassed < 3)
                                {
                                    timePassed = 0;
                                }
                                earnedPoints += currentQuestion.points
                                        * (10 - (5 * (timePassed) / Math
                                        .abs(currentQuestion.time)));
                                errorStep = 7037;
                                System.out.println("currentQuestion.points "
                                        + currentQuestion.points
                                        + " Math.abs(currentQuestion.time):"
                                        + Math.abs(currentQuestion.time)
                                        + " AnimatedCounterItem.timepassed(): "
                                        + timePassed);
                                break;
                            }
                            errorStep = 7038;
                            timer.stop();
                            showAnswerPopup(false, (byte) 31);
                            errorStep = 7039;
                        }
                        break;
                    }
                    if (command == helpCommand)
                    {
                        showPopupScreen((byte) 24);
                    }
                }
                break;
                case 24:
                {
                    if (command == closeCommand)
                    {
                        errorStep = 7001;
                        // Closing the training help: previousScreenId 24 sends showQuestionScreen
                        // down its help-return path.
                        previousScreenId = 24;
                        showQuestionScreen((byte) 23);

                        errorStep = 7002;
                    }
                }
                break;
                case 25:
                {
                    errorStep = 3330;
                    // Challenge question: the answer's points also go into the per-category sums
                    // at category - 1, so a question's category must lie between 1 and 4 or the
                    // array access throws.
                    if (command == okCommand)
                    {
                        errorStep = 3331;
                        timer.stop();
                        errorStep = 3332;
                        if (questionCounter <= challengeQuestionCount + 1)
                        {
                            errorStep = 3333;
                            if (currentQuestion.startIndex == -1)
                            {
                                questionCounter++;
                            }
                            errorStep = 33331;
                            System.out.println("currentQuestion.category: "
                                    + currentQuestion.category);
                            // categoryTotals collects the maximum per category, as totalPoints
                            // does for the whole round.
                            categoryTotals[currentQuestion.category - 1] += currentQuestion.points * 10;
                            errorStep = 33332;
                            totalPoints += currentQuestion.points * 10;
                            errorStep = 33335;
                            // Unlike cases 3 and 23, a null answer type is accepted here and falls
                            // through to the next-question or result branch.
                            if (currentQuestion.answerType != null
                                    && currentQuestion.answerType.compareTo("key") == 0)
                            {
                                if (answerHolder.selectedKey == Integer.parseInt(currentQuestion.answer))
                                {
                                    errorStep = 3334;
                                    timer.stop();
                                    showAnswerPopup(true, (byte) 32);
                                    int timePassed = AnimatedCounterItem.getTotalTicks();
                                    System.out.println("time :" + timePassed);
                                    if (timePassed < 3)
                                    {
                                        timePassed = 0;
                                    }
                                    categoryPoints[currentQuestion.category - 1] += currentQuestion.points
                                            * (10 - (5 * timePassed / Math
                                            .abs(currentQuestion.time)));
                                    errorStep = 3335;
                                } else
                                {
                                    timer.stop();
                                    showAnswerPopup(false, (byte) 32);
                                }
                            } else if (currentQuestion.answerType != null
                                    && (currentQuestion.answerType.compareTo("text") == 0
                                    || currentQuestion.answerType.compareTo("numeric") == 0))
                            {
                                if (mainScreen != null)
                                {
                                    mainScreen.keyPressed(Canvas.KEY_POUND);
                                }
                                try
                                {
                                    Thread.sleep(50);
                                } catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                                System.gc();
                                if (answerField.getString().trim().toUpperCase().compareTo(
                                        currentQuestion.answer.toUpperCase()) == 0)
                                {
                                    timer.stop();
                                    showAnswerPopup(true, (byte) 32);
                                    errorStep = 3336;
                                    int timePassed = AnimatedCounterItem.getTotalTicks();
                                    System.out.println("time :" + timePassed);
                                    if (timePassed < 3)
                                    {
                                        timePassed = 0;
                                    }
                                    categoryPoints[currentQuestion.category - 1] += currentQuestion.points
                                            * (10 - (5 * timePassed / Math
                                            .abs(currentQuestion.time)));
                                    errorStep = 3337;
                                } else
                                {
                                    timer.stop();
                                    showAnswerPopup(false, (byte) 32);
                                }
                            } else if (questionCounter <= challengeQuestionCount)
                            {
                                errorStep = 3338;
                                showQuestionScreen((byte) 25);
                            } else
                            {
                                errorStep = 3339;
                                timer.stop();
                                previousScreenId = 25;
                                showResultScreen();
                            }
                        }
                        errorStep = 3340;
                        break;
                    }
                    if (command == helpCommand)
                    {
                        showPopupScreen((byte) 26);
                    }
                }
                break;
                case 26:
                {
                    if (command == closeCommand)
                    {
                        errorStep = 3345;
                        previousScreenId = 26;
                        showQuestionScreen((byte) 25);
                        errorStep = 3346;
                    }
                }
                break;
                case 27:
                {
                    if (command == closeCommand)
                    {
                        showMenuScreen();
                    }
                }
                break;
                case 28:
                case 29:
                {
                    if (command == closeCommand)
                    {
                        showCategoryMenu();
                    }
                }
                break;
                case 30:
                {
                    errorStep = 51;
                    // Mental-age answer popup: confirm shows the next question until
                    // questionCounter exceeds mentalAgeQuestionCount, then result popup 22; exit
                    // abandons the round.
                    if (command == confirmCommand)
                    {
                        errorStep = 52;
                        if (questionCounter <= mentalAgeQuestionCount)
                        {
                            errorStep = 54444;
                            showQuestionScreen((byte) 3);
                            errorStep = 54445;
                        } else
                        {
                            errorStep = 55;
                            showPopupScreen((byte) 22);
                            questionSource = null;

                            errorStep = 56;
                        }

                    } else if (command == exitCommand)
                    {
                        // Exit leaves questionSource as it is; the next mental-age start in case 2
                        // clears it.
                        errorStep = 57;
                        showMenuScreen();
                        errorStep = 58;
                    }

                }
                break;
                case 31:
                {
                    errorStep = 7042;
                    // previousScreenId is still 23 here, since setScreen set it when popup 31
                    // replaced the question; showResultScreen reads it to pick OK, and it is
                    // assigned 23 again afterwards because showing the result overwrote it.
                    if (command == confirmCommand)
                    {
                        errorStep = 7043;
                        if (questionCounter <= questionsPerRound)
                        {
                            errorStep = 7044;
                            showQuestionScreen((byte) 23);
                            errorStep = 7045;
                        } else
                        {
                            errorStep = 7046;
                            showResultScreen();
                            errorStep = 7047;
                            previousScreenId = 23;
                            errorStep = 7048;
                        }
                        errorStep = 7049;
                    } else if (command == exitCommand)
                    {
                        // Exit abandons the round and returns to the level list 15.
                        showCategoryScreen((byte) 15);
                    }
                }
                break;
                case 32:
                {
                    // Challenge answer popup: previousScreenId is 25 while showResultScreen runs
                    // and is restored to 25 afterwards for case 4.
                    if (command == confirmCommand)
                    {
                        errorStep = 3341;
                        if (questionCounter <= challengeQuestionCount)
                        {
                            errorStep = 3342;
                            showQuestionScreen((byte) 25);
                        } else
                        {
                            errorStep = 3343;
                            showResultScreen();
                            previousScreenId = 25;
                        }
                    } else if (command == exitCommand)
                    {
                        showMenuScreen();
                    }
                }
                break;
                case 33:
                {
                    // Menu goes back to the category list 16, back to the level list 48 of the
                    // highscore lookup.
                    if (command == menuCommand)
                    {
                        showSelectionScreen((byte) 16);
                    } else if (command == backCommand)
                    {
                        showCategoryScreen((byte) 48);
                    }
                }
                break;
                case 34:
                {
                    errorStep = 92;
                    // Password screen: next stores the password, shows waiting popup 40 and sends
                    // the score; the outcome arrives later in case 40 through the client's
                    // statusCommand.
                    if (command == nextCommand)
                    {
                        errorStep = 101;
                        mainScreen.keyPressed(Canvas.KEY_POUND);
                        playerPassword = inputField.getString().trim();

                        errorStep = 103;

                        previousScreenId = 37;

                        errorStep = 116;
                        showInfoPopup((byte) 40, "");
                        errorStep = 117;
                        sendHighscoreRequest(false);
                        errorStep = 118;
                    } else if (command == backCommand)
                    {
                        errorStep = 119;
                        showInputScreen((byte) 49);
                        errorStep = 120;
                    } else if (command == deleteCommand)
                    {
                        errorStep = 121;
                        if (inputField.size() > 0)
                        {
                            errorStep = 122;
                            inputField
                                    .delete(inputField.size() - 1, 1);
                            errorStep = 123;
                            inputField.refresh();
                            errorStep = 124;
                        }
                        errorStep = 125;
                    }

                    errorStep = 126;
                }
                break;
                case 38:
                {
                    if (command == closeCommand)
                    {
                        showInputScreen((byte) 49);
                    }
                }
                break;
                case 39:
                {
                    // connectionState -1 marks a request confirmed from this prompt; the server
                    // handling then shows the returned error and text messages.
                    if (command == yesCommand)
                    {

                        connectionState = -1;
                        // With an online name already stored the request goes out at once;
                        // otherwise the name (49) and password (34) are asked for first.
                        if (playerAltName != null && playerAltName.compareTo("") != 0)
                        {
                            showInfoPopup((byte) 40, "");
                            sendHighscoreRequest(false);
                        } else
                        {
                            showInputScreen((byte) 49);
                        }

                    } else if (command == noCommand)
                    {
                        showMenuScreen();
                    }
                }
                break;
                case 40:
                {
                    System.out.println("my Status: 40");

                    // Waiting popup: retry closes the connection and returns to the menu, while
                    // the client's statusCommand delivers the outcome of the request.
                    if (command == retryCommand)
                    {

                        try
                        {
                            serverClient.close();
                            showMenuScreen();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    } else if (command == serverClient.statusCommand)
                    {
                        byte status = serverClient.getStatus();
                        System.out.println("Status: " + status);

                        // A state of 1 moves on to 2 once a status arrives.
                        if (connectionState == 1)
                        {
                            connectionState = 2;
                        }

                        // 2 = response received, 4 = exception, 3 = HTTP error
                        if (status == 2)
                        {

                            // Each response is a Hashtable; only the last one in
                            // serverClient.responses is read, under the keys error, text,
                            // altusername, toplist and toppts.
                            String errorMessage = (String) ((Hashtable) serverClient.responses
                                    .lastElement()).get("error");

                            if (errorMessage != null
                                    && !errorMessage.trim().equals(""))
                            {
                                // Error and text messages are shown only for a request started
                                // from popup 39 (connectionState -1), and the text is skipped when
                                // the request came from the highscore menu; a later showInfoPopup
                                // in this branch replaces the screen shown earlier.
                                if (connectionState == -1)
                                {
                                    showInfoPopup((byte) 41, errorMessage);
                                }

                                if (connectionState > -1)
                                {
                                    connectionState = 3;
                                }

                            }
                            String message = (String) ((Hashtable) serverClient.responses
                                    .lastElement()).get("text");
                            if (message != null
                                    && !message.trim().equals(""))
                            {

                                if (connectionState == -1
                                        && previousScreenId != 17)
                                {
                                    showInfoPopup((byte) 41, message);
                                }
                            }
                            String altusername = (String) ((Hashtable) serverClient.responses
                                    .lastElement()).get("altusername");

                            // A non-empty altusername becomes the online name and sets hasAltName,
                            // which makes the close of popup 41 reopen the online-name screen.
                            if (altusername != null
                                    && !altusername.trim().equals(""))
                            {
                                playerAltName = altusername;
                                hasAltName = true;
                            } else
                            {
                                hasAltName = false;
                            }

                            String toplist = (String) ((Hashtable) serverClient.responses
                                    .lastElement()).get("toplist");

                            if (toplist != null
                                    && !toplist.trim().equals(""))
                            {
                                topListNames = toplist;
                            } else
                            {
                                topListNames = null;
                            }
                            String toppts = (String) ((Hashtable) serverClient.responses
                                    .lastElement()).get("toppts");

                            if (toppts != null && !toppts.trim().equals(""))
                            {
                                topListPoints = toppts;
                            } else
                            {
                                topListPoints = null;
                            }

                            // From the highscore menu the top list is shown directly when both
                            // strings came back, else the main menu.
                            if (previousScreenId == 17)
                            {

                                if (topListNames != null
                                        && topListPoints != null)
                                {
                                    System.out.println("1top list:" + topListNames);
                                    System.out.println("1top points:" + topListPoints);
                                    // Names and points are split on the same separator and paired
                                    // by index, so the points string needs at least as many parts
                                    // as the names. Names x and y with points 10 and 7 give a line
                                    // break, then "1. x 10 " and text 145, then the same for "2. y
                                    // 7 ".
                                    String[] topListName = StringUtil.split(topListNames,
                                            (char) 182);
                                    String[] topListPointValues = StringUtil.split(topListPoints,
                                            (char) 182);

                                    String topListText = "";
                                    for (int i = 0; i < topListName.length; i++)
                                    {
                                        topListText = topListText.concat("\n"
                                                        + (i + 1)
                                                        + ". ").concat(
                                                topListName[i]
                                                        + " ").concat(
                                                topListPointValues[i]
                                                        + " " + Translations.text(145));
                                    }
                                    System.out.println("thetop:" + topListText);
                                    showInfoPopup((byte) 50, topListText);
                                } else
                                {
                                    showMenuScreen();
                                }
                            }
                        } else if (status == 4)
                        {
                            // Status 4 sets connectionState to 3 and shows the fixed text 52.
                            String errorMessage = "";
                            connectionState = 3;
                            if ((serverClient.lastException instanceof IOException))
                            {
                                errorMessage = "Connection error \n"
                                        + serverClient.lastException.getClass().getName()
                                        + "\n" + serverClient.lastException.getMessage();
                            } else
                            {
                                if (serverClient.lastException != null)
                                {
                                    errorMessage = errorMessage
                                            + serverClient.lastException.getClass()
                                            .getName();
                                    if (serverClient.lastException.getMessage() != null)
                                    {
                                        errorMessage = errorMessage
                                                + "\n"
                                                + serverClient.lastException.getClass()
                                                .getName();
                                    }
                                }
                            }

                            showInfoPopup((byte) 41,
                                    Translations.text(52));

                        } else if (status == 3)
                        {
                            // HTTP failures show the response code, for example "Http Error 500".
                            String errorMessage = "Http Error "
                                    + serverClient.responseCode;
                            connectionState = 3;
                            showInfoPopup((byte) 41,
                                    errorMessage);
                        }
                    }
                }
                break;
                case 41:
                {
                    // Closing a message popup always closes the connection first; the next screen
                    // depends on connectionState, hasAltName and previousScreenId, and any
                    // exception here falls back to the main menu.
                    if (command == closeCommand)
                    {

                        try
                        {

                            serverClient.close();

                            if (connectionState == -1)
                            {
                                if (topListNames != null
                                        && topListPoints != null)
                                {
                                    System.out.println("1top list:" + topListNames);
                                    System.out.println("1top points:" + topListPoints);
                                    String[] topListName = StringUtil.split(topListNames,
                                            (char) 182);
                                    String[] topListPointValues = StringUtil.split(topListPoints,
                                            (char) 182);

                                    String topListText = "";
                                    for (int i = 0; i < topListName.length; i++)
                                    {
                                        topListText = topListText.concat("\n"
                                                        + (i + 1)
                                                        + ". ").concat(
                                                topListName[i]
                                                        + " ").concat(
                                                topListPointValues[i]
                                                        + " " + Translations.text(145));
                                    }
                                    System.out.println("thetop:" + topListText);
                                    showInfoPopup((byte) 50, topListText);
                                } else
                                {
                                    showMenuScreen();
                                }
                            } else
                            {
                                // A server-supplied alternative name sends the player back to the
                                // online-name screen, which is prefilled with playerName.
                                if (hasAltName)
                                {
                                    showInputScreen((byte) 49);
                                } else
                                {
                                    // Without an alternative name, only a request made after a
                                    // challenge shows the top list.
                                    if (previousScreenId == 25)
                                    {
                                        if (topListNames != null
                                                && topListPoints != null)
                                        {
                                            System.out.println("2top list:"
                                                    + topListNames);
                                            System.out.println("2top points:"
                                                    + topListPoints);
                                            String[] topListName = StringUtil
                                                    .split(topListNames,
                                                            (char) 182);
                                            String[] topListPointValues = StringUtil
                                                    .split(topListPoints,
                                                            (char) 182);

                                            String topListText = "";
                                            for (int i = 0; i < topListName.length; i++)
                                            {
                                                topListText = topListText
                                                        .concat(
                                                                "\n"
                                                                        + (i)
                                                                        + ". ").concat(
                                                        topListName[i] + " ")
                                                        .concat(
                                                                topListPointValues[i]
                                                                        + " "
                                                                        + Translations.text(145));
                                            }
                                            System.out.println("thetop:"
                                                    + topListText);
                                            showInfoPopup((byte) 50, topListText);
                                        } else
                                        {
                                            showMenuScreen();
                                        }
                                    } else
                                    {
                                        showMenuScreen();
                                    }
                                }
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            showMenuScreen();
                        }

                    }
                }
                break;
                case 44:
                {
                    // Training highscore lookup: the column level * 4 + category is shown only
                    // when its best slot is set; otherwise popup 45 appears, and its close returns
                    // to the level list 48.
                    previousScreenId = -1;
                    if (command == selectCommand)
                    {
                        Display.getDisplay(this);
                        selectedCategory = (byte) ((ChoiceList) GateTable.getCurrent()).getSelectedIndex();
                        System.out.println("level " + selectedLevel
                                + " category: " + selectedCategory);

                        boolean found = false;
                        errorStep = 1982;
                        for (int i = 0; i > -1; --i)
                        {
                            if (trainingHighscore[i][(selectedLevel * 4)
                                    + selectedCategory] != -1)
                            {
                                errorStep = 1983;
                                showHighscoreScreen(true, (byte) 33);
                                found = true;
                                break;
                            }
                        }

                        errorStep = 1984;
                        if (!found)
                        {
                            System.out.println("!found");
                            showPopupScreen((byte) 45);
                        }

                        errorStep = 7009;

                    } else if (command == backCommand)
                    {
                        showCategoryMenu();
                    }
                }
                break;
                case 45:
                {
                    if (command == closeCommand)
                    {
                        showCategoryScreen((byte) 48);
                    }
                }
                break;
                // Menu returns to the main menu, back to the highscore menu.
                case 46:
                case 47:
                {
                    if (command == menuCommand)
                    {
                        showMenuScreen();
                    } else if (command == backCommand)
                    {
                        showCategoryMenu();
                    }
                }
                break;
                case 48:
                {
                    if (command == selectCommand)
                    {
                        Display.getDisplay(this);
                        selectedLevel = (byte) ((ChoiceList) GateTable.getCurrent()).getSelectedIndex();
                        showSelectionScreen((byte) 44);
                    } else if (command == backCommand)
                    {
                        showCategoryMenu();
                    }
                }
                break;
                case 49:
                // Online name screen: next stores the trimmed name as playerAltName and asks for
                // the password (34); cancel returns to the main menu.
                errorStep = 92;
                if (command == nextCommand)
                {
                    errorStep = 93;
                    mainScreen.keyPressed(Canvas.KEY_POUND);
                    playerAltName = inputField.getString().trim();
                    errorStep = 94;
                    showInputScreen((byte) 34);

                } else if (command == deleteCommand)
                {
                    errorStep = 84;
                    if (inputField.size() > 0)
                    {
                        errorStep = 85;
                        inputField
                                .delete(inputField.size() - 1, 1);
                        errorStep = 86;
                        inputField.refresh();
                        errorStep = 87;
                    }
                    errorStep = 88;
                } else if (command == cancelCommand)
                {
                    errorStep = 89;
                    showMenuScreen();
                    errorStep = 90;
                }

                errorStep = 91;

                break;
                case 50:
                {
                    if (command == closeCommand)
                    {
                        showMenuScreen();
                    }
                }
                break;
                default:
                    break;
            }
            // Reached only when no exception occurred, so lastErrorCode holds the marker of the
            // last call that completed.
            lastErrorCode = errorStep;
            System.out.println("Screen id : " + screenId + " erorr: "
                    + errorStep + " / " + lastErrorCode);
        } catch (Exception e)
        {
            System.out.println("Screen id : " + screenId + " erorr no: "
                    + errorStep + " / " + lastErrorCode + " err type: " + e);
        }
        // OK and confirm pause the calling thread 100 ms after handling, which also delays the
        // next command into this synchronized method.
        if (command == okCommand || command == confirmCommand)
        {
            try
            {
                Thread.sleep(100);
            } catch (InterruptedException e1)
            {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Sends the player's data and score to the highscore server, or only asks
     * for the top list when requestTopListOnly is set.
     */
    private void sendHighscoreRequest(boolean requestTopListOnly)
    {

        if (gateKey7 != GateTable.gates[7])
            return;

        System.out.println("creating server user");
        // The client is created once and registers this midlet as its listener; case 40 matches
        // its statusCommand.
        if (serverClient == null)
        {
            serverClient = new ServerClient(null);
            serverClient.addListener(this);
        }

        // status 0 = ready for a new request
        if (serverClient.getStatus() != 0)
        {
            serverClient.close();
        }

        // Read again after a possible close; if the client still is not at 0 nothing is sent.
        byte status = serverClient.getStatus();
        if (status == 0)
        {
            String locale = getLocaleCode();

            if (!requestTopListOnly)
            {
                int mypoints = 0;
                // The score sent is the sum of raw challenge points over categories that had
                // questions, e.g. 30 + 45 = 75, passed as a char.
                for (int i = 0; i < 4; ++i)
                {
                    if (categoryTotals[i] > 0)
                    {
                        mypoints += categoryPoints[i];
                    }
                }

                System.out.println("mypoints:" + mypoints);

                System.out.println("name:" + playerAltName + ":");
                System.out.println("pass:***:");
                try
                {
                    // playerAge goes through Byte.parseByte, which throws NumberFormatException
                    // outside -128 to 127; only IOException is caught here, so that error reaches
                    // the catch in commandAction.
                    serverClient.prepareRequest(
                            "24.1",
                            getAppProperty("MIDlet-Version"),
                            locale, 0, "somebrand",
                            playerAltName, playerPassword, (char) mypoints,
                            playerBrand, "" + playerId, playerEmail, new Byte(
                            Byte.parseByte("" + playerAge)));
                } catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            } else
            {
                try
                {
                    // The top-list request uses fixed account values and sends no player data.
                    serverClient.prepareRequest(
                            "24.1",
                            getAppProperty("MIDlet-Version"),
                            locale, 0, "somebrand", "highscore",
                            "HIGHSCORE_PASSWORD_PLACEHOLDER", '0', "", "", "", new Byte(
                            Byte.parseByte("0")));
                } catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            }

            // Posted as application/octet-stream; the result arrives later through the client's
            // status, not as a return value.
            serverClient.send("https://gate.example/quiz/Stub",
                    "POST",
                    "application/octet-stream");

        } else
        {
            System.out.println("the connection is not ready");
        }
    }

    /**
     * Every screen change goes through here: the old screenId moves to previousScreenId before the
     * new id is stored, so code that needs a particular previousScreenId after showing a screen
     * must assign it afterwards, as cases 23, 31 and 32 do. On a gate key 6 mismatch neither the
     * ids nor the display change.
     */
    private void setScreen(Displayable screen, byte id)
    {

        if (gateKey6 != GateTable.gates[6])
            return;

        errorStep = 1222222220;
        errorStep = 1222222221;
        // The order matters: copying after the assignment would make both ids equal.
        previousScreenId = screenId;
        errorStep = 1222222222;
        screenId = id;
        errorStep = 1222222223;
        display = Display.getDisplay(this);
        errorStep = 1222222224;
        display.setCurrent(screen);
        errorStep = 1222222225;
    }

    /**
     * All state is kept as it is while paused; startApp later reruns initApp, which only refreshes
     * the display.
     */
    public void pauseApp()
    {
        if (gateKey4 != GateTable.gates[4])
            return;
    }

    /**
     * Prints the last error markers and saves through quitApp; the unconditional flag is not read.
     * Behind gate key 5.
     */
    public void destroyApp(boolean unconditional)
            throws MIDletStateChangeException
    {

        if (gateKey5 != GateTable.gates[5])
            return;

        System.out.println("Screen id : " + screenId + " erorr: " + errorStep
                + " / " + lastErrorCode);

        quitApp();
    }

    /**
     * Saves the profile and score tables into the existing record, then tells the platform the
     * midlet is destroyed; reached from the menu's exit entry, the continue command of the name
     * and age screens and destroyApp. Behind gate key 6.
     */
    private void quitApp()
    {

        if (gateKey6 != GateTable.gates[6])
            return;

        System.out.println("Screen id : " + screenId + " erorr: " + errorStep
                + " / " + lastErrorCode);

        // Saving comes first because notifyDestroyed ends the midlet's life cycle.
        this.savePersistentData();


        System.out.println("quit method notifies destroyed:");
        notifyDestroyed();
    }

    /**
     * Loads an image resource by absolute path. The fixed set of shared backgrounds below is
     * stored in imageCache on first load and returned from it afterwards; any other path creates a
     * new Image on each call. Any exception, such as a missing resource, yields null rather than
     * an IOException, and a gate key 5 mismatch also returns null.
     */
    public static Image loadImage(String imagePath)
            throws IOException
    {
        if (gateKey5 != GateTable.gates[5])
            return null;

        try
        {
            Image image = null;
            // frequently used backgrounds are cached
            if (imagePath.compareTo("/bgTest.png") == 0 ||
                    imagePath.compareTo("/bgMenu.png") == 0 ||
                    imagePath.compareTo("/bgMenuBar1.png") == 0 ||
                    imagePath.compareTo("/bgMenuBar2.png") == 0 ||
                    imagePath.compareTo("/bgPopup1.png") == 0 ||
                    imagePath.compareTo("/bgPopup2.png") == 0 ||
                    imagePath.compareTo("/s_bg.png") == 0 ||
                    imagePath.compareTo("/s_down.png") == 0 ||
                    imagePath.compareTo("/s_mbar.png") == 0 ||
                    imagePath.compareTo("/s_up.png") == 0 ||
                    imagePath.compareTo("/Arrow.png") == 0)
            {
                // A cached path that failed once is not in the table, so it is tried again on the
                // next call.
                if (imageCache.get(imagePath) == null)
                {
                    image = Image.createImage(imagePath);
                    imageCache.put(imagePath, image);
                } else
                {
                    image = (Image) imageCache.get(imagePath);
                }
            } else
            {
                image = Image.createImage(imagePath);
            }
            return image;
        } catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Item listener for the intro and input screens. On the intro screen any selection acts as its
     * close command. On input screens the softkeys follow the field: when it becomes empty, delete
     * and next give way to back, or cancel on the first-start name screen and screen 49; when text
     * appears, back, continue and cancel give way to delete and next. Behind gate key 5.
     */
    public void onItemSelected(Component itemDisplay)
    {

        if (gateKey5 != GateTable.gates[5])
            return;

        System.out.println("itemStateChanged");
        // The intro screen has no command of its own, so this is how the player leaves it.
        if (screenId == 1)
        {
            commandAction(closeCommand, null);
        } else if (screenId != 3
                && (screenId == 5
                | screenId == 49
                | screenId == 6
                | screenId == 20
                | screenId == 34
                | screenId == 36
                | screenId == 35))
        {

            // Only the transitions between empty and non-empty change commands; inputHasText stops
            // repeated swaps while typing.
            if (inputField.getString().length() == 0 && inputHasText)
            {

                mainScreen.removeCommand(backCommand);
                mainScreen.removeCommand(deleteCommand);
                mainScreen.removeCommand(nextCommand);
                mainScreen.removeCommand(continueCommand);

                // Cancel replaces back on the first-start name screen and on screen 49; every
                // other input screen gets back.
                if (firstStart
                        && screenId == 5)
                {
                    mainScreen.addCommand(cancelCommand);
                } else if (screenId == 49)
                {
                    System.out.println("add cancel command");
                    mainScreen.addCommand(cancelCommand);
                } else
                {
                    mainScreen.addCommand(backCommand);
                }
                inputHasText = false;
                mainScreen.repaint();
            } else if (inputField.getString().length() != 0 && !inputHasText)
            {
                mainScreen.removeCommand(backCommand);
                mainScreen.removeCommand(deleteCommand);
                mainScreen.removeCommand(continueCommand);
                mainScreen.removeCommand(cancelCommand);
                mainScreen.addCommand(deleteCommand);
                mainScreen.addCommand(nextCommand);
                inputHasText = true;
                mainScreen.repaint();

            }

        }
        System.out.println("itemStateChanged end");

    }

    /**
     * Prepares a form for reuse: calls reset, removes every command this class builds, sets the
     * title and picks the style named by type, keeping the current style for an unknown type.
     * Callers add their own commands after this, so softkeys from the form's previous use are
     * dropped first. Behind gate key 1.
     */
    private void setScreenTitleAndBackground(FormScreen screen,
            String title, String type)
    {
        if (gateKey1 != GateTable.gates[1])
            return;

        // Called before the commands and style change; the popup and question methods append their
        // items after this returns.
        screen.reset();

        screen.removeCommand(closeCommand);
        screen.removeCommand(okCommand);
        screen.removeCommand(confirmCommand);
        screen.removeCommand(helpCommand);
        screen.removeCommand(exitCommand);
        screen.removeCommand(backCommand);
        screen.removeCommand(selectCommand);
        screen.removeCommand(startCommand);
        screen.removeCommand(nextCommand);
        screen.removeCommand(continueCommand);
        screen.removeCommand(retryCommand);
        screen.removeCommand(cancelCommand);
        screen.removeCommand(yesCommand);
        screen.removeCommand(noCommand);
        screen.removeCommand(menuCommand);
        screen.removeCommand(deleteCommand);
        screen.removeCommand(exitCommand);
        screen.removeCommand(confirmCommand);

        screen.setTitle(title);

        // The type strings are the names used by the callers, e.g. "popupScreen" for every popup
        // and "resultScreen" for all result layouts.
        if (type.compareTo("mainBrainScreen2") == 0)
        {
            screen.setStyle(wrapScreen(ScreenStyles.mainBrainScreen2Style));
        } else if (type.compareTo("mainBrainScreen1") == 0)
        {
            screen.setStyle(wrapScreen(ScreenStyles.mainBrainScreenStyle));
        } else if (type.compareTo("highscoreTrainingScreen") == 0)
        {
            screen.setStyle(wrapScreen(ScreenStyles.highScoreTrainingScreenStyle));
        } else if (type.compareTo("highscoreMentalAgeResultScreen") == 0)
        {
            screen.setStyle(wrapScreen(ScreenStyles.highScoreMentalAgeResultScreenStyle));
        } else if (type.compareTo("highscoreChallengeScreen") == 0)
        {
            screen.setStyle(wrapScreen(ScreenStyles.highScoreChallengeScreenStyle));
        } else if (type.compareTo("resultScreen") == 0)
        {
            screen.setStyle(wrapScreen(ScreenStyles.resultScreenStyle));
        } else if (type.compareTo("inputUserScreen1") == 0)
        {
            screen.setStyle(wrapScreen(ScreenStyles.inputUserScreen1Style));
        } else if (type.compareTo("inputUserScreen2") == 0)
        {
            screen.setStyle(wrapScreen(ScreenStyles.inputUserScreen2Style));
        } else if (type.compareTo("popupScreen") == 0)
        {
            screen.setStyle(wrapScreen(ScreenStyles.popupScreenStyle));
        }
    }

    /**
     * Returns the style unchanged when gate key 2 matches and null otherwise;
     * setScreenTitleAndBackground passes the result straight to setStyle.
     */
    private ItemStyle wrapScreen(ItemStyle style)
    {
        if (gateKey2 != GateTable.gates[2])
            return null;

        return style;
    }
}
