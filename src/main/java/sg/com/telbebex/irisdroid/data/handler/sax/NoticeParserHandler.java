/*
 * Collects notices from SAX events into a list, each holding a message and an image value taken
 * from "Msg" elements. startElement creates the list at "iris_home_rotator" and a Notice at "Msg".
 * endElement fills the current Notice and appends it when "Msg" closes. Error code and message go
 * into the ErrorResponse created at an "error" start.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.model.iris.Notice;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

public class NoticeParserHandler extends ParserHandler {
    private Notice notice;
    Boolean currentElement = false;
    String currentValue = null;

    private ArrayList<Notice> noticeList;

    public NoticeParserHandler() {
        // Created here so the getter returns an empty list rather than null when the root element
        // never appears.
        noticeList = new ArrayList<Notice>();
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (this.currentElement) {
            // Unlike most sibling handlers, text is kept as received here, with no '+' to '&'
            // replacement, so image values keep their '+' characters.
            this.currentValue += new String(ch, start, length);
        }
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        this.currentElement = false;

        // Element names are compared case-sensitively, so "Msg_desc" and "Msg" must match that
        // exact casing.
        if (qName.equals("Msg_desc")) {
            this.notice.setMessage(this.currentValue);
        } else if (qName.equals("display_image")) {
            this.notice.setImage(this.currentValue);
        } else if (qName.equals("Msg")) {
            this.noticeList.add(this.notice);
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

        if (qName.equals("iris_home_rotator")) {
            // Replaces the list at the root, so a handler reused for a second document starts
            // empty.
            this.noticeList = new ArrayList<Notice>();
        } else if (qName.equals("Msg")) {
            this.notice = new Notice();
        } else if (qName.equals("error")) {
            this.setErrorResponse(new ErrorResponse());
        }
    }

    public ArrayList<Notice> getNoticeList() {
        return this.noticeList;
    }
}
