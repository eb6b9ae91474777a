package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.network.ErrorResponse;
import sg.com.telbebex.irisdroid.data.provider.ShopType;

/**
 * SAX handler that collects ShopCat elements into a list of ShopType, and fills the inherited
 * error response when the reply carries error elements.
 */
public class ShopTypeParserHandler extends ParserHandler {

    private ShopType shopType;
    // Used to determine which character to which tag is assigned to.
    Boolean currentElement = false;
    String currentValue = null;
    private ArrayList<ShopType> shopTypeList = new ArrayList<ShopType>();

    public ShopTypeParserHandler() {
    }

    /**
     * Append the characters read to the value of the current tag.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text outside a tag (after an end tag, before the next start tag) is ignored because
        // currentElement is cleared on every end tag.
        if (currentElement) {
            String str_temp = new String(ch, start, length);
            // Every "+" in the text becomes "&", so a shop type value can never keep a literal
            // plus sign.
            str_temp = str_temp.replaceAll("[+]", "&");
            // SAX may split one text node across several calls, so pieces are appended rather than
            // assigned.
            currentValue = currentValue + str_temp;
        }
    }

    /**
     * Once the parser has reached an end tag. Prepare the variable to accept
     * the next read from XML. And if it reaches the end tag of the shop type,
     * then it will add into the shop type list.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
        if (qName.equals("CatId")) {
            shopType.setCategoryId(currentValue);
        } else if (qName.equals("CatName")) {
            // Runs of spaces in the category name collapse to one, e.g. "Food  and   Drink"
            // becomes "Food and Drink".
            shopType.setCategoryName(currentValue.replaceAll(" +", " "));
        } else if (qName.equals("CatOrder")) {
            shopType.setCategoryOrder(currentValue);
        } else if (qName.equals("ShopCat")) {
            // The same ShopType object stays referenced until the next ShopCat start creates a new
            // one.
            shopTypeList.add(shopType);
        } else if (qName.equals("error_code")) {
            getErrorResponse().setErrorCode(currentValue);
        } else if (qName.equals("error_msg")) {
            getErrorResponse().setErrorMsg(currentValue);
        } else if (qName.equals("error")) {
        }
    }

    /**
     * Once the parser has reached a start tag. Prepare the variable for reading
     * now that the tag is next to be read.
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = new String();

        if (qName.equals("ShopCat")) {
            shopType = new ShopType();
        } else if (qName.equals("ShopCats")) {
            // A new ShopCats root replaces the list, so only the last ShopCats block in a document
            // is returned.
            shopTypeList = new ArrayList<ShopType>();
        } else if (qName.equals("error")) {
            setErrorResponse(new ErrorResponse());
        }

    }

    public ArrayList<ShopType> getShopTypeList() {
        return shopTypeList;
    }

}
