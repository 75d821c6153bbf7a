/*
 * Full-screen start-up screen that loads the shared images and shows a logo above a four-step
 * progress bar, then hands over to the main menu. A Timer runs a RepaintTask after 100 ms and then
 * every second. Each normal paint advances progress by one, and the paint that finds progress at 4
 * cancels the timer and calls showMainMenu on the controller. When the screen size is judged
 * unsupported, paint only shows a notice and progress does not advance.
 */
package app;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {
    public StartMidlet midlet;
    private MenuController controller;
    private Image logo;
    private Timer timer;
    private int progress = 0;
    private int progressSteps = 4;
    private boolean unsupportedMode = false;

    public SplashCanvas(StartMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        // Only the static fields this constructor fills are used; the instance itself is dropped,
        // and loading finishes before MenuController is built.
        new ImageAssets();
        try {
            this.logo = Image.createImage("/logo.png");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        this.controller = new MenuController(this);
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new RepaintTask(this), 100, 1000);
        }
    }

    public final void paint(Graphics g) {
        if (this.unsupportedMode) {
            g.setFont(AppConfig.boldFont);
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(255, 255, 255);
            g.drawString("Not supported in this mode", getWidth() / 2, (getHeight() / 2) - AppConfig.boldFont.getHeight(), Graphics.HCENTER | Graphics.TOP);
            g.drawString("Please turn into Normal mode", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
            return;
        }
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (this.progress < 0 || this.progress >= this.progressSteps) {
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }
            this.controller.showMainMenu();
        } else {
            g.drawImage(this.logo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        int barWidth = getWidth() - 20;
        int width = barWidth - 20;
        // On a 240-pixel-wide screen, width is 200 and step is 50, so progress 2 fills 100 pixels
        // of the bar.
        int step = width / this.progressSteps;
        g.setColor(3182791);
        g.drawRect(20, getHeight() - 20, width, 15);
        g.setColor(13408512);
        g.fillRect(21, getHeight() - 19, step * this.progress, 14);
        this.progress++;
    }

    protected final void sizeChanged(int w, int h) {
        // Either a width of 240 or a height of 320 counts as supported; any other size switches
        // paint to the notice.
        if (w == 240 || h == 320) {
            this.unsupportedMode = false;
        } else {
            this.unsupportedMode = true;
        }
    }

    public final void keyPressed(int keyCode) {
    }
}
