package app;

import javax.microedition.lcdui.game.Sprite;

public final class SpriteCell
{
    protected int column, row, spriteIndex = 0;
    protected Sprite sprite;
    protected static int defaultSize = 10;

    /**
     * c indexes ImageAssets.diamonds to pick the image. The sprite has a single frame the size of
     * that whole image.
     */
    protected SpriteCell(GameCanvas parent, int c, int column, int row)
    {
        sprite = new Sprite(ImageAssets.diamonds[c],ImageAssets.diamonds[c].getWidth(),ImageAssets.diamonds[c].getHeight());
        this.column = column;
        this.row = row;
        this.spriteIndex = c;
    }
}
