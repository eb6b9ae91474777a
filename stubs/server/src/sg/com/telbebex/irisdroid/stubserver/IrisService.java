/*
 * Stand-in for the Iris web service, part of the stub server (stubs/server): routes a call by the
 * last segment of its path and answers in the XML that the app's SAX handlers and pull parsers
 * read, computed from the request, the clock and the data set (nearby stops by distance, arrivals
 * from the timetables, journeys by searching the stop sequences, submissions checked). Not part of
 * the app; the calls are listed in stubs/server/CONTRACT.md.
 */
package sg.com.telbebex.irisdroid.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sg.com.telbebex.irisdroid.stubserver.StubServer.Reply;
import sg.com.telbebex.irisdroid.stubserver.StubServer.Req;

class IrisService {

    /** Minutes allowed for changing buses at a stop in a journey. */
    static final int TRANSFER_MINUTES = 5;
    /** Arrivals further ahead than this are not announced. */
    static final int HORIZON_MINUTES = 180;
    static final double MRT_RADIUS_KM = 0.5;

    private final DataSet data;

    IrisService(DataSet data) {
        this.data = data;
    }

    /** A service calling at a stop: the route (one direction) and the stop's place on it. */
    class Call {
        final DataSet.Service svc;
        final String dir;
        final List<String> route;
        final int index;
        final int[] offsets;

        Call(DataSet.Service svc, String dir, int index) {
            this.svc = svc;
            this.dir = dir;
            this.route = svc.routes.get(dir);
            this.index = index;
            this.offsets = data.offsets(route);
        }

        DataSet.Stop stop() {
            return data.stop(route.get(index));
        }
    }

    /** One bus reaching a stop: when, from which departure, and whether in a peak period. */
    static class Arrival {
        ZonedDateTime at, departed;
        boolean peak;
    }

    List<Call> callsAt(String stopCode) {
        List<Call> out = new ArrayList<>();
        for (DataSet.Service svc : data.transit.services) {
            for (Map.Entry<String, List<String>> r : svc.routes.entrySet()) {
                int i = r.getValue().indexOf(stopCode);
                if (i >= 0) out.add(new Call(svc, r.getKey(), i));
            }
        }
        return out;
    }

    /** The next arrivals at the call's stop from now, from the timetables of yesterday and today. */
    List<Arrival> arrivals(Call call, ZonedDateTime now, int max) {
        List<Arrival> out = new ArrayList<>();
        LocalDate today = now.toLocalDate();
        for (LocalDate date = today.minusDays(1); !date.isAfter(today); date = date.plusDays(1)) {
            DataSet.Day day = DataSet.day(call.svc, DataSet.dayType(date));
            if (day == null) continue;
            for (int dep : DataSet.departures(day)) {
                Arrival a = new Arrival();
                a.departed = date.atStartOfDay(StubServer.SG).plusMinutes(dep);
                a.at = a.departed.plusMinutes(call.offsets[call.index]);
                int[] range = DataSet.range(day, dep + call.offsets[call.index]);
                a.peak = range == day.am || range == day.pm;
                if (!a.at.isBefore(now) && !a.at.isAfter(now.plusMinutes(HORIZON_MINUTES))) out.add(a);
            }
        }
        out.sort((x, y) -> x.at.compareTo(y.at));
        return out.size() > max ? out.subList(0, max) : out;
    }

    /** The last stop the bus has passed by now (the first stop before it leaves). */
    DataSet.Stop busPosition(Call call, Arrival a, ZonedDateTime now) {
        long elapsed = Duration.between(a.departed, now).toMinutes();
        int j = 0;
        for (int i = 0; i < call.route.size(); i++) if (call.offsets[i] <= elapsed) j = i;
        return data.stop(call.route.get(j));
    }

    // ---- XML ----

    static class X {
        final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        X open(String tag) {
            sb.append('<').append(tag).append('>');
            return this;
        }

        X close(String tag) {
            sb.append("</").append(tag).append('>');
            return this;
        }

        X el(String tag, Object value) {
            return open(tag).text(value).close(tag);
        }

        X text(Object value) {
            sb.append(StubServer.esc(value == null ? "" : value.toString()));
            return this;
        }

        Reply reply() {
            return Reply.text(200, "text/xml", sb.toString());
        }
    }

    static Reply error(int code, String msg) {
        return new X().open("iris").open("error").el("error_code", code).el("error_msg", msg).close("error").close("iris").reply();
    }

    private static String tf(boolean b) {
        return b ? "T" : "F";
    }

    Reply handle(Req req) throws Exception {
        switch (req.last) {
            case "IrisKey": return irisKey(req.p("device_id"));
            case "NoticeList": return notices();
            case "Legend": return legends();
            case "MRTList": return mrtList();
            case "StationList": return stationList();
            case "NewBusServiceList": return serviceList();
            case "BusStopListByCode": return stopsByCode(req.p("code"));
            case "BusStopsListNearby": return stopsNearby(req.p("lat"), req.p("lng"), req.p("radius"));
            case "BusStopsListByMRT": return stopsByMrt(req.p("code"));
            case "NewBusStopsByServiceList": return stopsByService(req.p("service"), req.p("direction"));
            case "BusServiceDayType": return dayTypes(req.p("service"));
            case "BusFrequency": return frequency(req.p("service"), req.p("direction"));
            case "BusFrequencyByDay": return frequencyByDay(req.p("service"), req.p("direction"));
            case "BusTimetable": return timetable(req);
            case "JourneyPlanner": return journey(req.p("start"), req.p("end"));
            case "BusETAInformation": return eta(req.p("stop"), req.p("service"));
            case "NewUpdateBusDelay": return messages("EmMsg", data.messages.delays, req.p("service"));
            case "NewUpdateBusDiversion": return messages("RouteDiversion", data.messages.diversions, req.p("service"));
            case "AnnouncementList": return announcements();
            case "ShopLocationList": return shopLocations();
            case "ShopTypeList": return shopTypes();
            case "ShopListByLocId": return shops(req.p("id"), null, null);
            case "ShopListByLocCode": return shops(null, req.p("code"), null);
            case "ShopListByCategoryId": return shops(null, null, req.p("id"));
            case "ShopDetailList": return shopDetail(req.p("name"));
            case "StationFacility": return stationFacility(req.p("code"));
            case "StationFirstLastTrain": case "FirstLastTrain": return firstLastTrainPage(req.p("code"));
            case "StationLocalityMap": return localityMap(req.p("code"));
            case "BusPrefixes": return prefixes();
            case "ValidateBRN": return validateBrn(req.p("brn"));
            case "ContactUsSubmission": return contactUs(req);
            case "BusCleanlinessSubmission": return busCleanliness(req);
            case "MapRoute": return mapRoute(req.p("service"));
            case "Advertisement": return StubServer.png("zone" + req.p("zone"), 320, 50);
            case "AdvertisementTarget": return StubServer.html(200, "Advertisement zone " + req.p("zone"), "<p>Offers for zone " + StubServer.esc(req.p("zone")) + "</p>");
            case "AlternativeTransportInfo": return alternativeTransportPage(req.p("code"));
            case "ExitMap": return exitMapPage(req.p("code"));
            case "ShopDetail": return shopDetailPage(req.p("name"));
            case "StationFacilityPage": return stationFacilityPage(req.p("code"));
            case "AlternativeTransportList": return alternativeTransportList();
            case "FAQCategoryList": return faqCategories();
            case "FAQQuestionList": return faqQuestions(req.p("category"));
            case "FAQAnswer": return faqAnswer(req.p("id"));
            case "bussvc_update.aspx": return busServiceUpdatesPage();
            case "rail_delay_msg_android.aspx": return trainMessagesPage("delay", "Train service delays");
            case "rail_service_update.aspx": return trainMessagesPage("service", "Train service updates");
            case "rail_firstlast_Train.aspx": return firstLastTrainPage(req.p("StationCode"));
            case "iRis_SysMapResponse.aspx": return systemMapPage(req.p("keyword"));
            default: return error(404, "Unknown call " + req.last);
        }
    }

