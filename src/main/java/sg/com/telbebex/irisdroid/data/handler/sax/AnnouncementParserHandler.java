/*
 * Collects Announcement records from a SAX stream. A Msg start opens a new record, Msg_desc,
 * url_link and post_on fill it with their untrimmed text, and closing Msg appends it to the list.
 * An error element installs a fresh ErrorResponse whose code and message are filled from
 * error_code and error_msg, so those children rely on the error start having run first. Starting
 * iris_updates resets the list.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.model.iris.Announcement;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

public class AnnouncementParserHandler extends ParserHandler {

    Boolean currentElement = false;
    String currentValue = null;
    private Announcement announcement;
    private ArrayList<Announcement> announcementList = new ArrayList<>();

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentElement) {
            // The pieces are appended because one element's text may arrive in several calls; each
            // '+' is rewritten as '&'.
            currentValue += new String(ch, start, length).replaceAll("[+]", "&");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        currentElement = false;
        if (qName.equals("Msg_desc")) {
            this.announcement.setDescription(currentValue);
        } else if (qName.equals("url_link")) {
            this.announcement.setUrl(currentValue);
        } else if (qName.equals("post_on")) {
            this.announcement.setPostDate(currentValue);
        } else if (qName.equals("Msg")) {
            this.announcementList.add(this.announcement);
        } else if (qName.equals("error_code")) {
            getErrorResponse().setErrorCode(currentValue);
        } else if (qName.equals("error_msg")) {
            getErrorResponse().setErrorMsg(currentValue);
        } else if (qName.equals("error")) {
            // Do nothing
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = new String();
        if (qName.equals("iris_updates")) {
            // Each iris_updates start discards earlier records, so only those after the last such
            // start remain.
            this.announcementList = new ArrayList<>();

        } else if (qName.equals("Msg")) {
            this.announcement = new Announcement();

        } else if (qName.equals("error")) {
            this.setErrorResponse(new ErrorResponse());
        }
    }

    public ArrayList<Announcement> getAnnouncementList() {
        return announcementList;
    }
}
