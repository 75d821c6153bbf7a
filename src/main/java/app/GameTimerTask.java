/*
 * Timer task that, on every run, advances the game one tick and then refreshes its ads.
 */
package app;

import java.util.TimerTask;

final class GameTimerTask extends TimerTask
{
    private GameCanvas game = null;

    public GameTimerTask(GameCanvas parent, GameCanvas game)
    {
        this.game = game;
    }

    public final void run()
    {
        game.tick();
        game.refreshAds();
    }
}
