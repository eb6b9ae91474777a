/*
 * Gson builds a tree from the reply: a Route holds legs, each Leg holds steps, and a transit Step
 * holds TransitDetails with its stops and Line, whose Vehicle gives the type. Distances, durations
 * and times come as TextValue, keeping only the display text; positions come as Location pairs. No
 * list is initialised, so a missing key leaves legs or steps null.
 */
package sg.com.telbebex.irisdroid.data.model.maps.google.directions;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A route of a Google directions reply (transit mode), handed to
 * JourneyPlannerDirectionInterface.onClick: its legs with their steps.
 * Only the parts the journey planner reads are mapped.
 */
public class Route {
    @SerializedName("legs")
    private List<Leg> legs;

    public List<Leg> getLegs() {
        return legs;
    }

    /**
     * One journey from a start to an end address. Any key absent from the reply, such as
     * departure_time or arrival_time, leaves its field null.
     */
    public static class Leg {
        @SerializedName("distance")
        private TextValue distance;
        @SerializedName("duration")
        private TextValue duration;
        @SerializedName("departure_time")
        private TextValue departureTime;
        @SerializedName("arrival_time")
        private TextValue arrivalTime;
        @SerializedName("start_address")
        private String startAddress;
        @SerializedName("end_address")
        private String endAddress;
        @SerializedName("start_location")
        private Location startLocation;
        @SerializedName("end_location")
        private Location endLocation;
        @SerializedName("steps")
        private List<Step> steps;

        public TextValue getDistance() {
            return distance;
        }

        public TextValue getDuration() {
            return duration;
        }

        public TextValue getDepartureTime() {
            return departureTime;
        }

        public TextValue getArrivalTime() {
            return arrivalTime;
        }

        public String getStartAddress() {
            return startAddress;
        }

        public String getEndAddress() {
            return endAddress;
        }

        public Location getStartLocation() {
            return startLocation;
        }

        public Location getEndLocation() {
            return endLocation;
        }

        public List<Step> getSteps() {
            return steps;
        }
    }

    public static class Step {
        /**
         * Instruction text that may contain HTML markup, so it needs converting before it is shown
         * as plain text.
         */
        @SerializedName("html_instructions")
        private String htmlInstructions;
        /**
         * Mode text such as "WALKING" or "TRANSIT"; only transit steps carry transitDetails.
         */
        @SerializedName("travel_mode")
        private String travelMode;
        @SerializedName("distance")
        private TextValue distance;
        @SerializedName("duration")
        private TextValue duration;
        @SerializedName("polyline")
        private Polyline polyline;
        @SerializedName("start_location")
        private Location startLocation;
        /**
         * Null for steps whose reply has no transit_details, such as walking steps.
         */
        @SerializedName("transit_details")
        private TransitDetails transitDetails;

        public String getHtmlInstructions() {
            return htmlInstructions;
        }

        public String getTravelMode() {
            return travelMode;
        }

        public TextValue getDistance() {
            return distance;
        }

        public TextValue getDuration() {
            return duration;
        }

        public Polyline getPolyline() {
            return polyline;
        }

        public Location getStartLocation() {
            return startLocation;
        }

        public TransitDetails getTransitDetails() {
            return transitDetails;
        }
    }

    public static class TransitDetails {
        @SerializedName("departure_stop")
        private Stop departureStop;
        @SerializedName("arrival_stop")
        private Stop arrivalStop;
        /**
         * An int, so a missing num_stops reads as 0 rather than null.
         */
        @SerializedName("num_stops")
        private int numStops;
        @SerializedName("line")
        private Line line;

        public Stop getDepartureStop() {
            return departureStop;
        }

        public Stop getArrivalStop() {
            return arrivalStop;
        }

        public int getNumStops() {
            return numStops;
        }

        public Line getLine() {
            return line;
        }
    }

    public static class Line {
        @SerializedName("short_name")
        private String shortName;
        /**
         * Kept as the reply's colour text; turning it into a colour int is left to the caller.
         */
        @SerializedName("color")
        private String color;
        @SerializedName("vehicle")
        private Vehicle vehicle;

        public String getShortName() {
            return shortName;
        }

        public String getColor() {
            return color;
        }

        public Vehicle getVehicle() {
            return vehicle;
        }
    }

    public static class Vehicle {
        /**
         * Vehicle type text, for example "BUS" or "SUBWAY".
         */
        @SerializedName("type")
        private String type;

        public String getType() {
            return type;
        }
    }

    public static class Stop {
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class TextValue {
        /**
         * Only the display text is mapped; the numeric value that comes beside it in the reply is
         * not kept.
         */
        @SerializedName("text")
        private String text;

        public String getText() {
            return text;
        }
    }

    public static class Location {
        /**
         * Primitive doubles, so a missing lat or lng reads as 0.0 rather than null.
         */
        @SerializedName("lat")
        private double lat;
        @SerializedName("lng")
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }

    public static class Polyline {
        /**
         * Encoded polyline text; it must be decoded into a list of coordinates before a line can
         * be drawn.
         */
        @SerializedName("points")
        private String points;

        public String getPoints() {
            return points;
        }
    }
}
