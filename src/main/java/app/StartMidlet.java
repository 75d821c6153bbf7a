/*
 * MIDlet entry point. The constructor builds the splash screen and shows it, and startApp then
 * creates a Launcher, configures it and starts it, printing any exception. openUrl hands a URL to
 * the platform, exits when the platform asks for that, and shows a two-second alert on any
 * exception. Here setScreen is the one path that changes the visible screen.
 */
package app;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.Launcher;

public class StartMidlet extends MIDlet
{

   
    public Display display = null;
    private SplashCanvas splash = null;
   
    public StartMidlet()
    {
       
    	System.gc();
        //Launching Display with Welcome Screen
    	splash = new SplashCanvas(this);
    	System.out.println("Welcome pageeeeeeeee="+splash);
        // The display must be fetched before setScreen, which calls setCurrent on it.
        display = Display.getDisplay(this);
        setScreen(splash);
    }

    //Starting MIDlet
    public void startApp()
    {
        try
        {
        	System.gc();
            //Initiating launcher
            Launcher launcher = new Launcher(this);
            
            
            //Pass initialisation parameters
            launcher.configure(240,320,2,300);
            
            //Start launcher
            launcher.start();
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
       
    }
    public final void openUrl(String aUrl)
    {
        // platformRequest returns true when the MIDlet has to exit before the request can be
        // served, so the app is destroyed in that case.
        try
        {
            System.out.println(aUrl);
            // Opening Native applications on a device.
            if(platformRequest(aUrl))
                destroyApp(true);
        }
        catch (ConnectionNotFoundException nfe)
        {
            Alert al = new Alert("Error Found");
            al.setString("Please check your GPRS connection settings...");
            // The timeout is in milliseconds, and each failure type shows the same message.
            al.setTimeout(2000);
            setScreen(al);
        }
       catch (SecurityException se)
        {
            Alert al = new Alert("Error Found");
            al.setString("Please check your GPRS connection settings...");
            al.setTimeout(2000);
            setScreen(al);
        }

        catch(Exception e)
        {
            Alert al = new Alert("Error Found");
            al.setString("Please check your GPRS connection settings...");
            al.setTimeout(2000);
            setScreen(al);
        }
    }

    //Pausing MIDlet
    public void pauseApp()
    {
       
    }

    //Destroying MIDlet
    public void destroyApp(boolean _unconditional)
    {
        try
        {
            System.gc();
            // notifyDestroyed tells the platform the MIDlet has ended; any exception here is
            // swallowed.
            notifyDestroyed();
        }
        catch (Exception e)
        {
        }
    }

    //Methods and Attributes for Display
    public final void setScreen(Displayable s)
    {
        display.setCurrent(s);
        
    }
      
    
}
