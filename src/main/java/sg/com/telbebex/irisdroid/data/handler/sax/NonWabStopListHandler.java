/*
 * Collects bus stop entries from SAX events into a list of NonWab objects. startElement creates a
 * NonWab at each "stop" element and a fresh list at "stop_list". endElement copies the code, stop
 * description, road description and error message into the current NonWab and appends it to the
 * list when "stop" closes. An "error" start still creates an ErrorResponse through the base class.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.network.ErrorResponse;
import sg.com.telbebex.irisdroid.data.provider.NonWab;

public class NonWabStopListHandler extends ParserHandler {

    private NonWab nonWab;
    Boolean currentElement = false;
    String currentValue = null;

    private ArrayList<NonWab> nonWabList;

    public NonWabStopListHandler() {
        // The list is created here so getNonWabList returns an empty list, not null, when no
        // stop_list element is parsed.
        nonWabList = new ArrayList<NonWab>();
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

        if (qName.equals("stop_code")) {
            this.nonWab.setStopCode(this.currentValue);
        } else if (qName.equals("stop_desc")) {
            this.nonWab.setStopDesc(this.currentValue);
        } else if (qName.equals("road_desc")) {
            this.nonWab.setRoadDesc(this.currentValue);
        } else if (qName.equals("error_msg")) {
            // Unlike the other handlers, error_msg text is stored on the current NonWab rather
            // than on the ErrorResponse, so it needs a stop to be open.
            this.nonWab.setErrorMsg(this.currentValue);
        } else if (qName.equals("stop")) {
            this.nonWabList.add(this.nonWab);
        }
    }

    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        this.currentElement = true;
        this.currentValue = new String();

        if (qName.equals("stop")) {
            this.nonWab = new NonWab();
        } else if (qName.equals("stop_list")) {
            // Replaces the list at "stop_list", which discards anything set through setNonWabList
            // before parsing reached that element.
            this.nonWabList = new ArrayList<NonWab>();
        } else if (qName.equals("error")) {
            this.setErrorResponse(new ErrorResponse());
        }
    }

    public ArrayList<NonWab> getNonWabList() {
        return this.nonWabList;
    }

    /**
     * Replaces the list. A later "stop_list" start during parsing replaces it again.
     */
    public void setNonWabList(ArrayList<NonWab> nonWabList) {
        this.nonWabList = nonWabList;
    }
}
