/*
 * Reads an XML list of services into Service objects, each with a service number, a stop and two
 * descriptions. startElement creates a new Service when service opens and a new list when
 * service_double_calling_stop_info opens. endElement stores the buffered text in the field named
 * by the closing tag, and adds the Service to the list when service closes. Error code and message
 * go into the inherited error response created when error opens.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

public class DoubleCallingListHandler extends ParserHandler {

    private Service service;
    Boolean currentElement = false;
    String currentValue = null;
    /**
     * Starts as an empty list; it is replaced when service_double_calling_stop_info opens or when
     * setServiceWabList is called.
     */
    private ArrayList<Service> serviceArrayList = new ArrayList<Service>();

    @Override
    public void characters(char[] buffer, int start, int length)
            throws SAXException {
        if (currentElement) {
            // Chunks of one element's text are joined, with each '+' turned into '&'.
            currentValue += new String(buffer, start, length).replaceAll("[+]", "&");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
        if (qName.equals("service_no")) {
            service.setServiceNo(currentValue);
        } else if (qName.equals("stop")) {
            // Here stop is a plain text field of Service, not a nested object.
            service.setStop(currentValue);
        } else if (qName.equals("In_desc")) {
            // Tag names are matched case-sensitively, so In_desc and Out_desc must appear exactly
            // so.
            service.setInDesc(currentValue);
        } else if (qName.equals("Out_desc")) {
            service.setOutDesc(currentValue);
        } else if (qName.equals("service")) {
            serviceArrayList.add(service);
        } else if (qName.equals("error_code")) {
            getErrorResponse().setErrorCode(currentValue);
        } else if (qName.equals("error_msg")) {
            getErrorResponse().setErrorMsg(currentValue);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = new String();
        if (qName.equals("service")) {
            service = new Service();
        } else if (qName.equals("service_double_calling_stop_info")) {
            serviceArrayList = new ArrayList<Service>();
        } else if (qName.equals("error")) {
            setErrorResponse(new ErrorResponse());
        }
    }

    public ArrayList<Service> getServiceList() {
        return this.serviceArrayList;
    }

    /**
     * Replaces the list read by getServiceList; a later service_double_calling_stop_info opening
     * replaces it again.
     */
    public void setServiceWabList(ArrayList<Service> serviceArrayList) {
        this.serviceArrayList = serviceArrayList;
    }

    /**
     * A non-static inner class, so each Service keeps a reference to the handler that created it.
     */
    public class Service {
        String serviceNo;
        String stop;
        String inDesc;
        String outDesc;

        public String getServiceNo() {
            return serviceNo;
        }

        public void setServiceNo(String serviceNo) {
            this.serviceNo = serviceNo;
        }

        public String getStop() {
            return stop;
        }

        public void setStop(String stop) {
            this.stop = stop;
        }

        public String getInDesc() {
            return inDesc;
        }

        public void setInDesc(String inDesc) {
            this.inDesc = inDesc;
        }

        public String getOutDesc() {
            return outDesc;
        }

        public void setOutDesc(String outDesc) {
            this.outDesc = outDesc;
        }

        @Override
        public String toString() {
            // Only serviceNo is shown, e.g. Service{serviceNo='12'}.
            return "Service{" +
                    "serviceNo='" + serviceNo + '\'' +
                    '}';
        }
    }

}
