/*
 * Parses shop details from SAX events into ShopDetail objects, one per "Shop" element, and records
 * error details. startElement creates a ShopDetail at "Shop", a new list at "Shops", and turns on
 * raw text mode at "ShopLogo". characters buffers text, replacing '+' with '&' except while raw
 * mode is on. endElement copies the buffered text into the matching ShopDetail field and appends
 * the object to the list when "Shop" closes.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.model.iris.ShopDetail;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

public class ShopDetailParserHandler extends ParserHandler {
    private ShopDetail shopDetail;
    /**
     * True only between the ShopLogo start and end tags, so the logo text keeps its '+' characters
     * while all other fields have them replaced.
     */
    private boolean currentElementImage = false;
    Boolean currentElement = false;
    String currentValue = null;

    private ArrayList<ShopDetail> shopDetailList;

    public ShopDetailParserHandler() {
        shopDetailList = new ArrayList<ShopDetail>();
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (this.currentElement) {
            if (this.currentElementImage) {
                // Raw append for the logo, e.g. "a+b" stays "a+b".
                this.currentValue += new String(ch, start, length);
            } else {
                // Other fields get '+' replaced, e.g. "Food+Drinks" becomes "Food&Drinks".
                this.currentValue += new String(ch, start, length).replaceAll(
                        "[+]", "&");
            }
        }
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        this.currentElement = false;
        // Cleared at every end tag. Since ShopLogo holds only text, its own end tag is what turns
        // raw mode off.
        this.currentElementImage = false;

        if (qName.equals("ShopId")) {
            // Each field is written to the ShopDetail created at the latest "Shop" start, so these
            // elements must sit inside a Shop.
            this.shopDetail.setId(this.currentValue);
        } else if (qName.equals("ShopName")) {
            this.shopDetail.setName(this.currentValue);
        } else if (qName.equals("ShopContact")) {
            this.shopDetail.setContact(this.currentValue);
        } else if (qName.equals("ShopOpenHr")) {
            this.shopDetail.setOpenHour(this.currentValue);
        } else if (qName.equals("ShopDesc")) {
            this.shopDetail.setDescription(this.currentValue);
        } else if (qName.equals("ShopStnCode")) {
            this.shopDetail.setStationCode(this.currentValue);
        } else if (qName.equals("ShopExit")) {
            this.shopDetail.setExit(this.currentValue);
        } else if (qName.equals("ShopUnit")) {
            this.shopDetail.setUnit(this.currentValue);
        } else if (qName.equals("ShopWebsite")) {
            this.shopDetail.setWebsite(this.currentValue);
        } else if (qName.equals("shLine")) {
            this.shopDetail.setLine(this.currentValue);
        } else if (qName.equals("shLoc")) {
            this.shopDetail.setLoc(this.currentValue);
        } else if (qName.equals("ShopLogo")) {
            this.shopDetail.setLogo(this.currentValue);
        } else if (qName.equals("Shop")) {
            // The object is added only at its closing tag, after all its fields are filled.
            this.shopDetailList.add(this.shopDetail);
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

        if (qName.equals("Shop")) {
            this.shopDetail = new ShopDetail();
        } else if (qName.equals("Shops")) {
            // Replaces the list created in the constructor, so shops appear only if they come
            // after the "Shops" start.
            this.shopDetailList = new ArrayList<ShopDetail>();
        } else if (qName.equals("ShopLogo")) {
            this.currentElementImage = true;
        } else if (qName.equals("error")) {
            this.setErrorResponse(new ErrorResponse());
        }
    }

    public ArrayList<ShopDetail> getShopDetailList() {
        return this.shopDetailList;
    }
}
