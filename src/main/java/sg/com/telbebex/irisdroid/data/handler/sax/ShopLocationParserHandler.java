/*
 * Parses shop locations from SAX events and merges locations that share a location code.
 * startElement creates a ShopLocation at each "ShopLocation" element and a fresh list at
 * "ShopLocations". endElement fills its fields from the buffered text. When a location closes, it
 * is appended, or folded into an earlier entry with the same code unless either one is a bus
 * interchange. getMRTExistPosition does the lookup, and getShopLocationList returns the merged
 * list.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.network.ErrorResponse;
import sg.com.telbebex.irisdroid.data.provider.ShopLocation;

public class ShopLocationParserHandler extends ParserHandler {
    private ShopLocation shopLocation;
    Boolean currentElement = false;
    String currentValue = null;

    private ArrayList<ShopLocation> shopLocationList;

    public ShopLocationParserHandler() {
        shopLocationList = new ArrayList<ShopLocation>();
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (this.currentElement) {
            // Appends each text chunk with '+' turned into '&'.
            this.currentValue += new String(ch, start, length).replaceAll(
                    "[+]", "&");
        }
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        this.currentElement = false;

        if (qName.equals("LocId")) {
            this.shopLocation.setLocId(this.currentValue);
        } else if (qName.equals("LocCode")) {
            this.shopLocation.setLocCode(this.currentValue);
        } else if (qName.equals("LocCodeNum")) {
            this.shopLocation.setLocCodeNum(this.currentValue);
        } else if (qName.equals("LocDesc")) {
            this.shopLocation.setLocDescription(this.currentValue);
        } else if (qName.equals("LocRail")) {
            this.shopLocation.setLocRail(this.currentValue);
        } else if (qName.equals("LocOrder")) {
            this.shopLocation.setLocOrder(this.currentValue);
        } else if (qName.equals("ShopLocation")) {
            // Locations whose rail is "Bus Interchange", in any case, are always appended and
            // never merged.
            if (!this.shopLocation.getLocRail().equalsIgnoreCase(
                    "Bus Interchange")) {
                // For other locations, a match on LocCode, ignoring case, adds this location's
                // code number and rail to the earlier entry, and the new object is dropped. For
                // example, two locations with code "XY" on rails A and B end up as one entry
                // holding both rails.
                int position = getMRTExistPosition(this.shopLocation);
                if (position != -1) {
                    this.shopLocationList.get(position).addLocCodeNum(
                            this.shopLocation.getLocCodeNum());
                    this.shopLocationList.get(position).addLocRail(
                            this.shopLocation.getLocRail());
                } else {
                    this.shopLocationList.add(this.shopLocation);
                }
            } else {
                // Bus interchanges are kept as separate entries even when their code repeats.
                this.shopLocationList.add(this.shopLocation);
            }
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

        if (qName.equals("ShopLocation")) {
            this.shopLocation = new ShopLocation();
        } else if (qName.equals("ShopLocations")) {
            // Replaces the constructor's list, so only locations after this start tag are
            // collected.
            this.shopLocationList = new ArrayList<ShopLocation>();
        } else if (qName.equals("error")) {
            this.setErrorResponse(new ErrorResponse());
        }
    }

    public ArrayList<ShopLocation> getShopLocationList() {
        return this.shopLocationList;
    }

    /**
     * Scans the list from the start and returns the index of the first non-interchange entry whose
     * LocCode equals the given one, ignoring case, or -1 when none matches. Each lookup is linear,
     * so merging n locations costs up to n squared comparisons.
     */
    private int getMRTExistPosition(ShopLocation shopLocation) {
        int i = 0;
        boolean foundShop = false;
        int position = -1;
        while (i < this.shopLocationList.size() && !foundShop) {
            ShopLocation localShopLocation = this.shopLocationList.get(i);
            // Interchange entries are skipped, so a rail location never merges into a bus
            // interchange with the same code.
            if (!localShopLocation.getLocRail().equalsIgnoreCase(
                    "Bus Interchange")) {
                if (localShopLocation.getLocCode().equalsIgnoreCase(
                        shopLocation.getLocCode())) {
                    foundShop = true;
                    position = i;
                }
            }
            i++;
        }

        return position;
    }
}
