package app;

import java.util.TimerTask;

/**
 * Repaints the splash each time its timer fires, so the progress bar steps and the menu follows.
 */
final class RepaintTask extends TimerTask
{
    private SplashCanvas splash = null;

    public RepaintTask(SplashCanvas parent)
    {
        this.splash = parent;
    }

    public final void run()
    {
        splash.repaint();
    }
}
