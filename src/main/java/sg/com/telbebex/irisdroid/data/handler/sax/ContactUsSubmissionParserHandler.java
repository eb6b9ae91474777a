package sg.com.telbebex.irisdroid.data.handler.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

/**
 * SAX handler for the reply to a feedback submission: a Status of "Success" or "Fail", a Message,
 * and on a refusal an error_code and error_msg, which are read into the error response.
 */
public class ContactUsSubmissionParserHandler extends ParserHandler {

    /**
     * Set only between a start tag and its end tag, so whitespace between elements is not
     * collected.
     */
    private Boolean currentElement = false;
    private String currentValue = null;
    private String status;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentElement) {
            // SAX may split one text node over several calls, so the pieces are appended rather
            // than assigned.
            currentValue += new String(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        currentElement = false;
        if (qName.equals("Status")) {
            // Only the status is trimmed, before isSuccess compares it.
            status = currentValue.trim();
        } else if (qName.equals("error_code")) {
            getErrorResponse().setErrorCode(currentValue);
        } else if (qName.equals("error_msg")) {
            getErrorResponse().setErrorMsg(currentValue);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
        // The error fields sit directly in the result element, with no error element around them.
        if ((qName.equals("error_code") || qName.equals("error_msg")) && getErrorResponse() == null) {
            setErrorResponse(new ErrorResponse());
        }
    }

    public boolean isSuccess() {
        // Case is ignored; a reply without Status leaves status null, which counts as failure.
        return "Success".equalsIgnoreCase(status);
    }
}
