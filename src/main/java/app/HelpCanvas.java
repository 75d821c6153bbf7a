/*
 * Full-screen help page that shows text over a black background with a Back soft key. setHelpText
 * must run before the canvas is painted or gets input, because helpText starts unset. Drags become
 * key codes -1 and -2 for the text's handleKey, and every key is passed to it as well. A tap on
 * the right half of the soft-key bar or key -7 returns through the menu controller. When
 * sizeChanged flags an unsupported size, a notice replaces the page and key, tap and drag input is
 * ignored.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class HelpCanvas extends Canvas
{
    private MenuController navigator = null;
    private HelpText helpText;
    private int lastPointerY = 0;
    private boolean unsupportedMode = false;

    public HelpCanvas(MenuController controller)
    {
        navigator = controller;
        setFullScreenMode(true);
    }

    public final void setHelpText(String text)
    {
        // A text of zero or one characters counts as missing and shows a fallback message. The
        // text area's height leaves out the soft-key bar.
        if (text.length() > 1)
           helpText = new HelpText(text, getWidth(),
                                   getHeight()
                                   - ImageAssets.lskrskImage.getHeight());
        else
            helpText = new HelpText("No Help file found",
                                getWidth(),
                                   getHeight()
                                   - ImageAssets.lskrskImage.getHeight());
    }

   public final void paint(Graphics g)
    {
       if(!unsupportedMode)
        {
         g.setFont(AppConfig.smallFont);
         g.setColor(0x000000);
         g.fillRect(0,0,getWidth(),getHeight());
         helpText.draw(g);
         g.setColor(255,255,255);
         g.setFont(AppConfig.boldFont);
         g.setClip(0, 0,getWidth(),getHeight());
         String left = "";
         String right = "Back";
        // Only labels longer than one character are drawn, so here only Back appears. The bar
        // image is drawn twice, right-aligned and then left-aligned at the center, so one copy
        // fills each half.
        if(left.length()>1 || right.length()>1)
        {
            g.setColor(0x157d72);
            g.drawImage(ImageAssets.lskrskImage,getWidth()/2,getHeight(),Graphics.BOTTOM|Graphics.RIGHT);
            g.drawImage(ImageAssets.lskrskImage,getWidth()/2,getHeight(),Graphics.BOTTOM|Graphics.LEFT);
            g.setColor(0xffffff);
            g.setFont(AppConfig.boldFont);
            if(left.length()>1)g.drawString(left, ImageAssets.lskrskImage.getWidth()/2 - AppConfig.boldFont.stringWidth(left)/2, getHeight()-(ImageAssets.lskrskImage.getHeight()/2+AppConfig.boldFont.getHeight()/2), Graphics.TOP | Graphics.LEFT);
            // Centers the label in the right half. With a 240 wide screen, a 120 wide image and a
            // 40 wide label, x is 120 + (60 - 20) = 160.
            if(right.length()>1)g.drawString(right, getWidth()/2+(ImageAssets.lskrskImage.getWidth()/2 - AppConfig.boldFont.stringWidth(right)/2), getHeight()-(ImageAssets.lskrskImage.getHeight()/2+AppConfig.boldFont.getHeight()/2), Graphics.TOP | Graphics.LEFT);
            g.setFont(AppConfig.smallFont);
        }
        }
       else
        {
         g.setFont(AppConfig.boldFont);
         g.setColor(0x000000);
         g.fillRect(0,0,getWidth(),getHeight());
         g.setColor(255,255,255);
        g.drawString("Not supported in this mode", getWidth()/2, getHeight()/2 - AppConfig.boldFont.getHeight(),
                Graphics.TOP  | Graphics.HCENTER);
       g.drawString("Please turn into Normal mode", getWidth()/2, getHeight()/2,
               Graphics.TOP  | Graphics.HCENTER);
      }
   }

  protected final void sizeChanged(int w, int h)
    {
      // A size counts as unsupported only when both sides differ: 320x240 is unsupported, while
      // 240x400 stays supported because its width is 240.
      if(!(w==240) && !(h ==320))
      {
        unsupportedMode = true;

       }
        else  unsupportedMode = false;
    }

protected final void pointerPressed(int PointerX, int PointerY)
    {
    // Remembers where the press began so pointerDragged can tell which way the pointer moved.
    if(!unsupportedMode)
        lastPointerY = PointerY;
    repaint();
    }

    protected final void pointerReleased(int PointerX, int PointerY)
    {
        // Strict bounds mean a tap exactly on the center line or a screen edge hits neither key.
        // The left half sends -6 and the right half sends -7 through keyPressed.
        if(!unsupportedMode)
        	if (PointerX > 0 && PointerX < getWidth()/2 &&
                PointerY > getHeight() - ImageAssets.lskrskImage.getHeight() &&
                PointerY < getHeight())
			{
				keyPressed(-6);
			}
			else if (PointerX > getWidth()/2 && PointerX < getWidth() &&
                PointerY > getHeight() - ImageAssets.lskrskImage.getHeight() &&
                PointerY < getHeight())
			{
				keyPressed(-7);
			}
        repaint();

    }

  protected final void pointerDragged(int PointerX, int PointerY)
   {
    // lastPointerY is not updated while dragging, so direction is measured from the press point:
    // below it sends -2, above it sends -1.
    if(!unsupportedMode)
        if (PointerY > lastPointerY)
        {
            helpText.handleKey(-2);
        }
        else if (PointerY < lastPointerY)
        {
            helpText.handleKey(-1);
        }

    repaint();

  }
    public final void keyPressed(int keyCode)
    {
        if(!unsupportedMode)
        {
            helpText.handleKey(keyCode);
            // The key reaches helpText before navigation, so -7 is also passed to the text
            // handler.
            if (keyCode == -7)
            {
                navigator.goBack();
            }

        }
         repaint();

    }
}
