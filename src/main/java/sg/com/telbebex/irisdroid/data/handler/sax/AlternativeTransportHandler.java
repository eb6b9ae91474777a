/*
 * Builds a list of AlternativeTransport records from a SAX event stream of Station elements.
 * startElement resets the text buffer and opens a new record on Station, and characters appends
 * text while inside an element. endElement copies the trimmed text into the open record's field by
 * tag name and adds the record to the list when Station closes. The list is replaced when a
 * Stations element starts.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.model.iris.AlternativeTransport;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

public class AlternativeTransportHandler extends ParserHandler {

    Boolean currentElement = false;
    String currentValue = null;
    private AlternativeTransport alternativeTransport;
    private ArrayList<AlternativeTransport> alternativeTransports = new ArrayList<>();

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentElement) {
            // SAX may split one element's text across several calls, so the pieces are appended;
            // each '+' becomes '&', so "A+B" is stored as "A&B".
            currentValue += new String(ch, start, length).replaceAll("[+]", "&");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        currentElement = false;
        if (qName.equals("StnDesc")) {
            this.alternativeTransport.setStationDesc(currentValue.trim());
        } else if (qName.equals("StnCode")) {
            this.alternativeTransport.setStationCode(currentValue.trim());
        } else if (qName.equals("StnCodeNum")) {
            // Locale.ENGLISH keeps the upper-casing independent of the device locale; "ew1 " is
            // stored as "EW1".
            this.alternativeTransport.setStationCodeNum(currentValue.toUpperCase(Locale.ENGLISH).trim());
        } else if (qName.equals("StnLine")) {
            this.alternativeTransport.setStationLine(currentValue.toUpperCase(Locale.ENGLISH).trim());
        } else if (qName.equals("StnOrder")) {
            this.alternativeTransport.setStationOrder(currentValue.trim());
        } else if (qName.equals("Station")) {
            alternativeTransports.add(this.alternativeTransport);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = new String();
        if (qName.equalsIgnoreCase("Station")) {
            this.alternativeTransport = new AlternativeTransport();
        } else if (qName.equalsIgnoreCase("Stations")) {
            // Starting Stations replaces the list, dropping any records gathered before it.
            this.alternativeTransports = new ArrayList<AlternativeTransport>();
        } else if (qName.equalsIgnoreCase("error")) {
            this.setErrorResponse(new ErrorResponse());
        }
    }

    public ArrayList<AlternativeTransport> getAlternativeTransports() {
        return alternativeTransports;
    }

    public void setAlternativeTransportList(ArrayList<AlternativeTransport> alternativeTransports) {
        this.alternativeTransports = alternativeTransports;
    }
}
