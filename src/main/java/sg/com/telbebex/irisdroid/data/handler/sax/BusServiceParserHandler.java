/*
 * Turns a SAX stream of bus service elements into a list of BusService objects. A service start
 * creates the object, and each known child element's text is written straight into its field when
 * the child closes. Closing service appends the object to the list. A services start replaces the
 * list, and error children fill an ErrorResponse made when error starts.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.network.ErrorResponse;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.util.IOUtil;

public class BusServiceParserHandler extends ParserHandler {

    Boolean currentElement = false;
    String currentValue = null;
    private BusService busService;
    private ArrayList<BusService> busServices = new ArrayList<>();

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentElement) {
            // SAX can split one element's text, so it is appended; '+' is turned into '&', so
            // "Rd+St" becomes "Rd&St".
            currentValue += new String(ch, start, length).replaceAll("[+]", "&");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        currentElement = false;

        if (qName.equals("service_no")) {
            // Leading zeros are removed, so "0025" becomes "25" and an all-zero number becomes
            // empty.
            busService.serviceNo = currentValue.replaceAll("^0+", "");
        } else if (qName.equals("operator")) {
            busService.operator = currentValue;
        } else if (qName.equals("direction")) {
            busService.direction = currentValue;
        } else if (qName.equals("from_stop_code")) {
            busService.fromBusStopCode = currentValue;
        } else if (qName.equals("from_stop_desc")) {
            // Stop descriptions pass through IOUtil.capitalize; codes and all other fields keep
            // the raw, untrimmed text.
            busService.fromBusStop = IOUtil.capitalize(currentValue);
        } else if (qName.equals("towards_stop_code")) {
            busService.toBusStopCode = currentValue;
        } else if (qName.equals("towards_stop_desc")) {
            busService.toBusStop = IOUtil.capitalize(currentValue);
        } else if (qName.equals("road_diversion")) {
            busService.roadDiversion = currentValue;
        } else if (qName.equals("bus_delay")) {
            busService.busDelay = currentValue;
        } else if (qName.equals("service_OTA")) {
            busService.servicesOTA = currentValue;
        } else if (qName.equals("diversion")) {
            busService.diversionTop = currentValue;
        } else if (qName.equals("delay")) {
            busService.delayTop = currentValue;
        } else if (qName.equals("OTA")) {
            busService.OTATop = currentValue;
        } else if (qName.equals("service")) {
            // Fields whose elements close after this and before the next service start still write
            // into the stored object.
            busServices.add(busService);
        } else if (qName.equals("services")) {
            // Do nothing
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

        if (qName.equals("service")) {
            busService = new BusService();
        } else if (qName.equals("services")) {
            // Each services start discards the services parsed before it.
            busServices = new ArrayList<>();
        } else if (qName.equals("error")) {
            setErrorResponse(new ErrorResponse());
        }
    }

    public ArrayList<BusService> getBusServiceList() {
        return busServices;
    }

    /**
     * Later service ends add to the supplied list unless a services start replaces it.
     */
    public void setBusServiceList(ArrayList<BusService> busServiceList) {
        this.busServices = busServiceList;
    }
}
