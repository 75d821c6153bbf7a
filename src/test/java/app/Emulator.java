package app;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;

import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

import ranking.RankingServer;

/**
 * The real MIDlet in MicroEmulator, one per test JVM (each test class runs in a JVM of its own),
 * with the ranking stand-in on a free port of this machine named in its JAD.
 */
final class Emulator
{
    static HttpServer ranking;
    private static StartMidlet midlet;
    private static MenuController controller;

    /** Starts the emulator once and waits for the main menu. */
    static synchronized MenuController start() throws Exception
    {
        if (midlet == null)
        {
            ranking = RankingServer.start(0);
            File jad = File.createTempFile("game", ".jad");
            jad.deleteOnExit();
            FileWriter out = new FileWriter(jad);
            out.write("MIDlet-Name: Gems\nMIDlet-Vendor: app\nMIDlet-Version: 1.0\nMIDlet-1: Gems,,app.StartMidlet\n"
                    + "Ranking-URL: http://localhost:" + ranking.getAddress().getPort() + "/ranking\n");
            out.close();
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] { "--resizableDevice", "240", "320", "--propertiesjad",
                    jad.getPath(), "--appclassloader", "system", "app.StartMidlet" });
            midlet = (StartMidlet) MIDletBridge.getCurrentMIDlet();
            controller = (MenuController) waitFor(MenuController.class);
        }
        return controller;
    }

    static Displayable current()
    {
        return Display.getDisplay(midlet).getCurrent();
    }

    static DisplayAccess access()
    {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Waits, for 10 s at most, until a screen of the type is current. */
    static Displayable waitFor(Class type) throws Exception
    {
        for (int i = 0; i < 200 && !type.isInstance(current()); i++)
            Thread.sleep(50);
        if (!type.isInstance(current()))
            throw new AssertionError("not shown: " + type.getName() + ", current: " + current());
        return current();
    }

    /** Runs the action on the emulator's event thread, after the events queued before it. */
    static void run(final Runnable action) throws Exception
    {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(new Runnable()
        {
            public void run()
            {
                try
                {
                    action.run();
                }
                finally
                {
                    done.countDown();
                }
            }
        });
        if (!done.await(10, TimeUnit.SECONDS))
            throw new AssertionError("event thread stuck");
    }

    static void key(int code) throws Exception
    {
        access().keyPressed(code);
        run(() -> { });
    }

    static void tap(int x, int y) throws Exception
    {
        access().pointerPressed(x, y);
        access().pointerReleased(x, y);
        run(() -> { });
    }

    /** Paints the current screen as the phone does. */
    static void paint() throws Exception
    {
        run(() -> access().paint(Image.createImage(240, 320).getGraphics()));
    }

    /** Shows the main menu, as the game's Main Menu does. */
    static MenuController home() throws Exception
    {
        MenuController menu = start();
        run(() -> menu.showMainMenu());
        return (MenuController) waitFor(MenuController.class);
    }

    /** From the main menu: Play, the mode, for Time Trail level 1; waits until the board is in. */
    static GameCanvas play(int mode) throws Exception
    {
        home();
        key(-5);
        for (int i = 0; i < mode; i++)
            key(-2);
        key(-5);
        if (mode == 0)
        {
            waitFor(LevelSelectCanvas.class);
            key(-5);
        }
        return waitReady((GameCanvas) waitFor(GameCanvas.class));
    }

    /** Waits until the game has shown the rows of its new board. */
    static GameCanvas waitReady(GameCanvas game) throws Exception
    {
        for (int i = 0; i < 100 && !((Boolean) get(game, "ready")).booleanValue(); i++)
            Thread.sleep(50);
        return game;
    }

    /** Gem cell to tap: the centre of row, column on the 36 px grid. */
    static void tapCell(int row, int col) throws Exception
    {
        tap(12 + col * 36 + 18, row * 36 + 18);
    }

    /** Puts gems of the types on the board, on the emulator's event thread. */
    static void board(GameCanvas game, int[][] types) throws Exception
    {
        run(() -> {
            try
            {
                fill(game, types);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
    }

    /** Puts gems of the types on the board, on the calling thread. */
    static void fill(GameCanvas game, int[][] types) throws Exception
    {
        SpriteCell[][] board = (SpriteCell[][]) get(game, "board");
        for (int i = 0; i < types.length; i++)
            for (int j = 0; j < types[i].length; j++)
                board[i][j] = new SpriteCell(game, types[i][j], 12 + j * 36, i * 36);
    }

    /** A board with no line: type (row + 2 * column) % 5. */
    static int[][] noLines(int rows)
    {
        int[][] types = new int[rows][6];
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < 6; j++)
                types[i][j] = (i + 2 * j) % 5;
        return types;
    }

    static int score() throws Exception
    {
        return ((Integer) get(GameCanvas.class, "score")).intValue();
    }

    /** A private field of the object, or of the class where the object is a Class. */
    static Object get(Object owner, String name) throws Exception
    {
        return field(owner, name).get(owner instanceof Class ? null : owner);
    }

    static void set(Object owner, String name, Object value) throws Exception
    {
        field(owner, name).set(owner instanceof Class ? null : owner, value);
    }

    private static Field field(Object owner, String name) throws Exception
    {
        Field f = (owner instanceof Class ? (Class) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
