/*
 * Builds a list of FAQQuestion objects from a Faqs XML response. Each Faq opening tag creates a
 * question, its FaqId and FaqQns children set the id and text, and the closing Faq tag adds it to
 * the list. An error element instead fills the inherited error response with a code and a message.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import sg.com.telbebex.irisdroid.data.model.iris.FAQQuestion;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

public class FAQQuestionParserHandler extends ParserHandler {

    /**
     * The question being filled; replaced each time Faq opens.
     */
    private FAQQuestion faqQuestion;
    private ArrayList<FAQQuestion> faqQuestionList;

    public FAQQuestionParserHandler() {
        super();
        this.faqQuestionList = new ArrayList<FAQQuestion>();
    }

    Boolean currentElement = false;
    String currentValue = null;

    /**
     * Called to get tag characters
     */
    @Override
    public void characters(char[] buffer, int start, int length) {
        if (currentElement) {
            // Chunks of one element's text are joined, with each '+' turned into '&'.
            currentValue += new String(buffer, start, length).replaceAll("[+]", "&");
        }
    }

    /**
     * Called at tag closing...
     */
    @Override
    public void endElement(String idxml, String name, String qName) {
        currentElement = false;

        /** set value */
        if (qName.equals("FaqId")) {
            faqQuestion.setId(currentValue);
        } else if (qName.equals("FaqQns")) {
            // FaqQns holds the question text.
            faqQuestion.setQuestion(currentValue);
        } else if (qName.equals("Faq")) {
            faqQuestionList.add(faqQuestion);
        } else if (qName.equals("error_code")) {
            this.getErrorResponse().setErrorCode(currentValue);
        } else if (qName.equals("error_msg")) {
            this.getErrorResponse().setErrorMsg(currentValue);
        } else if (qName.equals("error")) {
        }
    }

    @Override
    public void startElement(String idxml, String name, String qName, Attributes atts) {
        currentElement = true;
        // Cleared on each opening tag so each leaf element's text starts empty.
        currentValue = new String();
        if (qName.equals("Faqs")) {
            // Opening Faqs starts a new list, dropping anything collected before it.
            this.faqQuestionList = new ArrayList<FAQQuestion>();
        } else if (qName.equals("Faq")) {
            faqQuestion = new FAQQuestion();
        } else if (qName.equals("error")) {
            setErrorResponse(new ErrorResponse());
        }
    }

    public ArrayList<FAQQuestion> getFAQQuestionList() {
        return this.faqQuestionList;
    }

}
