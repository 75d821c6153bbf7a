/*
 * Runs the playing screen of a gem-matching game on a MIDP Canvas. It fills a grid of SpriteCell
 * gems for the current level, draws it, and turns key and pointer input into picking and swapping
 * neighbouring gems. Finding a run of three or more, scoring it and animating its removal all
 * happen inside paint, one run per pass, and refillMatched drops gems back in after four fade
 * frames. A Timer started by showNotify drives tick, which runs the row-by-row intro, the level
 * clock and the idle hint, and requests repaints. Flags for the options menu, the share dialog and
 * the end-of-level dialogs gate both drawing and input, and startGame must run before play begins.
 */
package app;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import unnamed.SoftKeys;

/**
 * gameMode and level are public statics set from outside before startGame. score is a private
 * static, so it outlives any one canvas. It is reset to zero by startGame and by declining the
 * share dialog, and the retry penalty floors it at zero.
 */
public final class GameCanvas extends Canvas {

    /**
     * Supplies the stored settings, the shared options menu (navigator.menu) and the switch back
     * to the main menu.
     */
    protected MenuController navigator;
    private ScoreSubmitter scoreSubmitter;
    /**
     * Indexed board[row][col]. A cell is null from the moment its run is matched until
     * refillMatched puts a gem back, and paint skips null cells.
     */
    private SpriteCell[][] board;
    /**
     * One fade sprite per gem type, indexed by matchType; the clearing animation paints the same
     * sprite at every matched position, using frame animStep.
     */
    private Sprite[] gemSprites;
    /**
     * Holds the combo popups started when a run is found; paint draws them only while that run is
     * clearing.
     */
    private PopupManager popups;
    /**
     * Clearing animation frame. Paint draws frames 0 to 3, and when the value reaches 4 it calls
     * refillMatched, which sets it back to 0.
     */
    private int animStep = 0;
    /**
     * Selects the rules. 0 gives timed levels with a target score and a time bar. 1 has no clock
     * but shows idle hints. 2 lets any neighbouring pair swap and scores each run 50 less than
     * modes 0 and 1.
     */
    public static int gameMode = 0;
    /**
     * True from the moment paint finds a run until refillMatched finishes. While it is set,
     * keyPressed ignores every key, pointerPressed skips the board hit test, and no new run is
     * searched for.
     */
    private boolean clearing = false;
    /**
     * True when the current run lies along a row, so matchedCols holds column numbers; false when
     * it lies down a column, so matchedCols holds row numbers.
     */
    private boolean clearingAlongRow = false;
    /**
     * Grid row and column of the run's first cell: the leftmost cell for a row run, the topmost
     * for a column run.
     */
    private int matchRow = 0;
    private int matchCol = 0;
    /**
     * Gem type of the run being cleared; it picks the fade sprite from gemSprites.
     */
    private int matchType = 0;
    private int cols = 0;
    private int rows = 0;
    private int cellHeight = 0;
    private int cellWidth = 0;
    private int pendingCombo = 0;
    /**
     * Left edge of the grid in pixels, computed in startGame to centre the grid; the grid's top
     * edge is at y 0.
     */
    private int boardX = 0;
    /**
     * Cursor as a flat index row * cols + col, or -1 before any movement. With 6 columns, row 2
     * column 3 is 15.
     */
    private int selectedCell = 0;
    /**
     * Flat index of the first gem picked with select, or -1 after loadLevel. When a swap attempt
     * ends it is set equal to selectedCell.
     */
    private int swapCell = 0;
    private Sprite selectSprite;
    private Sprite hintSprite;
    private MusicPlayer musicPlayer;
    private SoundPlayer soundPlayer;
    /**
     * Number of gem types for the current level; refills draw types from 0 to gemTypes - 1.
     */
    private int gemTypes = 0;
    /**
     * Local copy of the stored unlock flags, indexed by level - 1, and written back through the
     * settings on every loadLevel.
     */
    private boolean[] unlockedLevels;
    /**
     * False while the intro reveals the rows. Until tick sets it, keyPressed does nothing and
     * paint draws only the revealed rows.
     */
    private boolean ready = false;
    /**
     * Seeded with a fixed value, so each new canvas produces the same sequence of refill types.
     */
    private Random random;
    /**
     * Frame counters for the blinking first pick, advanced by paint, and for the hint star,
     * advanced by tick.
     */
    private int selectFrame = 0;
    private int hintFrame = 0;
    /**
     * Set by sizeChanged; when true, paint shows only a message instead of the board.
     */
    private boolean unsupportedSize = false;
    private boolean gameOver = false;
    private boolean levelComplete = false;
    /**
     * Length of the level clock in progress units. In mode 0 the game is over when progress
     * reaches it, and progress rises once per four tick calls.
     */
    private int progressMax = 60;
    private int progress = 0;
    /**
     * Absolute score to reach, set in loadLevel as the score carried in plus 1000 or 1200.
     */
    private int targetScore = 100;
    public static int level = 1;
    private static int score = 0;
    /**
     * Positions of the cells in the current run: columns for a row run, rows for a column run. The
     * first matchLength + 1 entries are used.
     */
    private int[] matchedCols;
    /**
     * Number of equal neighbouring pairs in the run, one less than its gem count. A value of 2
     * means three gems, the smallest run that is cleared.
     */
    private int matchLength = 0;
    /**
     * Cell where the idle hint star is shown, or -1 when the search finds no pattern.
     */
    private int hintRow = -1;
    private int hintCol = -1;
    /**
     * Counts four-tick steps in mode 1 since the last input or clearing; once it is above 6 the
     * hint is searched for and shown.
     */
    private int idleTicks = 0;
    /**
     * Starting coordinates of the two gems in a sliding swap. The Min values belong to the
     * swapCell gem and the Max values to the selectedCell gem, and drawSwap puts each gem back on
     * its own values.
     */
    private int slideMinX, slideMinY, slideMaxX, slideMaxY;
    /**
     * True while two gems that make no line slide toward each other and back. Paint leaves those
     * two cells to drawSwap, and most input waits.
     */
    private boolean swapping = false;
    /**
     * True after the first select press, while the second pick is awaited.
     */
    private boolean hasSelection = false;
    /**
     * Set by exitToMenu when the score is over 500. Yes then submits the score; No zeroes it and
     * leaves.
     */
    private boolean showingShareDialog = false;
    /**
     * True while the options menu covers the board. The clock stops and paint skips match
     * handling.
     */
    private boolean inOptions = false;
    /**
     * Null when stopped; startTimer creates a timer only when this is null.
     */
    private Timer ticker;
    /**
     * Number of tick calls made after the intro, used to act on every fourth call.
     */
    private int tickCount = 0;
    /**
     * Rows with a higher index than this are drawn during the intro. tick counts it down, and
     * ready is set when it drops below 0.
     */
    private int introCountdown = 0;
    /**
     * Number of refreshAds calls so far.
     */
    private int adTicks = 0;

    /**
     * Reads images from ImageAssets straight away, so those assets must be loaded before the
     * canvas is constructed.
     */
    public GameCanvas(MenuController navigator) {
        this.navigator = navigator;
        this.setFullScreenMode(true);
        musicPlayer = new MusicPlayer(this);
        soundPlayer = new SoundPlayer(this);

        // all gems share the size of the first one
        cellHeight = ImageAssets.diamonds[0].getHeight();
        cellWidth = ImageAssets.diamonds[0].getWidth();

        // One fade sprite per entry up to SpriteCell.defaultSize, each taken from the matching
        // image in ImageAssets.diamondsDecreasing.
        gemSprites = new Sprite[SpriteCell.defaultSize];
        for (int i = 0; i < SpriteCell.defaultSize; i++) {
            // each strip holds four frames of the fading gem
            gemSprites[i] = new Sprite(ImageAssets.diamondsDecreasing[i], ImageAssets.diamondsDecreasing[i].getWidth() / 4, ImageAssets.diamondsDecreasing[i].getHeight());
        }

        // The selection and hint strips each hold four frames of equal width. Frame 0 of
        // selectSprite marks the cursor, and its cycling frames mark the first pick.
        selectSprite = new Sprite(ImageAssets.selectionShow, ImageAssets.selectionShow.getWidth() / 4, ImageAssets.selectionShow.getHeight());
        hintSprite = new Sprite(ImageAssets.blinkingStar, ImageAssets.blinkingStar.getWidth() / 4, ImageAssets.blinkingStar.getHeight());
        random = new Random(100L);

        popups = new PopupManager(this);

        // Twelve flags, matching the level cap of 12 applied in loadLevel.
        unlockedLevels = new boolean[12];
        this.scoreSubmitter = new ScoreSubmitter(this);
    }

    /**
     * Starts a fresh game at the static level. The score goes to zero, the board is sized and
     * centred, and loadLevel fills it.
     */
    protected final void startGame() {
        pendingCombo = 0;
        // Mode 0 uses 5 rows and the other modes use 6; in mode 0 the time bar is drawn right
        // under the last row.
        rows = 6;
        cols = 6;
        if (gameMode == 0) {
            rows--;
        }
        // The score restarts only here; loadLevel keeps it, so it carries from level to level.
        score = 0;

        // Centres the grid. For example, a 240 pixel wide screen with 36 pixel cells and 6 columns
        // gives (240 - 216) / 2 = 12.
        boardX = (this.getWidth() - cellWidth * cols) / 2;

        System.gc();
        // Runs after rows, cols and boardX are set, because loadLevel places every SpriteCell from
        // them.
        loadLevel(level);
        if (MusicPlayer.enabled) {
            soundPlayer.resumeAll();
        }
    }

