/*
 * Stand-in data for the stub server (stubs/server): the small transit data set in stubs/server/data
 * (stops, services with their stop sequences and timetables, stations, shops, places, messages),
 * read with Gson, plus the computations over it: distances, SVY21 coordinates, minutes along a
 * route and the departures of a service on a day. Not part of the app.
 */
package sg.com.telbebex.irisdroid.stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DataSet {

    static class Stop { String code, desc, road; double lat, lng; boolean wab; }
    static class Day { String day, first, last; int[] am, op, pm, nt; }
    static class Service { String no, operator, type; Map<String, List<String>> routes; List<Day> days; }
    static class Facility { String name, desc; }
    static class Station { String code, codeNum, name, line, firstTrain, lastTrain; double lat, lng; List<Facility> facilities; List<String> exits; }
    static class Transit { List<Stop> stops; List<Service> services; List<Station> stations; }

    static class Place { String id, building, blk, road, postal; double lat, lng; }
    static class Device { String id; double lat, lng; }
    static class ShopLocation { String id, station, order; }
    static class ShopType { String id, name, order; }
    static class Shop { String id, name, type, loc, unit, exit, contact, hours, desc, web; }
    static class Places { List<Place> places; List<Device> devices; List<ShopLocation> shopLocations; List<ShopType> shopTypes; List<Shop> shops; }

    static class Notice { String text, image; }
    static class Announcement { String text, page, postOn; }
    static class Message { String service, stop, start, end, reason, postOn; }
    static class TrainMessage { String type, line, text, postOn; }
    static class Fare { double upToKm; int cents; }
    static class Lift { String line, station, liftNo, desc, contact, status; }
    static class Legend { String code, color, textColor, desc; }
    static class Deal { int dealId, campaignId, merchantId; String category, name, description, companyName, zone, start, end; }
    static class Messages {
        String storeVersion, storePackage;
        List<Notice> notices; List<Announcement> announcements; List<Message> delays, diversions;
        List<TrainMessage> trainMessages; List<Fare> fares;
        List<Lift> lifts; List<String> prefixes, registrations; List<Deal> deals; List<FaqCategory> faqs;
        List<Legend> legends;
    }

    static class FaqCategory {
        String id, desc;
        List<Faq> questions;
    }

    static class Faq {
        String id, q, a;
    }

    /** Average bus speed used for the minutes between stops. */
    static final double BUS_KMH = 18.0;

    final Transit transit;
    final Places places;
    final Messages messages;

    DataSet(Path dir) throws IOException {
        Gson gson = new Gson();
        transit = gson.fromJson(read(dir.resolve("transit.json")), Transit.class);
        places = gson.fromJson(read(dir.resolve("places.json")), Places.class);
        messages = gson.fromJson(read(dir.resolve("messages.json")), Messages.class);
    }

    private static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    Stop stop(String code) {
        for (Stop s : transit.stops) if (s.code.equals(code)) return s;
        return null;
    }

    Service service(String no) {
        for (Service s : transit.services) if (s.no.equalsIgnoreCase(no)) return s;
        return null;
    }

    /** A station by its code (ORC) or code number (NS22). */
    Station station(String code) {
        for (Station s : transit.stations) if (s.code.equalsIgnoreCase(code) || s.codeNum.equalsIgnoreCase(code)) return s;
        return null;
    }

    Shop shopByName(String name) {
        for (Shop s : places.shops) if (s.name.equalsIgnoreCase(name) || encode(s.name).equalsIgnoreCase(name)) return s;
        return null;
    }

    ShopLocation shopLocation(String id) {
        for (ShopLocation l : places.shopLocations) if (l.id.equals(id)) return l;
        return null;
    }

    ShopType shopType(String id) {
        for (ShopType t : places.shopTypes) if (t.id.equals(id)) return t;
        return null;
    }

    Deal deal(String id) {
        for (Deal d : messages.deals) if (String.valueOf(d.dealId).equals(id.trim())) return d;
        return null;
    }

    /** The name with every character but letters and digits replaced by '-', lower case. */
    static String encode(String name) {
        return name.toLowerCase().replaceAll("[^a-z0-9]+", "-");
    }

    /** Great-circle distance in kilometres. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0088 * Math.asin(Math.sqrt(h));
    }

    /** Minutes from the first stop of a route to each of its stops, at BUS_KMH. */
    int[] offsets(List<String> route) {
        int[] out = new int[route.size()];
        double cum = 0;
        for (int i = 1; i < route.size(); i++) {
            Stop a = stop(route.get(i - 1)), b = stop(route.get(i));
            cum += km(a.lat, a.lng, b.lat, b.lng);
            out[i] = (int) Math.round(cum * 60 / BUS_KMH);
        }
        return out;
    }

    static String dayType(LocalDate date) {
        return date.getDayOfWeek() == DayOfWeek.SATURDAY ? "Saturday"
                : date.getDayOfWeek() == DayOfWeek.SUNDAY ? "Sunday" : "Weekday";
    }

    /** The app's day codes: 1 weekday, 2 Saturday, 3 Sunday, 4 Friday (weekday timetable). */
    static String dayTypeOfCode(String code) {
        return "2".equals(code) ? "Saturday" : "3".equals(code) ? "Sunday" : "Weekday";
    }

    static Day day(Service svc, String dayType) {
        for (Day d : svc.days) if (d.day.equals(dayType)) return d;
        return null;
    }

    static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    static String hhmm(int minutes) {
        int m = ((minutes % 1440) + 1440) % 1440;
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    /** The headway range of the period a time of day falls in: AM peak, PM peak, night, off-peak. */
    static int[] range(Day d, int minuteOfDay) {
        int t = minuteOfDay % 1440;
        if (t >= 390 && t < 510) return d.am;
        if (t >= 1020 && t < 1140) return d.pm;
        if (t < 390 || t >= 1200) return d.nt;
        return d.op;
    }

    static int headway(Day d, int minuteOfDay) {
        int[] r = range(d, minuteOfDay);
        return (r[0] + r[1]) / 2;
    }

    /** Departures from the first stop, in minutes after the day's midnight (past 1440 after midnight). */
    static List<Integer> departures(Day d) {
        List<Integer> out = new ArrayList<>();
        int first = minutes(d.first), last = minutes(d.last);
        if (last < first) last += 1440;
        for (int t = first; t <= last; t += headway(d, t)) out.add(t);
        return out;
    }

    /** SVY21 easting (X) and northing (Y) in metres, by the published transverse Mercator formulas. */
    static double[] svy21(double lat, double lng) {
        double a = 6378137, f = 1 / 298.257223563, oLat = 1.366666, oLon = 103.833333;
        double oN = 38744.572, oE = 28001.642, k = 1;
        double e2 = 2 * f - f * f, e4 = e2 * e2, e6 = e4 * e2;
        double latR = Math.toRadians(lat), sin = Math.sin(latR), cos = Math.cos(latR);
        double sin2 = sin * sin, cos2 = cos * cos, cos3 = cos2 * cos, cos4 = cos3 * cos, cos5 = cos4 * cos, cos6 = cos5 * cos, cos7 = cos6 * cos;
        double rho = a * (1 - e2) / Math.pow(1 - e2 * sin2, 1.5), v = a / Math.sqrt(1 - e2 * sin2);
        double psi = v / rho, psi2 = psi * psi, psi3 = psi2 * psi, psi4 = psi3 * psi;
        double t = Math.tan(latR), t2 = t * t, t4 = t2 * t2, t6 = t4 * t2;
        double w = Math.toRadians(lng - oLon), w2 = w * w, w3 = w2 * w, w4 = w3 * w, w5 = w4 * w, w6 = w5 * w, w7 = w6 * w, w8 = w7 * w;
        double m = meridian(latR, a, e2, e4, e6), mo = meridian(Math.toRadians(oLat), a, e2, e4, e6);
        double n = oN + k * (m - mo + w2 / 2 * v * sin * cos + w4 / 24 * v * sin * cos3 * (4 * psi2 + psi - t2)
                + w6 / 720 * v * sin * cos5 * (8 * psi4 * (11 - 24 * t2) - 28 * psi3 * (1 - 6 * t2) + psi2 * (1 - 32 * t2) - psi * 2 * t2 + t4)
                + w8 / 40320 * v * sin * cos7 * (1385 - 3111 * t2 + 543 * t4 - t6));
        double e = oE + k * (w * v * cos + w3 / 6 * v * cos3 * (psi - t2)
                + w5 / 120 * v * cos5 * (4 * psi3 * (1 - 6 * t2) + psi2 * (1 + 8 * t2) - psi * 2 * t2 + t4)
                + w7 / 5040 * v * cos7 * (61 - 479 * t2 + 179 * t4 - t6));
        return new double[]{e, n};
    }

    private static double meridian(double latR, double a, double e2, double e4, double e6) {
        double a0 = 1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256;
        double a2 = 3.0 / 8 * (e2 + e4 / 4 + 15 * e6 / 128);
        double a4 = 15.0 / 256 * (e4 + 3 * e6 / 4);
        double a6 = 35 * e6 / 3072;
        return a * (a0 * latR - a2 * Math.sin(2 * latR) + a4 * Math.sin(4 * latR) - a6 * Math.sin(6 * latR));
    }
}
