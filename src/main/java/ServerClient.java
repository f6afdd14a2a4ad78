import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Client of the online highscore server. Sends a binary request on its own
 * thread and tells its listeners about every status change through
 * statusCommand.
 * <p>
 * Response body: an unsigned short count, then that many writeUTF key/value
 * pairs (keys such as error, text, altusername, toplist, toppts).
 */
public class ServerClient
{

    /** Ready for a new request. */
    private static final byte STATUS_READY = 0;
    /** Request is being sent. */
    private static final byte STATUS_SENDING = 1;
    /** Response received, see responses. */
    private static final byte STATUS_RESPONSE = 2;
    /** Server answered with an HTTP error, see responseCode. */
    private static final byte STATUS_HTTP_ERROR = 3;
    /** Request failed with an exception, see lastException. */
    private static final byte STATUS_EXCEPTION = 4;

    /** Command sent to the listeners on every status change. */
    public Command statusCommand = new Command("Status", Command.SCREEN, 1);
    /** Parsed responses (Hashtable of String to String), newest last. */
    public Vector responses = new Vector();
    /** HTTP code of the last response. */
    public int responseCode;
    /** Exception of the last failed request. */
    public Exception lastException;

    private final Displayable source;
    private final Vector listeners = new Vector();
    private byte status = STATUS_READY;
    private byte[] requestBody = new byte[0];

    /**
     * @param source Displayable handed to the listeners with statusCommand
     */
    public ServerClient(Displayable source)
    {
        this.source = source;
    }

    /** Adds a listener for status changes. */
    public void addListener(CommandListener l)
    {
        listeners.addElement(l);
    }

    /** Returns the status: 0 ready, 1 sending, 2 response, 3 HTTP error, 4 exception. */
    public byte getStatus()
    {
        return status;
    }

    /** Returns to status 0. */
    public void close()
    {
        setStatus(STATUS_READY);
    }

    /** Writes the request body; null Strings are written as "". */
    public void prepareRequest(String protocolVersion, String appVersion,
            String locale, int int0, String brand, String userName,
            String password, char points, String phoneBrand, String playerId,
            String email, Byte age) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(text(protocolVersion));
        out.writeUTF(text(appVersion));
        out.writeUTF(text(locale));
        out.writeInt(int0);
        out.writeUTF(text(brand));
        out.writeUTF(text(userName));
        out.writeUTF(text(password));
        out.writeChar(points);
        out.writeUTF(text(phoneBrand));
        out.writeUTF(text(playerId));
        out.writeUTF(text(email));
        out.writeByte(age == null ? 0 : age.byteValue());
        out.close();
        requestBody = bytes.toByteArray();
    }

    /** Sends the prepared request on a new thread. */
    public void send(final String url, final String method,
            final String contentType)
    {
        setStatus(STATUS_SENDING);
        new Thread()
        {
            public void run()
            {
                transfer(url, method, contentType);
            }
        }.start();
    }

    private void transfer(String url, String method, String contentType)
    {
        HttpConnection c = null;
        try
        {
            c = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
            c.setRequestMethod(method);
            c.setRequestProperty("Content-Type", contentType);
            if (HttpConnection.POST.equals(method))
            {
                OutputStream out = c.openOutputStream();
                out.write(requestBody);
                out.close();
            }
            responseCode = c.getResponseCode();
            if (responseCode != HttpConnection.HTTP_OK)
            {
                setStatus(STATUS_HTTP_ERROR);
                return;
            }
            responses.addElement(readResponse(c.openDataInputStream()));
            setStatus(STATUS_RESPONSE);
        } catch (Exception e)
        {
            lastException = e;
            setStatus(STATUS_EXCEPTION);
        } finally
        {
            if (c != null)
            {
                try
                {
                    c.close();
                } catch (IOException e)
                {
                    // nothing to do
                }
            }
        }
    }

    private static Hashtable readResponse(DataInputStream in) throws IOException
    {
        Hashtable response = new Hashtable();
        try
        {
            int count = in.readUnsignedShort();
            for (int i = 0; i < count; i++)
            {
                String key = in.readUTF();
                response.put(key, in.readUTF());
            }
        } finally
        {
            in.close();
        }
        return response;
    }

    /** Sets the status and tells the listeners. */
    private void setStatus(byte newStatus)
    {
        status = newStatus;
        for (int i = 0; i < listeners.size(); i++)
        {
            ((CommandListener) listeners.elementAt(i)).commandAction(
                    statusCommand, source);
        }
    }

    private static String text(String s)
    {
        return s == null ? "" : s;
    }
}