    /**
     * Resets all per-level state and builds the board for the level. The same path serves a new
     * game, a retry after game over and advancing to the next level.
     */
    private void loadLevel(int requestedLevel) {
        level = requestedLevel;
        // Levels above 12 are held at 12; levels 10 to 12 all fall into the last branch below.
        if (requestedLevel > 12) {
            level = 12;
        }
        ready = false;
        // The intro starts with no rows shown. With 5 rows the countdown starts at 4, each tick
        // reveals one more row from the bottom, and ready comes on the fifth tick call.
        introCountdown = rows - 1;
        // Settings are loaded first so that SettingsStore.unlockedLevels holds the stored flags
        // before they are copied.
        navigator.settings.loadSettings();
        for (int i = 0; i < SettingsStore.unlockedLevels.length; i++) {
            unlockedLevels[i] = SettingsStore.unlockedLevels[i];
        }
        // Reaching a level unlocks it, and the flags are saved right away.
        unlockedLevels[level - 1] = true;
        navigator.settings.saveSettings(true, unlockedLevels);
        swapping = false;
        gameOver = false;
        levelComplete = false;
        inOptions = false;
        // Both are -1, so paint draws no cursor or selection until the first select press sets
        // swapCell.
        selectedCell = -1;
        swapCell = -1;
        animStep = 0;
        this.clearing = false;
        clearingAlongRow = false;
        hasSelection = false;
        showingShareDialog = false;
        // bonus for the time left on the previous level
        if (score > 100) {
            if (level > 1) {
                if (gameMode == 0) {
                    // progressMax and progress still hold the previous level's values here, so the
                    // bonus is twice the unused clock plus 50 per new level number. Leaving level
                    // 1 with progressMax 55 and progress 40 for level 2 adds 30 + 100 = 130. A
                    // retry after game over gains nothing, because progress has reached
                    // progressMax.
                    int timeBonus = progressMax - progress;
                    if (timeBonus > 0) {
                        int bonus = ((timeBonus << 1) + (level * 50));
                        score = score + bonus;
                    }
                }
            }
        }
        // Cleared only after the bonus, which reads the old value.
        progress = 0;

        // Each cell's type comes from a layout table. Its pixel position comes from its grid
        // place: boardX + col * cellWidth across and row * cellHeight down.
        board = new SpriteCell[rows][cols];
        if (gameMode == 0) {
            // Levels come in pairs that share a layout table, gem count and clock: 1-2, 3-4, 5-6
            // and 7-8. Odd levels ask for 1000 more points and even ones for 1200. Level 9 stands
            // alone, and 10 to 12 share the last branch.
            if (level == 1) {
                gemTypes = 5;
                progressMax = 55;
                // Targets are relative to the score carried in, including any time bonus just
                // added.
                targetScore = score + 1000;
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < cols; j++) {
                        board[i][j] = new SpriteCell(this, TileTables.shapeTableA[i][j], boardX + j * cellWidth, i * cellHeight);
                    }
                }
            } else if (level == 2) {
                gemTypes = 5;
                progressMax = 55;
                targetScore = score + 1200;
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < cols; j++) {
                        board[i][j] = new SpriteCell(this, TileTables.shapeTableA[i][j], boardX + j * cellWidth, i * cellHeight);
                    }
                }
            } else if (level == 3) {
                gemTypes = 6;
                progressMax = 60;
                targetScore = score + 1000;
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < cols; j++) {
                        board[i][j] = new SpriteCell(this, TileTables.shapeTableB[i][j], boardX + j * cellWidth, i * cellHeight);
                    }
                }
            } else if (level == 4) {
                gemTypes = 6;
                progressMax = 60;
                targetScore = score + 1200;
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < cols; j++) {
                        board[i][j] = new SpriteCell(this, TileTables.shapeTableB[i][j], boardX + j * cellWidth, i * cellHeight);
                    }
                }
            } else if (level == 5) {
                gemTypes = 7;
                progressMax = 65;
                targetScore = score + 1000;
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < cols; j++) {
                        board[i][j] = new SpriteCell(this, TileTables.shapeTableC[i][j], boardX + j * cellWidth, i * cellHeight);
                    }
                }
            } else if (level == 6) {
                gemTypes = 7;
                progressMax = 65;
                targetScore = score + 1200;
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < cols; j++) {
                        board[i][j] = new SpriteCell(this, TileTables.shapeTableC[i][j], boardX + j * cellWidth, i * cellHeight);
                    }
                }
            } else if (level == 7) {
                gemTypes = 8;
                progressMax = 75;
                targetScore = score + 1000;
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < cols; j++) {
                        board[i][j] = new SpriteCell(this, TileTables.shapeTableD[i][j], boardX + j * cellWidth, i * cellHeight);
                    }
                }
            } else if (level == 8) {
                gemTypes = 8;
                progressMax = 75;
                targetScore = score + 1200;
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < cols; j++) {
                        board[i][j] = new SpriteCell(this, TileTables.shapeTableD[i][j], boardX + j * cellWidth, i * cellHeight);
                    }
                }
            } else if (level == 9) {
                gemTypes = 9;
                progressMax = 85;
                targetScore = score + 1000;
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < cols; j++) {
                        board[i][j] = new SpriteCell(this, TileTables.shapeTableE[i][j], boardX + j * cellWidth, i * cellHeight);
                    }
                }
            } else {
                gemTypes = 10;
                progressMax = 90;
                targetScore = score + 1000;
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < cols; j++) {
                        board[i][j] = new SpriteCell(this, TileTables.shapeTableF[i][j], boardX + j * cellWidth, i * cellHeight);
                    }
                }
            }
        } else {
            // Modes 1 and 2 use one fixed layout with seven gem types and leave progressMax and
            // targetScore unchanged.
            gemTypes = 7;
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    board[i][j] = new SpriteCell(this, TileTables.shapeTableC[i][j], boardX + j * cellWidth, i * cellHeight);
                }
            }
        }
    }

    /**
     * Returns a value from 0 to lim - 1; lim must be positive, as java.util.Random requires.
     */
    private int nextRandom(int lim) {
        return random.nextInt(lim);
    }

    /**
     * Besides drawing, paint drives play. It runs the clearing animation, searches for and scores
     * runs, and in mode 0 sets levelComplete and gameOver, so the game state moves on only when a
     * repaint happens.
     */
    protected final void paint(Graphics g) {
        if (!unsupportedSize) {
            g.setFont(AppConfig.smallFont);
            g.setColor(3355443);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            if (ImageAssets.gameBackground != null) {
                g.drawImage(ImageAssets.gameBackground, this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
            g.setColor(16777215);
            // Holds the y of the bottom grid line, which becomes the lower end of every vertical
            // line.
            int ylastline = 0;
            // horizontal grid lines
            for (int i = 0; i <= rows; i++) {
                g.drawLine(boardX, i * cellHeight, boardX + cellWidth * cols, i * cellHeight);
                ylastline = i * cellHeight;
            }
            // vertical grid lines
            for (int i = 0; i <= cols; i++) {
                g.drawLine(boardX + i * cellWidth, ylastline, boardX + i * cellWidth, 0);
            }

            // Until ready, only the revealed rows are drawn, and the rest of paint is skipped.
            if (!ready) {
                // intro: rows appear one by one from the bottom
                for (int i = rows - 1; i > introCountdown; i--) {
                    // Only rows with an index above introCountdown are drawn, so the board fills
                    // from the bottom up as tick lowers the countdown.
                    for (int j = 0; j < cols; j++) {
                        if (board[i][j] != null) {
                            board[i][j].sprite.setPosition(board[i][j].x, board[i][j].y);
                            board[i][j].sprite.setFrame(0);
                            board[i][j].sprite.paint(g);
                        }
                    }
                }
                return;
            }
            if (ready) {
                // Flat index of cell (i, j), kept in step with the loops so it can be compared
                // with selectedCell and swapCell.
                int index = 0;
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < cols; j++) {
                        if (board[i][j] != null) {
                            // the two gems being swapped are drawn by drawSwap
                            if (!swapping) {
                                board[i][j].sprite.setPosition(board[i][j].x, board[i][j].y);
                                board[i][j].sprite.setFrame(0);
                                board[i][j].sprite.paint(g);
                            } else if (selectedCell != index && swapCell != index) {
                                board[i][j].sprite.setPosition(board[i][j].x, board[i][j].y);
                                board[i][j].sprite.setFrame(0);
                                board[i][j].sprite.paint(g);
                            }
                        }

                        // hint
                        if (gameMode == 1) {
                            if (!clearing) {
                                if (!swapping) {
                                    if (!hasSelection) {
                                        if (!showingShareDialog) {
                                            if (!inOptions) {
                                                // if there is no action performed from user for a while show hints
                                                if (idleTicks > 6) {
                                                    // The search scans row by row and stops at the first
                                                    // cell that a single step would line up with two
                                                    // equal gems. It runs for each cell drawn, and the
                                                    // star appears only when the loops reach the found
                                                    // cell.
                                                    boolean put = false;
                                                    hintRow = -1;
                                                    hintCol = -1;
                                                    search:
                                                    for (int row = 0; row < rows; row++) {
                                                        for (int col = 0; col < cols; col++) {
                                                            if (board[row][col] != null) {
                                                                // Same type two and three rows below, with another
                                                                // gem in between: moving this gem down one row makes
                                                                // a vertical line of three.
                                                                if (row < rows - 3) {
                                                                    if (board[row][col].spriteIndex == board[row + 2][col].spriteIndex) {
                                                                        if (board[row + 2][col].spriteIndex == board[row + 3][col].spriteIndex) {
                                                                            hintRow = row;
                                                                            hintCol = col;
                                                                            put = true;
                                                                            break search;
                                                                        }
                                                                    }
                                                                }
                                                                // Mirror of the check above, with the equal gems two
                                                                // and three rows up.
                                                                if (row > 2) {
                                                                    if (board[row][col].spriteIndex == board[row - 2][col].spriteIndex) {
                                                                        if (board[row - 2][col].spriteIndex == board[row - 3][col].spriteIndex) {
                                                                            hintRow = row;
                                                                            hintCol = col;
                                                                            put = true;
                                                                            break search;
                                                                        }
                                                                    }
                                                                }
                                                                // Equal gems two and three columns to the right,
                                                                // which complete a row if this gem moves right.
                                                                if (col < cols - 3) {
                                                                    if (board[row][col].spriteIndex == board[row][col + 2].spriteIndex) {
                                                                        if (board[row][col + 2].spriteIndex == board[row][col + 3].spriteIndex) {
                                                                            hintRow = row;
                                                                            hintCol = col;
                                                                            put = true;
                                                                            break search;
                                                                        }
                                                                    }
                                                                }
                                                                // Equal gems two and three columns to the left,
                                                                // which complete a row if this gem moves left.
                                                                if (col > 2) {
                                                                    if (board[row][col].spriteIndex == board[row][col - 2].spriteIndex) {
                                                                        if (board[row][col - 2].spriteIndex == board[row][col - 3].spriteIndex) {
                                                                            hintRow = row;
                                                                            hintCol = col;
                                                                            put = true;
                                                                            break search;
                                                                        }
                                                                    }
                                                                }
                                                                // Equal gems diagonally up-right and down-right;
                                                                // moving this gem right puts it between them in that
                                                                // column.
                                                                if (col > 0 && row > 0 && col < cols - 1 && row < rows - 1) {
                                                                    if (board[row][col].spriteIndex == board[row - 1][col + 1].spriteIndex) {
                                                                        if (board[row][col].spriteIndex == board[row + 1][col + 1].spriteIndex) {
                                                                            hintRow = row;
                                                                            hintCol = col;
                                                                            put = true;
                                                                            break search;
                                                                        }
                                                                    }
                                                                }
                                                                // The same pattern on the left side, completed by
                                                                // moving this gem left.
                                                                if (col > 0 && row > 0 && col < cols - 1 && row < rows - 1) {
                                                                    if (board[row][col].spriteIndex == board[row - 1][col - 1].spriteIndex) {
                                                                        if (board[row][col].spriteIndex == board[row + 1][col - 1].spriteIndex) {
                                                                            hintRow = row;
                                                                            hintCol = col;
                                                                            put = true;
                                                                            break search;
                                                                        }
                                                                    }
                                                                }
                                                                // Equal gems up-left and up-right; moving this gem
                                                                // up completes that row.
                                                                if (col > 0 && row > 0 && col < cols - 1 && row < rows - 1) {
                                                                    if (board[row][col].spriteIndex == board[row - 1][col - 1].spriteIndex) {
                                                                        if (board[row][col].spriteIndex == board[row - 1][col + 1].spriteIndex) {
                                                                            hintRow = row;
                                                                            hintCol = col;
                                                                            put = true;
                                                                            break search;
                                                                        }
                                                                    }
                                                                }
                                                                // Equal gems down-left and down-right; moving this
                                                                // gem down completes that row.
                                                                if (col > 0 && row >= 0 && col < cols - 1 && row < rows - 1) {
                                                                    if (board[row][col].spriteIndex == board[row + 1][col - 1].spriteIndex) {
                                                                        if (board[row][col].spriteIndex == board[row + 1][col + 1].spriteIndex) {
                                                                            hintRow = row;
                                                                            hintCol = col;
                                                                            put = true;
                                                                            break search;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (put == true) {
                                                        // The star is drawn only while the outer loops sit
                                                        // on the hinted cell, 2 pixels in from its corner.
                                                        if (hintRow == i && hintCol == j && hintRow != -1 && hintCol != -1) {
                                                            hintSprite.setRefPixelPosition(board[i][j].x + 2, board[i][j].y + 2);
                                                            hintSprite.setFrame(hintFrame);
                                                            hintSprite.paint(g);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        index++;
                    }
                }
                // Drawn after the grid, so the two sliding gems appear over their neighbours.
                if (swapping) {
                    drawSwap(g, selectedCell, swapCell);
                }
                // animate the cleared gems, or look for new matches
                if (!inOptions && !gameOver && !levelComplete) {
                    // While clearing, each paint shows one fade frame at the matched positions.
                    // Those cells are already null, so only the fading sprite shows there.
                    if (clearing) {
                        // Clearing counts as activity, so no hint appears while runs are being
                        // removed.
                        idleTicks = 0;
                        int type = matchType;
                        if (animStep < 4) {
                            if (clearingAlongRow) {
                                // The run has matchLength + 1 gems, hence the inclusive bound.
                                for (int i = 0; i <= matchLength; i++) {
                                    int px = boardX + matchedCols[i] * cellWidth;
                                    int py = matchRow * cellHeight;
                                    if (gemSprites[type] != null) {
                                        gemSprites[type].setPosition(px, py);
                                        gemSprites[type].setFrame(animStep);
                                        gemSprites[type].paint(g);
                                    }
                                }
                            } else {
                                for (int i = 0; i <= matchLength; i++) {
                                    int px = boardX + matchCol * cellWidth;
                                    int py = matchedCols[i] * cellHeight;
                                    if (gemSprites[type] != null) {
                                        gemSprites[type].setPosition(px, py);
                                        gemSprites[type].setFrame(animStep);
                                        gemSprites[type].paint(g);
                                    }
                                }
                            }
                        } else {
                            // Frame 4 means all four fade frames have been shown; refillMatched
                            // fills the run and clears the clearing flag.
                            refillMatched(clearingAlongRow);
                        }
                        animStep++; // increment the animation step
                        // Combo popups registered when the run was found are drawn only while it
                        // clears.
                        popups.draw(g);
                    }
                    else if (!clearing) {
                        try {
                            // Looks for a run along each row first. A run found here stops all
                            // further searching in this pass, because every later step checks
                            // clearing.
                            for (int iRows = 0; iRows < rows; iRows++) {
                                for (int jCols = 0; jCols < cols - 1; jCols++) {
                                    if (!clearing) {
                                        if (board[iRows][jCols] != null) {
                                            matchedCols = new int[cols];
                                            int k = 0;
                                            int z = jCols;
                                            int type = board[iRows][jCols].spriteIndex;
                                            matchLength = 0;
                                            // Walks right while the next cell is equal, recording
                                            // each column passed. For types A A A B in columns 1
                                            // to 4, z stops at 3 with matchLength 2; once the line
                                            // below adds the last column, matchedCols starts 1, 2,
                                            // 3.
                                            while ((z < cols - 1) && (board[iRows][z + 1] != null) && (board[iRows][z].spriteIndex == board[iRows][z + 1].spriteIndex)) {
                                                matchLength++;
                                                matchedCols[k] = z;
                                                k++;
                                                z++;
                                            }
                                            matchedCols[k] = z; // store matching columns to array
                                            // Runs of two are ignored. The search also starts from
                                            // later cells of a run, but the leftmost start is
                                            // tried first.
                                            if (matchLength > 1) {
                                                matchType = type;
                                                clearing = true;
                                                int comboType = 0;
                                                // Modes 0 and 1 score 100, 150, 200 or 250 for runs
                                                // of three, four, five or six gems, and comboType
                                                // picks the popup.
                                                if (gameMode == 0 || gameMode == 1) {
                                                    if (matchLength == 2) {
                                                        comboType = 1;
                                                        score += 100;
                                                    } else if (matchLength == 3) {
                                                        comboType = 2;
                                                        score += 150;
                                                    } else if (matchLength == 4) {
                                                        comboType = 3;
                                                        score += 200;
                                                    } else {
                                                        comboType = 4;
                                                        score += 250;
                                                    }
                                                } else if (gameMode == 2) {
                                                    // Mode 2 gives 50 less for each run length and popup
                                                    // types one lower.
                                                    if (matchLength == 2) {
                                                        comboType = 0;
                                                        score += 50;
                                                    } else if (matchLength == 3) {
                                                        comboType = 1;
                                                        score += 100;
                                                    } else if (matchLength == 4) {
                                                        comboType = 2;
                                                        score += 150;
                                                    } else {
                                                        comboType = 3;
                                                        score += 200;
                                                    }
                                                }
                                                if (MusicPlayer.enabled) {
                                                    soundPlayer.playEffect(1);
                                                }
                                                // The popup starts at the run's first cell.
                                                popups.show(board[iRows][jCols].x, board[iRows][jCols].y, comboType);
                                                clearingAlongRow = true;
                                                matchRow = iRows;
                                                matchCol = jCols;
                                                // The run's cells are emptied at once; refillMatched
                                                // fills them again after the animation.
                                                for (int i = 0; i <= matchLength; i++) {
                                                    board[iRows][matchedCols[i]] = null;
                                                }
                                                // Leaves only the column loop. The row loop keeps
                                                // going, but every step is skipped because clearing
                                                // is set.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // The column search runs only if no row run was found in this pass, so
                            // a vertical run is handled once no row run remains.
                            for (int iRows = 0; iRows < rows -1; iRows++) {
                                for (int jCols = 0; jCols < cols; jCols++) {
                                    if (!clearing) {
                                        if (null != board[iRows][jCols]) {
                                            matchedCols = new int[cols];
                                            int k = 0;
                                            int z = iRows;
                                            int type = board[iRows][jCols].spriteIndex;
                                            matchLength = 0;
                                            // Same walk as the row search, but downward.
                                            // matchedCols here holds row numbers, and matchRow is
                                            // the run's top row.
                                            while ((z < rows - 1) && (null!=board[z + 1][jCols]) && (board[z][jCols].spriteIndex == board[z + 1][jCols].spriteIndex)) {
                                                matchLength++;
                                                matchedCols[k] = z;
                                                k++;
                                                z++;
                                            }
                                            matchedCols[k] = z;
                                            if (matchLength > 1) {
                                                matchType = type;
                                                clearing = true;
                                                int comboType = 0;
                                                if (gameMode == 0 || gameMode == 1) {
                                                    if (matchLength == 2) {
                                                        comboType = 1;
                                                        score += 100;
                                                    } else if (matchLength == 3) {
                                                        comboType = 2;
                                                        score += 150;
                                                    } else if (matchLength == 4) {
                                                        comboType = 3;
                                                        score += 200;
                                                    } else {
                                                        comboType = 4;
                                                        score += 250;
                                                    }
                                                } else if (gameMode == 2) {
                                                    if (matchLength == 2) {
                                                        comboType = 0;
                                                        score += 50;
                                                    } else if (matchLength == 3) {
                                                        comboType = 1;
                                                        score += 100;
                                                    } else if (matchLength == 4) {
                                                        comboType = 2;
                                                        score += 150;
                                                    } else {
                                                        comboType = 3;
                                                        score += 200;
                                                    }
                                                }
                                                if (MusicPlayer.enabled) {
                                                    soundPlayer.playEffect(1);
                                                }
                                                popups.show(board[iRows][jCols].x, board[iRows][jCols].y, comboType);
                                                clearingAlongRow = false;
                                                matchRow = iRows;
                                                matchCol = jCols;
                                                for (int i = 0; i <= matchLength; i++) {
                                                    board[matchedCols[i]][jCols] = null;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception exp) {
                            System.out.println("checkForDestroy: " + exp);
                        }

                    }
                }
                /*
                 * Selection drawing and swapping
                 */
                if (selectedCell != -1 && swapCell != -1) {
                    // Turns the flat indices back into grid coordinates; with 6 columns, index 15
                    // is row 2 column 3.
                    int swapRow = swapCell / cols;
                    int swapCol = swapCell % cols;
                    int selRow = selectedCell / cols;
                    int selCol = selectedCell % cols;
                    // The cursor gets the still frame 0 whenever no slide is running.
                    if (board[selRow][selCol] != null && !swapping) {
                        selectSprite.setRefPixelPosition(board[selRow][selCol].x - 2, board[selRow][selCol].y - 2);
                        selectSprite.setFrame(0);
                        selectSprite.paint(g);
                    }
                    // The first pick blinks through frames 0 to 3, one frame per paint.
                    if (hasSelection && !swapping) {
                        if (selectFrame > 3) {
                            selectFrame = 0;
                        }
                        selectSprite.setRefPixelPosition(board[swapRow][swapCol].x - 2, board[swapRow][swapCol].y - 2);
                        selectSprite.setFrame(selectFrame);
                        selectSprite.paint(g);
                        selectFrame++;
                    }
                }
                // While the share dialog is up, it replaces the soft-key bar and the Options
                // label.
                if (showingShareDialog) {
                    drawDialog(g, "Share online...", "Do you want to submit score?");
                    drawButtons(g, " Yes", " No");
                } else if (!inOptions) {
                    g.setClip(0, 0, this.getWidth(), this.getHeight());
                    // The soft-key band sits above the bottom button image and the one text line
                    // where the level, target and score are written.
                    SoftKeys.drawBar(this.getWidth(), this.getHeight(), this.getHeight() - (ImageAssets.lskrskImage.getHeight() + AppConfig.boldFont.getHeight() + SoftKeys.getButtonHeight()), this.getHeight() - (ImageAssets.lskrskImage.getHeight() + AppConfig.boldFont.getHeight()));
                    SoftKeys.setColor(1408370);
                    if (SoftKeys.hasLeft()) {
                        SoftKeys.drawLeft(g);
                    } else if (SoftKeys.hasRight()) {
                        SoftKeys.drawRight(g);
                    }
                    drawButtons(g, "", "Options");
                } else if (inOptions) {
                    // The options screen draws the transition image twice, then the menu, and
                    // gives the soft keys a band from y 2 down to the top of the bottom button
                    // image.
                    g.drawImage(ImageAssets.transition, this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    g.drawImage(ImageAssets.transition, this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    navigator.menu.draw(g);
                    g.setClip(0, 0, this.getWidth(), this.getHeight());
                    SoftKeys.drawBar(this.getWidth(), this.getHeight(), 2, this.getHeight() - ImageAssets.lskrskImage.getHeight());
                    SoftKeys.setColor(1408370);
                    SoftKeys.drawLeft(g);
                    SoftKeys.drawRight(g);
                    drawButtons(g, "", "Cancel");
                }
                // In mode 0 the end dialogs are drawn over everything else, with their own button
                // labels.
                if (gameMode == 0) {
                    if (gameOver) {
                        drawDialog(g, "Ohh! You loss", "Do you want to play again?");
                        drawButtons(g, " Yes", " No");
                    } else if (levelComplete) {
                        drawDialog(g, "Congratulation!", "You have completed level: " + level);
                        drawButtons(g, "Play Next", "Main Menu");
                    }
                    if (!inOptions) {
                        g.setFont(AppConfig.smallFont);
                        g.setColor(16777215);
                        g.drawString("Level: " + level, 1, this.getHeight() - ImageAssets.lskrskImage.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
                        g.drawString("Target: " + targetScore, this.getWidth() / 2, this.getHeight() - ImageAssets.lskrskImage.getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
                        g.drawString("Score: " + score, this.getWidth(), this.getHeight() - ImageAssets.lskrskImage.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
                        // Completion and game over are declared only between runs, so a run being
                        // cleared is counted and refilled first. Both checks live in paint and
                        // follow the score and the clock.
                        if (score >= targetScore) {
                            if (!clearing) {
                                levelComplete = true;
                            }
                        }
                        drawProgress(g);
                        if (!gameOver) {
                            if (!clearing) {
                                // Progress reaching progressMax ends the level; once gameOver is
                                // set, tick stops advancing the clock.
                                if (progress >= progressMax) {
                                    gameOver = true;
                                }
                            }
                        }
                    }
                } else {
                    if (!inOptions) {
                        g.setFont(AppConfig.boldFont);
                        g.setColor(16777215);
                        g.drawString("Score: " + score, this.getWidth() / 2, this.getHeight() - ImageAssets.lskrskImage.getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
                    }
                }
            }
        } else {
            // Any size rejected by sizeChanged shows only this message, and no game logic runs in
            // paint while it is set.
            g.setFont(AppConfig.boldFont);
            g.setColor(0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setColor(255, 255, 255);
            g.drawString("Not supported in this mode", this.getWidth() / 2, this.getHeight() / 2 - AppConfig.boldFont.getHeight(), Graphics.HCENTER | Graphics.TOP);
            g.drawString("Please turn into Normal mode", this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        }

    }

    /**
     * Slides the two chosen gems toward each other; once they pass their
     * targets they are put back where they started and the selection ends.
     */
    private void drawSwap(Graphics g, int sel, int swap) {
        try {
            if (swapping && sel != swap) {
                int swapRow = swap / cols;
                int swapCol = swap % cols;
                int selRow = sel / cols;
                int selCol = sel % cols;
                // A higher index means the cursor lies right of or below the first pick. Distance
                // 1 is a horizontal neighbour and distance cols a vertical one; for example, 14
                // and 8 with 6 columns.
                if (sel > swap) {
                    int distance = sel - swap;
                    if (distance == 1) {
                        // Each paint moves both gems 10 pixels toward each other.
                        board[selRow][selCol].x -= 10;
                        board[swapRow][swapCol].x += 10;
                        // Once the cursor gem passes the other's start, or the other passes the
                        // cursor gem's start, both snap back to their own starting x, because no
                        // line was made, and the selection ends.
                        if (board[selRow][selCol].x < slideMinX || board[swapRow][swapCol].x > slideMaxX) {
                            swapCell = selectedCell;
                            hasSelection = false;
                            swapping = false;
                            board[selRow][selCol].x = slideMaxX;
                            board[swapRow][swapCol].x = slideMinX;
                            selectedCell = -1;
                            swapCell = -1;
                        }
                    } else if (distance == cols) {
                        board[selRow][selCol].y -= 10;
                        board[swapRow][swapCol].y += 10;
                        if (board[selRow][selCol].y < slideMinY || board[swapRow][swapCol].y > slideMaxY) {
                            swapCell = selectedCell;
                            hasSelection = false;
                            swapping = false;
                            selectedCell = -1;
                            swapCell = -1;
                            board[selRow][selCol].y = slideMaxY;
                            board[swapRow][swapCol].y = slideMinY;
                        }
                    } else {
                        // Not a straight neighbour, so the slide is dropped and the selection
                        // cleared.
                        swapCell = selectedCell;
                        hasSelection = false;
                        swapping = false;
                        selectedCell = -1;
                        swapCell = -1;
                    }
                } else if (sel < swap) {
                    // Mirror case, with the cursor left of or above the first pick and the gems
                    // moving the opposite way.
                    int distance = swap - sel;
                    if (distance == 1) {
                        board[selRow][selCol].x += 10;
                        board[swapRow][swapCol].x -= 10;
                        if (board[selRow][selCol].x > slideMinX || board[swapRow][swapCol].x < slideMaxX) {
                            swapCell = selectedCell;
                            hasSelection = false;
                            swapping = false;
                            board[selRow][selCol].x = slideMaxX;
                            board[swapRow][swapCol].x = slideMinX;
                            selectedCell = -1;
                            swapCell = -1;
                        }
                    } else if (distance == cols) {
                        board[selRow][selCol].y += 10;
                        board[swapRow][swapCol].y -= 10;
                        if (board[selRow][selCol].y > slideMinY || board[swapRow][swapCol].y < slideMaxY) {
                            swapCell = selectedCell;
                            hasSelection = false;
                            swapping = false;
                            board[selRow][selCol].y = slideMaxY;
                            board[swapRow][swapCol].y = slideMinY;
                            selectedCell = -1;
                            swapCell = -1;
                        }
                    } else {
                        swapCell = selectedCell;
                        hasSelection = false;
                        swapping = false;
                        selectedCell = -1;
                        swapCell = -1;
                    }
                }
                // Both gems are drawn here on every pass, at their moved or restored positions.
                board[selRow][selCol].sprite.setPosition(board[selRow][selCol].x, board[selRow][selCol].y);
                board[selRow][selCol].sprite.setFrame(0);
                board[selRow][selCol].sprite.paint(g);
                board[swapRow][swapCol].sprite.setPosition(board[swapRow][swapCol].x, board[swapRow][swapCol].y);
                board[swapRow][swapCol].sprite.setFrame(0);
                board[swapRow][swapCol].sprite.paint(g);
            } else {
                // The same cell, or no slide running: the selection is cleared.
                swapCell = selectedCell;
                hasSelection = false;
                swapping = false;
                selectedCell = -1;
                swapCell = -1;
            }
        } catch (Exception e) {
            // An index outside the grid or an empty cell lands here and resets the selection.
            swapCell = selectedCell;
            hasSelection = false;
            swapping = false;
            selectedCell = -1;
            swapCell = -1;
            e.printStackTrace();
        }
    }

    // time bar below the board, blinking red when time is nearly up
    private void drawProgress(Graphics g) {
        if (!gameOver && !inOptions && !levelComplete) {
            // The bar spans the width less 5 pixels on each side and starts 4 pixels below the
            // grid.
            int barWidth = (this.getWidth() - 5) - 5;
            int barY = cellHeight * rows + 4;
            // Pixels per clock unit, in integers. frameWidth rounds the frame down to a multiple
            // of progressMax so a full clock fills it exactly; a 240 pixel screen with progressMax
            // 55 gives barWidth 230, unit 4 and frameWidth 220.
            int unit = barWidth / progressMax;
            int frameWidth = barWidth - barWidth % progressMax;
            // In the last 5 units the fill colour switches on odd progress values, so the bar
            // blinks as the clock advances.
            if (progressMax - progress <= 5 && progress % 2 != 0) {
                g.setColor(16711680);
            } else {
                g.setColor(13408512);
            }
            g.fillRect(5, barY, unit * progress, 15);
            g.setColor(3182791);
            g.drawRect(5, barY, frameWidth, 15);
        }
    }

    /**
     * Accepts any size with width 240 or height 320, such as 240 x 400 or 176 x 320. Anything
     * else, such as 320 x 240, sets unsupportedSize.
     */
    protected final void sizeChanged(int w, int h) {
        if (w == 240 || h == 320) {
            unsupportedSize = false;
        } else {
            unsupportedSize = true;
        }
    }

    /**
     * Draws a rounded box four bold lines tall, centred on the middle of the screen. The title
     * goes in its upper half and the text in its lower half, each centred using the small font's
     * string width.
     */
    private void drawDialog(Graphics g, String title, String text) {
        // draw background
        g.setColor(1408370);
        g.fillRoundRect(0, this.getHeight() / 2 - (AppConfig.boldFont.getHeight() << 1), this.getWidth(), AppConfig.boldFont.getHeight() << 2, 20, 20);
        // draw frame
        g.setColor(52479);
        g.drawRoundRect(0, this.getHeight() / 2 - (AppConfig.boldFont.getHeight() << 1), this.getWidth(), AppConfig.boldFont.getHeight() << 2, 20, 20);
        // draw text
        g.setColor(16777215);
        g.setFont(AppConfig.smallFont);
        g.drawString(title, this.getWidth() / 2 - (AppConfig.smallFont.stringWidth(title) / 2), this.getHeight() / 2 - AppConfig.boldFont.getHeight(), Graphics.LEFT | Graphics.TOP);
        g.drawString(text, this.getWidth() / 2 - (AppConfig.smallFont.stringWidth(text) / 2), this.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
        g.setColor(255, 0, 0);
        g.setColor(16777215);
        // The box always gets Yes and No labels; callers that need other labels draw their own
        // afterwards.
        drawButtons(g, " Yes", " No");
    }

    /**
     * Fills the emptied run after the fade and ends clearing. For a row run, each emptied cell
     * takes the type of the cell directly above it unless the run is in row 0, and then row 0 gets
     * random types in those columns.
     */
    private void refillMatched(boolean alongRow) {
        if (alongRow) {
            try {
                if (matchRow > 0) {
                    for (int i = 0; i <= matchLength; i++) {
                        board[matchRow][matchedCols[i]] = new SpriteCell(this, board[matchRow - 1][matchedCols[i]].spriteIndex, boardX + matchedCols[i] * cellWidth, matchRow * cellHeight);
                    }
                }
                for (int i = 0; i <= matchLength; i++) {
                    board[0][matchedCols[i]] = new SpriteCell(this, nextRandom(gemTypes), boardX + matchedCols[i] * cellWidth, 0 * cellHeight);
                }
            } catch (Exception exp) {
                System.out.println("in Row Fill: " + exp);
            }
        } else {
            try {
                // For a column run, the gems above are shifted down by the run's length, working
                // from the bottom up. A run in rows 3 to 5 (matchRow 3, matchLength 2) moves row 2
                // to 5, row 1 to 4 and row 0 to 3, then rows 0 to 2 get random types. Sources
                // above row 0 are skipped.
                try {
                    for (int i = 0; i <= matchLength; i++) {
                        if (matchRow - i - 1 >= 0) {
                            board[matchRow + matchLength - i][matchCol] = new SpriteCell(this, board[matchRow - i - 1][matchCol].spriteIndex, boardX + matchCol * cellWidth, (matchRow + matchLength - i) * cellHeight);
                        }
                    }
                } catch (Exception ex) {
                    System.out.println("In fill Col 11 " + ex);
                }
                for (int i = 0; i <= matchLength; i++) {
                    board[i][matchCol] = new SpriteCell(this, nextRandom(gemTypes), boardX + matchCol * cellWidth, i * cellHeight);
                }
            } catch (Exception exp) {
                System.out.println("In Col Fill: " + exp);
            }
        }
        // Ending clearing here lets the next paint search for runs again, including runs formed by
        // the new gems.
        clearing = false;
        animStep = 0;
        // The repaint makes that next search happen without waiting for input.
        this.repaint();
    }

    /**
     * Exchanges the two gem types by making new cells at the old positions, so each cell keeps the
     * pixel position of its grid place.
     */
    private void swapCells(int selectedRow, int selectedCol, int swapRow, int swapCol) {
        SpriteCell cellA = new SpriteCell(this, board[swapRow][swapCol].spriteIndex, board[selectedRow][selectedCol].x, board[selectedRow][selectedCol].y);
        SpriteCell cellB = new SpriteCell(this, board[selectedRow][selectedCol].spriteIndex, board[swapRow][swapCol].x, board[swapRow][swapCol].y);
        board[selectedRow][selectedCol] = cellA;
        board[swapRow][swapCol] = cellB;
        this.repaint();
    }

    /**
     * A label of one character or fewer counts as absent, which is how callers hide a side with
     * "". If both labels are absent, nothing is drawn, not even the button images.
     */
    private void drawButtons(Graphics g, String lText, String rText) {
        if (lText.length() > 1 || rText.length() > 1) {
            g.setColor(1408370);
            // The button image is drawn twice, once ending at the screen centre and once starting
            // there, forming the left and right halves of the bottom bar.
            g.drawImage(ImageAssets.lskrskImage, this.getWidth() / 2, this.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            g.drawImage(ImageAssets.lskrskImage, this.getWidth() / 2, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            g.setColor(16777215);
            g.setFont(AppConfig.boldFont);
            if (lText.length() > 1) {
                // The left label is centred on the left image and the right label on the right
                // one.
                g.drawString(lText, (ImageAssets.lskrskImage.getWidth() / 2) - (AppConfig.boldFont.stringWidth(lText) / 2), this.getHeight() - (ImageAssets.lskrskImage.getHeight() / 2 + AppConfig.boldFont.getHeight() / 2), Graphics.LEFT | Graphics.TOP);
            }
            if (rText.length() > 1) {
                g.drawString(rText, (this.getWidth() / 2) + ((ImageAssets.lskrskImage.getWidth() / 2) - (AppConfig.boldFont.stringWidth(rText) / 2)), this.getHeight() - (ImageAssets.lskrskImage.getHeight() / 2 + AppConfig.boldFont.getHeight() / 2), Graphics.LEFT | Graphics.TOP);
            }
            g.setFont(AppConfig.smallFont);
        }
    }

    /**
     * Outside overlays, and while nothing is clearing or sliding, a press on the board moves the
     * cursor to the touched cell; pointerReleased then acts on it.
     */
    protected final void pointerPressed(int x, int y) {
        if (inOptions) {
            navigator.menu.press(x, y);
            // In options, a press in the top band arms the left soft key and a press just above
            // the bottom button image arms the right one; any other press disarms both.
            if (y > 0 && y < (SoftKeys.getButtonHeight() + 2)) {
                if (SoftKeys.hasLeft()) {
                    SoftKeys.setLeftDown(true);
                    SoftKeys.setRightDown(false);
                }
            } else if (y > (this.getHeight() - (SoftKeys.getSlotHeight() + ImageAssets.lskrskImage.getHeight())) && y < this.getHeight() - ImageAssets.lskrskImage.getHeight()) {
                if (SoftKeys.hasRight()) {
                    SoftKeys.setRightDown(true);
                    SoftKeys.setLeftDown(false);
                }
            } else {
                SoftKeys.setRightDown(false);
                SoftKeys.setLeftDown(false);
            }
        } else {
            if (!inOptions && !gameOver && !levelComplete && !showingShareDialog) {
                SoftKeys.setRightDown(false);
                SoftKeys.setLeftDown(false);
                if (SoftKeys.hasLeft()) {
                    // Outside options, a press in the band above the bottom text line arms
                    // whichever soft key is present.
                    if (y > this.getHeight() - (SoftKeys.getButtonHeight() + ImageAssets.lskrskImage.getHeight() + AppConfig.boldFont.getHeight()) && y < (this.getHeight() - (ImageAssets.lskrskImage.getHeight() + AppConfig.boldFont.getHeight()))) {
                        SoftKeys.setRightDown(false);
                        SoftKeys.setLeftDown(true);
                    }
                } else if (SoftKeys.hasRight()) {
                    if (y > this.getHeight() - (SoftKeys.getSlotHeight() + ImageAssets.lskrskImage.getHeight() + AppConfig.boldFont.getHeight()) && y < (this.getHeight() - (ImageAssets.lskrskImage.getHeight() + AppConfig.boldFont.getHeight()))) {
                        SoftKeys.setRightDown(true);
                        SoftKeys.setLeftDown(false);
                    }
                }
                if (!clearing) {
                    if (!swapping) {
                        idleTicks = 0;
                        for (int i = 0; i < rows; i++) {
                            for (int j = 0; j < cols; j++) {
                                // Hit test against each gem's current pixel rectangle.
                                if (x >= board[i][j].x && x < board[i][j].x + board[i][j].sprite.getWidth()) {
                                    if (y >= board[i][j].y && y < board[i][j].y + board[i][j].sprite.getHeight()) {
                                        // Stored as a flat index, the same form that keyPressed
                                        // and paint use.
                                        selectedCell = (i * cols) + j;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        this.repaint();
    }

    /**
     * A release fires what the press armed, or maps to a key code, so touch and keys share the
     * logic in keyPressed.
     */
    protected final void pointerReleased(int x, int y) {
        if (inOptions) {
            navigator.menu.release(x, y);
            if (SoftKeys.leftDown) {
                SoftKeys.fireLeft();
                SoftKeys.setLeftDown(false);
            } else if (SoftKeys.rightDown) {
                SoftKeys.fireRight();
                SoftKeys.setRightDown(false);
            } else {
                // A release that armed neither soft key runs the highlighted menu entry.
                handleMenuAction(navigator.menu.selectedIndex);
            }
            // A release on the right half of the bottom button bar also sends -7, which goes
            // through the Options/Cancel handling in keyPressed.
            if (x > this.getWidth() / 2 && x < this.getWidth() && y > this.getHeight() - ImageAssets.lskrskImage.getHeight() && y < this.getHeight()) {
                keyPressed(-7);
                SoftKeys.setLeftDown(false);
                SoftKeys.setRightDown(false);
            }
        } else if (SoftKeys.leftDown) {
            if (!levelComplete && !gameOver && !showingShareDialog) {
                SoftKeys.fireLeft();
                SoftKeys.setLeftDown(false);
            }
        } else if (SoftKeys.rightDown) {
            if (!levelComplete && !gameOver && !showingShareDialog) {
                SoftKeys.fireRight();
                SoftKeys.setRightDown(false);
            }
        } else if (x > 0 && x < this.getWidth() / 2 && (y > this.getHeight() - ImageAssets.lskrskImage.getHeight() && y < this.getHeight())) {
            // The left half of the bottom button bar acts as -6.
            keyPressed(-6);
        } else if (x > this.getWidth() / 2 && x < this.getWidth() && y > this.getHeight() - ImageAssets.lskrskImage.getHeight() && y < this.getHeight()) {
            // The right half of the bottom button bar acts as -7.
            keyPressed(-7);
        } else if (!clearing) {
            // Any other release, outside overlays and slides, acts as select, so tapping two gems
            // picks the first and then tries to swap them.
            if (!inOptions && !gameOver && !levelComplete && !showingShareDialog) {
                if (!swapping) {
                    keyPressed(-5);
                }
            }
        }
        this.repaint();
    }

    /**
     * All keys wait until the intro is over and no run is clearing; a repaint is requested either
     * way.
     */
    protected final void keyPressed(int keyCode) {
        if (ready && !clearing) {
            switch (keyCode) {
                // -7 drives the right button. It answers No to the share dialog, opens or closes
                // options, or leaves after the level ends.
                case -7:
                    if (showingShareDialog) {
                        // Zeroing the score first makes exitToMenu go straight to the main menu
                        // instead of asking again.
                        score = 0;
                        exitToMenu();
                    } else {
                        if (!inOptions && !gameOver && !levelComplete && !swapping && !showingShareDialog) {
                            musicPlayer.playMusic();
                            if (MusicPlayer.enabled) {
                                // The menu image is chosen by whether music is currently enabled.
                                navigator.menu.show("Diamonds Crasher", ImageAssets.gameMenuSoundOff, 0, this.getWidth(), 0, this.getHeight());
                            } else {
                                navigator.menu.show("Diamonds Crasher", ImageAssets.gameMenu, 0, this.getWidth(), 0, this.getHeight());
                            }
                            inOptions = true;
                        } else if (inOptions && !gameOver && !levelComplete) {
                            // The same key closes the options menu when it is open.
                            inOptions = false;
                        } else if (gameOver || levelComplete) {
                            // After game over or a completed level the key leaves, going through
                            // the share dialog when the score is over 500.
                            exitToMenu();
                        }
                    }
                    break;
                // -6 drives the left button. It submits the score, runs the highlighted menu
                // entry, retries the level or advances.
                case -6:
                    if (showingShareDialog) {
                        // The score goes to ScoreSubmitter; this branch leaves the dialog flag
                        // set.
                        scoreSubmitter.submit(score);
                    } else if (inOptions) {
                        // With options open, -6 runs the highlighted entry, just as select does.
                        handleMenuAction(navigator.menu.selectedIndex);
                    } else if (gameOver) {
                        // A retry costs 800 points, floored at 0, so 1200 becomes 400 and 500
                        // becomes 0. loadLevel then sets the new target from the lowered score.
                        score = score - 800;
                        if (score < 0) {
                            score = 0;
                        }
                        loadLevel(level);
                    } else if (levelComplete) {
                        // On level 12 this reloads level 12, since loadLevel holds the level at
                        // 12.
                        loadLevel(level + 1);
                    }
                    break;
                case Canvas.KEY_NUM5:
                case -5:
                    if (!inOptions && !levelComplete && !gameOver && !swapping && !showingShareDialog) {
                        // Any select or cursor action counts as activity for the hint counter.
                        idleTicks = 0;
                        // The first press stores the cursor as the first pick; the second press
                        // tries to swap that pick with the cursor's cell.
                        if (!hasSelection) {
                            swapCell = selectedCell;
                            hasSelection = true;
                        } else if (hasSelection) {
                            int swapRow = swapCell / cols;
                            int swapCol = swapCell % cols;
                            int selRow = selectedCell / cols;
                            int selCol = selectedCell % cols;
                            if (gameMode == 2) {
                                // free swapping of neighbouring gems
                                try {
                                    // Any of the eight surrounding cells is accepted, diagonals
                                    // included. Picking the same cell twice also passes and leaves
                                    // the board as it was.
                                    if ((selRow == swapRow + 1 || selRow == swapRow - 1 || selRow == swapRow)) {
                                        if (selCol == swapCol + 1 || selCol == swapCol - 1 || selCol == swapCol) {
                                            if (board[swapRow][swapCol] != null && board[selRow][selCol] != null) {
                                                swapCells(selRow, selCol, swapRow, swapCol);
                                            }
                                        }
                                    }
                                    // The selection ends after each second press, whether or not a
                                    // swap happened.
                                    swapCell = selectedCell;
                                    hasSelection = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // swap only when it makes a line of three; the checks below
                                // are for straight neighbours, so diagonal ones don't swap
                                try {
                                    if ((selRow == swapRow + 1 || selRow == swapRow - 1 || selRow == swapRow)) {
                                        if ((selCol == swapCol + 1 || selCol == swapCol - 1 || selCol == swapCol) && (selRow == swapRow || selCol == swapCol)) {
                                            if (board[swapRow][swapCol] != null && board[selRow][selCol] != null) {
                                                boolean check = false;
                                                // Here the first pick moves down into the cursor's
                                                // cell. The swap is made if its gem then lines up
                                                // with two equal gems below, left or right of that
                                                // cell, or if the cursor's gem, moving up, lines up
                                                // with two gems above, left or right of the first
                                                // pick's cell.
                                                if (selRow > swapRow) {
                                                    try {
                                                        if (selRow < rows - 2
                                                                && board[swapRow][swapCol].spriteIndex == board[selRow + 1][selCol].spriteIndex
                                                                && board[selRow + 1][selCol].spriteIndex == board[selRow + 2][selCol].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        } else if (selCol > 1
                                                                && board[swapRow][swapCol].spriteIndex == board[selRow][selCol - 1].spriteIndex
                                                                && board[selRow][selCol - 1].spriteIndex == board[selRow][selCol - 2].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        } else if (selCol < cols - 2
                                                                && board[swapRow][swapCol].spriteIndex == board[selRow][selCol + 1].spriteIndex
                                                                && board[selRow][selCol + 1].spriteIndex == board[selRow][selCol + 2].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        } else if (swapRow > 1
                                                                && board[selRow][selCol].spriteIndex == board[swapRow - 1][selCol].spriteIndex
                                                                && board[swapRow - 1][selCol].spriteIndex == board[swapRow - 2][selCol].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        } else if (selCol > 1
                                                                && board[selRow][selCol].spriteIndex == board[swapRow][selCol - 1].spriteIndex
                                                                && board[swapRow][selCol - 1].spriteIndex == board[swapRow][selCol - 2].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        } else if (selCol < cols - 2
                                                                && board[selRow][selCol].spriteIndex == board[swapRow][selCol + 1].spriteIndex
                                                                && board[swapRow][selCol + 1].spriteIndex == board[swapRow][selCol + 2].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        }
                                                    } catch (Exception ex) {
                                                        System.out.println("111 :" + ex);
                                                    }
                                                } else if (selRow < swapRow) {
                                                    // Mirror case: the first pick moves up into the
                                                    // cursor's cell and the cursor's gem moves down.
                                                    try {
                                                        if (selRow > 1
                                                                && board[swapRow][swapCol].spriteIndex == board[selRow - 1][selCol].spriteIndex
                                                                && board[selRow - 1][selCol].spriteIndex == board[selRow - 2][selCol].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        } else if (selCol > 1
                                                                && board[swapRow][swapCol].spriteIndex == board[selRow][selCol - 1].spriteIndex
                                                                && board[selRow][selCol - 1].spriteIndex == board[selRow][selCol - 2].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        } else if (selCol < cols - 2
                                                                && board[swapRow][swapCol].spriteIndex == board[selRow][selCol + 1].spriteIndex
                                                                && board[selRow][selCol + 1].spriteIndex == board[selRow][selCol + 2].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        } else if (swapRow < rows - 2
                                                                && board[selRow][selCol].spriteIndex == board[swapRow + 1][selCol].spriteIndex
                                                                && board[swapRow + 1][selCol].spriteIndex == board[swapRow + 2][selCol].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        } else if (selCol > 1
                                                                && board[selRow][selCol].spriteIndex == board[swapRow][selCol - 1].spriteIndex
                                                                && board[swapRow][selCol - 1].spriteIndex == board[swapRow][selCol - 2].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        } else if (selCol < cols - 2
                                                                && board[selRow][selCol].spriteIndex == board[swapRow][selCol + 1].spriteIndex
                                                                && board[swapRow][selCol + 1].spriteIndex == board[swapRow][selCol + 2].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        }
                                                    } catch (Exception ex) {
                                                        System.out.println("222 :" + ex);
                                                    }
                                                } else if (selCol > swapCol) {
                                                    // A horizontal move with the first pick going right
                                                    // into the cursor's cell. Its gem is checked against
                                                    // two gems to the right, above or below, and the
                                                    // cursor's gem against two gems to the left, above
                                                    // or below its new cell.
                                                    try {
                                                        if (selCol < cols - 2
                                                                && board[swapRow][swapCol].spriteIndex == board[selRow][selCol + 1].spriteIndex
                                                                && board[selRow][selCol + 1].spriteIndex == board[selRow][selCol + 2].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        } else if (selRow > 1
                                                                && board[swapRow][swapCol].spriteIndex == board[selRow - 1][selCol].spriteIndex
                                                                && board[selRow - 1][selCol].spriteIndex == board[selRow - 2][selCol].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        } else if (selRow < rows - 2
                                                                && board[swapRow][swapCol].spriteIndex == board[selRow + 1][selCol].spriteIndex
                                                                && board[selRow + 1][selCol].spriteIndex == board[selRow + 2][selCol].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        } else if (swapCol > 1
                                                                && board[selRow][selCol].spriteIndex == board[selRow][swapCol - 1].spriteIndex
                                                                && board[selRow][swapCol - 1].spriteIndex == board[selRow][swapCol - 2].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        } else if (selRow > 1
                                                                && board[selRow][selCol].spriteIndex == board[selRow - 1][swapCol].spriteIndex
                                                                && board[selRow - 1][swapCol].spriteIndex == board[selRow - 2][swapCol].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        } else if (selRow < rows - 2
                                                                && board[selRow][selCol].spriteIndex == board[selRow + 1][swapCol].spriteIndex
                                                                && board[selRow + 1][swapCol].spriteIndex == board[selRow + 2][swapCol].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        }
                                                    } catch (Exception ex) {
                                                        System.out.println("333 : " + ex);
                                                    }
                                                } else if (selCol < swapCol) {
                                                    // Mirror of the horizontal case, with the first pick
                                                    // moving left.
                                                    try {
                                                        if (selCol > 1
                                                                && board[swapRow][swapCol].spriteIndex == board[selRow][selCol - 1].spriteIndex
                                                                && board[selRow][selCol - 1].spriteIndex == board[selRow][selCol - 2].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        } else if (selRow > 1
                                                                && board[swapRow][swapCol].spriteIndex == board[selRow - 1][selCol].spriteIndex
                                                                && board[selRow - 1][selCol].spriteIndex == board[selRow - 2][selCol].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        } else if (selRow < rows - 2
                                                                && board[swapRow][swapCol].spriteIndex == board[selRow + 1][selCol].spriteIndex
                                                                && board[selRow + 1][selCol].spriteIndex == board[selRow + 2][selCol].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        } else if (swapCol < cols - 2
                                                                && board[selRow][selCol].spriteIndex == board[selRow][swapCol + 1].spriteIndex
                                                                && board[selRow][swapCol + 1].spriteIndex == board[selRow][swapCol + 2].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        } else if (selRow > 1
                                                                && board[selRow][selCol].spriteIndex == board[selRow - 1][swapCol].spriteIndex
                                                                && board[selRow - 1][swapCol].spriteIndex == board[selRow - 2][swapCol].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        } else if (selRow < rows - 2
                                                                && board[selRow][selCol].spriteIndex == board[selRow + 1][swapCol].spriteIndex
                                                                && board[selRow + 1][swapCol].spriteIndex == board[selRow + 2][swapCol].spriteIndex) {
                                                            check = true;
                                                            swapCells(selRow, selCol, swapRow, swapCol);
                                                        }
                                                    } catch (Exception ex) {
                                                        System.out.println(" 444 : " + ex);
                                                    }

                                                }
                                                // a gem moved between two equal gems
                                                if (check == false && !swapping) {
                                                    try {
                                                        // A horizontal move in which either gem lands
                                                        // between two equal gems above and below its new
                                                        // cell.
                                                        if (selRow > 0 && selRow < rows - 1 && swapCol != selCol) {
                                                            if (board[swapRow][swapCol].spriteIndex == board[selRow - 1][selCol].spriteIndex
                                                                    && board[selRow - 1][selCol].spriteIndex == board[selRow + 1][selCol].spriteIndex) {
                                                                check = true;
                                                                swapCells(selRow, selCol, swapRow, swapCol);
                                                            } else if (board[selRow][selCol].spriteIndex == board[selRow - 1][swapCol].spriteIndex
                                                                    && board[selRow - 1][swapCol].spriteIndex == board[selRow + 1][swapCol].spriteIndex) {
                                                                check = true;
                                                                swapCells(selRow, selCol, swapRow, swapCol);
                                                            }
                                                        } else if (selCol > 0 && selCol < cols - 1 && swapRow != selRow) {
                                                            // A vertical move in which either gem lands between
                                                            // two equal gems left and right of its new cell.
                                                            if (board[swapRow][swapCol].spriteIndex == board[selRow][selCol - 1].spriteIndex
                                                                    && board[selRow][selCol - 1].spriteIndex == board[selRow][selCol + 1].spriteIndex) {
                                                                check = true;
                                                                swapCells(selRow, selCol, swapRow, swapCol);
                                                            } else if (board[selRow][selCol].spriteIndex == board[swapRow][selCol - 1].spriteIndex
                                                                    && board[swapRow][selCol - 1].spriteIndex == board[swapRow][selCol + 1].spriteIndex) {
                                                                check = true;
                                                                swapCells(selRow, selCol, swapRow, swapCol);
                                                            }
                                                        }
                                                    } catch (Exception ex) {
                                                        System.out.println(" 555 : " + ex);
                                                    }
                                                }

                                                // no match: start the slide animation
                                                if (check == false && !swapping) {
                                                    // Picking the same cell twice starts no slide.
                                                    if (selectedCell != swapCell) {
                                                        try {
                                                            swapping = true;
                                                            // The starting positions are stored so drawSwap can
                                                            // slide the gems and then put them back.
                                                            slideMinX = board[swapRow][swapCol].x;
                                                            slideMinY = board[swapRow][swapCol].y;
                                                            slideMaxX = board[selRow][selCol].x;
                                                            slideMaxY = board[selRow][selCol].y;
                                                        } catch (Exception exp) {
                                                            swapCell = selectedCell;
                                                            hasSelection = false;
                                                            swapping = false;
                                                            exp.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // While a slide runs, the selection stays until drawSwap ends
                                    // it.
                                    if (!swapping) {
                                        swapCell = selectedCell;
                                        hasSelection = false;
                                    }
                                } catch (Exception e) {
                                    swapCell = selectedCell;
                                    hasSelection = false;
                                    swapping = false;
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (inOptions && !levelComplete && !gameOver && !showingShareDialog) {
                        handleMenuAction(navigator.menu.selectedIndex);
                    }
                    break;
                // Right moves through the flat index, so it wraps from the end of one row to the
                // start of the next and from the last cell to the first; left does the reverse.
                case Canvas.KEY_NUM6:
                case -4:
                    if (!inOptions && !levelComplete && !gameOver && !swapping && !showingShareDialog) {
                        idleTicks = 0;
                        selectedCell++;
                        if (selectedCell > ((rows * cols) - 1)) {
                            selectedCell = 0;
                        }
                    }
                    break;
                case Canvas.KEY_NUM4:
                case -3:
                    if (!inOptions && !levelComplete && !gameOver && !swapping && !showingShareDialog) {
                        idleTicks = 0;
                        selectedCell--;
                        if (selectedCell < 0) {
                            selectedCell = ((rows * cols) - 1);
                        }
                    }
                    break;
                // Down adds one row and is undone past the bottom: with 5 rows and 6 columns, cell
                // 27 would become 33 and goes back to 27. Up is clamped the same way at the top.
                case Canvas.KEY_NUM8:
                case -2:
                    if (!inOptions && !levelComplete && !gameOver && !swapping && !showingShareDialog) {
                        idleTicks = 0;
                        selectedCell += cols;
                        if (selectedCell > ((rows * cols) - 1)) {
                            selectedCell -= cols;
                        }
                    }
                    break;
                case Canvas.KEY_NUM2:
                case -1:
                    if (!inOptions && !levelComplete && !gameOver && !swapping && !showingShareDialog) {
                        idleTicks = 0;
                        selectedCell -= cols;
                        if (selectedCell < 0) {
                            selectedCell += cols;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        this.repaint();
    }

    /**
     * Carries out an options menu entry by index: 0 resumes, 1 toggles music and sound and then
     * resumes, 2 leaves the game. Every action also closes the share dialog.
     */
    private void handleMenuAction(int action) {
        showingShareDialog = false;
        if (action == 0) {
            inOptions = false;
        } else if (action == 1) {
            try {
                if (MusicPlayer.enabled) {
                    musicPlayer.setMusicEnabled(false);
                    soundPlayer.stopAll();
                } else {
                    musicPlayer.setMusicEnabled(true);
                    soundPlayer.resumeAll();
                }
                musicPlayer.playMusic();
                inOptions = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action == 2) {
            exitToMenu();
        }
    }

    /**
     * Leaves the game, but first offers the share dialog when the score is high enough; answering
     * No zeroes the score and calls this again, which then reaches the main menu.
     */
    private void exitToMenu() {
        // Scores above 500 first offer to share, and the player stays on this screen until the
        // dialog is answered.
        if (score > 500) {
            showingShareDialog = true;
            inOptions = false;
        } else {
            try {
                // The board is emptied and a garbage collection requested before switching to the
                // main menu.
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < cols; j++) {
                        board[i][j] = null;
                    }
                }
            } catch (Exception e) {
            }
            showingShareDialog = false;
            inOptions = false;
            System.gc();
            navigator.showMainMenu();
        }
        // Sounds stop on both paths.
        soundPlayer.stopAll();
    }

    /**
     * Held keys repeat through keyPressed, so the cursor keeps moving while a direction is held.
     */
    protected final void keyRepeated(int keyCode) {
        this.keyPressed(keyCode);
    }

    /**
     * Called from showNotify. A second call while a timer exists does nothing; the task first runs
     * after 100 ms and then every 400 ms.
     */
    public final void startTimer() {
        if (ticker == null) {
            ticker = new Timer();
            ticker.schedule(new GameTimerTask(this, this), 100L, 400L);
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so the field is cleared and startTimer makes a new
     * one.
     */
    public final void stopTimer() {
        if (ticker != null) {
            ticker.cancel();
            ticker = null;
        }
    }

    /**
     * Before ready, each call reveals one more intro row. After that it advances the clock, the
     * idle counter and the hint frame, and each call ends with a repaint that lets paint move the
     * game on.
     */
    public final void tick() {
        if (ready) {
            // Runs on every fourth call. With progressMax 55, a mode 0 level lasts about 220
            // calls, and the clock stops while any dialog or the options menu is up.
            if (tickCount % 4 == 0) {
                if (gameMode == 0) {
                    if (!gameOver && !inOptions && !levelComplete && !showingShareDialog) {
                        progress++;
                    }
                }
                // In mode 1 the idle count rises on the same schedule, so the hint shows after
                // about 28 calls without input.
                if (gameMode == 1) {
                    idleTicks++;
                }
            }
            tickCount++;
            // The hint star cycles through frames 0 to 3, one frame per call.
            hintFrame++;
            if (hintFrame > 3) {
                hintFrame = 0;
            }
        } else {
            introCountdown--;
            if (introCountdown < 0) {
                ready = true;
            }
        }
        this.repaint();
    }

    /**
     * The clock stops while the canvas is hidden, so no ticks or clock progress happen off screen.
     */
    protected final void hideNotify() {
        stopTimer();
        super.hideNotify();
    }

    /**
     * Each time the canvas is shown, the timer starts again.
     */
    protected final void showNotify() {
        startTimer();
        super.showNotify();
    }

    /**
     * Counts calls and, after the first ten, asks for new ads on every 75th call: the first at 75,
     * then 150, 225 and so on.
     */
    public final void refreshAds() {
        adTicks++;
        if (adTicks > 10) {
            if (adTicks % 75 == 0) {
                System.out.println("---In Gamecanvas Requesting for updated Ads----");
                SoftKeys.showAds();
            }
        }
        this.repaint();
    }

}
