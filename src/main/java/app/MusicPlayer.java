package app;

/**
 * The sound setting and the game's music. The music is SoundPlayer's loop, so whatever stops every
 * sound stops the music too.
 */
final class MusicPlayer
{
    /**
     * The sound setting: off until the player turns it on.
     */
    static boolean enabled = false;
    private SoundPlayer sounds;

    MusicPlayer(GameCanvas parent)
    {
        sounds = new SoundPlayer(parent);
    }

    final void setMusicEnabled(boolean on)
    {
        enabled = on;
    }

    /**
     * Plays the music while sound is on and stops it while it is off.
     */
    final void playMusic()
    {
        if (enabled)
        {
            sounds.resumeAll();
        }
        else
        {
            sounds.stopAll();
        }
    }
}
