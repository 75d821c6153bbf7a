package app;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.xml.parsers.SAXParserFactory;

/**
 * The online ranking. It shows itself, reads the ranking from the server on a thread of its own,
 * and lists each entry's place, name, score and country. RankingXmlHandler fills the vectors.
 */
public final class ScoreData extends Canvas implements Runnable
{
    /**
     * The JAD attribute that holds the ranking server's address.
     */
    protected static final String urlAttribute = "Ranking-URL";
    protected boolean isPlayerName = false;
    protected boolean isPlayerScore = false;
    protected boolean isPlayerCountry = false;
    protected Vector NAME = new Vector();
    protected Vector SCORE = new Vector();
    protected Vector COUNTRY = new Vector();
    private MenuController navigator = null;
    private String url;
    private boolean reading = true;

    public ScoreData(MenuController controller, String url)
    {
        navigator = controller;
        this.url = url;
        setFullScreenMode(true);
        navigator.splash.midlet.setScreen(this);
        new Thread(this).start();
    }

    /**
     * Reads and parses the ranking. A failed read shows the alert of StartMidlet.openUrl over the
     * menu.
     */
    public final void run()
    {
        HttpConnection http = null;
        InputStream in = null;
        try
        {
            http = (HttpConnection) Connector.open(url);
            in = http.openInputStream();
            SAXParserFactory.newInstance().newSAXParser().parse(in, new RankingXmlHandler(this));
        }
        catch (Exception e)
        {
            System.out.println("Ranking not read: " + e);
            Alert al = new Alert("Error Found");
            al.setString("Please check your GPRS connection settings...");
            al.setTimeout(2000);
            navigator.goBack();
            navigator.splash.midlet.setScreen(al);
        }
        try
        {
            if (in != null)
                in.close();
            if (http != null)
                http.close();
        }
        catch (Exception e)
        {
        }
        reading = false;
        repaint();
    }

    protected final void paint(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xffffff);
        g.setFont(AppConfig.boldFont);
        int lineHeight = AppConfig.smallFont.getHeight();
        g.drawString(reading ? "Loading..." : "Ranking", getWidth() / 2, 2, Graphics.TOP | Graphics.HCENTER);
        g.setFont(AppConfig.smallFont);
        // Lines stop above the bottom bar; the vectors line up entry by entry.
        for (int i = 0; i < NAME.size() && i < SCORE.size() && i < COUNTRY.size()
                        && (i + 2) * lineHeight < getHeight() - ImageAssets.lskrskImage.getHeight(); i++)
        {
            int y = (i + 1) * lineHeight + 4;
            g.drawString((i + 1) + ". " + NAME.elementAt(i), 4, y, Graphics.TOP | Graphics.LEFT);
            g.drawString((String) SCORE.elementAt(i), getWidth() - 40, y, Graphics.TOP | Graphics.RIGHT);
            g.drawString((String) COUNTRY.elementAt(i), getWidth() - 4, y, Graphics.TOP | Graphics.RIGHT);
        }
        g.drawImage(ImageAssets.lskrskImage, getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
        g.setFont(AppConfig.boldFont);
        g.drawString("Back", getWidth() - ImageAssets.lskrskImage.getWidth() / 2,
                     getHeight() - ImageAssets.lskrskImage.getHeight() / 2 - AppConfig.boldFont.getHeight() / 2,
                     Graphics.TOP | Graphics.HCENTER);
    }

    protected final void keyPressed(int keyCode)
    {
        if (keyCode == -7)
            navigator.goBack();
    }

    /**
     * A tap on the right half of the bottom bar is Back.
     */
    protected final void pointerReleased(int x, int y)
    {
        if (x > getWidth() / 2 && y > getHeight() - ImageAssets.lskrskImage.getHeight())
            keyPressed(-7);
    }
}
