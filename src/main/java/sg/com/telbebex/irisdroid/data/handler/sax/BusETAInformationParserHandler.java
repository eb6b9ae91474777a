/*
 * Turns a bus arrival XML stream into BusETAInformation records and returns only those for one
 * service number. Each result element opens a record, and nextbus and subsequentbus attach a fresh
 * BusETA and raise a flag. While a flag is up, the t, wab and l values go to that BusETA. Closing
 * result stores the record in the full list, and getBusETAInformation filters that list on demand.
 * Error children fill an ErrorResponse that is created when error starts.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.model.iris.BusETA;
import sg.com.telbebex.irisdroid.data.model.iris.BusETAInformation;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

/**
 * BusETAInformationParserHandler.java
 * <p/>
 * A XML SAX HANDLER
 *
 */
@SuppressWarnings("UnusedAssignment")
public class BusETAInformationParserHandler extends ParserHandler {
    Boolean currentElement = false;
    String currentValue = null;
    /**
     * These flags tell endElement which BusETA the t, wab and l values belong to; closing nextbus
     * or subsequentbus lowers its flag.
     */
    boolean nextBus = false;
    boolean subsequentBus = false;
    BusETAInformation busETAInformation;
    // Service number used to filter the parsed results
    String serviceNo;
    ArrayList<BusETAInformation> busETAInformationList = new ArrayList<>();

    /**
     * All parsed results are kept and only those matching the given service
     * number are returned by {@link #getBusETAInformation()}.
     *
     * @param serviceNo the service number to filter the results by
     */
    public BusETAInformationParserHandler(String serviceNo) {
        this.serviceNo = serviceNo;
    }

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
            // Leading zeros are stripped, so "007" is stored as "7" and "000" as an empty string.
            busETAInformation.setServiceNo(currentValue.replaceAll("^0+", ""));
        } else if (qName.equals("towards")) {
            busETAInformation.setTowards(currentValue);
        } else if (qName.equals("t")) {
            // If both flags were up at once, the value would be written to both BusETA objects.
            if (nextBus)
                busETAInformation.getNextBus().setEstimatedTime(currentValue);
            if (subsequentBus)
                busETAInformation.getSubsequentBus().setEstimatedTime(currentValue);
        } else if (qName.equals("wab")) {
            if (nextBus)
                busETAInformation.getNextBus().setWAB(currentValue);
            if (subsequentBus)
                busETAInformation.getSubsequentBus().setWAB(currentValue);
        } else if (qName.equals("l")) {
            if (nextBus)
                busETAInformation.getNextBus().setLoad(currentValue);
            if (subsequentBus)
                busETAInformation.getSubsequentBus().setLoad(currentValue);
        } else if (qName.equals("nextbus")) {
            nextBus = false;
        } else if (qName.equals("subsequentbus")) {
            subsequentBus = false;
        } else if (qName.equals("operator")) {
            busETAInformation.setOperator(currentValue);
        } else if (qName.equals("result")) {
            busETAInformationList.add(busETAInformation);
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

        if (qName.equals("result")) {
            busETAInformation = new BusETAInformation();
        } else if (qName.equals("nextbus")) {
            nextBus = true;
            // Needs a result element to have started first, because busETAInformation is assigned
            // only there.
            busETAInformation.setNextBus(new BusETA());
        } else if (qName.equals("subsequentbus")) {
            subsequentBus = true;
            busETAInformation.setSubsequentBus(new BusETA());
        } else if (qName.equals("error")) {
            setErrorResponse(new ErrorResponse());
        }
    }

    /**
     * Scans every parsed record and keeps those whose service number equals the constructor
     * argument, ignoring case. Stored numbers lack leading zeros, so a filter of "7" matches a
     * parsed "007", but a filter of "007" matches nothing. Each match has print() called on it
     * before it is added.
     */
    public ArrayList<BusETAInformation> getBusETAInformation() {

        ArrayList<BusETAInformation> list = new ArrayList<>();
        for (int i = 0; i < busETAInformationList.size(); i++) {
            BusETAInformation etaInfo = busETAInformationList.get(i);
            if (etaInfo.getServiceNo().equalsIgnoreCase(this.serviceNo)) {
                etaInfo.print();
                list.add(etaInfo);
            }
        }
        return list;
    }

}