    private Reply irisKey(String deviceId) throws Exception {
        if (StubServer.isBlank(deviceId)) return error(400, "device_id is required");
        byte[] h = MessageDigest.getInstance("SHA-256").digest(("iris:" + deviceId).getBytes(StandardCharsets.UTF_8));
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) key.append(String.format("%02x", h[i]));
        return new X().open("iris").el("key", key).close("iris").reply();
    }

    private Reply notices() {
        X x = new X().open("iris_home_rotator");
        for (DataSet.Notice n : data.messages.notices) {
            x.open("Msg").el("Msg_desc", n.text).el("display_image", StubServer.BASE + "images/" + n.image + ".png").close("Msg");
        }
        return x.close("iris_home_rotator").reply();
    }

    private Reply legends() {
        X x = new X().open("iris");
        for (DataSet.Legend l : data.messages.legends) {
            x.open("legend").el("code", l.code).el("color", l.color).el("text_color", l.textColor).el("desc", l.desc).close("legend");
        }
        return x.close("iris").reply();
    }

    private Reply mrtList() {
        X x = new X().open("services");
        for (DataSet.Station s : data.transit.stations) x.open("station").el("station_code", s.code).el("station_desc", s.name).close("station");
        return x.close("services").reply();
    }

    private Reply stationList() {
        X x = new X().open("Stations");
        int order = 1;
        for (DataSet.Station s : data.transit.stations) {
            x.open("Station").el("StnCode", s.code).el("StnDesc", s.name).el("StnCodeNum", s.codeNum)
                    .el("StnLine", s.line).el("StnOrder", order++).close("Station");
        }
        return x.close("Stations").reply();
    }

    private boolean hasMessage(List<DataSet.Message> list, String service, String stop) {
        for (DataSet.Message m : list) {
            if ((service == null || m.service.equalsIgnoreCase(service)) && (stop == null || m.stop.equals(stop))) return true;
        }
        return false;
    }

    private Reply serviceList() {
        X x = new X().open("services");
        for (DataSet.Service svc : data.transit.services) {
            String delay = tf(hasMessage(data.messages.delays, svc.no, null));
            String diversion = tf(hasMessage(data.messages.diversions, svc.no, null));
            for (Map.Entry<String, List<String>> r : svc.routes.entrySet()) {
                DataSet.Stop from = data.stop(r.getValue().get(0)), to = data.stop(r.getValue().get(r.getValue().size() - 1));
                x.open("service").el("service_no", svc.no).el("operator", svc.operator).el("direction", r.getKey())
                        .el("from_stop_code", from.code).el("from_stop_desc", from.desc)
                        .el("towards_stop_code", to.code).el("towards_stop_desc", to.desc)
                        .el("road_diversion", diversion).el("bus_delay", delay).el("service_OTA", "T")
                        .el("diversion", diversion).el("delay", delay).el("OTA", "T").close("service");
            }
        }
        return x.close("services").reply();
    }

    private String nearbyStations(DataSet.Stop s) {
        StringBuilder sb = new StringBuilder();
        for (DataSet.Station st : data.transit.stations) {
            if (DataSet.km(s.lat, s.lng, st.lat, st.lng) <= MRT_RADIUS_KM) sb.append(sb.length() > 0 ? ", " : "").append(st.name);
        }
        return sb.toString();
    }

    private void stop(X x, DataSet.Stop s, Double km, String service) {
        x.open("stop").el("stop_code", s.code).el("stop_desc", s.desc).el("road_desc", s.road)
                .el("distance", km == null ? "" : String.format(Locale.ROOT, "%.3f", km))
                .el("latitude", s.lat).el("longitude", s.lng)
                .el("delay", tf(hasMessage(data.messages.delays, service, s.code)))
                .el("diversion", tf(hasMessage(data.messages.diversions, service, s.code)))
                .el("nonWAB_stop", s.wab ? "N" : "Y").el("nearby_stn", nearbyStations(s)).el("nearby_int", "").el("nearby_LRT", "")
                .close("stop");
    }

    private Reply stopsByCode(String code) {
        X x = new X().open("stops");
        for (DataSet.Stop s : data.transit.stops) if (StubServer.isBlank(code) || s.code.equals(code.trim())) stop(x, s, null, null);
        if (!StubServer.isBlank(code) && data.stop(code.trim()) == null) return error(404, "Unknown bus stop " + code);
        return x.close("stops").reply();
    }

    private Reply stopsWithin(double lat, double lng, double radiusKm) {
        List<DataSet.Stop> near = new ArrayList<>();
        for (DataSet.Stop s : data.transit.stops) if (DataSet.km(lat, lng, s.lat, s.lng) <= radiusKm) near.add(s);
        near.sort((a, b) -> Double.compare(DataSet.km(lat, lng, a.lat, a.lng), DataSet.km(lat, lng, b.lat, b.lng)));
        X x = new X().open("stops");
        for (DataSet.Stop s : near) stop(x, s, DataSet.km(lat, lng, s.lat, s.lng), null);
        return x.close("stops").reply();
    }

    private Reply stopsNearby(String lat, String lng, String radius) {
        try {
            return stopsWithin(Double.parseDouble(lat), Double.parseDouble(lng), Double.parseDouble(radius));
        } catch (NullPointerException | NumberFormatException e) {
            return error(400, "lat, lng and radius must be numbers");
        }
    }

    private Reply stopsByMrt(String code) {
        DataSet.Station st = code == null ? null : data.station(code);
        if (st == null) return error(404, "Unknown station " + code);
        return stopsWithin(st.lat, st.lng, MRT_RADIUS_KM);
    }

    private Reply stopsByService(String service, String direction) {
        DataSet.Service svc = service == null ? null : data.service(service);
        List<String> route = svc == null || direction == null ? null : svc.routes.get(direction);
        if (route == null) return error(404, "Unknown service " + service + " direction " + direction);
        X x = new X().open("stops");
        x.el("delayTop", tf(hasMessage(data.messages.delays, svc.no, null)))
                .el("diversionTop", tf(hasMessage(data.messages.diversions, svc.no, null))).el("svc_OTA", "T");
        double km = 0;
        for (int i = 0; i < route.size(); i++) {
            DataSet.Stop s = data.stop(route.get(i));
            if (i > 0) {
                DataSet.Stop p = data.stop(route.get(i - 1));
                km += DataSet.km(p.lat, p.lng, s.lat, s.lng);
            }
            stop(x, s, km, svc.no);
        }
        return x.close("stops").reply();
    }

    private Reply dayTypes(String service) {
        DataSet.Service svc = service == null ? null : data.service(service);
        if (svc == null) return error(404, "Unknown service " + service);
        X x = new X().open("day_types");
        for (DataSet.Day d : svc.days) x.el("day_type", d.day);
        return x.close("day_types").reply();
    }

    private Reply frequency(String service, String direction) {
        DataSet.Service svc = service == null ? null : data.service(service);
        List<String> route = svc == null || direction == null ? null : svc.routes.get(direction);
        if (route == null) return error(404, "Unknown service " + service + " direction " + direction);
        DataSet.Stop to = data.stop(route.get(route.size() - 1));
        X x = new X().open("service_info").open("service").el("service_no", svc.no).el("direction", direction)
                .el("towards_stop_code", to.code).el("towards_stop_desc", to.desc).el("towards_road_desc", to.road);
        for (String day : new String[]{"Weekday", "Saturday", "Sunday"}) {
            DataSet.Day d = DataSet.day(svc, day);
            String prefix = day.equals("Weekday") ? "weekday" : day.toLowerCase(Locale.ROOT);
            x.el(prefix + "_first", d == null ? "" : d.first + ":00").el(prefix + "_last", d == null ? "" : d.last + ":00");
        }
        String[] periods = {"am", "op", "pm", "nt"};
        for (int p = 0; p < periods.length; p++) {
            int min = Integer.MAX_VALUE, max = 0;
            for (DataSet.Day d : svc.days) {
                int[] r = p == 0 ? d.am : p == 1 ? d.op : p == 2 ? d.pm : d.nt;
                min = Math.min(min, r[0]);
                max = Math.max(max, r[1]);
            }
            x.el("min_freq_" + periods[p], min).el("max_freq_" + periods[p], max);
        }
        return x.close("service").close("service_info").reply();
    }

    private Reply frequencyByDay(String service, String direction) {
        DataSet.Service svc = service == null ? null : data.service(service);
        if (svc == null || direction == null || !svc.routes.containsKey(direction)) return error(404, "Unknown service " + service + " direction " + direction);
        X x = new X().open("service_info").open("service").el("service_no", svc.no).el("direction", direction);
        for (DataSet.Day d : svc.days) {
            x.open("headway").el("service_no", svc.no).el("direction", direction).el("day_type", d.day)
                    .el("min_freq_am", d.am[0]).el("max_freq_am", d.am[1]).el("min_freq_op", d.op[0]).el("max_freq_op", d.op[1])
                    .el("min_freq_pm", d.pm[0]).el("max_freq_pm", d.pm[1]).el("min_freq_nt", d.nt[0]).el("max_freq_nt", d.nt[1])
                    .close("headway");
        }
        return x.close("service").close("service_info").reply();
    }

    /** Colour of a headway band as the app draws it: 1 most frequent to 4 least. */
    static int colour(int headway) {
        return headway <= 6 ? 1 : headway <= 10 ? 2 : headway <= 15 ? 3 : 4;
    }

    private Reply timetable(Req req) {
        String service = req.p("service"), direction = req.p("direction"), stopCode = req.p("stop");
        if (StubServer.isBlank(service) || StubServer.isBlank(direction) || StubServer.isBlank(stopCode)) {
            return error(400, "svc or stop or direction is blank");
        }
        DataSet.Service svc = data.service(service);
        List<String> route = svc == null ? null : svc.routes.get(direction);
        if (route == null || !route.contains(stopCode)) return error(404, "Invalid Svc/Dir/Stop Code");
        DataSet.Day day = DataSet.day(svc, DataSet.dayTypeOfCode(req.p("day")));
        if (day == null) return error(404, "No service " + svc.no + " on " + DataSet.dayTypeOfCode(req.p("day")));
        int offset = data.offsets(route)[route.indexOf(stopCode)];
        List<Integer> deps = DataSet.departures(day);
        X x = new X().open("svc_timetable").open("service").el("serviceno", svc.no).el("dir", direction).el("stopcode", stopCode);
        if ("timetable".equals(req.p("type"))) {
            StringBuilder times = new StringBuilder();
            for (int dep : deps) times.append(times.length() > 0 ? ", " : "").append(DataSet.hhmm(dep + offset));
            x.el("timetable", times);
        } else {
            int first = deps.get(0), last = deps.get(deps.size() - 1);
            int[] bounds = {390, 510, 1020, 1140, 1200, 1440, 1440 + 390, 1440 + 510};
            int start = first, colour = -1;
            for (int t = first; t < last; ) {
                int next = last;
                for (int b : bounds) if (b > t && b < next) next = b;
                int c = colour(DataSet.headway(day, t));
                if (colour != -1 && c != colour) {
                    band(x, start + offset, t + offset, colour);
                    start = t;
                }
                colour = c;
                t = next;
            }
            if (colour != -1) band(x, start + offset, last + offset, colour);
        }
        return x.close("service").close("svc_timetable").reply();
    }

    private static void band(X x, int start, int end, int colour) {
        x.open("svcheadway").el("starttime", DataSet.hhmm(start)).el("endtime", DataSet.hhmm(end)).el("colorband", colour).close("svcheadway");
    }

    /** One leg of a journey: a service between two places on one of its routes. */
    private class Leg {
        final Call call;
        final int to;

        Leg(Call call, int to) {
            this.call = call;
            this.to = to;
        }

        int minutes() {
            return call.offsets[to] - call.offsets[call.index];
        }
    }

    /** The quickest trip between two stops: one direct service, else one change of bus; or null. */
    private List<Leg> bestLegs(String start, String end) {
        List<Leg> best = null;
        int bestTime = Integer.MAX_VALUE;
        for (Call a : callsAt(start)) {
            int direct = a.route.indexOf(end);
            if (direct > a.index) {
                Leg leg = new Leg(a, direct);
                if (leg.minutes() < bestTime) {
                    bestTime = leg.minutes();
                    best = List.of(leg);
                }
            }
        }
        if (best == null) {
            for (Call a : callsAt(start)) {
                for (int k = a.index + 1; k < a.route.size(); k++) {
                    for (Call b : callsAt(a.route.get(k))) {
                        int e = b.route.indexOf(end);
                        if (b.svc == a.svc || e <= b.index) continue;
                        Leg l1 = new Leg(a, k), l2 = new Leg(b, e);
                        int time = l1.minutes() + TRANSFER_MINUTES + l2.minutes();
                        if (time < bestTime) {
                            bestTime = time;
                            best = List.of(l1, l2);
                        }
                    }
                }
            }
        }
        return best;
    }

    private static int minutes(List<Leg> legs) {
        int time = (legs.size() - 1) * TRANSFER_MINUTES;
        for (Leg leg : legs) time += leg.minutes();
        return time;
    }

    // ---- Google directions (transit) over the same services ----

    /** Walking speed for the walks to and from the stops, in km/h. */
    static final double WALK_KMH = 5.0;

    /**
     * A transit route between two places (place_id:ID or "lat,lng"): a walk to a stop near the start,
     * a bus trip to a stop near the destination, and a walk from there; the quickest, walks included.
     */
    Reply directions(Req req) {
        JsonObject out = new JsonObject();
        JsonArray routes = new JsonArray();
        out.add("routes", routes);
        // Any non-blank key is accepted here, whereas Google's Directions API checks the key and
        // answers REQUEST_DENIED for an invalid one.
        if (StubServer.isBlank(req.p("key"))) {
            out.addProperty("status", "REQUEST_DENIED");
            return Reply.json(200, out);
        }
        // Only "lat,lng" and the "place_id:stub-" ids of the data set are understood; an address
        // or any other place id gives NOT_FOUND, whereas Google geocodes addresses and resolves
        // its own place ids.
        Object[] from = place(req.p("origin")), to = place(req.p("destination"));
        if (from == null || to == null) {
            out.addProperty("status", "NOT_FOUND");
            return Reply.json(200, out);
        }
        double[] a = (double[]) from[1], b = (double[]) to[1];
        DataSet.Stop board = null, alight = null;
        List<Leg> legs = null;
        long bestTime = Long.MAX_VALUE;
        for (DataSet.Stop s : stopsNear(a)) {
            for (DataSet.Stop e : stopsNear(b)) {
                List<Leg> l = s == e ? null : bestLegs(s.code, e.code);
                if (l == null) continue;
                long time = walkMinutes(a, new double[]{s.lat, s.lng}) + minutes(l) + walkMinutes(new double[]{e.lat, e.lng}, b);
                if (time < bestTime) {
                    bestTime = time;
                    board = s;
                    alight = e;
                    legs = l;
                }
            }
        }
        if (legs == null) {
            out.addProperty("status", "ZERO_RESULTS");
            return Reply.json(200, out);
        }
        // The trip always starts now by the stub server's clock and only key, origin and
        // destination are read; unlike Google, parameters such as mode, departure_time,
        // arrival_time and alternatives are ignored.
        ZonedDateTime t = ZonedDateTime.now(StubServer.clock());
        ZonedDateTime departure = t;
        JsonArray steps = new JsonArray();
        t = walk(steps, a, new double[]{board.lat, board.lng}, "Walk to " + board.desc, t);
        for (int i = 0; i < legs.size(); i++) {
            Leg leg = legs.get(i);
            if (i > 0) t = t.plusMinutes(TRANSFER_MINUTES);
            steps.add(busStep(leg, t));
            t = t.plusMinutes(leg.minutes());
        }
        t = walk(steps, new double[]{alight.lat, alight.lng}, b, "Walk to " + to[0], t);
        JsonObject l = new JsonObject();
        double km = DataSet.km(a[0], a[1], b[0], b[1]);
        l.add("distance", textValue(String.format(Locale.ROOT, "%.1f km", km), Math.round(km * 1000)));
        long total = Duration.between(departure, t).toMinutes();
        l.add("duration", textValue(total + " mins", total * 60));
        l.add("departure_time", textValue(departure.format(CLOCK), departure.toEpochSecond()));
        l.add("arrival_time", textValue(t.format(CLOCK), t.toEpochSecond()));
        l.addProperty("start_address", (String) from[0]);
        l.addProperty("end_address", (String) to[0]);
        l.add("start_location", location(a));
        l.add("end_location", location(b));
        l.add("steps", steps);
        JsonArray legArray = new JsonArray();
        legArray.add(l);
        // Exactly one route with one leg is returned, without the overview_polyline, bounds and
        // summary that Google's routes carry.
        JsonObject route = new JsonObject();
        route.add("legs", legArray);
        routes.add(route);
        out.addProperty("status", "OK");
        return Reply.json(200, out);
    }

    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("h:mma", Locale.ENGLISH);

    /** {name, {lat, lng}} of "place_id:ID" (a place of the data set) or of "lat,lng"; null if unknown. */
    private Object[] place(String param) {
        if (param == null) return null;
        if (param.startsWith("place_id:")) {
            for (DataSet.Place p : data.places.places) {
                // The place ids that the autocomplete stand-in hands out.
                if (("stub-" + p.id).equals(param.substring(9))) return new Object[]{p.building, new double[]{p.lat, p.lng}};
            }
            return null;
        }
        String[] ll = param.split(",");
        try {
            return new Object[]{param, new double[]{Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())}};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** How far a walk to or from a stop may be, in km. */
    static final double WALK_KM = 0.3;

    /** The stops with buses within a short walk of a place, or the nearest one where none is. */
    private List<DataSet.Stop> stopsNear(double[] p) {
        List<DataSet.Stop> near = new ArrayList<>();
        DataSet.Stop best = null;
        for (DataSet.Stop s : data.transit.stops) {
            if (callsAt(s.code).isEmpty()) continue;
            if (DataSet.km(p[0], p[1], s.lat, s.lng) <= WALK_KM) near.add(s);
            if (best == null || DataSet.km(p[0], p[1], s.lat, s.lng) < DataSet.km(p[0], p[1], best.lat, best.lng)) best = s;
        }
        if (near.isEmpty() && best != null) near.add(best);
        return near;
    }

    private static long walkMinutes(double[] from, double[] to) {
        return Math.max(1, Math.round(DataSet.km(from[0], from[1], to[0], to[1]) / WALK_KMH * 60));
    }

    private static ZonedDateTime walk(JsonArray steps, double[] from, double[] to, String what, ZonedDateTime t) {
        double km = DataSet.km(from[0], from[1], to[0], to[1]);
        long minutes = walkMinutes(from, to);
        JsonObject step = new JsonObject();
        step.addProperty("html_instructions", what);
        step.addProperty("travel_mode", "WALKING");
        step.add("distance", textValue(Math.round(km * 1000) + " m", Math.round(km * 1000)));
        step.add("duration", textValue(minutes + " mins", minutes * 60));
        // Steps here get only a start_location; Google's steps also carry an end_location.
        step.add("start_location", location(from));
        step.add("polyline", polyline(List.of(from, to)));
        steps.add(step);
        return t.plusMinutes(minutes);
    }

    private JsonObject busStep(Leg leg, ZonedDateTime t) {
        List<double[]> points = new ArrayList<>();
        for (int i = leg.call.index; i <= leg.to; i++) {
            DataSet.Stop s = data.stop(leg.call.route.get(i));
            points.add(new double[]{s.lat, s.lng});
        }
        DataSet.Stop first = data.stop(leg.call.route.get(leg.call.index)), last = data.stop(leg.call.route.get(leg.to));
        String towards = data.stop(leg.call.route.get(leg.call.route.size() - 1)).desc;
        JsonObject step = new JsonObject();
        step.addProperty("html_instructions", "Bus towards " + towards);
        step.addProperty("travel_mode", "TRANSIT");
        step.add("duration", textValue(leg.minutes() + " mins", leg.minutes() * 60L));
        // A bus step's distance is 0 with the stop count as its text, where Google gives the
        // distance in metres.
        step.add("distance", textValue((leg.to - leg.call.index) + " stops", 0));
        step.add("start_location", location(points.get(0)));
        step.add("polyline", polyline(points));
        JsonObject details = new JsonObject();
        JsonObject dep = new JsonObject(), arr = new JsonObject();
        // The stops carry only a name, and the details have no departure or arrival time or
        // headsign, all of which Google's transit details include.
        dep.addProperty("name", first.desc);
        arr.addProperty("name", last.desc);
        details.add("departure_stop", dep);
        details.add("arrival_stop", arr);
        details.addProperty("num_stops", leg.to - leg.call.index);
        JsonObject line = new JsonObject(), vehicle = new JsonObject();
        line.addProperty("short_name", leg.call.svc.no);
        // Every line gets the same fixed colour rather than a colour of its own.
        line.addProperty("color", "#55aa55");
        vehicle.addProperty("type", "BUS");
        line.add("vehicle", vehicle);
        details.add("line", line);
        step.add("transit_details", details);
        return step;
    }

    private static JsonObject textValue(String text, long value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }

    private static JsonObject location(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    /** The points in Google's encoded polyline format (the format the reply's polyline field has). */
    private static JsonObject polyline(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encode(lat - lastLat, sb);
            encode(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        JsonObject o = new JsonObject();
        o.addProperty("points", sb.toString());
        return o;
    }

    private static void encode(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    private Reply journey(String start, String end) {
        DataSet.Stop from = start == null ? null : data.stop(start), dest = end == null ? null : data.stop(end);
        if (from == null || dest == null) return error(404, "Unknown bus stop " + (from == null ? start : end));
        if (start.equals(end)) return error(400, "Start and end are the same stop");
        List<Leg> best = bestLegs(start, end);
        int bestTime = best == null ? 0 : minutes(best);
        if (best == null) return error(404, "No bus route from " + start + " to " + end);
        String transfer = best.size() > 1 ? best.get(0).call.route.get(best.get(0).to) : "";
        X x = new X().open("iris").open("result").el("type", "Shortest Travel Time")
                .el("board", from.desc + " (" + from.code + ")")
                .el("transfer", transfer.isEmpty() ? "" : data.stop(transfer).desc + " (" + transfer + ")")
                .el("end", dest.desc + " (" + dest.code + ")").el("time", bestTime);
        for (Leg leg : best) {
            x.open("trip").el("svc", leg.call.svc.no).el("trip_time", leg.minutes()).el("stop_number", leg.to - leg.call.index);
            for (int i = leg.call.index, sn = 1; i <= leg.to; i++, sn++) {
                DataSet.Stop s = data.stop(leg.call.route.get(i));
                x.open("stop").el("stop_sn", sn).el("stop_code", s.code).el("stop_desc", s.desc).el("road_desc", s.road)
                        .el("latitude", s.lat).el("longitude", s.lng).close("stop");
            }
            x.close("trip");
        }
        return x.close("result").close("iris").reply();
    }

    private Reply eta(String stopCode, String service) {
        DataSet.Stop s = stopCode == null ? null : data.stop(stopCode);
        if (s == null) return error(404, "Unknown bus stop " + stopCode);
        ZonedDateTime now = ZonedDateTime.now(StubServer.clock());
        X x = new X().open("iris");
        boolean any = false;
        for (Call call : callsAt(stopCode)) {
            if (!StubServer.isBlank(service) && !call.svc.no.equalsIgnoreCase(service.trim())) continue;
            any = true;
            List<Arrival> next = arrivals(call, now, 2);
            x.open("result").el("service_no", call.svc.no).el("operator", call.svc.operator)
                    .el("towards", data.stop(call.route.get(call.route.size() - 1)).desc);
            String[] tags = {"nextbus", "subsequentbus"};
            for (int i = 0; i < 2; i++) {
                Arrival a = i < next.size() ? next.get(i) : null;
                x.open(tags[i]).el("t", a == null ? "-2" : String.valueOf(Duration.between(now, a.at).toMinutes()))
                        .el("wab", s.wab ? "Y" : "N").el("l", a == null ? "" : a.peak ? "SDA" : "SEA").close(tags[i]);
            }
            x.close("result");
        }
        if (!any) return error(404, "Service " + service + " does not call at bus stop " + stopCode);
        return x.close("iris").reply();
    }

    private Reply messages(String root, List<DataSet.Message> list, String service) {
        DateTimeFormatter in = DateTimeFormatter.ISO_LOCAL_DATE_TIME;
        DateTimeFormatter out = DateTimeFormatter.ofPattern(root.equals("EmMsg") ? "dd MMM yy HH:mm" : "d MMM yy HH:mm", Locale.ENGLISH);
        X x = new X().open(root);
        for (DataSet.Message m : list) {
            if (!StubServer.isBlank(service) && !m.service.equalsIgnoreCase(service.trim())) continue;
            DataSet.Stop s = data.stop(m.stop);
            String end = m.end.startsWith("Approx") ? m.end : out.format(LocalDateTime.parse(m.end, in));
            x.open("Msg").el("stop_desc", s.desc).el("stop_code", s.code).el("road_desc", s.road)
                    .el("Start", out.format(LocalDateTime.parse(m.start, in))).el("End", end)
                    .el(root.equals("EmMsg") ? "Reason" : "Msg_desc", m.reason)
                    .el("post_on", out.format(LocalDateTime.parse(m.postOn, in))).el("service", m.service).close("Msg");
        }
        return x.close(root).reply();
    }

    private Reply announcements() {
        DateTimeFormatter out = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH);
        X x = new X().open("iris_updates");
        for (DataSet.Announcement a : data.messages.announcements) {
            String url = StubServer.BASE + (a.page.endsWith(".pdf") ? "files/" : "pages/") + a.page;
            x.open("Msg").el("Msg_desc", a.text).el("url_link", url).el("post_on", out.format(LocalDate.parse(a.postOn))).close("Msg");
        }
        return x.close("iris_updates").reply();
    }

    private Reply shopLocations() {
        X x = new X().open("ShopLocations");
        for (DataSet.ShopLocation l : data.places.shopLocations) {
            DataSet.Station st = data.station(l.station);
            x.open("ShopLocation").el("LocId", l.id).el("LocCode", st.code).el("LocCodeNum", st.codeNum).el("LocDesc", st.name)
                    .el("LocRail", st.line).el("LocOrder", l.order).close("ShopLocation");
        }
        return x.close("ShopLocations").reply();
    }

    private Reply shopTypes() {
        X x = new X().open("ShopCats");
        for (DataSet.ShopType t : data.places.shopTypes) x.open("ShopCat").el("CatId", t.id).el("CatName", t.name).el("CatOrder", t.order).close("ShopCat");
        return x.close("ShopCats").reply();
    }

    private Reply shops(String locId, String locCode, String categoryId) {
        if (locId == null && locCode == null && categoryId == null) return error(400, "id or code is required");
        DataSet.Station byCode = locCode == null ? null : data.station(locCode);
        if (locId != null && data.shopLocation(locId) == null || locCode != null && byCode == null) return error(404, "Unknown shop location");
        if (categoryId != null && data.shopType(categoryId) == null) return error(404, "Unknown shop category " + categoryId);
        X x = new X().open("Shops");
        for (DataSet.Shop s : data.places.shops) {
            DataSet.ShopLocation l = data.shopLocation(s.loc);
            DataSet.Station st = data.station(l.station);
            if (locId != null && !l.id.equals(locId) || byCode != null && st != byCode || categoryId != null && !s.type.equals(categoryId)) continue;
            x.open("Shop").el("ShopId", s.id).el("ShopName", s.name).el("EncodeShopName", DataSet.encode(s.name))
                    .el("ShopCategory", data.shopType(s.type).name).el("ShopLine", st.line).el("ShopUnit", s.unit)
                    .el("ShopExit", s.exit).el("ShopStnCode", st.codeNum).el("ShopStnName", st.name).close("Shop");
        }
        return x.close("Shops").reply();
    }

    private Reply shopDetail(String name) throws Exception {
        if (name == null || data.shopByName(name) == null) return error(404, "Unknown shop " + name);
        X x = new X().open("Shops");
        for (DataSet.Shop s : data.places.shops) {
            if (!s.name.equalsIgnoreCase(data.shopByName(name).name)) continue;
            DataSet.Station st = data.station(data.shopLocation(s.loc).station);
            x.open("Shop").el("ShopId", s.id).el("ShopName", s.name).el("ShopContact", s.contact).el("ShopOpenHr", s.hours)
                    .el("ShopDesc", s.desc).el("ShopStnCode", st.codeNum).el("ShopExit", s.exit).el("ShopUnit", s.unit)
                    .el("ShopWebsite", s.web).el("shLine", st.line).el("shLoc", st.name)
                    .el("ShopLogo", base64Png("shop" + s.name, 96, 96)).close("Shop");
        }
        return x.close("Shops").reply();
    }

    private static String base64Png(String name, int w, int h) throws Exception {
        return Base64.getEncoder().encodeToString(StubServer.pngBytes(name, w, h));
    }

    private Reply stationFacility(String code) throws Exception {
        DataSet.Station st = code == null ? null : data.station(code);
        if (st == null) return error(404, "Unknown station " + code);
        X x = new X().open("StnFacilities");
        for (DataSet.Facility f : st.facilities) {
            x.open("StnFacility").el("StnCode", st.code).el("StnCodeNum", st.codeNum).el("StnName", st.name)
                    .el("FacilityName", f.name).el("FacilityDesc", f.desc).el("StnFacilityImg", base64Png("facility" + f.name, 48, 48))
                    .close("StnFacility");
        }
        return x.close("StnFacilities").reply();
    }

    private Reply localityMap(String code) throws Exception {
        DataSet.Station st = code == null ? null : data.station(code);
        if (st == null) return error(404, "Unknown station " + code);
        return new X().open("LocalityMaps").open("LocalityMap").el("LocMapID", data.transit.stations.indexOf(st) + 1)
                .el("LocMapStnCode", st.code).el("LocMapStnCodeNum", st.codeNum).el("LocMapStnName", st.name)
                .el("LocMapImg", base64Png("map" + st.code, 200, 150)).close("LocalityMap").close("LocalityMaps").reply();
    }

    private Reply prefixes() {
        X x = new X().open("prefixes");
        for (String p : data.messages.prefixes) x.el("prefix", p);
        return x.close("prefixes").reply();
    }

    /** A registration is valid when it starts with a known prefix and is a known registration. */
    boolean validRegistration(String brn) {
        String b = brn.trim().toUpperCase(Locale.ROOT);
        boolean prefixed = false;
        for (String p : data.messages.prefixes) prefixed |= b.startsWith(p) && b.length() > p.length() && Character.isDigit(b.charAt(p.length()));
        return prefixed && data.messages.registrations.contains(b);
    }

    private Reply validateBrn(String brn) {
        if (StubServer.isBlank(brn)) return error(400, "brn is required");
        return new X().open("result").el("Valid_Busno", validRegistration(brn) ? "yes" : "no").close("result").reply();
    }

    private static Reply submission(String missing) {
        X x = new X().open("result");
        if (missing == null) return x.el("Status", "Success").el("Message", "Thank you, your feedback has been received.").close("result").reply();
        return x.el("Status", "Fail").el("Message", missing).el("error_code", 400).el("error_msg", missing).close("result").reply();
    }

    private static JsonObject body(Req req) {
        try {
            JsonElement e = JsonParser.parseString(req.body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String missing(JsonObject o, String... names) {
        List<String> out = new ArrayList<>();
        for (String n : names) {
            if (!o.has(n) || o.get(n).isJsonNull() || o.get(n).getAsString().trim().isEmpty()) out.add(n);
        }
        return out.isEmpty() ? null : "Missing " + String.join(", ", out);
    }

    private Reply contactUs(Req req) {
        JsonObject o = body(req);
        if (!"POST".equals(req.method) || o == null) return submission("POST a JSON body");
        String miss = missing(o, "type", "name", "email", "feedback");
        String service = o.has("service") && !o.get("service").isJsonNull() ? o.get("service").getAsString().toLowerCase(Locale.ROOT) : "";
        boolean train = o.has("train_service") || service.contains("train") || service.contains("mrt");
        if (miss == null) miss = missing(o, train ? "train_service" : "bus_service");
        if (miss == null && !o.get("email").getAsString().contains("@")) miss = "Invalid email";
        return submission(miss);
    }

    private Reply busCleanliness(Req req) {
        JsonObject o = body(req);
        if (!"POST".equals(req.method) || o == null) return submission("POST a JSON body");
        String miss = missing(o, "rating", "date", "time");
        if (miss != null) return submission(miss);
        String rating = o.get("rating").getAsString().trim();
        boolean poor = rating.equals("0") || rating.equalsIgnoreCase("Poor");
        if (!poor && !rating.equals("1") && !rating.equals("2") && !rating.equalsIgnoreCase("Fair") && !rating.equalsIgnoreCase("Good")) {
            return submission("Unknown rating " + rating);
        }
        // Good, and Fair without the form, send the rating only; the form (Poor, or Fair with a
        // service) needs the bus, the stop, the registration and comments.
        if (poor || missing(o, "service") == null) {
            miss = missing(o, "service", "direction", "stop", "prefix", "number", "comments");
            if (miss != null) return submission(miss);
        }
        JsonArray images = o.has("images") && o.get("images").isJsonArray() ? o.getAsJsonArray("images") : new JsonArray();
        if (images.size() > 3) return submission("At most 3 images");
        for (JsonElement img : images) {
            try {
                byte[] b = Base64.getMimeDecoder().decode(img.getAsString());
                boolean png = b.length > 4 && b[0] == (byte) 0x89 && b[1] == 'P', jpeg = b.length > 2 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8;
                if (!png && !jpeg) return submission("Images must be JPEG or PNG");
            } catch (IllegalArgumentException e) {
                return submission("Images must be base64");
            }
        }
        return submission(null);
    }

    private Reply mapRoute(String service) {
        DataSet.Service svc = service == null ? null : data.service(service);
        JsonObject out = new JsonObject();
        if (svc == null) return Reply.json(404, out);
        for (Map.Entry<String, List<String>> r : svc.routes.entrySet()) {
            JsonArray pts = new JsonArray();
            for (String code : r.getValue()) {
                DataSet.Stop s = data.stop(code);
                pts.add(s.lat + "," + s.lng);
            }
            JsonObject dir = new JsonObject();
            dir.add("route", pts);
            out.add(r.getKey(), dir);
        }
        return Reply.json(200, out);
    }

    // ---- HTML pages for the app's URL builders ----

    private Reply noStation(String code) {
        return StubServer.html(404, "Station " + code, "<p>No station with code " + StubServer.esc(code) + "</p>");
    }

    private Reply firstLastTrainPage(String code) {
        DataSet.Station st = code == null ? null : data.station(code);
        if (st == null) return noStation(code);
        return StubServer.html(200, st.name + " (" + st.codeNum + ")", "<table><tr><td>First train</td><td>" + st.firstTrain
                + "</td></tr><tr><td>Last train</td><td>" + st.lastTrain + "</td></tr></table>");
    }

    /** The bus delays and diversions of the data set. */
    private Reply busServiceUpdatesPage() {
        StringBuilder sb = new StringBuilder();
        String[] titles = {"Delays", "Diversions"};
        List<List<DataSet.Message>> lists = List.of(data.messages.delays, data.messages.diversions);
        for (int i = 0; i < titles.length; i++) {
            sb.append("<h2>").append(titles[i]).append("</h2><ul>");
            for (DataSet.Message m : lists.get(i)) {
                DataSet.Stop s = data.stop(m.stop);
                sb.append("<li>Service ").append(StubServer.esc(m.service)).append(" at ").append(StubServer.esc(s.desc)).append(" (")
                        .append(s.code).append("), ").append(m.start.replace('T', ' ')).append(" to ").append(m.end.replace('T', ' '))
                        .append(": ").append(StubServer.esc(m.reason)).append("</li>");
            }
            sb.append("</ul>");
        }
        return StubServer.html(200, "Bus service updates", sb.toString());
    }

    /** The train messages of one type of the data set: "delay" or "service". */
    private Reply trainMessagesPage(String type, String title) {
        StringBuilder sb = new StringBuilder("<ul>");
        boolean any = false;
        for (DataSet.TrainMessage m : data.messages.trainMessages) {
            if (!m.type.equals(type)) continue;
            any = true;
            sb.append("<li><b>").append(StubServer.esc(m.line)).append("</b> ").append(StubServer.esc(m.text))
                    .append(" (posted ").append(m.postOn.replace('T', ' ')).append(")</li>");
        }
        if (!any) sb.append("<li>None at the moment</li>");
        return StubServer.html(200, title, sb.append("</ul>").toString());
    }

    /** The stations by line; a keyword other than "all" keeps the stations whose line, code or name holds it. */
    private Reply systemMapPage(String keyword) {
        String k = StubServer.isBlank(keyword) || keyword.equalsIgnoreCase("all") ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        Map<String, StringBuilder> lines = new LinkedHashMap<>();
        for (DataSet.Station st : data.transit.stations) {
            if (!(st.line + " " + st.code + " " + st.codeNum + " " + st.name).toLowerCase(Locale.ROOT).contains(k)) continue;
            lines.computeIfAbsent(st.line, l -> new StringBuilder())
                    .append("<li>").append(st.codeNum).append(" ").append(StubServer.esc(st.name)).append("</li>");
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, StringBuilder> l : lines.entrySet()) {
            sb.append("<h2>").append(StubServer.esc(l.getKey())).append("</h2><ul>").append(l.getValue()).append("</ul>");
        }
        return StubServer.html(200, "System map", sb.length() == 0 ? "<p>No station matches " + StubServer.esc(keyword) + "</p>" : sb.toString());
    }

    /** The fare table of the data set: the fare of each distance band. */
    Reply farePage() {
        StringBuilder sb = new StringBuilder();
        sb.append("<table>");
        double lower = 0;
        for (DataSet.Fare f : data.messages.fares) {
            sb.append(String.format(Locale.ROOT, "<tr><td>%.1f - %.1f km</td><td>$%.2f</td></tr>", lower, f.upToKm, f.cents / 100.0));
            lower = f.upToKm + 0.1;
        }
        return StubServer.html(200, "Fare calculator", sb.append("</table>").toString());
    }

    /** The ways to travel in the data set: each bus service by direction, the train lines, the shared bicycles. */
    Reply transportOptionsPage() {
        StringBuilder sb = new StringBuilder("<h2>Bus</h2><ul>");
        for (DataSet.Service svc : data.transit.services) {
            for (List<String> route : svc.routes.values()) {
                sb.append("<li>").append(svc.no).append(" (").append(svc.operator).append("): ").append(StubServer.esc(data.stop(route.get(0)).desc))
                        .append(" to ").append(StubServer.esc(data.stop(route.get(route.size() - 1)).desc)).append("</li>");
            }
        }
        Map<String, List<String>> lines = new LinkedHashMap<>();
        for (DataSet.Station st : data.transit.stations) lines.computeIfAbsent(st.line, l -> new ArrayList<>()).add(st.name);
        sb.append("</ul><h2>Train</h2><ul>");
        for (Map.Entry<String, List<String>> l : lines.entrySet()) {
            sb.append("<li>").append(StubServer.esc(l.getKey())).append(": ").append(StubServer.esc(String.join(", ", l.getValue()))).append("</li>");
        }
        sb.append("</ul><h2>Shared bicycles</h2><p>").append(data.places.devices.size()).append(" bicycles parked near the stops</p>");
        return StubServer.html(200, "Transport options", sb.toString());
    }

    private Reply exitMapPage(String code) {
        DataSet.Station st = code == null ? null : data.station(code);
        if (st == null) return noStation(code);
        StringBuilder sb = new StringBuilder("<ul>");
        for (String e : st.exits) sb.append("<li>Exit ").append(StubServer.esc(e)).append("</li>");
        return StubServer.html(200, st.name + " (" + st.codeNum + ") exits", sb.append("</ul>").toString());
    }

    private Reply stationFacilityPage(String code) {
        DataSet.Station st = code == null ? null : data.station(code);
        if (st == null) return noStation(code);
        StringBuilder sb = new StringBuilder("<ul>");
        for (DataSet.Facility f : st.facilities) sb.append("<li><b>").append(StubServer.esc(f.name)).append("</b>: ").append(StubServer.esc(f.desc)).append("</li>");
        return StubServer.html(200, st.name + " (" + st.codeNum + ") facilities", sb.append("</ul>").toString());
    }

    /** The stations that have bus stops within walking distance, as the alternative to the train. */
    private Reply alternativeTransportList() {
        X x = new X().open("Stations");
        int order = 1;
        for (DataSet.Station st : data.transit.stations) {
            boolean stopNearby = false;
            for (DataSet.Stop s : data.transit.stops) {
                if (DataSet.km(st.lat, st.lng, s.lat, s.lng) <= MRT_RADIUS_KM && !callsAt(s.code).isEmpty()) stopNearby = true;
            }
            if (!stopNearby) continue;
            x.open("Station").el("StnCode", st.code).el("StnDesc", st.name).el("StnCodeNum", st.codeNum)
                    .el("StnLine", st.line).el("StnOrder", order++).close("Station");
        }
        return x.close("Stations").reply();
    }

    private Reply faqCategories() {
        X x = new X().open("FaqSubs");
        int order = 1;
        for (DataSet.FaqCategory c : data.messages.faqs) {
            x.open("FaqSub").el("FaqSubId", c.id).el("FaqSubDesc", c.desc).el("FaqSubOrder", order++).close("FaqSub");
        }
        return x.close("FaqSubs").reply();
    }

    private Reply faqQuestions(String category) {
        for (DataSet.FaqCategory c : data.messages.faqs) {
            if (!c.id.equals(category)) continue;
            X x = new X().open("Faqs");
            for (DataSet.Faq f : c.questions) x.open("Faq").el("FaqId", f.id).el("FaqQns", f.q).close("Faq");
            return x.close("Faqs").reply();
        }
        return error(404, "Unknown FAQ category " + category);
    }

    private Reply faqAnswer(String id) {
        for (DataSet.FaqCategory c : data.messages.faqs) {
            for (DataSet.Faq f : c.questions) {
                if (f.id.equals(id)) return StubServer.html(200, f.q, "<p>" + StubServer.esc(f.a) + "</p>");
            }
        }
        return StubServer.html(404, "FAQ " + id, "<p>No such question</p>");
    }

    private Reply alternativeTransportPage(String code) {
        DataSet.Station st = code == null ? null : data.station(code);
        if (st == null) return noStation(code);
        StringBuilder sb = new StringBuilder("<ul>");
        for (DataSet.Stop s : data.transit.stops) {
            if (DataSet.km(st.lat, st.lng, s.lat, s.lng) > MRT_RADIUS_KM) continue;
            List<String> svcs = new ArrayList<>();
            for (Call c : callsAt(s.code)) if (!svcs.contains(c.svc.no)) svcs.add(c.svc.no);
            sb.append("<li>").append(StubServer.esc(s.desc)).append(" (").append(s.code).append("): ").append(String.join(", ", svcs)).append("</li>");
        }
        return StubServer.html(200, "Alternative transport at " + st.name + " (" + st.codeNum + ")", sb.append("</ul>").toString());
    }

    private Reply shopDetailPage(String name) {
        DataSet.Shop shop = name == null ? null : data.shopByName(name);
        if (shop == null) return StubServer.html(404, "Shop " + name, "<p>No shop named " + StubServer.esc(name) + "</p>");
        StringBuilder sb = new StringBuilder("<p>" + StubServer.esc(shop.desc) + "</p><ul>");
        for (DataSet.Shop s : data.places.shops) {
            if (!s.name.equals(shop.name)) continue;
            DataSet.Station st = data.station(data.shopLocation(s.loc).station);
            sb.append("<li>").append(StubServer.esc(st.name)).append(" ").append(s.unit).append(", exit ").append(s.exit)
                    .append(", ").append(StubServer.esc(s.hours)).append(", tel ").append(s.contact).append("</li>");
        }
        return StubServer.html(200, shop.name, sb.append("</ul>").toString());
    }
}
