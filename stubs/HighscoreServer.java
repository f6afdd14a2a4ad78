// Stand-in highscore server for ServerClient: keeps best points per user in memory. Run: java stubs/HighscoreServer.java [port]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the binary request written by ServerClient.prepareRequest and answers
 * with an unsigned short count followed by writeUTF key/value pairs.
 */
public class HighscoreServer
{

    private static final String SEPARATOR = String.valueOf((char) 182);
    private static final String TOP_LIST_USER = "highscore";
    private static final int TOP_LIST_SIZE = 10;

    private final Map<String, Integer> bestPoints = new HashMap<>();

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HighscoreServer scores = new HighscoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", scores::handle);
        server.start();
        System.out.println("HighscoreServer listening on 127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        try (exchange)
        {
            byte[] request = exchange.getRequestBody().readAllBytes();
            if (exchange.getRequestURI().getPath().endsWith("/missing")) { exchange.sendResponseHeaders(404, -1); return; }
            byte[] body = encode(answer(request));
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        }
    }

    /** Builds the answer for one request body, in the order ServerClient.prepareRequest writes it. */
    private Map<String, String> answer(byte[] request)
    {
        Map<String, String> answer = new LinkedHashMap<>();
        String userName;
        int points;
        try
        {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(request));
            in.readUTF(); // protocol version
            in.readUTF(); // app version
            in.readUTF(); // locale
            in.readInt();
            in.readUTF(); // brand
            userName = in.readUTF().trim();
            in.readUTF(); // password
            points = in.readChar();
            in.readUTF(); // phone brand
            in.readUTF(); // player id
            in.readUTF(); // email
            in.readByte(); // age
            if (in.read() != -1)
            {
                throw new IOException("trailing bytes");
            }
        } catch (IOException e)
        {
            answer.put("error", "Bad request: " + e);
            return answer;
        }
        if (userName.isEmpty())
        {
            answer.put("error", "User name missing");
            return answer;
        }
        List<Map.Entry<String, Integer>> top;
        synchronized (bestPoints)
        {
            if (TOP_LIST_USER.equals(userName))
            {
                answer.put("text", "Top list: " + bestPoints.size() + " players");
            } else
            {
                bestPoints.merge(userName, points, Math::max);
                answer.put("text", "Score saved: " + points);
                answer.put("altusername", userName);
            }
            top = new ArrayList<>(bestPoints.entrySet());
        }
        top.sort(Map.Entry.<String, Integer>comparingByValue().reversed()
                .thenComparing(Map.Entry.comparingByKey()));
        top = top.subList(0, Math.min(TOP_LIST_SIZE, top.size()));
        List<String> names = new ArrayList<>();
        List<String> pts = new ArrayList<>();
        for (Map.Entry<String, Integer> e : top)
        {
            names.add(e.getKey());
            pts.add(String.valueOf(e.getValue()));
        }
        answer.put("toplist", String.join(SEPARATOR, names));
        answer.put("toppts", String.join(SEPARATOR, pts));
        return answer;
    }

    private static byte[] encode(Map<String, String> answer) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(answer.size());
        for (Map.Entry<String, String> e : answer.entrySet())
        {
            out.writeUTF(e.getKey());
            out.writeUTF(e.getValue());
        }
        return bytes.toByteArray();
    }
}
