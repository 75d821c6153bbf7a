package app;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's sounds on the Mobile Media API: the music loop and the match effects. Every player
 * stands in one table, so stopAll also stops the music that MusicPlayer started.
 */
final class SoundPlayer
{
    /**
     * Players by resource name, shared by every SoundPlayer.
     */
    static Hashtable players = new Hashtable();

    SoundPlayer(GameCanvas parent)
    {
    }

    /**
     * Plays effect number n, /effect + n + .mid, once from its start.
     */
    final void playEffect(int n)
    {
        Player effect = player("/effect" + n + ".mid");
        try
        {
            if (effect != null)
            {
                effect.stop();
                effect.setMediaTime(0);
                effect.start();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts the game's music loop again, unless it is already playing.
     */
    final void resumeAll()
    {
        Player music = player("/music.mid");
        try
        {
            if (music != null && music.getState() != Player.STARTED)
            {
                music.setLoopCount(-1);
                music.start();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    final void stopAll()
    {
        Enumeration all = players.elements();
        while (all.hasMoreElements())
        {
            try
            {
                ((Player) all.nextElement()).stop();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The file's player, made on first use and made anew once it has closed, as a MIDI player does
     * at the end of its media; null where the phone cannot play it.
     */
    private static Player player(String file)
    {
        Player p = (Player) players.get(file);
        if (p == null || p.getState() == Player.CLOSED)
        {
            try
            {
                p = Manager.createPlayer(SoundPlayer.class.getResourceAsStream(file), "audio/midi");
                p.prefetch();
                players.put(file, p);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return p;
    }
}
