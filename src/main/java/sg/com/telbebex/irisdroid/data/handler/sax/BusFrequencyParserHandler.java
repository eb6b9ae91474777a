/*
 * Builds a list of BusFrequency objects, one per service element, from a SAX stream of bus service
 * timetable data. startElement opens a new BusFrequency on service and a new list on service_info,
 * and characters accumulates element text. endElement stores that text in the current object by
 * tag name and appends the object when service closes. First and last bus times go through
 * removeSecond, while frequency bands are stored unchanged. Error children fill an ErrorResponse
 * that is created when error starts.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.model.iris.BusFrequency;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

/**
 * BusFrequencyParserHandler.java
 * <p/>
 * A XML SAX HANDLER
 *
 */
@SuppressWarnings("UnusedAssignment")
public class BusFrequencyParserHandler extends ParserHandler {
    Boolean currentElement = false;
    String currentValue = null;
    BusFrequency freq = new BusFrequency();
    /**
     * Null until service_info starts, so getBusFrequencyList returns null when the stream has no
     * such element.
     */
    ArrayList<BusFrequency> frequencies;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentElement) {
            // Text may come in several chunks, so it is appended; each '+' is turned into '&'.
            currentValue += new String(ch, start, length).replaceAll("[+]", "&");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        currentElement = false;

        if (qName.equals("service_no")) {
            // Strips leading zeros, so "0123" becomes "123".
            freq.setServiceNo(currentValue.replaceAll("^0+", ""));
        } else if (qName.equals("direction")) {
            freq.setDirection(currentValue);
        } else if (qName.equals("towards_stop_code")) {
            freq.setStopCode(currentValue);
        } else if (qName.equals("towards_stop_desc")) {
            freq.setStopDesc(currentValue);
        } else if (qName.equals("towards_road_desc")) {
            freq.setRoadDesc(currentValue);
        } else if (qName.equals("weekday_first")) {
            // Times such as "05:30:00" are shortened to "05:30" before they are stored.
            freq.setWeekdayFirst(removeSecond(currentValue));
        } else if (qName.equals("weekday_last")) {
            freq.setWeekdayLast(removeSecond(currentValue));
        } else if (qName.equals("saturday_first")) {
            freq.setSaturdayFirst(removeSecond(currentValue));
        } else if (qName.equals("saturday_last")) {
            freq.setSaturdayLast(removeSecond(currentValue));
        } else if (qName.equals("sunday_first")) {
            freq.setSundayFirst(removeSecond(currentValue));
        } else if (qName.equals("sunday_last")) {
            freq.setSundayLast(removeSecond(currentValue));
        } else if (qName.equals("min_freq_am")) {
            freq.setMinAM(currentValue);
        } else if (qName.equals("max_freq_am")) {
            freq.setMaxAM(currentValue);
        } else if (qName.equals("min_freq_op")) {
            freq.setMinOP(currentValue);
        } else if (qName.equals("max_freq_op")) {
            freq.setMaxOP(currentValue);
        } else if (qName.equals("min_freq_pm")) {
            freq.setMinPM(currentValue);
        } else if (qName.equals("max_freq_pm")) {
            freq.setMaxPM(currentValue);
        } else if (qName.equals("min_freq_nt")) {
            freq.setMinNT(currentValue);
        } else if (qName.equals("max_freq_nt")) {
            freq.setMaxNT(currentValue);
        } else if (qName.equals("service")) {
            // Appends the object built since the matching service start; this needs service_info
            // to have started the list.
            frequencies.add(freq);
        } else if (qName.equals("service_info")) {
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
            freq = new BusFrequency();
        } else if (qName.equals("service_info")) {
            // A repeated service_info start discards the entries from earlier service_info blocks.
            frequencies = new ArrayList<>();
        } else if (qName.equals("error")) {
            setErrorResponse(new ErrorResponse());
        }
    }

    public ArrayList<BusFrequency> getBusFrequencyList() {
        return frequencies;
    }

    /**
     * Drops the last three characters when the string is longer than three: "12:45:30" gives
     * "12:45", "abc" or "" is returned unchanged, and "1:2:3" gives "1:".
     */
    private String removeSecond(String time) {
        int size = time.length() - 3;
        if (size > 0) {
            return time.substring(0, size);
        }
        return time;
    }
}
