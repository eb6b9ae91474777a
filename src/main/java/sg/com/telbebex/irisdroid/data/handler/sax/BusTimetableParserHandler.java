/*
 * Parses a bus timetable XML response into BusTimetable objects, each given a list of
 * FrequencyColorBand time ranges. startElement creates a timetable per service and a band per
 * svcheadway, and a fresh timetable list on services or svc_timetable. endElement fills fields
 * from the buffered text. When a svcheadway closes, its times are moved forward a day where needed
 * so bands follow in time order. A color-0 band is inserted to fill any gap before it.
 * getBusTimetablesList also parses the first timetable's comma-separated times into dates.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.time.DateUtils;
import org.xml.sax.Attributes;

import sg.com.telbebex.irisdroid.data.model.iris.BusTimetable;
import sg.com.telbebex.irisdroid.data.model.iris.FrequencyColorBand;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;

public class BusTimetableParserHandler extends ParserHandler {

    private ArrayList<BusTimetable> busTimetables;
    private BusTimetable busTimetable = new BusTimetable();
    /**
     * Created once and never reset, so every service is passed this same list object, holding
     * every band seen so far in the parse.
     */
    private List<FrequencyColorBand> colorBandList = new ArrayList<>();
    private FrequencyColorBand colorBand = new FrequencyColorBand();


    public BusTimetableParserHandler() {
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
        if (qName.equals("serviceno")) {
            // All leading zeros are stripped, e.g. "007" becomes "7" and "000" becomes an empty
            // string.
            busTimetable.setServiceNo(currentValue.replaceAll("^0+", ""));
        } else if (qName.equals("dir")) {
            busTimetable.setDirection(currentValue);
        } else if (qName.equals("stopcode")) {
            busTimetable.setStopCode(currentValue);
        } else if (qName.equals("timetable")) {
            // Raw timetable text, kept for getBusTimetablesList to split into times later.
            busTimetable.setTempText(currentValue);
        } else if (qName.equals("starttime")) {
            // Parsed with pattern HH:mm, so the Date carries only an hour and minute; ranges
            // crossing midnight rely on the day shifts done when svcheadway closes.
            colorBand.setStartDate(convertStringToDate(currentValue));
        } else if (qName.equals("endtime")) {
            colorBand.setEndDate(convertStringToDate(currentValue));
        } else if (qName.equals("colorband")) {
            // Integer.parseInt throws NumberFormatException on non-numeric text, and nothing here
            // catches it.
            colorBand.setColor(convertStringToInt(currentValue));
        } else if (qName.equals("svcheadway")) {

            // Check on time sequence
            if (colorBandList.size() > 0) {
                if (colorBand.getStartDate().before(colorBandList.get(colorBandList.size() - 1).getEndDate())) {
                    colorBand.setStartDate(DateUtils.addDays(colorBand.getStartDate(), 1));
                }
            }
            // An end before its start, e.g. 23:00 to 01:00, wraps past midnight, so the end moves
            // a day later.
            if (colorBand.getEndDate().before(colorBand.getStartDate())) {
                colorBand.setEndDate(DateUtils.addDays(colorBand.getEndDate(), 1));
            }

            // Insert a hole if needed
            if (colorBandList.size() > 0) {
                if (!colorBand.getStartDate().equals(colorBandList.get(colorBandList.size() - 1).getEndDate())) {
                    FrequencyColorBand holeColorBand = new FrequencyColorBand();
                    holeColorBand.setStartDate(colorBandList.get(colorBandList.size() - 1).getEndDate());
                    holeColorBand.setEndDate(colorBand.getStartDate());
                    holeColorBand.setColor(0);
                    colorBandList.add(holeColorBand);
                }
            }

            // Save colorband in list
            colorBandList.add(colorBand);
        } else if (qName.equals("service")) {
            busTimetable.setFrequencyColorBand(colorBandList);
            // The list exists only after services or svc_timetable has opened; a service closing
            // before either is not stored.
            if (busTimetables != null) {
                busTimetables.add(busTimetable);
            }
        } else if (qName.equals("svc_timetable")) {
        } else if (qName.equals("error_code")) {
            // Only the code is stored; closing error_msg and error tags have no effect here.
            this.getErrorResponse().setErrorCode(currentValue);
        } else if (qName.equals("error_msg")) {
        } else if (qName.equals("error")) {
        }
    }

    @Override
    public void startElement(String idxml, String name, String qName, Attributes atts) {
        currentElement = true;
        // Cleared on each opening tag so each leaf element's text starts empty.
        currentValue = new String();
        if (qName.equals("service")) {
            busTimetable = new BusTimetable();
        } else if (qName.equals("services")) {
            busTimetables = new ArrayList<BusTimetable>();
        } else if (qName.equals("svcheadway")) {
            colorBand = new FrequencyColorBand();
        } else if (qName.equals("svc_timetable")) {
            busTimetables = new ArrayList<BusTimetable>();
        } else if (qName.equals("error")) {
            setErrorResponse(new ErrorResponse());
        }
    }

    public List<FrequencyColorBand> getColorBandList() {
        return this.colorBandList;
    }

    public ArrayList<BusTimetable> getBusTimetablesList() {
        if (busTimetables != null && busTimetables.size() > 0 && (!busTimetables.get(0).getTempText().equalsIgnoreCase("svc or stop or direction is blank")
                || !busTimetables.get(0).getTempText().equalsIgnoreCase("Invalid Svc/Dir/Stop Code"))) {
            // Only the first timetable's text is turned into dates, and this runs again on every
            // call.
            String temp = busTimetables.get(0).getTempText();
            busTimetables.get(0).setDateList(reformatTimeString(temp));
        }
        return this.busTimetables;
    }


    /**
     * Splits on ", " exactly, so "08:00, 08:15" gives two dates; an entry that fails to parse is
     * printed and skipped, so the result can be shorter than the input.
     */
    private List<Date> reformatTimeString(String date) {
        List<Date> dateList = new ArrayList<>();
        List<String> timeTempList = new ArrayList<>();
        timeTempList = new ArrayList<String>(Arrays.asList(date.split(", ")));
        SimpleDateFormat sformat = new SimpleDateFormat("HH:mm");
        for (int i = 0; i < timeTempList.size(); i++)
        {
            try {
                dateList.add(sformat.parse(timeTempList.get(i)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dateList;
    }

    /**
     * On a parse failure the current time is returned instead and the stack trace is printed.
     */
    private Date convertStringToDate(String strDate) {
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        try {
            date = df.parse(strDate);
        } catch (ParseException e) {
            date.setTime(Calendar.getInstance().getTimeInMillis());
            e.printStackTrace();
        }
        return date;
    }

    private int convertStringToInt(String strInt) {
        return Integer.parseInt(strInt);
    }
}
