/*
 * Parses shops from SAX events and groups their units by shop name. Each "Shop" element yields one
 * Shop and one ShopUnit. When it closes, the unit is attached to an earlier shop with the same
 * name, or the new shop is added with that unit. When "Shops" closes, the list is sorted with
 * ShopComparator. getShopList returns the list, which is only sorted once the closing "Shops" tag
 * has been processed.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;
import java.util.Collections;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.comparator.ShopComparator;
import sg.com.telbebex.irisdroid.data.model.iris.Shop;
import sg.com.telbebex.irisdroid.data.model.iris.ShopUnit;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

public class ShopParserHandler extends ParserHandler {
    private Shop shop;
    /**
     * Holds the one unit described by the current Shop element. It is created together with the
     * shop and attached when the shop closes.
     */
    private ShopUnit shopUnit;
    Boolean currentElement = false;
    String currentValue = null;

    private ArrayList<Shop> shopList;

    public ShopParserHandler() {
        shopList = new ArrayList<Shop>();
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

        if (qName.equals("ShopId")) {
            this.shop.setId(this.currentValue);
        } else if (qName.equals("ShopName")) {
            this.shop.setName(this.currentValue);
        } else if (qName.equals("EncodeShopName")) {
            this.shop.setEncodeName(this.currentValue);
        } else if (qName.equals("ShopCategory")) {
            // Runs of spaces collapse to one, e.g. "Food   and  Drink" becomes "Food and Drink".
            this.shop.setCategory(this.currentValue.replaceAll(" +", " "));
        } else if (qName.equals("ShopLine")) {
            this.shopUnit.setLine(this.currentValue);
        } else if (qName.equals("ShopUnit")) {
            this.shopUnit.setUnit(this.currentValue);
        } else if (qName.equals("ShopExit")) {
            this.shopUnit.setExit(this.currentValue);
        } else if (qName.equals("StnCode")) {
            // StnCode and ShopStnCode both set the station code, so when both appear, the one that
            // closes later wins.
            this.shopUnit.setStationCode(this.currentValue);
        } else if (qName.equals("ShopStnCode")) {
            this.shopUnit.setStationCode(this.currentValue);
        } else if (qName.equals("ShopStnName")) {
            this.shopUnit.setStationName(this.currentValue);
        } else if (qName.equals("Shop")) {
            // Shops merge on name, ignoring case. A later duplicate contributes only its ShopUnit,
            // and its id, encoded name and category are discarded.
            int position = getShopExistPosition(this.shop);
            if (position != -1) {
                this.shopList.get(position).getShopUnitList()
                        .add(this.shopUnit);
            } else {
                this.shop.getShopUnitList().add(this.shopUnit);
                this.shopList.add(this.shop);
            }
        } else if (qName.equals("Shops")) {
            // Sorting happens when the root closes, so a document without a closing "Shops" tag
            // leaves the list in arrival order.
            Collections.sort(shopList, new ShopComparator());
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
            this.shop = new Shop();
            // A new unit per shop element, so units from different elements never share an object.
            this.shopUnit = new ShopUnit();
        } else if (qName.equals("Shops")) {
            // Replaces the constructor's list, so only shops after this start tag are kept.
            this.shopList = new ArrayList<Shop>();
        } else if (qName.equals("error")) {
            this.setErrorResponse(new ErrorResponse());
        }
    }

    public ArrayList<Shop> getShopList() {
        return this.shopList;
    }

    /**
     * Linear scan returning the index of the first shop whose name equals the given name, ignoring
     * case, or -1 when none matches. For example, "ABC Cafe" matches an existing "abc cafe".
     */
    private int getShopExistPosition(Shop shop) {
        int i = 0;
        boolean foundShop = false;
        int position = -1;
        while (i < this.shopList.size() && !foundShop) {
            Shop localShop = this.shopList.get(i);
            if (localShop.getName().equalsIgnoreCase(shop.getName())) {
                foundShop = true;
                position = i;
            }
            i++;
        }

        return position;
    }
}
