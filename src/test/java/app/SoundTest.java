/*
 * Tests switching sound through the in-game options menu and playing an effect on a match, by
 * looking at the shared static table SoundPlayer.players, keyed by file name, and the static
 * MusicPlayer.enabled flag. Since both outlive a single test, each test that turns sound on sets
 * the flag back to false before it ends.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest
{
    /**
     * -1 stands for no player created yet for the file; it matches none of the Player state
     * constants.
     */
    private static int state(String file)
    {
        Player player = (Player) SoundPlayer.players.get(file);
        return player == null ? -1 : player.getState();
    }

    private static boolean anyStarted()
    {
        for (Enumeration e = SoundPlayer.players.elements(); e.hasMoreElements();)
            if (((Player) e.nextElement()).getState() == Player.STARTED)
                return true;
        return false;
    }

    /** A line of three in the bottom row, then one paint to find it. */
    private static void match(GameCanvas game) throws Exception
    {
        int[][] types = Emulator.noLines(6);
        types[5][0] = types[5][1] = types[5][2] = 9;
        Emulator.board(game, types);
        Emulator.paint();
    }

    @Test
    public void soundOnAndOffThroughTheOptionsMenu() throws Exception
    {
        GameCanvas game = Emulator.play(2);
        Emulator.key(-7);
        // The menu's items swap with the sound flag, so the same tap position switches sound on
        // and then off.
        assertSame(ImageAssets.gameMenu, Emulator.get(game.navigator.menu, "items"));
        Emulator.tap(120, 155);
        assertTrue(MusicPlayer.enabled);
        assertEquals(Player.STARTED, state("/music.mid"));
        Emulator.key(-7);
        assertSame(ImageAssets.gameMenuSoundOff, Emulator.get(game.navigator.menu, "items"));
        Emulator.tap(120, 155);
        assertFalse(MusicPlayer.enabled);
        assertFalse(anyStarted());
        // on again, then leaving the game stops every player
        Emulator.key(-7);
        Emulator.tap(120, 155);
        assertTrue(anyStarted());
        Emulator.key(-7);
        // This entry leaves the game; afterwards no player in the table may still be playing.
        Emulator.tap(120, 190);
        Emulator.waitFor(MenuController.class);
        assertFalse(anyStarted());
        MusicPlayer.enabled = false;
    }

    @Test
    public void aMatchPlaysItsEffectOnlyWhileSoundIsOn() throws Exception
    {
        MusicPlayer.enabled = false;
        GameCanvas game = Emulator.play(1);
        match(game);
        // Checking for not STARTED also passes when no player was ever created for the effect.
        assertTrue(state("/effect1.mid") != Player.STARTED);
        MusicPlayer.enabled = true;
        game = Emulator.play(1);
        match(game);
        assertEquals(Player.STARTED, state("/effect1.mid"));
        // the player closes itself at the end of its media; the next match plays the effect anew
        Player ended = (Player) SoundPlayer.players.get("/effect1.mid");
        ended.close();
        game = Emulator.play(1);
        match(game);
        // A closed Player cannot be started again, so a new player must have replaced the closed
        // one in the table.
        assertNotSame(ended, SoundPlayer.players.get("/effect1.mid"));
        assertEquals(Player.STARTED, state("/effect1.mid"));
        MusicPlayer.enabled = false;
    }
}
