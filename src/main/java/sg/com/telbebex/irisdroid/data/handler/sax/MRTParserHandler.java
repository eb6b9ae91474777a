/*
 * Collects MRT station codes and descriptions from SAX events into a list and records error
 * details when an error element appears. startElement creates an MRT at each "station" element and
 * a new list at "services". endElement fills the current MRT and appends it to the list when
 * "station" closes.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.network.ErrorResponse;
import sg.com.telbebex.irisdroid.data.provider.MRT;

public class MRTParserHandler extends ParserHandler {
    private MRT mrt;
    Boolean currentElement = false;
    String currentValue = null;

    /**
     * Created with the handler, so getMRTList returns an empty list rather than null when no
     * "services" element appears. A "services" start replaces the list, which drops any stations
     * added before it.
     */
    private ArrayList<MRT> mrts = new ArrayList<MRT>();

    public MRTParserHandler() {
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (this.currentElement) {
            // Appends each text chunk with '+' turned into '&'.
            this.currentValue += new String(ch, start, length).replaceAll(
                    "[+]", "&");
        }
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        this.currentElement = false;

        if (qName.equals("station_code")) {
            // Writes into the MRT created at the latest "station" start, so these elements must be
            // nested inside a station.
            this.mrt.code = this.currentValue;
        } else if (qName.equals("station_desc")) {
            this.mrt.descp = this.currentValue;
        } else if (qName.equals("station")) {
            this.mrts.add(this.mrt);
        } else if (qName.equals("services")) {

        } else if (qName.equals("error_code")) {
            this.getErrorResponse().setErrorCode(this.currentValue);

        } else if (qName.equals("error_msg")) {
            this.getErrorResponse().setErrorMsg(this.currentValue);

        } else if (qName.equals("error")) {

        }
    }

    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        this.currentElement = true;
        // Cleared on each start tag so the text of a previous element does not carry over.
        this.currentValue = new String();

        if (qName.equals("station")) {
            this.mrt = new MRT();
        } else if (qName.equals("services")) {
            this.mrts = new ArrayList<MRT>();
        } else if (qName.equals("error")) {
            this.setErrorResponse(new ErrorResponse());
        }
    }

    public ArrayList<MRT> getMRTList() {
        return this.mrts;
    }
}
