/*
 * Drives the real game in MicroEmulator through Emulator: each test enters by play or home,
 * presses keys and taps cells as the phone would, and uses reflection to read or set GameCanvas
 * fields such as score, progress and idleTicks. This reaches states like a finished level or time
 * up without playing them out. Boards come from Emulator.noLines, whose types 0 to 4 form no line.
 * Types 7 and 9 are then placed to make exactly the line or move a test needs. Score and level are
 * static on GameCanvas, so tests check them through the class rather than the instance.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameTest
{
    private static Object get(Object owner, String name) throws Exception
    {
        return Emulator.get(owner, name);
    }

    /**
     * The gem type at row, column, read from the private board.
     */
    private static int type(GameCanvas game, int row, int col) throws Exception
    {
        return ((SpriteCell[][]) get(game, "board"))[row][col].spriteIndex;
    }

    /** Puts the board in, paints once and answers the points that paint scored, all in one event. */
    private static int pointsFor(GameCanvas game, int[][] types) throws Exception
    {
        final int[] points = new int[1];
        Emulator.run(() -> {
            try
            {
                Image screen = Image.createImage(240, 320);
                // Paints until any match still fading has finished, so its points fall outside the
                // difference and it cannot change the board put in next.
                while (((Boolean) get(game, "clearing")).booleanValue())
                    game.paint(screen.getGraphics());
                Emulator.fill(game, types);
                // Starts from minus the old score, so adding the new score leaves only this
                // paint's points.
                points[0] = -Emulator.score();
                game.paint(screen.getGraphics());
                points[0] += Emulator.score();
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
        return points[0];
    }

    @Test
    public void timeTrailFromTheLevelGridScoresASwapThatMakesALine() throws Exception
    {
        GameCanvas game = Emulator.play(0);
        assertEquals(1, GameCanvas.level);
        assertEquals(5, get(game, "rows"));
        // level 1 row 2 is 4 0 1 1 3 4: the 1 above its 0 completes 1 1 1
        Emulator.tapCell(1, 1);
        Emulator.tapCell(2, 1);
        Emulator.paint();
        assertTrue(Emulator.score() >= 100);
    }

    @Test
    public void playNextUnlocksAndSavesTheNextLevel() throws Exception
    {
        GameCanvas game = Emulator.play(0);
        Emulator.set(GameCanvas.class, "score", new Integer(1000));
        Emulator.paint();
        assertTrue(((Boolean) get(game, "levelComplete")).booleanValue());
        Emulator.key(-6);
        assertEquals(2, GameCanvas.level);
        Emulator.waitReady(game);
        // Clearing the in-memory flag and reloading shows that level 2's unlock came from the
        // store, not from memory alone.
        SettingsStore.unlockedLevels[1] = false;
        game.navigator.settings.loadSettings();
        assertTrue(SettingsStore.unlockedLevels[1]);
        // Main Menu on the dialog leaves
        Emulator.set(GameCanvas.class, "score", new Integer(1200 + Emulator.score()));
        Emulator.paint();
        // Zero keeps the exit under the 500 points that, in the options test, bring up the share
        // question first.
        Emulator.set(GameCanvas.class, "score", new Integer(0));
        Emulator.key(-7);
        Emulator.waitFor(MenuController.class);
    }

    @Test
    public void timeUpOffersARetryForEightHundredPointsOrLeaving() throws Exception
    {
        GameCanvas game = Emulator.play(0);
        Emulator.set(GameCanvas.class, "score", new Integer(900));
        Emulator.set(game, "progress", get(game, "progressMax"));
        Emulator.paint();
        assertTrue(((Boolean) get(game, "gameOver")).booleanValue());
        Emulator.key(-6);
        // 900 less the 800 a retry costs leaves 100.
        assertEquals(100, Emulator.score());
        assertEquals(1, GameCanvas.level);
        assertFalse(((Boolean) get(game, "gameOver")).booleanValue());
        assertEquals(0, get(game, "progress"));
        Emulator.waitReady(game);
        Emulator.set(game, "progress", get(game, "progressMax"));
        Emulator.paint();
        Emulator.key(-7);
        Emulator.waitFor(MenuController.class);
    }

    @Test
    public void theTimeBonusCountsOnlyTheTimeLeft() throws Exception
    {
        GameCanvas game = Emulator.play(0);
        // level 1 done with 45 of 55 steps left: level 2 adds 2 * 45 + 2 * 50
        Emulator.set(GameCanvas.class, "score", new Integer(1000));
        Emulator.set(game, "progress", new Integer(10));
        Emulator.paint();
        Emulator.key(-6);
        assertEquals(1190, Emulator.score());
        Emulator.waitReady(game);
        // time up on level 2: the retry has no time left to add
        Emulator.set(game, "progress", get(game, "progressMax"));
        Emulator.paint();
        Emulator.key(-6);
        // 1190 less the 800 for the retry is 390, and nothing is added for time.
        assertEquals(390, Emulator.score());
    }

    @Test
    public void teaserShowsTheHintStarAfterIdleTime() throws Exception
    {
        GameCanvas game = Emulator.play(1);
        assertEquals(6, get(game, "rows"));
        // Type 7 never occurs in noLines, so the three 7s placed below are the only possible move.
        int[][] types = Emulator.noLines(6);
        // a gem whose move right puts it between two of its kind: row 2, column 1
        types[1][2] = 7;
        types[3][2] = 7;
        types[2][1] = 7;
        Emulator.board(game, types);
        Emulator.paint();
        assertEquals(-1, get(game, "hintRow"));
        // Seven idle ticks stand in for the wait, and the next paint looks for the hint.
        Emulator.set(game, "idleTicks", new Integer(7));
        Emulator.paint();
        assertEquals(2, get(game, "hintRow"));
        assertEquals(1, get(game, "hintCol"));
    }

    @Test
    public void freeHandSwapsAnyNeighboursAndScoresLess() throws Exception
    {
        GameCanvas game = Emulator.play(2);
        Emulator.board(game, Emulator.noLines(6));
        Emulator.tapCell(0, 0);
        Emulator.tapCell(0, 1);
        // Row 0 of noLines holds 0 then 2, so these show that the swap stays even though it makes
        // no line.
        assertEquals(2, type(game, 0, 0));
        assertEquals(0, type(game, 0, 1));
        int[][] types = Emulator.noLines(6);
        types[5][0] = types[5][1] = types[5][2] = 9;
        // In Free Hand a line of three scores 50 and four score 100, against 100 and 150 in the
        // Time Trail test.
        assertEquals(50, pointsFor(game, types));
        types = Emulator.noLines(6);
        types[5][0] = types[5][1] = types[5][2] = types[5][3] = 9;
        assertEquals(100, pointsFor(game, types));
    }

    @Test
    public void linesScoreByTheirLengthInTimeTrailAndTeaser() throws Exception
    {
        GameCanvas game = Emulator.play(0);
        int[][] types = Emulator.noLines(5);
        // Type 9 lies outside noLines' 0 to 4, so each board below holds exactly one line, of
        // length 3, 4, 5 and then the full row of 6.
        types[1][4] = types[2][4] = types[3][4] = 9;
        assertEquals(100, pointsFor(game, types));
        types = Emulator.noLines(5);
        types[4][1] = types[4][2] = types[4][3] = types[4][4] = 9;
        assertEquals(150, pointsFor(game, types));
        types = Emulator.noLines(5);
        for (int i = 0; i < 5; i++)
            types[i][0] = 9;
        assertEquals(200, pointsFor(game, types));
        types = Emulator.noLines(5);
        for (int j = 0; j < 6; j++)
            types[0][j] = 9;
        assertEquals(250, pointsFor(game, types));
    }

    @Test
    public void aSwapThatMakesNoLineSlidesBack() throws Exception
    {
        GameCanvas game = Emulator.play(0);
        int[][] types = Emulator.noLines(5);
        Emulator.board(game, types);
        Emulator.tapCell(1, 1);
        Emulator.tapCell(1, 2);
        assertTrue(((Boolean) get(game, "swapping")).booleanValue());
        // The swap animates back over a few paints, and ten are allowed before the check.
        for (int i = 0; i < 10 && ((Boolean) get(game, "swapping")).booleanValue(); i++)
            Emulator.paint();
        assertFalse(((Boolean) get(game, "swapping")).booleanValue());
        SpriteCell[][] board = (SpriteCell[][]) get(game, "board");
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 6; j++)
            {
                assertEquals(types[i][j], board[i][j].spriteIndex);
                // Each gem is back at its grid position, x = 12 + 36 * column and y = 36 * row.
                assertArrayEquals(new int[] { 12 + j * 36, i * 36 }, new int[] { board[i][j].x, board[i][j].y });
            }
        // The failed swap also drops the selection.
        assertEquals(-1, get(game, "selectedCell"));
        // a diagonal pick doesn't swap, though the gem's straight move down would make a line
        types[1][1] = types[2][2] = types[2][3] = 9;
        Emulator.board(game, types);
        Emulator.tapCell(2, 0);
        Emulator.tapCell(1, 1);
        assertFalse(((Boolean) get(game, "swapping")).booleanValue());
        assertEquals(9, type(game, 1, 1));
    }

    @Test
    public void optionsContinueAndMainMenu() throws Exception
    {
        GameCanvas game = Emulator.play(1);
        Emulator.key(-7);
        assertTrue(((Boolean) get(game, "inOptions")).booleanValue());
        Emulator.key(-5);
        assertFalse(((Boolean) get(game, "inOptions")).booleanValue());
        // more than 500 points asks first; its No leaves
        Emulator.set(GameCanvas.class, "score", new Integer(600));
        Emulator.key(-7);
        // This tap lands on the options menu's item at (120, 190), which leaves the game.
        Emulator.tap(120, 190);
        assertTrue(((Boolean) get(game, "showingShareDialog")).booleanValue());
        assertSame(game, Emulator.current());
        Emulator.key(-7);
        Emulator.waitFor(MenuController.class);
        // In a fresh game the same tap goes straight to the main menu without the question.
        game = Emulator.play(1);
        Emulator.key(-7);
        Emulator.tap(120, 190);
        Emulator.waitFor(MenuController.class);
    }

    @Test
    public void lockedLevelsRefuse() throws Exception
    {
        Emulator.home();
        Emulator.key(-5);
        // The first Play selects Time Trail, item 0 of the mode menu, which opens the level grid.
        Emulator.key(-5);
        LevelSelectCanvas levels = (LevelSelectCanvas) Emulator.waitFor(LevelSelectCanvas.class);
        Emulator.paint();
        // level 12: left from level 1 wraps to it; then a tap on its tile
        Emulator.key(-3);
        Emulator.key(-5);
        // The tile for level 12 is in column 2, row 3 of the 70 px grid: x = 20 + 140 + 30 = 190
        // and y = 20 + 5 + 210 + 30 = 265.
        Emulator.tap(20 + 2 * 70 + 30, (320 - 280) / 2 + 5 + 3 * 70 + 30);
        // Neither the key nor the tap leaves the grid.
        assertSame(levels, Emulator.current());
        Emulator.key(-7);
        Emulator.waitFor(MenuController.class);
    }
}
