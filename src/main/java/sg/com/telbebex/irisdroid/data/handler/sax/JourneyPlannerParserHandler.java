/*
 * Parses a journey-planner XML response into JourneyPlannerResult objects nested three deep: each
 * result holds trips, and each trip holds BusStop objects. startElement creates the object for
 * result, trip or stop. endElement fills the innermost open object from the buffered text. Closing
 * tags append a stop to its trip, a trip to its result and a result to the list.
 * getShortestTravelTime then returns the first result whose type marks it as the shortest travel.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import sg.com.telbebex.irisdroid.data.model.iris.JourneyPlannerResult;
import sg.com.telbebex.irisdroid.data.model.iris.JourneyPlannerTrip;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.util.IOUtil;

public class JourneyPlannerParserHandler extends ParserHandler {

    /**
     * Replaced when iris opens, so only results after that opening are kept.
     */
    private ArrayList<JourneyPlannerResult> journeyPlannerResultList;
    private JourneyPlannerResult journeyPlannerResult;
    private JourneyPlannerTrip trip;
    private BusStop stop;

    public JourneyPlannerParserHandler() {
        super();

        this.journeyPlannerResultList = new ArrayList<JourneyPlannerResult>();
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
        if (qName.equals("type")) {
            journeyPlannerResult.setType(currentValue);
        } else if (qName.equals("board")) {
            journeyPlannerResult.setBoard(currentValue);
        } else if (qName.equals("transfer")) {
            journeyPlannerResult.setTransfer(currentValue);
        } else if (qName.equals("end")) {
            journeyPlannerResult.setEnd(currentValue);
        } else if (qName.equals("time")) {
            // Strips leading zeros but keeps a final digit, e.g. "015" becomes "15" and "000"
            // becomes "0", because the lookahead (?!$) forbids matching to the end.
            journeyPlannerResult.setTime(currentValue.replaceFirst("^0+(?!$)", ""));
        } else if (qName.equals("svc")) {
            // Service numbers lose all leading zeros, so "000" becomes an empty string, unlike the
            // times.
            trip.setServiceNo(currentValue.replaceAll("^0+", ""));
        } else if (qName.equals("trip_time")) {
            trip.setTime(currentValue.replaceFirst("^0+(?!$)", ""));
        } else if (qName.equals("stop_number")) {
            trip.setStopNumber(currentValue);
        } else if (qName.equals("stop_sn")) {
            // stop_sn is the stop number, not the stop code, so it is ignored
        } else if (qName.equals("stop_code")) {
            // Stop fields go into the BusStop created when the enclosing stop element opened.
            stop.setCode(currentValue);
        } else if (qName.equals("stop_desc")) {
            stop.setDescription(IOUtil.capitalize(currentValue));
        } else if (qName.equals("road_desc")) {
            stop.setRoad(IOUtil.capitalize(currentValue));
        } else if (qName.equals("longitude")) {
            stop.setLongitude(currentValue);
        } else if (qName.equals("latitude")) {
            stop.setLatitude(currentValue);
        } else if (qName.equals("stop")) {
            // The closing stop tag adds the stop to whichever trip is open at that point; trips
            // and results are attached the same way on their closing tags.
            trip.getBusStopList().add(stop);
        } else if (qName.equals("trip")) {
            journeyPlannerResult.getTripList().add(trip);
        } else if (qName.equals("result")) {
            journeyPlannerResultList.add(journeyPlannerResult);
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
        currentValue = new String();

        // Opening iris restarts the list, dropping the one made in the constructor.
        if (qName.equals("iris")) {
            journeyPlannerResultList = new ArrayList<JourneyPlannerResult>();
        } else if (qName.equals("result")) {
            journeyPlannerResult = new JourneyPlannerResult();
        } else if (qName.equals("trip")) {
            trip = new JourneyPlannerTrip();
        } else if (qName.equals("stop")) {
            stop = new BusStop();
        } else if (qName.equals("error")) {
            setErrorResponse(new ErrorResponse());
        }
    }

    public ArrayList<JourneyPlannerResult> getJourneyPlannerResultList() {
        return this.journeyPlannerResultList;
    }

    /**
     * This method will get the shortest travel time or if there is no shortest
     * travel time, it will return the null.
     */
    public JourneyPlannerResult getShortestTravelTime() {
        JourneyPlannerResult journeyPlannerResult = null;

        boolean hasShortestTravelTime = false;

        int i = 0;
        // Stops at the first result whose type equals TYPE_SHORTEST_TRAVEL ignoring case; results
        // with a null type are passed over.
        while (i < journeyPlannerResultList.size() && !hasShortestTravelTime) {
            journeyPlannerResult = journeyPlannerResultList.get(i);

            if ((journeyPlannerResult.getType() != null) && journeyPlannerResult.getType().equalsIgnoreCase(JourneyPlannerResult.TYPE_SHORTEST_TRAVEL)) {
                hasShortestTravelTime = true;
            }

            i++;
        }

        // Without this reset, the last result examined would be returned even when none matched,
        // e.g. two non-matching results would yield the second; an empty list gives null since the
        // loop never runs.
        if (!hasShortestTravelTime) {
            journeyPlannerResult = null;
        }

        return journeyPlannerResult;
    }

}
