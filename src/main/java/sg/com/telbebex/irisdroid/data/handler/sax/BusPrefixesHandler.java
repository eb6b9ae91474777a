/*
 * Collects the text of every prefix element in document order into a list read through
 * getPrefixes, keeping duplicates.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * BusPrefixesHandler.java
 * <p/>
 * XML SAX HANDLER
 *
 */
public class BusPrefixesHandler extends ParserHandler {

    private ArrayList<String> prefixes = new ArrayList<>();
    private Boolean currentElement = false;
    private String currentValue = null;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentElement) {
            // Appending handles text that arrives split across calls; '+' becomes '&', so "A+" is
            // stored as "A&".
            currentValue += new String(ch, start, length).replaceAll("[+]", "&");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The stored value is the text since the most recent element start, so a child element
        // inside prefix would cut off the text before it.
        if (qName.equals("prefix")) {
            prefixes.add(currentValue);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = new String();
    }

    public ArrayList<String> getPrefixes() {
        return prefixes;
    }
}
