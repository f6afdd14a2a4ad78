/*
 * Copies values from static fields of BrainJoggingMidlet and QuizBank into a shared static array,
 * then resets and starts the midlet on this thread.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The program's start-up table: fills the gates the midlet and the quiz bank check, then starts
 * the app again.
 */
public class GateTable extends Thread
{
    /**
     * Only slots 0 to 7 and 14 to 17 are filled in run; slots 8 to 13 keep their initial 0.
     */
    public static int[] gates = new int[18];
    private BrainJoggingMidlet midlet;

    public GateTable(BrainJoggingMidlet midlet)
    {
        this.midlet = midlet;
    }

    public void run()
    {
        gates[0] = BrainJoggingMidlet.gateKey0;
        gates[1] = BrainJoggingMidlet.gateKey1;
        gates[2] = BrainJoggingMidlet.gateKey2;
        gates[3] = BrainJoggingMidlet.gateKey3;
        gates[4] = BrainJoggingMidlet.gateKey4;
        gates[5] = BrainJoggingMidlet.gateKey5;
        gates[6] = BrainJoggingMidlet.gateKey6;
        gates[7] = BrainJoggingMidlet.gateKey7;
        gates[14] = QuizBank.mentalGate;
        gates[15] = QuizBank.loadGate;
        gates[16] = QuizBank.nextGate;
        gates[17] = QuizBank.answerGate;
        try
        {
            // The table is filled before resetGame and startApp run, so code they reach reads the
            // copied values.
            midlet.resetGame();
            midlet.startApp();
        } catch (MIDletStateChangeException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The screen on display.
     */
    public static Displayable getCurrent()
    {
        // Returns the current screen of the display saved in ScreenStyles.
        return ScreenStyles.display.getCurrent();
    }
}
