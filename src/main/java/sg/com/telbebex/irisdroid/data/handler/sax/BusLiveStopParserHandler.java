/*
 * Reads one value from a SAX stream, the text of the iris_Bus_Live_Stop_N element, and keeps it in
 * busLiveStopN. characters gathers text for each element, changing '+' to '&', and the text is
 * reset on each element start. An error element creates a fresh ErrorResponse, which error_code
 * and error_msg then fill.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

/**
 * BusLiveStopParserHandler.java
 * <p/>
 * XML SAX HANDLER
 *
 */
@SuppressWarnings("UnusedAssignment")
public class BusLiveStopParserHandler extends ParserHandler {
    Boolean currentElement = false;
    String currentValue = null;
    /**
     * Starts as an empty string, which getBusLiveStopN returns when the element never appears; if
     * the element appears more than once, the last text wins.
     */
    private String busLiveStopN = "";

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentElement) {
            currentValue += new String(ch, start, length).replaceAll("[+]", "&");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        currentElement = false;
        if (qName.equals("iris_Bus_Live_Stop_N")) {
            this.busLiveStopN = currentValue;
        } else if (qName.equals("error_code")) {
            getErrorResponse().setErrorCode(currentValue);
        } else if (qName.equals("error_msg")) {
            getErrorResponse().setErrorMsg(currentValue);
        } else if (qName.equals("error")) {
            // Do nothing
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = new String();
        if (qName.equals("error")) {
            setErrorResponse(new ErrorResponse());
        }
    }

    public String getBusLiveStopN() {
        return busLiveStopN;
    }

    public void setBusLiveStopN(String busLiveStopN) {
        this.busLiveStopN = busLiveStopN;
    }
}
