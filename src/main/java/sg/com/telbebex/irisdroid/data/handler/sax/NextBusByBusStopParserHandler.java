/*
 * Parses bus arrival data for one bus stop from SAX events into BusETAInformation objects, one per
 * "result" element, and records error details from an error element. The nextBus and subsequentBus
 * flags route the shared child tags t, wab and l into the BusETA of whichever block is open.
 * getBusETAInformation then indexes the collected results by service number, plus direction when
 * one is present.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.CaseInsensitiveMap;
import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.data.model.iris.BusETA;
import sg.com.telbebex.irisdroid.data.model.iris.BusETAInformation;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

public class NextBusByBusStopParserHandler extends ParserHandler {
    BusETAInformation busETAInformation;
    Boolean currentElement = false;
    String currentValue = null;
    /**
     * Raised at the "nextbus" start and cleared at its end, so t, wab and l values go to the
     * next-bus BusETA only while that block is open.
     */
    boolean nextBus = false;
    /**
     * Works the same way as nextBus, but for the "subsequentbus" block.
     */
    boolean subsequentBus = false;
    ArrayList<BusETAInformation> busETAInformationList = new ArrayList<BusETAInformation>();
    String busStopCode;

    public NextBusByBusStopParserHandler(String busStopCode) {
        this.busStopCode = busStopCode;
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (this.currentElement) {
            this.currentValue = this.currentValue
                    + new String(ch, start, length).replaceAll("[+]", "&");
        }
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        this.currentElement = false;

        if (qName.equals("service_no")) {
            // Leading zeros are stripped, e.g. "007" becomes "7". An all-zero value such as "000"
            // becomes an empty string.
            this.busETAInformation.setServiceNo(this.currentValue.replaceAll("^0+", ""));
        } else if (qName.equals("towards")) {
            this.busETAInformation.setTowards(this.currentValue);
        } else if (qName.equals("t")) {
            // The two flags are tested separately, so a t value outside both blocks is ignored.
            if (this.nextBus)
                this.busETAInformation.getNextBus().setEstimatedTime(
                        this.currentValue);
            if (this.subsequentBus)
                this.busETAInformation.getSubsequentBus().setEstimatedTime(
                        this.currentValue);
        } else if (qName.equals("wab")) {
            if (this.nextBus)
                this.busETAInformation.getNextBus().setWAB(this.currentValue);
            if (this.subsequentBus)
                this.busETAInformation.getSubsequentBus().setWAB(
                        this.currentValue);
        } else if (qName.equals("l")) {
            if (this.nextBus)
                this.busETAInformation.getNextBus().setLoad(this.currentValue);
            if (this.subsequentBus)
                this.busETAInformation.getSubsequentBus().setLoad(
                        this.currentValue);
        } else if (qName.equals("nextbus")) {
            // Clearing the flag here stops later t, wab and l elements from overwriting this
            // BusETA.
            this.nextBus = false;
        } else if (qName.equals("subsequentbus")) {
            this.subsequentBus = false;
        } else if (qName.equals("result")) {
            // Added only when the result closes, after all its children have been applied.
            this.busETAInformationList.add(this.busETAInformation);
        } else if (qName.equals("error_code")) {
            this.getErrorResponse().setErrorCode(this.currentValue);

        } else if (qName.equals("error_msg")) {
            this.getErrorResponse().setErrorMsg(this.currentValue);

        } else if (qName.equals("error")) {

        }
    }

    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        this.currentElement = true;
        this.currentValue = new String();

        if (qName.equals("result")) {
            // A new object per result, so nextbus and subsequentbus elements must appear inside a
            // result for the setters below to have a target.
            this.busETAInformation = new BusETAInformation();
        } else if (qName.equals("nextbus")) {
            this.nextBus = true;
            // The BusETA is created at the start tag so that the t, wab and l end handlers find an
            // object to fill.
            this.busETAInformation.setNextBus(new BusETA());
        } else if (qName.equals("subsequentbus")) {
            this.subsequentBus = true;
            this.busETAInformation.setSubsequentBus(new BusETA());
        } else if (qName.equals("error")) {
            this.setErrorResponse(new ErrorResponse());
        }
    }

    /**
     * Builds a new map from the list on each call. The key is "service|towards" when the direction
     * passes IrisApp.isValidObject, otherwise the service number alone, e.g. "7|Clementi" or "7".
     * Results producing the same key are stored under that one key, in list order.
     */
    public CaseInsensitiveMap<String, BusETAInformation> getBusETAInformation() {
        CaseInsensitiveMap<String, BusETAInformation> busETASet = new CaseInsensitiveMap<String, BusETAInformation>();

        for (int i = 0; i < this.busETAInformationList.size(); i++) {
            BusETAInformation busETAInfo = this.busETAInformationList.get(i);
            if (IrisApp.isValidObject(busETAInfo.getTowards())) {
                busETASet.put(String.format("%s|%s", busETAInfo.getServiceNo(), busETAInfo.getTowards()), busETAInfo);
            } else {
                busETASet.put(String.format("%s", busETAInfo.getServiceNo()), busETAInfo);
            }
        }

        return busETASet;
    }
}
