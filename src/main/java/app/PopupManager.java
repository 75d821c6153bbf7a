package app;

import javax.microedition.lcdui.Graphics;

/**
 * The points of the match that is fading, shown where its run starts and rising while it fades.
 */
final class PopupManager
{
    private int x, y;
    private int rise = 0;
    private String points = "";

    PopupManager(GameCanvas parent)
    {
    }

    /**
     * comboType 0 to 4 stands for 50, 100, 150, 200 and 250 points.
     */
    final void show(int x, int y, int comboType)
    {
        this.x = x;
        this.y = y;
        rise = 0;
        points = "+" + ((comboType + 1) * 50);
    }

    final void draw(Graphics g)
    {
        g.setFont(AppConfig.boldFont);
        g.setColor(0xffffff);
        g.drawString(points, x, y - rise, Graphics.TOP | Graphics.LEFT);
        rise += 2;
    }
}
