/*
 * Parses a route-diversion XML feed with a RouteDiversion root into a list of Diversion objects.
 * parse closes the stream after positioning the parser on the root. readXMLintoUpdateDiversionList
 * then builds one Diversion per Msg child through readUpdateDiversion and skips any other child.
 * Each field reader starts on a start tag and leaves the parser on the matching end tag, and skip
 * discards unknown elements along with their contents. The date reader also accepts time-only
 * values marked as approximate and places them on the current day.
 */
package sg.com.telbebex.irisdroid.data.handler.pullparser;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import sg.com.telbebex.irisdroid.data.model.diversion.Diversion;

public class UpdateDiversionXmlPullParser {
    private static final String ns = null;
    private String TAG = "UpdateDiversionXmlPullParser";

    /**
     * The method takes ownership of the stream and closes it even when parsing throws. The null
     * encoding lets the parser detect it from the document.
     */
    public List<Diversion> parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return readXMLintoUpdateDiversionList(parser);
        } finally {
            in.close();
        }
    }

    private List<Diversion> readXMLintoUpdateDiversionList(XmlPullParser parser) throws XmlPullParserException, IOException {

        List<Diversion> routeDiversions = new ArrayList<>();
        // Throws XmlPullParserException unless the root is RouteDiversion. The loop ends at the
        // root's end tag, because every child is consumed whole.
        parser.require(XmlPullParser.START_TAG, ns, "RouteDiversion");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Each "Msg" tag holds one diversion
            if (name.equals("Msg")) {
                routeDiversions.add(readUpdateDiversion(parser, name));
            } else {
                skip(parser);
            }
        }
        return routeDiversions;
    }

    // Parses the contents of a diversion, reading the known child tags into the Diversion.
    // Any other tag is skipped.
    private Diversion readUpdateDiversion(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, tag);
        Diversion diversion = new Diversion();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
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
                case "Msg_desc":
                    String msg = readXMLintoString(parser, tag);
                    // Keeps only the text before the first " along ": "Road works along Main Road"
                    // gives "Road works". Text without that phrase is kept whole.
                    diversion.setReason(msg.split(" along ")[0]);
                    break;
                case "post_on":
                    diversion.setPostOn(readXMLintoDate(parser, tag));
                    break;
                case "service":
                    // Strips leading zeros, so "012" becomes "12" and "00" becomes "".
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
        // The current time is the default, returned when the element has no text.
        Date date = new Date();
        if (parser.next() == XmlPullParser.TEXT) {
            DateFormat df = new SimpleDateFormat("d MMM yy HH:mm", Locale.ENGLISH);
            // Formats today as day, month and year followed by a trailing space, so appending a
            // bare time such as "12:00" gives text that fits df's full pattern.
            DateFormat dfToday = new SimpleDateFormat("d MMM yy ", Locale.ENGLISH);
            try {
                // Values such as "Approx. 12:00" carry only a time of day
                if (parser.getText().contains("Approx")){
                    // Only the time is sent, so it is read on the current day.
                    date = df.parse(dfToday.format(new Date()) + parser.getText().replace("Approx. ",""));
                } else {
                    date = df.parse(parser.getText());
                }
            } catch (ParseException e) {
                // Unparseable text also yields the current time, the same result an empty element
                // gets.
                date.setTime(Calendar.getInstance().getTimeInMillis());
                e.printStackTrace();
            }
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, ns, tag);
        return date;
    }

    /**
     * Consumes the current element and everything nested in it, counting depth from 1 for the open
     * start tag until its matching end tag brings it to 0.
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
