/*
 * Gathers the text of each day_type element into dayTypeList in document order, duplicates
 * included. The list is created once and never cleared, so reusing the handler for another
 * document adds to the earlier results. An error element installs a new ErrorResponse, but no
 * child values are read into it here.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

/**
 * BusServiceDayTypeParserHandler.java
 * A XML SAX HANDLER
 *
 */
@SuppressWarnings("UnusedAssignment")
public class BusServiceDayTypeParserHandler extends ParserHandler {

    Boolean currentElement = false;
    String currentValue = null;
    List<String> dayTypeList = new ArrayList<>();

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentElement) {
            // Text can arrive in pieces, so it is appended; each '+' is replaced with '&'.
            currentValue += new String(ch, start, length).replaceAll("[+]", "&");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        currentElement = false;
        if (qName.equals("day_type")) {
            dayTypeList.add(currentValue);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = new String();
        if (qName.equals("error")) {
            setErrorResponse(new ErrorResponse());
        }
    }

    public List<String> getDayTypeList() {
        return dayTypeList;
    }
}
