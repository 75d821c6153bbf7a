package app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
    @Test
    public void exitEndsTheMidletAndFreeAppsAsksThePhoneForThePortal() throws Exception
    {
        Emulator.home();
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        // Free Apps: the emulator answers false, so the MIDlet stays
        Emulator.key(-2);
        Emulator.key(-2);
        Emulator.key(-5);
        assertNotNull(MIDletBridge.getMIDletContext(midlet));
        Emulator.key(-2);
        Emulator.key(-2);
        Emulator.key(-2);
        // the event thread ends with the MIDlet, so nothing waits on it here
        Emulator.access().keyPressed(-5);
        for (int i = 0; i < 100 && MIDletBridge.getMIDletContext(midlet) != null; i++)
            Thread.sleep(50);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
