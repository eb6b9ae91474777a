/*
 * Extracts the text of a key element from an XML response and records whether an error element
 * appeared. Unlike the other handlers, text is appended as received, with no '+' to '&' change.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

public class IrisKeyParserHandler extends ParserHandler {

    private String irisKey;
    Boolean currentElement = false;
    String currentValue = null;


    @Override
    public void characters(char[] buffer, int start, int length)
            throws SAXException {
        if (currentElement) {
            currentValue += new String(buffer, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;

        /** set value */
        if (qName.equals("key")) {
            // If several key elements appear, the last one's text is kept.
            irisKey = currentValue;
        } else if (qName.equals("error")) {
            // Closing error replaces the ErrorResponse made at the opening tag with a fresh one
            // and sets the error flag; error_code and error_msg text is not read.
            setErrorResponse(new ErrorResponse());
            setIsError(true);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
        if (qName.equals("error")) {
            setErrorResponse(new ErrorResponse());
        }
    }

    public String getIrisKey() {
        return this.irisKey;
    }
}
