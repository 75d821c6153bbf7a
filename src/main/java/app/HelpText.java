package app;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A text word-wrapped to a width in AppConfig.smallFont. It shows as many lines as fit in its
 * height; up and down scroll it a line and stop at its ends.
 */
final class HelpText
{
    private Vector lines = new Vector();
    private int visibleLines;
    private int firstLine = 0;

    HelpText(String text, int width, int height)
    {
        visibleLines = height / AppConfig.smallFont.getHeight();
        // Each paragraph ends at a line break; its words fill a line until the next would pass the
        // width less a 4 px margin on each side.
        int start = 0;
        while (start <= text.length())
        {
            int end = text.indexOf('\n', start);
            if (end < 0)
            {
                end = text.length();
            }
            String line = "";
            int i = start;
            while (i < end)
            {
                int space = text.indexOf(' ', i);
                if (space < 0 || space > end)
                {
                    space = end;
                }
                String word = text.substring(i, space).trim();
                String longer = (line.length() == 0) ? word : line + " " + word;
                if (line.length() > 0 && AppConfig.smallFont.stringWidth(longer) > width - 8)
                {
                    lines.addElement(line);
                    line = word;
                }
                else
                {
                    line = longer;
                }
                i = space + 1;
            }
            lines.addElement(line);
            start = end + 1;
        }
    }

    final void draw(Graphics g)
    {
        g.setColor(0xffffff);
        g.setFont(AppConfig.smallFont);
        for (int i = 0; i < visibleLines && firstLine + i < lines.size(); i++)
        {
            g.drawString((String) lines.elementAt(firstLine + i), 4,
                         i * AppConfig.smallFont.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    final void handleKey(int keyCode)
    {
        if ((keyCode == -1 || keyCode == Canvas.KEY_NUM2) && firstLine > 0)
        {
            firstLine--;
        }
        else if ((keyCode == -2 || keyCode == Canvas.KEY_NUM8)
                 && firstLine + visibleLines < lines.size())
        {
            firstLine++;
        }
    }
}
