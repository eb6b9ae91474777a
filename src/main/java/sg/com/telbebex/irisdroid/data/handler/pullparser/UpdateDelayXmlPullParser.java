/*
 * Parses an XML feed with an EmMsg root into a list of Diversion objects. parse closes the stream
 * after positioning the parser on the root. readFeed then builds one Diversion per Msg child
 * through readEntry and skips any other child. readEntry sends each known field to a small reader
 * that consumes the field through its end tag. skip discards unknown elements together with their
 * contents. The readers share one rule: each starts on a start tag and leaves the parser on the
 * matching end tag, which keeps the enclosing loops in step.
 */
package sg.com.telbebex.irisdroid.data.handler.pullparser;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import sg.com.telbebex.irisdroid.data.model.diversion.Diversion;

public class UpdateDelayXmlPullParser {
    private static final String ns = null;
    private String TAG = "UpdatesXmlPullParser";

    /**
     * The method takes ownership of the stream and closes it in every case, including when parsing
     * throws. The encoding is passed as null, so the parser detects it from the document itself.
     */
    public List<Diversion> parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Advances from the document start to the root start tag, which readFeed requires
            // next.
            parser.nextTag();
            return readFeed(parser);
        } finally {
            in.close();
        }
    }

    private List<Diversion> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {

        List<Diversion> entries = new ArrayList<>();
        // Throws XmlPullParserException unless the root is EmMsg. The loop stops at the root's own
        // end tag, because readEntry and skip consume each nested element completely.
        parser.require(XmlPullParser.START_TAG, ns, "EmMsg");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Each "Msg" tag holds one entry
            if (name.equals("Msg")) {
                entries.add(readEntry(parser, name));
            } else {
                skip(parser);
            }
        }
        return entries;
    }

    // Parses the contents of an entry, reading the known child tags into the Diversion.
    // Any other tag is skipped.
    private Diversion readEntry(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, tag);
        Diversion diversion = new Diversion();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            // The tag parameter is reused for the child's name. Every case consumes the child
            // through its end tag, so the next iteration sees a sibling or the closing Msg tag.
            tag = parser.getName();
            switch (tag) {
                case "stop_desc":
                    diversion.setStopDesc(readXMLintoString(parser, tag));
                    break;
                case "stop_code":
                    diversion.setCode(readXMLintoString(parser, tag));
                    break;
                case "road_desc":
                    diversion.setRoadName(readXMLintoString(parser, tag));
                    break;
                case "Start":
                    diversion.setStartDate(readXMLintoDate(parser, tag));
                    break;
                case "End":
                    diversion.setEndDate(readXMLintoDate(parser, tag));
                    break;
                case "Reason":
                    diversion.setReason(readXMLintoString(parser, tag));
                    break;
                case "post_on":
                    diversion.setPostOn(readXMLintoDate(parser, tag));
                    break;
                case "service":
                    // Strips leading zeros: "007" becomes "7", and "000" becomes the empty string.
                    diversion.setService(readXMLintoString(parser, tag).replaceAll("^0+",""));
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        return diversion;
    }

    private String readXMLintoString(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        // Returns "" for an empty element such as <Reason/>, because next() then yields END_TAG
        // directly and the text branch is skipped.
        String reason = "";
        parser.require(XmlPullParser.START_TAG, ns, tag);
        if (parser.next() == XmlPullParser.TEXT) {
            reason = parser.getText();
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, ns, tag);
        return reason;
    }

    private Date readXMLintoDate(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, tag);
        // The current time is the default, returned when the element has no text or its text does
        // not parse.
        Date date = new Date();
        if (parser.next() == XmlPullParser.TEXT) {
            // The pattern expects day, English short month name, two-digit year and 24-hour time,
            // separated by spaces. Locale.ENGLISH keeps month names independent of the device
            // locale.
            DateFormat df = new SimpleDateFormat("dd MMM yy HH:mm", Locale.ENGLISH);
            try {
                date = df.parse(parser.getText());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, ns, tag);
        return date;
    }

    private List<String> readXMLintoArrayList(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        List<String> services = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, ns, tag);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            tag = parser.getName();
            switch (tag) {
                case "svc":
                    parser.require(XmlPullParser.START_TAG, ns, tag);
                    String service = "";
                    if (parser.next() == XmlPullParser.TEXT) {
                        service = parser.getText();
                        parser.nextTag();
                    }
                    services = new ArrayList<>(Arrays.asList(service.split(", ")));
                    parser.require(XmlPullParser.END_TAG, ns, tag);
                    break;
                default:
                    skip(parser);
                    break;
            }
        }
        return services;
    }

    /**
     * Consumes the current element and all its descendants, ending on its end tag, and throws if
     * the parser is not on a start tag. For example, <a><b/></a> takes depth 1 to 2 at <b>, back
     * to 1 at </b>, and to 0 at </a>.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
