/*
 * Builds a list of Legend objects from SAX events and records an error code and message when the
 * document contains an error element. startElement clears the text buffer and creates the list at
 * "iris" or a fresh Legend at "legend". characters appends element text. endElement copies the
 * buffered text into a field of the current Legend or into the error response, and adds the Legend
 * to the list when its element closes. getLegends returns null until an "iris" element has
 * started.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import sg.com.telbebex.irisdroid.data.model.iris.Legend;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

public class LegendParserHandler extends ParserHandler {
    private Legend legend;
    private ArrayList<Legend> legends;
    /**
     * Set on every start tag and cleared on every end tag, so whitespace between a closing tag and
     * the next opening tag is not buffered.
     */
    private Boolean currentElement = false;
    private String currentValue = null;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentElement) {
            // SAX may split one element's text over several calls, so text is appended rather than
            // assigned, and each '+' becomes '&', e.g. "Bus+Rail" becomes "Bus&Rail".
            currentValue = currentValue + new String(ch, start, length).replaceAll("[+]", "&");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;

        if (qName.equals("code")) {
            legend.code = this.currentValue;
        } else if (qName.equals("color")) {
            // Colour values get a '#' prefix, e.g. "FF0000" becomes "#FF0000".
            legend.color = "#" + this.currentValue;
        } else if (qName.equals("text_color")) {
            legend.textColor = "#" + this.currentValue;

        } else if (qName.equals("desc")) {

            // The isEmpty check guards charAt on an empty description, and only one trailing space
            // is dropped.
            if (!this.currentValue.isEmpty()
                    && this.currentValue.charAt(currentValue.length() - 1) == ' ') {
                this.currentValue = this.currentValue.substring(0, this.currentValue.length() - 1);
            }

            // Each remaining space becomes a line break, e.g. "Out of service " becomes
            // "Out\nof\nservice".
            legend.description = this.currentValue.replace(" ", "\n");
        } else if (qName.equals("legend")) {
            legends.add(legend);
        } else if (qName.equals("error_code")) {
            getErrorResponse().setErrorCode(this.currentValue);

        } else if (qName.equals("error_msg")) {
            getErrorResponse().setErrorMsg(this.currentValue);
        } else if (qName.equals("error")) {

        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        this.currentElement = true;
        // Reset on every start tag, container tags included, so the buffer only holds text read
        // since the most recent start tag.
        this.currentValue = new String();

        if (qName.equals("iris")) {
            legends = new ArrayList<>();
        } else if (qName.equals("legend")) {
            legend = new Legend();
        } else if (qName.equals("error")) {
            setErrorResponse(new ErrorResponse());
        }
    }

    public ArrayList<Legend> getLegends() {
        return legends;
    }
}
