package app;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The Yes of the share dialog: asks for the player's name, sends it with the score to the ranking
 * server, and shows the ranking that the server answers, now with that entry.
 */
final class ScoreSubmitter implements CommandListener
{
    private GameCanvas game = null;
    private TextBox nameBox;
    private Command ok = new Command("OK", Command.OK, 1);
    private Command cancel = new Command("Cancel", Command.CANCEL, 1);
    private int score = 0;

    ScoreSubmitter(GameCanvas parent)
    {
        game = parent;
    }

    final void submit(int score)
    {
        this.score = score;
        nameBox = new TextBox("Your name", "", 20, TextField.ANY);
        nameBox.addCommand(ok);
        nameBox.addCommand(cancel);
        nameBox.setCommandListener(this);
        game.navigator.splash.midlet.setScreen(nameBox);
    }

    /**
     * OK sends the entry; the server's answer is the ranking, shown over the main menu so that its
     * Back leads there. OK with an empty name sends nothing and keeps the name box, since the
     * ranking's empty name element would put RankingXmlHandler's vectors out of line. Cancel goes
     * to the main menu.
     */
    public final void commandAction(Command c, Displayable d)
    {
        MenuController navigator = game.navigator;
        if (c == ok)
        {
            if (nameBox.getString().length() == 0)
                return;
            navigator.showMainMenu();
            // The country is the one of the phone's locale, such as US in en-US; -- where the
            // phone names none, so that every entry has one.
            String locale = System.getProperty("microedition.locale");
            String country = (locale == null) ? "--" : locale.substring(locale.indexOf('-') + 1);
            new ScoreData(navigator, navigator.splash.midlet.getAppProperty(ScoreData.urlAttribute)
                          + "?name=" + encode(nameBox.getString()) + "&score=" + score
                          + "&country=" + encode(country));
        }
        else
        {
            navigator.showMainMenu();
        }
    }

    /**
     * The text as UTF-8 for a URL: letters and digits as they are, every other byte as %XX.
     */
    private static String encode(String text)
    {
        StringBuffer out = new StringBuffer();
        try
        {
            byte[] bytes = text.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++)
            {
                int b = bytes[i] & 0xff;
                if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9'))
                    out.append((char) b);
                else
                    out.append('%').append(Integer.toHexString(0x100 | b).substring(1));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return out.toString();
    }
}
