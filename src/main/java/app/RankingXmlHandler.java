/*
 * SAX handler that fills the owner's NAME, SCORE and COUNTRY vectors from ranking XML.
 * startElement raises the owner's matching flag for a name, score or countrycode tag, compared
 * trimmed and without regard to case. The next characters callback stores the trimmed text and
 * clears that flag. Each vector grows in document order, so entries line up by index only when
 * every record carries all three tags.
 */
package app;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class RankingXmlHandler extends DefaultHandler
{
    private ScoreData owner;

    RankingXmlHandler(ScoreData parent)
    {
        owner = parent;
    }

    public final void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts)
    {
        if (qName.toLowerCase().trim().equals("name"))
        {
            owner.isPlayerName = true;
        }
        else if (qName.toLowerCase().trim().equals("score"))
        {
           owner.isPlayerScore = true;
        }
        else if (qName.toLowerCase().trim().equals("countrycode"))
        {
            owner.isPlayerCountry = true;
        }
    }

    public final void characters(char ch [], int start, int length)
    {
        if (owner.isPlayerName)
        {
            String str = new String(ch, start, length);
            owner.NAME.addElement(str.trim());
            owner.isPlayerName = false;
        }
        else if (owner.isPlayerScore)
        {
            String str = new String(ch, start, length);
            owner.SCORE.addElement(str.trim());
            owner.isPlayerScore = false;
        }
        else if (owner.isPlayerCountry)
        {
            String str = new String(ch, start, length);
            owner.COUNTRY.addElement(str.trim());
            owner.isPlayerCountry = false;
        }
    }
}
