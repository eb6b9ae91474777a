package sg.com.telbebex.irisdroid.data.handler.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that reads a single Valid_Busno flag from the reply.
 */
public class ValidateBRNHandler extends ParserHandler {

    private Boolean currentElement = false;
    private String currentValue = null;

    /**
     * Stays false when the Valid_Busno tag is absent, so a missing answer reads as invalid.
     */
    private boolean isValid = false;

    public ValidateBRNHandler() {
    }

    /**
     * Append the characters read to the value of the current tag.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // currentElement is never cleared, so text between tags is appended too; the value is
        // reset at each start tag.
        if (currentElement) {
            String str_temp = new String(ch, start, length);
            str_temp = str_temp.replaceAll("[+]", "&");
            currentValue = currentValue + str_temp;
        }
    }

    /**
     * Once the parser has reached an end tag. If it is the bus number
     * validity tag, the value read tells whether the bus number is valid.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (qName.equals("Valid_Busno")) {
            // Case-insensitive exact match: "YES" or "Yes" count as valid, but " yes" with
            // surrounding whitespace does not.
            isValid = currentValue.equalsIgnoreCase("yes");
        }
    }

    /**
     * Once the parser has reached a start tag. Prepare the variable for reading
     * now that the tag is next to be read.
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = new String();
    }

    public boolean isValid() {
        return isValid;
    }
}
