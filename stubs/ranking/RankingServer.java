/*
 * Stand-in for the game's online ranking server, which cannot be had here: a small HTTP server on
 * this machine. A request that carries a name and a score (and a country) adds that entry; every
 * request answers the ranking, highest score first, as XML with name, score and countrycode
 * elements for each entry. It keeps the entries it was sent, and nothing else.
 * Start: java -cp ... ranking.RankingServer PORT
 */
package ranking;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class RankingServer implements HttpHandler
{
    /** Entries as name, score and country, highest score first. */
    private final List<String[]> entries = new ArrayList<String[]>();

    public static void main(String[] args) throws IOException
    {
        start(Integer.parseInt(args[0]));
    }

    /** Starts a server on the loopback address; port 0 takes any free port. */
    public static HttpServer start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new RankingServer());
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException
    {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
        {
            for (String pair : raw.split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ranking>\n");
        synchronized (entries)
        {
            if (query.containsKey("name") && query.containsKey("score"))
            {
                String[] entry = { query.get("name"), "" + Integer.parseInt(query.get("score")),
                        query.containsKey("country") ? query.get("country") : "" };
                int at = 0;
                while (at < entries.size() && Integer.parseInt(entries.get(at)[1]) >= Integer.parseInt(entry[1]))
                {
                    at++;
                }
                entries.add(at, entry);
            }
            for (String[] entry : entries)
            {
                xml.append("<entry><name>").append(escape(entry[0])).append("</name><score>").append(entry[1])
                        .append("</score><countrycode>").append(escape(entry[2])).append("</countrycode></entry>\n");
            }
        }
        xml.append("</ranking>\n");
        byte[] body = xml.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
