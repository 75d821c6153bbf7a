/*
 * Stand-in for the ad service's soft-key bar, which is not rebuilt here. It has no ads, so it has
 * no ad soft keys: hasLeft and hasRight answer false, and nothing is drawn or fired.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SoftKeys
{
    public static boolean leftDown = false;
    public static boolean rightDown = false;

    public static void showAds()
    {
    }

    public static void drawBar(int width, int height, int top, int bottom)
    {
    }

    public static void setColor(int color)
    {
    }

    public static boolean hasLeft()
    {
        return false;
    }

    public static boolean hasRight()
    {
        return false;
    }

    public static void drawLeft(Graphics g)
    {
    }

    public static void drawRight(Graphics g)
    {
    }

    public static int getButtonHeight()
    {
        return 0;
    }

    public static int getSlotHeight()
    {
        return 0;
    }

    public static void setLeftDown(boolean down)
    {
        leftDown = down;
    }

    public static void setRightDown(boolean down)
    {
        rightDown = down;
    }

    public static void fireLeft()
    {
    }

    public static void fireRight()
    {
    }
}
