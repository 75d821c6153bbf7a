/*
 * Holds shared settings that the screens read: a portal link built from an app id and a country
 * id, and small monospace fonts for body text, soft-key labels and titles.
 */
package app;

import javax.microedition.lcdui.Font;

public final class AppConfig
{


    protected static String appId = "YOUR_APP_ID";
    private static String countryId = "10002";
    /**
     * Built once when the class initializes, so later assignments to appId or countryId leave this
     * string unchanged.
     */
    public static String homeUrl = "http://www.portal.example/wap/index.aspx?" +
            "Appid=" + appId + "&Cid=" + countryId;
    
	public static Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                                        Font.SIZE_SMALL);
    public static Font boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
                                        Font.SIZE_SMALL);
	
	/**
	 * Assigned in the static block below, so it is set before any other class can read it.
	 */
	public static Font titleFont;

    static
    {
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        titleFont = Font.getFont(
                Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

        String[] mainMenuItems = { "Play", "Score", "Free Apps", "About",
                            "Help", "Exit" };
        String[] modeItems = { "Time Trail", "Teaser", "Free Hand" };
        String[] gameMenuItems = { "Continue", "Sound On", "Main Menu" };
        String[] gameMenuItemsSoundOff = { "Continue", "Sound Off", "Main Menu" };
    }
}
