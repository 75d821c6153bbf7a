/*
 * Stand-in for the ad service's launcher, which is not rebuilt here. It takes the MIDlet and the
 * settings the game passes, and starts nothing: no ad is shown, so the splash stays on screen.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class Launcher
{
    public Launcher(MIDlet midlet)
    {
    }

    public final void configure(int width, int height, int slots, int timeout)
    {
    }

    public final void start()
    {
    }
}
