package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.network.ErrorResponse;
import sg.com.telbebex.irisdroid.data.provider.Station;

/**
 * SAX handler that builds the Station list from Station elements, setting public fields directly.
 */
public class StationParserHandler extends ParserHandler {

    private Station station;
    // Used to determine which character to which tag is assigned to.
    Boolean currentElement = false;
    String currentValue = null;
    private ArrayList<Station> stations = new ArrayList<Station>();

    public StationParserHandler() {
    }

    /**
     * Append the characters read to the value of the current tag.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentElement) {
            String str_temp = new String(ch, start, length);
            // Every "+" becomes "&" in all station values.
            str_temp = str_temp.replaceAll("[+]", "&");
            currentValue = currentValue + str_temp;
        }
    }

    /**
     * Once the parser has reached an end tag. Prepare the variable to accept
     * the next read from XML. And if it reaches the end tag of the station,
     * then it will add into the station list.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
        if (qName.equals("StnCode")) {
            station.code = currentValue;
        } else if (qName.equals("StnDesc")) {
            station.descp = currentValue;
        } else if (qName.equals("StnCodeNum")) {
            // Only the code number is trimmed; code, description, line and order keep whitespace
            // as read.
            station.codeNumber = currentValue.trim();
        } else if (qName.equals("StnLine")) {
            station.line = currentValue;
        } else if (qName.equals("StnOrder")) {
            station.order = currentValue;
        } else if (qName.equals("Station")) {
            // Stations are added in document order; StnOrder is stored as a string and is not used
            // for sorting here.
            stations.add(station);
        } else if (qName.equals("Stations")) {
        } else if (qName.equals("error_code")) {
            getErrorResponse().setErrorCode(currentValue);
        } else if (qName.equals("error_msg")) {
            getErrorResponse().setErrorMsg(currentValue);
        } else if (qName.equals("error")) {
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
        if (qName.equals("Station")) {
            station = new Station();
        } else if (qName.equals("Stations")) {
            // A Stations start tag discards any stations gathered before it.
            stations = new ArrayList<Station>();
        } else if (qName.equals("error")) {
            setErrorResponse(new ErrorResponse());
        }
    }

    public ArrayList<Station> getStationList() {
        return stations;
    }
}
