/*
 * Tests the help screen: reaching it from the main menu, wrapping its text to the screen width,
 * scrolling between its ends, and the single placeholder line shown for an empty text. The checks
 * read the screen's private fields by name through Emulator.get, so renaming helpText, lines,
 * visibleLines or firstLine breaks them.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class HelpTest
{
    private static HelpText text(HelpCanvas help) throws Exception
    {
        return (HelpText) Emulator.get(help, "helpText");
    }

    @Test
    public void helpShowsItsFileWrappedAndScrollsToItsEnds() throws Exception
    {
        Emulator.home();
        Emulator.key(-2);
        Emulator.key(-2);
        Emulator.key(-2);
        Emulator.key(-2);
        Emulator.key(-5);
        HelpCanvas help = (HelpCanvas) Emulator.waitFor(HelpCanvas.class);
        Emulator.paint();
        HelpText text = text(help);
        Vector lines = (Vector) Emulator.get(text, "lines");
        assertEquals("How to play", lines.elementAt(0));
        for (int i = 0; i < lines.size(); i++)
            assertTrue(AppConfig.smallFont.stringWidth((String) lines.elementAt(i)) <= 240 - 8);
        int visible = ((Integer) Emulator.get(text, "visibleLines")).intValue();
        // The text must be longer than the visible part, or the scroll checks below would prove
        // nothing.
        assertTrue(lines.size() > visible);
        Emulator.key(-1);
        assertEquals(0, Emulator.get(text, "firstLine"));
        // One press per line is more than enough to reach the end, so the final value shows that
        // scrolling stops at the last full page: with 30 lines and 10 visible, firstLine ends at
        // 20.
        for (int i = 0; i < lines.size(); i++)
            Emulator.key(HelpCanvas.KEY_NUM8);
        assertEquals(lines.size() - visible, Emulator.get(text, "firstLine"));
        Emulator.tap(200, 310);
        Emulator.waitFor(MenuController.class);
    }

    @Test
    public void anEmptyTextShowsNoHelpFileFound() throws Exception
    {
        MenuController menu = Emulator.home();
        HelpCanvas help = new HelpCanvas(menu);
        help.setHelpText("");
        Vector lines = (Vector) Emulator.get(text(help), "lines");
        // Vector.toString brackets its elements, so this checks that the vector holds exactly that
        // one line.
        assertEquals("[No Help file found]", lines.toString());
    }
}
