/*
 * Tests the ranking screen against the local HTTP server that Emulator starts, and against a
 * second server built here. The tests cover listing entries sent straight to the server,
 * submitting a score at the end of a game, an alert when no server answers, and reading XML whose
 * tags differ in case and spacing. Entries are found by name and compared by relative position
 * rather than by fixed index, so other entries on the server do not disturb the checks.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class RankingTest
{
    /**
     * Emulator.start comes first so that Emulator.ranking is running; the URL is built from the
     * port that server actually bound.
     */
    private static String server() throws Exception
    {
        Emulator.start();
        return "http://localhost:" + Emulator.ranking.getAddress().getPort() + "/ranking";
    }

    /** The stand-in's ranking, as it answers a request that adds no entry. */
    private static String list() throws Exception
    {
        InputStream in = new URL(server()).openStream();
        String xml = new String(in.readAllBytes(), "UTF-8");
        in.close();
        return xml;
    }

    /** Waits until the ranking screen has read its answer. */
    private static ScoreData read(ScoreData ranking) throws Exception
    {
        // Polls the private reading flag every 50 ms and gives up after 200 tries, about 10
        // seconds; the screen is returned either way, so a stuck read fails the assertions that
        // follow instead of hanging the test.
        for (int i = 0; i < 200 && ((Boolean) Emulator.get(ranking, "reading")).booleanValue(); i++)
            Thread.sleep(50);
        return ranking;
    }

    @Test
    public void scoreListsTheRankingFromTheServer() throws Exception
    {
        // Ann is added before the menu opens, so the ranking the screen reads already holds her.
        InputStream sent = new URL(server() + "?name=Ann&score=900&country=DE").openStream();
        sent.close();
        Emulator.home();
        Emulator.key(-2);
        Emulator.key(-5);
        ScoreData ranking = read((ScoreData) Emulator.waitFor(ScoreData.class));
        Emulator.paint();
        // NAME, SCORE and COUNTRY are parallel vectors, so the index found in NAME picks Ann's
        // score and country.
        int ann = ranking.NAME.indexOf("Ann");
        assertTrue(ann >= 0);
        assertEquals("900", ranking.SCORE.elementAt(ann));
        assertEquals("DE", ranking.COUNTRY.elementAt(ann));
        Emulator.tap(200, 310);
        Emulator.waitFor(MenuController.class);
    }

    @Test
    public void submittingAScoreAddsItToTheRankingShown() throws Exception
    {
        // Top's 5000 ranks above the 700 submitted later, which the order check below depends on.
        new URL(server() + "?name=Top&score=5000&country=FR").openStream().close();
        GameCanvas game = Emulator.play(1);
        Emulator.set(GameCanvas.class, "score", new Integer(700));
        Emulator.key(-7);
        Emulator.tap(120, 190);
        Emulator.key(-6);
        TextBox name = (TextBox) Emulator.waitFor(TextBox.class);
        // The OK command is read from the game's scoreSubmitter so the test can fire it directly,
        // the way the device would.
        Command ok = (Command) Emulator.get(Emulator.get(game, "scoreSubmitter"), "ok");
        // OK with an empty name sends nothing and keeps the name box
        String before = list();
        Emulator.access().commandAction(ok, name);
        assertSame(name, Emulator.current());
        assertEquals(before, list());
        name.setString("Zoe Q");
        Emulator.access().commandAction(ok, name);
        ScoreData ranking = read((ScoreData) Emulator.waitFor(ScoreData.class));
        int zoe = ranking.NAME.indexOf("Zoe Q");
        // The server keeps the highest score first, so Zoe's 700 must come after Top's 5000; a
        // later index shows the screen kept that order.
        assertTrue(zoe > ranking.NAME.indexOf("Top"));
        assertEquals("700", ranking.SCORE.elementAt(zoe));
        // Equal sizes show that every name read also got its country.
        assertEquals(ranking.NAME.size(), ranking.COUNTRY.size());
        // Back shows the main menu, which the player chose, not the mode menu
        Emulator.key(-7);
        MenuController menu = (MenuController) Emulator.waitFor(MenuController.class);
        assertSame(Emulator.get(menu, "mainItems"), Emulator.get(menu.menu, "items"));
    }

    @Test
    public void aFailedReadShowsTheAlertOverTheMenu() throws Exception
    {
        // Binding port 0 and closing the socket straight away leaves a port that no server is
        // listening on, so the read below fails.
        ServerSocket gone = new ServerSocket(0);
        int port = gone.getLocalPort();
        gone.close();
        MenuController menu = Emulator.home();
        Emulator.run(() -> new ScoreData(menu, "http://localhost:" + port + "/ranking"));
        Alert alert = (Alert) Emulator.waitFor(Alert.class);
        assertEquals("Please check your GPRS connection settings...", alert.getString());
    }

    @Test
    public void theRankingXmlIsReadWhateverTheCaseAndSpacesOfItsTags() throws Exception
    {
        // A second server on the loopback address, on any free port, answers every request with
        // the same fixed XML.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            // The tags mix upper and lower case and the first name carries spaces, yet the
            // expected values are plain lower-case tags' content with the spaces trimmed.
            byte[] xml = ("<Ranking><ENTRY><Name> Ann </Name><SCORE>12</SCORE><CountryCode>DE</CountryCode></ENTRY>"
                    + "<entry><name>Bo</name><score>7</score><countrycode>SE</countrycode></entry></Ranking>").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, xml.length);
            OutputStream out = exchange.getResponseBody();
            out.write(xml);
            out.close();
        });
        other.start();
        try
        {
            MenuController menu = Emulator.home();
            Emulator.run(() -> new ScoreData(menu, "http://localhost:" + other.getAddress().getPort() + "/"));
            ScoreData ranking = read((ScoreData) Emulator.waitFor(ScoreData.class));
            assertEquals("[Ann, Bo]", ranking.NAME.toString());
            assertEquals("[12, 7]", ranking.SCORE.toString());
            assertEquals("[DE, SE]", ranking.COUNTRY.toString());
        }
        finally
        {
            // Stopping in finally frees the port even when an assertion fails.
            other.stop(0);
        }
    }
}
