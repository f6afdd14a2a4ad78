/*
 * Runs ServerClient against a local HTTP server that is started as a separate Java process before
 * each test and stopped after it, so every test begins with an empty score table. Each test
 * prepares a request, sends it, then polls getStatus until it reaches 2 or more. The tests check
 * three outcomes: 2 with parsed responses, 3 with the HTTP response code, and 4 with lastException
 * when nothing listens on the port.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs ServerClient against stubs/HighscoreServer.java started as a subprocess.
 * Connector finds MicroEmulator's ConnectorImpl (microemu-javase) on the test
 * classpath; Command only needs a Device for its UI peer, no running emulator.
 */
public class ServerClientTest
{

    /**
     * Must equal the SEPARATOR that the server uses to join its toplist and toppts values, or
     * split would return each list as a single element.
     */
    private static final String SEP = String.valueOf((char) 182);

    private Process server;
    private int port;

    @BeforeClass
    public static void setUpDevice()
    {
        // Sets a device only when none exists yet, so test classes that run in the same JVM share
        // the first one.
        if (DeviceFactory.getDevice() == null)
        {
            DeviceFactory.setDevice(new J2SEDevice());
        }
    }

    @Before
    public void startServer() throws Exception
    {
        // A new port for each test gives each test its own server process, and so its own empty
        // in-memory scores.
        port = freePort();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Launches the server from its source file with the java binary of the running JVM,
        // relative to the working directory; inheritIO sends the server's output to the test log.
        server = new ProcessBuilder(java, "stubs/HighscoreServer.java", String.valueOf(port))
                .inheritIO().start();
        // Tries to connect every 100 ms for up to 30 s and returns on the first connection that is
        // accepted; the test fails at once if the process has already exited.
        long deadline = System.currentTimeMillis() + 30000;
        while (true)
        {
            try (Socket s = new Socket())
            {
                s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 500);
                return;
            } catch (IOException e)
            {
                assertTrue("server did not start", server.isAlive() && System.currentTimeMillis() < deadline);
                Thread.sleep(100);
            }
        }
    }

    @After
    public void stopServer() throws Exception
    {
        // Waits for the process to end so that no server outlives its test.
        server.destroy();
        server.waitFor();
    }

    @Test
    public void sendsScoreAndReadsTopList() throws Exception
    {
        final List<Command> received = new ArrayList<Command>();
        ServerClient client = new ServerClient(null);
        client.addListener(new CommandListener()
        {
            public void commandAction(Command c, Displayable d)
            {
                synchronized (received)
                {
                    received.add(c);
                }
            }
        });
        // The points go in as char 123; the server reads them with readChar and sends them back as
        // the string "123" in toppts.
        client.prepareRequest("24.1", "1.0", "en", 0, "somebrand", "alice", "secret",
                (char) 123, "phone", "42", "a@b.c", Byte.valueOf((byte) 30));
        client.send(url("/quiz/Stub"), "POST", "application/octet-stream");
        assertEquals(2, waitForResult(client));
        synchronized (received)
        {
            assertTrue(received.contains(client.statusCommand));
        }
        Hashtable response = (Hashtable) client.responses.lastElement();
        assertEquals("alice", response.get("altusername"));
        assertTrue(split(response.get("toplist")).contains("alice"));
        // Both lists come from the same sorted entries, so alice's index in toplist is also the
        // index of her points in toppts.
        assertEquals("123", split(response.get("toppts")).get(split(response.get("toplist")).indexOf("alice")));

        ServerClient topList = new ServerClient(null);
        // The server answers this user name with the top list and stores no score for it, so the
        // list holds only alice from the request above.
        topList.prepareRequest("24.1", "1.0", "en", 0, "somebrand", "highscore",
                "HIGHSCORE_PASSWORD_PLACEHOLDER", '0', "", "", "", Byte.valueOf((byte) 0));
        topList.send(url("/quiz/Stub"), "POST", "application/octet-stream");
        assertEquals(2, waitForResult(topList));
        Hashtable top = (Hashtable) topList.responses.lastElement();
        assertEquals(Arrays.asList("alice"), split(top.get("toplist")));
        assertEquals(Arrays.asList("123"), split(top.get("toppts")));
    }

    @Test
    public void httpErrorGivesStatus3() throws Exception
    {
        ServerClient client = new ServerClient(null);
        client.prepareRequest("24.1", "1.0", "en", 0, "b", "bob", "", (char) 5, null, null, null, null);
        // The server answers any path that ends in /missing with 404 and no body.
        client.send(url("/missing"), "POST", "application/octet-stream");
        assertEquals(3, waitForResult(client));
        assertEquals(404, client.responseCode);
    }

    @Test
    public void noServerGivesStatus4() throws Exception
    {
        ServerClient client = new ServerClient(null);
        client.prepareRequest("24.1", "1.0", "en", 0, "b", "bob", "", (char) 5, null, null, null, null);
        // A freshly chosen free port has no listener, so the connection fails.
        client.send("http://127.0.0.1:" + freePort() + "/", "POST", "application/octet-stream");
        assertEquals(4, waitForResult(client));
        assertNotNull(client.lastException);
    }

    private String url(String path)
    {
        return "http://127.0.0.1:" + port + path;
    }

    private static int waitForResult(ServerClient client) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + 5000;
        // Stops once the status is 2 or more, or after 5 s, and returns the status as it is then,
        // so a timeout shows up in the caller's assertEquals as a lower value.
        while (client.getStatus() < 2 && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(20);
        }
        return client.getStatus();
    }

    private static List<String> split(Object list)
    {
        return Arrays.asList(((String) list).split(SEP));
    }

    private static int freePort() throws IOException
    {
        // Port 0 lets the system pick a free port; the socket is closed on return, which leaves
        // that port free for the server to bind.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            return s.getLocalPort();
        }
    }
}
