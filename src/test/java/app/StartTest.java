package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
    @Test
    public void startShowsTheSplashThenTheMainMenu() throws Exception
    {
        MenuController menu = Emulator.start();
        Emulator.paint();
        assertEquals(6, ((Object[]) Emulator.get(menu.menu, "items")).length);
        assertEquals(0, menu.menu.selectedIndex);
    }

    @Test
    public void theMainMenuRunsItsEntriesByKeysAndByTouch() throws Exception
    {
        MenuController menu = Emulator.home();
        // keys: up from Play wraps to Exit, then back up to Help and select
        Emulator.key(-1);
        assertEquals(5, menu.menu.selectedIndex);
        Emulator.key(-1);
        Emulator.key(-5);
        Emulator.waitFor(HelpCanvas.class);
        Emulator.key(-7);
        assertSame(menu, Emulator.waitFor(MenuController.class));
        // touch: About is the fourth bar, 52 + 3 * 36 down
        Emulator.tap(120, 52 + 3 * 36 + 10);
        Emulator.waitFor(HelpCanvas.class);
        Emulator.key(-7);
        Emulator.waitFor(MenuController.class);
        // a touch off every bar runs nothing
        Emulator.tap(5, 5);
        assertEquals(-1, menu.menu.selectedIndex);
        assertSame(menu, Emulator.current());
        // Play by touch opens the mode menu, whose right soft key goes back
        Emulator.tap(120, 60);
        assertTrue(((Object[]) Emulator.get(menu.menu, "items")) == ImageAssets.optionsMenu);
        Emulator.key(-7);
        assertEquals(6, ((Object[]) Emulator.get(menu.menu, "items")).length);
    }
}
