/*
 * Loads the menu, level, diamond and animation images into static fields in one constructor call.
 * Constructing an instance fills the fields, and callers then read them directly. Numbered assets
 * come from folders whose files are named by index, so slot i holds file i.png, except the
 * animation frames, which start at 1. All loads share one try block, so a resource that fails to
 * load stops every load after it and leaves those fields null or their arrays partly filled.
 */
package app;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageAssets {
    protected static Image menuBarSelected;
    protected static Image menuBar;
    protected static Image background;
    protected static Image transition;
    protected static Image lskrskImage;
    protected static Image gameBackground;
    protected static Image[] extraIcons;
    protected static Image selectionShow;
    protected static Image[] diamonds;
    protected static Image[] diamondsDecreasing;
    protected static Image[] animationFrames;
    protected static Image[] levelLocked;
    protected static Image levelSelection;
    protected static Image[] levelUnlocked;
    protected static Image blinkingStar;
    protected static Image[] mainMenu;
    protected static Image[] gameMenu;
    protected static Image[] gameMenuSoundOff;
    protected static Image[] optionsMenu;
    protected static Image[] scoreMenu;

    protected ImageAssets() {
        try {
            System.out.println("Testing ...");
            int i;
            mainMenu = new Image[7];
            for (i = 0; i < 7; i++) {
                mainMenu[i] = Image.createImage("/Menu/MainMenu/" + i + ".png");
            }
            gameMenu = new Image[3];
            for (i = 0; i < 3; i++) {
                gameMenu[i] = Image.createImage("/Menu/GameMenu/" + i + ".png");
            }
            gameMenuSoundOff = new Image[3];
            for (i = 0; i < 3; i++) {
                // Slot 1 loads 3.png in place of 1.png; slots 0 and 2 are the same files as
                // gameMenu.
                if (i == 1) {
                    gameMenuSoundOff[1] = Image.createImage("/Menu/GameMenu/3.png");
                } else {
                    gameMenuSoundOff[i] = Image.createImage("/Menu/GameMenu/" + i + ".png");
                }
            }
            optionsMenu = new Image[3];
            for (i = 0; i < 3; i++) {
                optionsMenu[i] = Image.createImage("/Menu/OptionsMenu/" + i + ".png");
            }
            scoreMenu = new Image[4];
            for (i = 0; i < 4; i++) {
                scoreMenu[i] = Image.createImage("/Menu/ScoreMenu/" + i + ".png");
            }
            System.out.println("Testing ...");
            menuBarSelected = Image.createImage("/menubar1.png");
            menuBar = Image.createImage("/menubar.png");
            background = Image.createImage("/background.png");
            lskrskImage = Image.createImage("/Lskrsk.png");
            gameBackground = Image.createImage("/gameBackground.png");
            transition = Image.createImage("/trans.png");
            blinkingStar = Image.createImage("/blinckingStar.png");
            levelSelection = Image.createImage("/LevelSelection.png");
            int lvl;
            // Both arrays have 12 slots, one per level, matching the 12 flags in
            // SettingsStore.unlockedLevels; the locked and unlocked images for a level share an
            // index.
            levelLocked = new Image[12];
            levelUnlocked = new Image[12];
            for (lvl = 0; lvl < 12; lvl++) {
                levelLocked[lvl] = Image.createImage("/levellock/" + lvl + ".png");
                levelUnlocked[lvl] = Image.createImage("/levelunlock/" + lvl + ".png");
            }
            selectionShow = Image.createImage("/selectionShow.png");
            // Sized by SpriteCell.defaultSize; the array is created here but filled only after the
            // animation frames, by the loop bounded on diamonds.length.
            diamonds = new Image[SpriteCell.defaultSize];
            System.out.println("Testing 000");
            extraIcons = new Image[4];
            for (lvl = 0; lvl < 4; lvl++) {
                extraIcons[lvl] = Image.createImage("/extra/" + lvl + ".png");
            }
            System.out.println("Testing 111");
            animationFrames = new Image[10];
            // Files 1.png to 10.png go into slots 0 to 9, so frame n sits at index n - 1.
            for (lvl = 1; lvl <= 10; lvl++) {
                animationFrames[lvl - 1] = Image.createImage("/animation/" + lvl + ".png");
            }
            diamondsDecreasing = new Image[SpriteCell.defaultSize];
            for (lvl = 0; lvl < diamonds.length; lvl++) {
                diamonds[lvl] = Image.createImage("/diamonds/" + lvl + ".png");
            }
            System.out.println("Testing 222");
            // This array is also sized by SpriteCell.defaultSize, so both diamond sets hold one
            // image per index.
            for (lvl = 0; lvl < diamondsDecreasing.length; lvl++) {
                diamondsDecreasing[lvl] = Image.createImage("/diamondsDecreasing/" + lvl + ".png");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
}
