/*
 * Parses bus headway data by day type from a SAX stream into a list of BusFrequency objects.
 * startElement creates a new BusFrequency on service or headway and a new list on service_info.
 * endElement copies the element text into the current object by tag name, and closing headway
 * appends the current object to the list. Because a headway start replaces the object, only values
 * whose elements close inside that headway reach the stored entry.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.model.iris.BusFrequency;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

/**
 * BusFrequencyByDayParserHandler.java
 * <p/>
 * A XML SAX HANDLER
 *
 */
@SuppressWarnings("UnusedAssignment")
public class BusFrequencyByDayParserHandler extends ParserHandler {
    Boolean currentElement = false;
    String currentValue = null;
    BusFrequency freq = new BusFrequency();
    /**
     * Stays null until a service_info element starts, so getBusHeadwayList returns null for a
     * stream without one.
     */
    ArrayList<BusFrequency> list_headway;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentElement) {
            currentValue += new String(ch, start, length).replaceAll("[+]", "&");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        currentElement = false;

        if (qName.equals("service_no")) {
            // Leading zeros are removed, so "010" becomes "10".
            freq.setServiceNo(currentValue.replaceAll("^0+", ""));
        } else if (qName.equals("direction")) {
            freq.setDirection(currentValue);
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
        } else if (qName.equals("day_type")) {
            freq.setDayType(currentValue);
        } else if (qName.equals("service")) {
            // Do nothing
        } else if (qName.equals("headway")) {
            // Adds the object by reference, so values whose elements close after this and before
            // the next service or headway start still land in the stored entry.
            list_headway.add(freq);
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
            // A second service_info start discards the entries gathered before it.
            list_headway = new ArrayList<>();
        } else if (qName.equals("headway")) {
            freq = new BusFrequency();
        } else if (qName.equals("error")) {
            setErrorResponse(new ErrorResponse());
        }
    }

    public ArrayList<BusFrequency> getBusHeadwayList() {
        return list_headway;
    }

    @SuppressWarnings("unused")
    private String removeSecond(String time) {
        int size = time.length() - 3;
        if (size > 0) {
            return time.substring(0, size);
        }
        return time;
    }
}
