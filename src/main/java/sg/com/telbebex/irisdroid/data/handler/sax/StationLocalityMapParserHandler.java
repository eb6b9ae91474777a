package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.model.iris.StationLocalityMap;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

/**
 * SAX handler that collects LocalityMap elements into a list of StationLocalityMap.
 */
public class StationLocalityMapParserHandler extends ParserHandler {

    private StationLocalityMap stationLocalityMap;
    /**
     * Set only while inside LocMapImg, so image text is appended without the "+" to "&"
     * substitution.
     */
    private boolean currentElementImage = false;
    // Used to determine which character to which tag is assigned to.
    Boolean currentElement = false;
    String currentValue = null;
    private ArrayList<StationLocalityMap> stationLocalityMapList = new ArrayList<StationLocalityMap>();

    public StationLocalityMapParserHandler() {
    }

    /**
     * Append the characters read to the value of the current tag.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentElement) {
            String str_temp = new String(ch, start, length);
            if (currentElementImage) {
                currentValue = currentValue + str_temp;
            } else {
                // Non-image text has "+" replaced by "&", e.g. "A+B" becomes "A&B".
                str_temp = str_temp.replaceAll("[+]", "&");
                // Text can arrive in several chunks, so each one is appended to the current value.
                currentValue = currentValue + str_temp;
            }
        }
    }

    /**
     * Once the parser has reached an end tag. Prepare the variable to accept
     * the next read from XML. And if it reaches the end tag of the locality
     * map, then it will add into the locality map list.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
        // Reset on every end tag, so only LocMapImg content is read raw.
        currentElementImage = false;
        if (qName.equals("LocMapID")) {
            stationLocalityMap.setId(currentValue);
        } else if (qName.equals("LocMapStnCode")) {
            stationLocalityMap.setCode(currentValue);
        } else if (qName.equals("LocMapStnCodeNum")) {
            // Code number is trimmed; the other fields keep surrounding whitespace.
            stationLocalityMap.setCodeNumber(currentValue.trim());
        } else if (qName.equals("LocMapStnName")) {
            stationLocalityMap.setName(currentValue);
        } else if (qName.equals("LocMapImg")) {
            stationLocalityMap.setImage(currentValue);
        } else if (qName.equals("LocalityMap")) {
            stationLocalityMapList.add(stationLocalityMap);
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
        if (qName.equals("LocalityMap")) {
            stationLocalityMap = new StationLocalityMap();
        } else if (qName.equals("LocalityMaps")) {
            // A new LocalityMaps root replaces the list, dropping any earlier entries.
            stationLocalityMapList = new ArrayList<StationLocalityMap>();
        } else if (qName.equals("LocMapImg")) {
            currentElementImage = true;
        } else if (qName.equals("error")) {
            setErrorResponse(new ErrorResponse());
        }
    }

    public ArrayList<StationLocalityMap> getStationLocalityMapList() {
        return stationLocalityMapList;
    }
}
