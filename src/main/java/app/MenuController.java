package app;

import java.io.InputStreamReader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The hub the screens share, and the screen of the main menu and the mode menu. The splash creates
 * it before the MIDlet has its Display, so the constructor shows nothing.
 */
public final class MenuController extends Canvas
{
    protected SplashCanvas splash;
    protected GameCanvas game;
    protected SettingsStore settings;
    protected Menu menu;
    /**
     * The main menu's items: the first six images, in AppConfig's mainMenuItems order.
     */
    private Image[] mainItems = new Image[6];
    /**
     * True while the mode menu stands in place of the main menu.
     */
    private boolean modeMenu = false;
    private boolean unsupportedMode = false;

    public MenuController(SplashCanvas splash)
    {
        this.splash = splash;
        setFullScreenMode(true);
        System.arraycopy(ImageAssets.mainMenu, 0, mainItems, 0, mainItems.length);
        menu = new Menu();
        settings = new SettingsStore(this);
        game = new GameCanvas(this);
    }

    public final void showMainMenu()
    {
        modeMenu = false;
        goBack();
    }

    /**
     * Shows this screen again with the menu that opened the level grid, the help or the ranking.
     */
    public final void goBack()
    {
        if (modeMenu)
            menu.show("Select Mode", ImageAssets.optionsMenu, 0, getWidth(), 0, getHeight());
        else
            menu.show("Main Menu", mainItems, 0, getWidth(), 0, getHeight());
        splash.midlet.setScreen(this);
    }

    protected final void paint(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (unsupportedMode)
        {
            g.setFont(AppConfig.boldFont);
            g.setColor(255, 255, 255);
            g.drawString("Not supported in this mode", getWidth() / 2, getHeight() / 2 - AppConfig.boldFont.getHeight(),
                         Graphics.TOP | Graphics.HCENTER);
            g.drawString("Please turn into Normal mode", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        g.drawImage(ImageAssets.background, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        menu.draw(g);
    }

    protected final void sizeChanged(int w, int h)
    {
        unsupportedMode = !(w == 240 || h == 320);
    }

    /**
     * Up and down move the selection round the items; select runs it. In the mode menu the right
     * soft key goes back to the main menu.
     */
    protected final void keyPressed(int keyCode)
    {
        int count = modeMenu ? ImageAssets.optionsMenu.length : mainItems.length;
        switch (keyCode)
        {
            case -1:
            case KEY_NUM2:
                if (--menu.selectedIndex < 0)
                    menu.selectedIndex = count - 1;
                break;
            case -2:
            case KEY_NUM8:
                if (++menu.selectedIndex >= count)
                    menu.selectedIndex = 0;
                break;
            case -5:
            case -6:
            case KEY_NUM5:
                runItem(menu.selectedIndex);
                break;
            case -7:
                if (modeMenu)
                    showMainMenu();
                break;
        }
        repaint();
    }

    protected final void pointerPressed(int x, int y)
    {
        menu.press(x, y);
        repaint();
    }

    protected final void pointerReleased(int x, int y)
    {
        menu.release(x, y);
        runItem(menu.selectedIndex);
        repaint();
    }

    /**
     * Runs the entry: in the mode menu its index is the game mode; Time Trail opens the level
     * grid, the others start the game the way the grid's selectLevel does.
     */
    private void runItem(int index)
    {
        StartMidlet midlet = splash.midlet;
        if (modeMenu)
        {
            if (index == 0)
            {
                GameCanvas.gameMode = 0;
                settings.loadSettings();
                midlet.setScreen(new LevelSelectCanvas(this));
            }
            else if (index > 0)
            {
                GameCanvas.gameMode = index;
                game.startGame();
                game.startTimer();
                midlet.setScreen(game);
            }
        }
        else if (index == 0)
        {
            modeMenu = true;
            goBack();
        }
        else if (index == 1)
            new ScoreData(this, midlet.getAppProperty(ScoreData.urlAttribute));
        else if (index == 2)
            midlet.openUrl(AppConfig.homeUrl);
        else if (index == 3)
            showText("/about.txt");
        else if (index == 4)
            showText("/help.txt");
        else if (index == 5)
            midlet.destroyApp(true);
    }

    /**
     * Shows the text file on a HelpCanvas; a file that is missing reaches it as an empty text.
     */
    private void showText(String file)
    {
        StringBuffer text = new StringBuffer();
        try
        {
            InputStreamReader in = new InputStreamReader(getClass().getResourceAsStream(file), "UTF-8");
            for (int c = in.read(); c != -1; c = in.read())
            {
                text.append((char) c);
            }
            in.close();
        }
        catch (Exception e)
        {
            System.out.println("No text in " + file + ": " + e);
        }
        HelpCanvas help = new HelpCanvas(this);
        help.setHelpText(text.toString());
        splash.midlet.setScreen(help);
    }
}
