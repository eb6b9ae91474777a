/*
 * Turns a bus-stop XML response into a list of BusStop objects, three service flags and an
 * optional error response. startElement clears the text buffer on every tag. It also creates a
 * fresh BusStop when stop opens, a fresh list when stops opens, and an error response when error
 * opens. characters appends text while an element is open. endElement copies the buffered text
 * into the field matching the closing tag, and adds the stop to the list when stop closes. Callers
 * read getBusStops and the is* flags once parsing has finished.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.network.ErrorResponse;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.util.IOUtil;

public class BusStopParserHandler extends ParserHandler {
    /**
     * Replaced by a new list whenever a stops element opens, so only stops after the last such
     * opening are kept; if no stops element appears, the constructor's empty list is returned.
     */
    private ArrayList<BusStop> busStops;
    private BusStop busStop;
    private BusService busService;
    /**
     * Set true on every opening tag and false on every closing tag, so text that follows a child's
     * closing tag is never appended.
     */
    Boolean currentElement = false;
    String currentValue = null;

    private String svcOTA;
    private String serviceDelayTop;
    private String serviceDiversionTop;


    public BusStopParserHandler() {
        this.busStops = new ArrayList<BusStop>();
    }

    @Override
    public void characters(char[] buffer, int start, int length)
            throws SAXException {
        if (currentElement) {
            // SAX may deliver one element's text in several chunks, so chunks are joined; each '+'
            // becomes '&', e.g. "A+B" is stored as "A&B".
            currentValue += new String(buffer, start, length).replaceAll("[+]", "&");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;

        // Stop field tags write into the BusStop created when the enclosing stop element opened.
        if (qName.equals("stop_code")) {
            busStop.code = currentValue;
        } else if (qName.equals("stop_desc")) {
            busStop.descp = IOUtil.capitalize(currentValue);
        } else if (qName.equals("road_desc")) {
            busStop.road = IOUtil.capitalize(currentValue);
        } else if (qName.equals("distance")) {
            busStop.distance = currentValue;
        } else if (qName.equals("delay")) {
            busStop.delay = currentValue;
        } else if (qName.equals("diversion")) {
            busStop.diversion = currentValue;
        } else if (qName.equals("latitude")) {
            busStop.latitude = currentValue;
        } else if (qName.equals("longitude")) {
            busStop.longitude = currentValue;
        } else if (qName.equals("nonWAB_stop")) {
            busStop.non_wab_stop = currentValue;
        } else if (qName.equals("nearby_stn")) {
            busStop.nearby_stn = currentValue;
        } else if (qName.equals("nearby_int")) {
            busStop.nearby_int = currentValue;
        } else if (qName.equals("nearby_LRT")) {
            busStop.nearby_lrt = currentValue;
        } else if (qName.equals("stop")) {
            // The closing stop tag adds the current object; the next stop opening creates a new
            // object rather than reusing this one.
            busStops.add(busStop);
        } else if (qName.equals("delayTop")) {
            serviceDelayTop = currentValue;
        } else if (qName.equals("diversionTop")) {
            serviceDiversionTop = currentValue;
        } else if (qName.equals("svc_OTA")) {
            svcOTA = currentValue;
        } else if (qName.equals("stops")) {
        } else if (qName.equals("error_code")) {
            // Writes into the ErrorResponse set when the error element opened.
            this.getErrorResponse().setErrorCode(currentValue);
        } else if (qName.equals("error_msg")) {
            this.getErrorResponse().setErrorMsg(currentValue);
        } else if (qName.equals("error")) {
        }

    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        currentElement = true;
        // Cleared on each opening tag so each leaf element's text starts empty.
        currentValue = new String();

        if (qName.equals("stop")) {
            busStop = new BusStop();
        } else if (qName.equals("stops")) {
            busStops = new ArrayList<BusStop>();
        } else if (qName.equals("error")) {
            setErrorResponse(new ErrorResponse());
        }
    }

    public ArrayList<BusStop> getBusStops() {
        return this.busStops;
    }

    /**
     * True only when delayTop text equals "T" ignoring case, e.g. "t"; false when the element
     * never appeared.
     */
    public boolean isServiceDelayTop() {
        return serviceDelayTop != null && serviceDelayTop.equalsIgnoreCase("T");
    }

    public boolean isServiceDiversionTop() {
        return serviceDiversionTop != null && serviceDiversionTop.equalsIgnoreCase("T");
    }

    public boolean isServiceOTA() {
        return svcOTA != null && svcOTA.equalsIgnoreCase("T");
    }

    /**
     * Replaces the list returned by getBusStops; a later stops element replaces it again.
     */
    public void setBusStopList(ArrayList<BusStop> busStopList) {
        this.busStops = busStopList;
    }

    public BusService getBusService() {
        return busService;
    }

    public void setBusService(BusService busService) {
        this.busService = busService;
    }
}
