package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.model.iris.Facility;
import sg.com.telbebex.irisdroid.data.model.iris.StationFacility;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

/**
 * SAX handler that groups facilities by station: several StnFacility elements with the same
 * station code number merge into one StationFacility.
 */
public class StationFacilityParserHandler extends ParserHandler {

    private Facility facility;
    private StationFacility stationFacility;
    /**
     * Set only while inside StnFacilityImg, so image text keeps its "+" characters.
     */
    private boolean currentElementImage = false;
    // Used to determine which character to which tag is assigned to.
    Boolean currentElement = false;
    String currentValue = null;
    private ArrayList<StationFacility> stationFacilityList = new ArrayList<StationFacility>();

    public StationFacilityParserHandler() {
    }

    /**
     * Append the characters read to the value of the current tag.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentElement) {
            String str_temp = new String(ch, start, length);
            // Image values are kept as read; every other value has "+" turned into "&".
            if (currentElementImage) {
                currentValue = currentValue + str_temp;
            } else {
                str_temp = str_temp.replaceAll("[+]", "&");
                currentValue = currentValue + str_temp;
            }
        }
    }

    /**
     * Once the parser has reached an end tag. Prepare the variable to accept
     * the next read from XML. And if it reaches the end tag of the station
     * facility, then it will add the facility to its station in the list.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
        // Cleared on every end tag so the image flag cannot leak into the following element.
        currentElementImage = false;
        if (qName.equals("StnCode")) {
            stationFacility.setCode(currentValue);
        } else if (qName.equals("StnCodeNum")) {
            // Trimmed because it is the grouping key compared in getIndexStationList.
            stationFacility.setCodeNumber(currentValue.trim());
        } else if (qName.equals("StnName")) {
            stationFacility.setName(currentValue);
        } else if (qName.equals("FacilityName")) {
            facility.setName(currentValue);
        } else if (qName.equals("FacilityDesc")) {
            facility.setDescription(currentValue);
        } else if (qName.equals("StnFacilityImg")) {
            facility.setImage(currentValue);
        } else if (qName.equals("StnFacility")) {
            // A StnFacility without StnCodeNum has a null key and is dropped entirely.
            String key = stationFacility.getCodeNumber();
            if (key != null) {
                int index = getIndexStationList(key);
                if (index == -1) {
                    // First time this code number is seen: the new station enters the list with
                    // its facility.
                    stationFacility.addFacility(facility);
                    stationFacilityList.add(stationFacility);
                } else {
                    // Code number already listed: only the facility is added to the existing
                    // station, and the newly built StationFacility is discarded.
                    stationFacilityList.get(index).addFacility(facility);
                }
            }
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
        if (qName.equals("StnFacility")) {
            stationFacility = new StationFacility();
        } else if (qName.equals("FacilityName")) {
            // A Facility is created at FacilityName, so FacilityName must come before FacilityDesc
            // and StnFacilityImg within each StnFacility.
            facility = new Facility();
        } else if (qName.equals("StnFacilities")) {
            stationFacilityList = new ArrayList<StationFacility>();
        } else if (qName.equals("StnFacilityImg")) {
            currentElementImage = true;
        } else if (qName.equals("error")) {
            setErrorResponse(new ErrorResponse());
        }
    }

    public ArrayList<StationFacility> getStationList() {
        return stationFacilityList;
    }

    /**
     * Linear, case-insensitive search by code number; returns the first matching index or -1 when
     * none matches. Each listed entry already has a non-null code number, because null keys never
     * reach the list.
     */
    public int getIndexStationList(String code) {
        int index = -1;
        for (int i = 0; (i < stationFacilityList.size()) && (index == -1); i++) {
            if (stationFacilityList.get(i).getCodeNumber().equalsIgnoreCase(code)) index = i;
        }
        return index;
    }

}
