package app;

import javax.microedition.lcdui.game.Sprite;

public final class SpriteCell
{
    protected int x, y, spriteIndex = 0;
    protected Sprite sprite;
    protected static int defaultSize = 10;

    /**
     * type indexes ImageAssets.diamonds to pick the image. The sprite has a single frame the size of
     * that whole image. x and y are the cell's pixel position.
     */
    protected SpriteCell(GameCanvas parent, int type, int x, int y)
    {
        sprite = new Sprite(ImageAssets.diamonds[type],ImageAssets.diamonds[type].getWidth(),ImageAssets.diamonds[type].getHeight());
        this.x = x;
        this.y = y;
        this.spriteIndex = type;
    }
}
