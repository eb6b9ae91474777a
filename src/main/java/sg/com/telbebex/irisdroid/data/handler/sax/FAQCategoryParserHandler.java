/*
 * Builds a list of FAQCategory objects from an FaqSubs XML response. Each FaqSub opening tag
 * creates a category, and its FaqSubId, FaqSubDesc and FaqSubOrder children fill it. The closing
 * FaqSub tag adds it to the list. An error element instead fills the inherited error response with
 * a code and a message.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import sg.com.telbebex.irisdroid.data.model.iris.FAQCategory;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

public class FAQCategoryParserHandler extends ParserHandler {

    /**
     * The category being filled; replaced each time FaqSub opens.
     */
    private FAQCategory faqCategory;
    private ArrayList<FAQCategory> faqCategoryList;

    public FAQCategoryParserHandler() {
        this.faqCategoryList = new ArrayList<FAQCategory>();
    }

    Boolean currentElement = false;
    String currentValue = null;

    /**
     * Called to get tag characters
     */
    public void characters(char[] buffer, int start, int length) {
        if (currentElement) {
            // Chunks of one element's text are joined, with each '+' turned into '&'.
            currentValue += new String(buffer, start, length).replaceAll("[+]", "&");
        }
    }

    /**
     * Called at tag closing...
     */
    public void endElement(String idxml, String name, String qName) {
        currentElement = false;

        /** set value */
        if (qName.equals("FaqSubId")) {
            faqCategory.setId(currentValue);
        } else if (qName.equals("FaqSubDesc")) {
            faqCategory.setDescription(currentValue);
        } else if (qName.equals("FaqSubOrder")) {
            // The order is stored as the text received, not converted to a number.
            faqCategory.setOrder(currentValue);
        } else if (qName.equals("FaqSub")) {
            faqCategoryList.add(faqCategory);
        } else if (qName.equals("error_code")) {
            this.getErrorResponse().setErrorCode(currentValue);
        } else if (qName.equals("error_msg")) {
            this.getErrorResponse().setErrorMsg(currentValue);
        } else if (qName.equals("error")) {
        }
    }

    public void startElement(String idxml, String name, String qName, Attributes atts) {
        currentElement = true;
        // Cleared on each opening tag so each leaf element's text starts empty.
        currentValue = new String();
        if (qName.equals("FaqSubs")) {
            // Opening FaqSubs starts a new list, dropping anything collected before it.
            this.faqCategoryList = new ArrayList<FAQCategory>();
        } else if (qName.equals("FaqSub")) {
            faqCategory = new FAQCategory();
        } else if (qName.equals("error")) {
            setErrorResponse(new ErrorResponse());
        }
    }

    public ArrayList<FAQCategory> getFAQCategoryList() {
        return this.faqCategoryList;
    }

}
