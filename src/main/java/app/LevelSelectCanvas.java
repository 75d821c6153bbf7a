/*
 * Level picker that lays twelve tiles out in a 4 by 3 grid. Each tile is drawn as unlocked or
 * locked from SettingsStore.unlockedLevels, and a cursor sprite marks the selected one. Keys move
 * the 0-based selection and select keys start level selected + 1, while taps hit-test tiles using
 * origins computed in paint. Starting a level sets GameCanvas.level, starts the game and its
 * timer, then shows the game screen. A tap on the right half of the soft-key bar or key -7 goes
 * back.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class LevelSelectCanvas extends Canvas
{
    private MenuController navigator = null;
    private Sprite cursor;
    private int rows,columns;
    private int gap;
    private int originX, originY;
    private int cellWidth, cellHeight;
    private int levelGrid[][];
	/**
	 * Static, so a size change seen by one instance applies to every instance.
	 */
	private static boolean unsupportedMode = false;

    public LevelSelectCanvas(MenuController controller)
    {
        navigator = controller;
        setFullScreenMode(true);


        rows = 4;
        columns = 3;
        gap = 10;
        cellWidth = ImageAssets.levelLocked[0].getWidth();
        cellHeight = ImageAssets.levelLocked[0].getHeight();
        // Filled row by row with level numbers 1 to 12; for example, row 1, column 2 holds 1*3 + 2
        // + 1 = 6.
        levelGrid = new int[rows][columns];
        int level = 1;
        for (int row = 0; row < rows; ++row)
        {
            for (int col = 0; col < columns; ++col)
            {
                levelGrid[row][col] = level;
                level++;
            }
        }

        // The frame width is half the image width, so the image holds two frames side by side;
        // paint uses frame 0.
        cursor = new Sprite(ImageAssets.levelSelection,
                    (ImageAssets.levelSelection.getWidth()/2),
                             ImageAssets.levelSelection.getHeight());
    }

    protected final void paint(Graphics g)
    {
        g.setColor(0xffffff);
        g.setClip(0, 0, getWidth(), getHeight());
        g.fillRect(0,0, getWidth(), getHeight());
        if(!unsupportedMode)
		{

        g.drawImage(ImageAssets.background, getWidth() / 2, getHeight() / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
        int level = 0;
        // Centers the grid. With a 240 wide screen, 60 wide cells and gap 10, (240 - 70*3)/2 + 5 =
        // 20, which puts the columns at 20, 90 and 160. These origins are stored for
        // pointerReleased, so a tap before the first paint uses zero.
        originX = (getWidth() - (cellWidth + gap) * columns) / 2 + gap / 2;
        originY = (getHeight() - (cellHeight + gap) * rows) / 2 + gap / 2;
        // level is the 0-based index into unlockedLevels and the tile image arrays.
        for (int row = 0; row < rows; ++row)
        {
            for (int col = 0; col < columns; ++col)
            {
                if(SettingsStore.unlockedLevels[level])
                {
                    g.drawImage(ImageAssets.levelUnlocked[level],
                            originX + (cellWidth + gap) * col,
                            originY + (cellHeight + gap) * row,
                            Graphics.TOP | Graphics.LEFT);

                }
                else
                    g.drawImage(ImageAssets.levelLocked[level],
                                (originX + (cellWidth + gap)*col),
                                (originY + (cellHeight + gap) * row),
                                 Graphics.TOP| Graphics.LEFT);

                if(level == selected)
                {
                    // No reference pixel is defined, so it stays at the frame's top-left and the
                    // cursor lines up with the tile's corner.
                    cursor.setRefPixelPosition(originX + (cellWidth + gap) * col,
                                    originY + (cellHeight + gap) * row);

                    cursor.setFrame(0);
                    cursor.paint(g);

                }
                ++level;
            }
        }

         String left = "";
         String right = "Back";
        if(left.length()>1 || right.length()>1)
        {
            g.setColor(0x157d72);
            g.drawImage(ImageAssets.lskrskImage,getWidth()/2,getHeight(),Graphics.BOTTOM|Graphics.RIGHT);
            g.drawImage(ImageAssets.lskrskImage,getWidth()/2,getHeight(),Graphics.BOTTOM|Graphics.LEFT);
            g.setColor(0xffffff);
            g.setFont(AppConfig.boldFont);
            if(left.length()>1)g.drawString(left, ImageAssets.lskrskImage.getWidth()/2 - AppConfig.boldFont.stringWidth(left)/2, getHeight()-(ImageAssets.lskrskImage.getHeight()/2+AppConfig.boldFont.getHeight()/2), Graphics.TOP | Graphics.LEFT);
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
      if(!(w==240)&& !(h ==320))
      {
         unsupportedMode = true;
      }
        else  unsupportedMode = false;

    }

    private void selectLevel(int level)
    {
        // Accepts level numbers 1 to 12 only. The selection resets to the first tile so the grid
        // opens there next time.
        if (level > 0 && level <= 12)
        {
            GameCanvas.level = level;
            selected = 0;
            navigator.game.startGame();
            navigator.game.startTimer();
            navigator.splash.midlet.setScreen(navigator.game);
        }
    }

    protected final void pointerPressed(int PointerX, int PointerY)
    {
    }

    protected final void pointerReleased(int PointerX, int PointerY)
    {
         // The back area is checked first and returns, so a tile under the soft-key bar cannot be
         // picked.
         if(PointerX > getWidth()/2 && PointerX < getWidth() && PointerY <  getHeight() &&
           PointerY > getHeight() - ImageAssets.lskrskImage.getHeight())
         {
              navigator.goBack();
              return;
         }

       for(int i=0;i<rows;i++)
        {
            for(int j=0;j<columns;j++)
            {
                if(PointerX > originX+ (cellWidth + gap)*j && PointerX < originX +(cellWidth + gap)*j + cellWidth &&
                   PointerY > originY+ (cellHeight + gap)*i && PointerY < originY  +(cellHeight + gap)*i + cellHeight)
                    {
                        // Grid values are 1-based, so one is subtracted to index unlockedLevels; a
                        // tap on a locked tile does nothing.
                        if(SettingsStore.unlockedLevels[levelGrid[i][j]-1])
                             selectLevel(levelGrid[i][j]);
                    }
                }
            }
    }

private int selected = 0;
   /**
    * Left and right wrap over the whole grid, so moving left from tile 0 lands on tile 11. Up and
    * down move one row and undo the step if it leaves the grid. For example, up from 1 gives -2
    * and returns to 1, and down from 10 gives 13 and returns to 10.
    */
   protected final void keyPressed(int keyCode)
    {
        if(!unsupportedMode)
         {
        switch (keyCode) {
            case -3:
            case KEY_NUM4:
                --selected;
                if (selected < 0) {
                    selected = rows * columns - 1;
                }
                break;

            case -4:
            case KEY_NUM6:

                ++selected;
                if (selected > (rows * columns - 1)) 
                {
                    selected = 0;
                }
                break;

            case -1:
            case KEY_NUM2:

									 if(selected >=0 && selected <(rows*columns))
													 {
                                                         selected -= columns;
										 				 if (selected < 0)selected += columns;
													  }
                break;

            case -2:
            case KEY_NUM8:
                                     if(selected >=0 && selected <(rows*columns))
												{
                                                    selected += columns;
													if (selected > (rows * columns - 1)) selected -= columns;
												}
					
                      break;

             case -6:
            case -5:
                 // selected is the 0-based index, so the level started is one higher.
                 if(SettingsStore.unlockedLevels[selected])
                   selectLevel(selected + 1);
                break;
            case -7:
                selected = 0;
                navigator.goBack();
                break;
        }
		}
        repaint();
    }
}
