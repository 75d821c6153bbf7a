package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A title over a column of item images, one of them selected. The main menu, the mode menu and the
 * game's options menu all show through the one instance that MenuController holds.
 */
public final class Menu
{
    /**
     * Index of the selected item, or -1 after a touch that hit no item.
     */
    protected int selectedIndex = 0;
    private String title = "";
    private Image[] items = new Image[0];
    private int left, width, top;
    /**
     * Pixels from one item's bar to the next.
     */
    private int step;

    /**
     * Puts up the title and the items, centred in the area, and selects item 0.
     */
    public final void show(String title, Image[] items, int x, int width, int y, int height)
    {
        this.title = title;
        this.items = items;
        this.left = x;
        this.width = width;
        step = ImageAssets.menuBar.getHeight() + 6;
        top = y + (height - step * items.length) / 2;
        selectedIndex = 0;
    }

    public final void draw(Graphics g)
    {
        g.setColor(0xffffff);
        g.setFont(AppConfig.titleFont);
        g.drawString(title, left + width / 2, top - step, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < items.length; i++)
        {
            // The selected item stands on the bright bar.
            Image bar = (i == selectedIndex) ? ImageAssets.menuBarSelected : ImageAssets.menuBar;
            g.drawImage(bar, left + width / 2, top + i * step, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(items[i], left + width / 2, top + i * step + bar.getHeight() / 2,
                        Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    public final void press(int x, int y)
    {
        selectedIndex = itemAt(x, y);
    }

    public final void release(int x, int y)
    {
        selectedIndex = itemAt(x, y);
    }

    /**
     * The item whose bar holds the point, or -1 where there is none.
     */
    private int itemAt(int x, int y)
    {
        int barWidth = ImageAssets.menuBar.getWidth();
        for (int i = 0; i < items.length; i++)
        {
            if (x >= left + (width - barWidth) / 2 && x < left + (width + barWidth) / 2 &&
                y >= top + i * step && y < top + i * step + ImageAssets.menuBar.getHeight())
            {
                return i;
            }
        }
        return -1;
    }
}
