/*
 * Stub server (stubs/server), a stand-in for every server the app talks to, on this machine only:
 * the Iris web service (XML, see IrisService), LTA bus arrivals, OneMap search, Google place
 * autocomplete, AnyWheel devices, Moove Media deals, the SSCS lift status, network time, the
 * store page of the version check and the web pages the app loads or links to. Plain HTTP on 127.0.0.1:18089, HTTPS on 127.0.0.1:443 for the
 * hosts the code names (mapped to 127.0.0.1 by stubs/server/hosts, certificate in
 * stubs/server/stub-keystore.jks). Every reply is computed from the request, the clock and the
 * data set in stubs/server/data. Not part of the app; the wire format is stubs/server/CONTRACT.md.
 */
package sg.com.telbebex.irisdroid.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static final int HTTP_PORT = 18089;
    public static final int HTTPS_PORT = 443;
    public static final ZoneId SG = ZoneId.of("Asia/Singapore");
    private static volatile Clock clock = Clock.system(SG);

    /**
     * Sets the clock every reply is computed with: a fixed one for a test, or Clock.system to go
     * back to real time. The request goes to whichever stub server holds the port, since a test
     * loaded by another class loader (Robolectric's sandbox) has its own copy of this class.
     */
    public static void setClock(Clock to) throws IOException {
        boolean real = to.getClass().getSimpleName().equals("SystemClock");
        String query = real ? "real" : String.valueOf(to.millis());
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + "stub/clock?set=" + query).openConnection();
        if (c.getResponseCode() != 200) throw new IOException("clock not set: " + c.getResponseCode());
    }

    static Clock clock() {
        return clock;
    }

    static final String BASE = "http://localhost:" + HTTP_PORT + "/";
    private static final DateTimeFormatter LTA_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    private static HttpServer http;
    private static HttpsServer https;
    private static DataSet data;
    private static IrisService iris;

    /** Directory holding data/, the keystore and the hosts file; the project root's stubs/server by default. */
    static Path home() {
        return Paths.get(System.getProperty("stubserver.home", "stubs/server"));
    }

    /** Starts both listeners once; a port already held by another stub server is left to it. */
    public static synchronized void start() throws Exception {
        if (outsideSandbox("start")) return;
        if (data != null) return;
        data = new DataSet(home().resolve("data"));
        iris = new IrisService(data);
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
            serve(http);
        } catch (BindException e) {
            if (!otherStubAnswers()) throw e;
            http = null;
        }
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            serve(https);
        } catch (BindException e) {
            https = null;
        }
    }

    public static synchronized void stop() throws Exception {
        if (outsideSandbox("stop")) return;
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        http = null;
        https = null;
        data = null;
    }

    /**
     * A Robolectric test loads its own copy of this class in its sandbox, where the security
     * provider differs and the class goes away with the sandbox; the server is run by the JVM's
     * application class loader instead, so every test shares the one server.
     */
    private static boolean outsideSandbox(String method) throws Exception {
        ClassLoader app = ClassLoader.getSystemClassLoader();
        if (StubServer.class.getClassLoader() == app) return false;
        app.loadClass(StubServer.class.getName()).getMethod(method).invoke(null);
        return true;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stub server on " + BASE + " and https://127.0.0.1:" + HTTPS_PORT + "/ (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    private static void serve(HttpServer server) {
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static boolean otherStubAnswers() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + HTTP_PORT + "/time/now").openConnection();
            c.setConnectTimeout(2000);
            return c.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        char[] pass = "changeit".toCharArray();
        try (InputStream in = Files.newInputStream(home().resolve("stub-keystore.jks"))) {
            ks.load(in, pass);
        }
        // The JDK's own TLS provider, whatever providers a Robolectric test has put first.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** One request: method, path, its last segment, query and form parameters, headers and body. */
    static class Req {
        String method, path, last, body;
        Map<String, String> params = new LinkedHashMap<>();
        HttpExchange ex;

        String p(String name) {
            return params.get(name);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }
    }

    /** One reply: status, content type and bytes. */
    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String type, String body) {
            return new Reply(status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(int status, JsonElement body) {
            return text(status, "application/json", body.toString());
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req();
            req.ex = ex;
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            req.last = req.path.substring(req.path.lastIndexOf('/') + 1);
            parse(ex.getRequestURI().getRawQuery(), req.params);
            req.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(req.body, req.params);
            reply = route(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "text/plain", "stub server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            ex.getResponseBody().write(reply.body);
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static Reply route(Req req) throws Exception {
        String path = req.path;
        if (path.startsWith("/ltaodataservice/")) return lta(req);
        if (path.startsWith("/onemap/")) return oneMap(req);
        if (path.startsWith("/maps/api/directions/")) return iris.directions(req);
        if (path.startsWith("/maps/api/place/")) return placeAutocomplete(req);
        if (path.startsWith("/anywheel/")) return anyWheel(req);
        if (path.equals("/stub/clock")) {
            String set = req.p("set");
            clock = set.equals("real") ? Clock.system(SG) : Clock.fixed(Instant.ofEpochMilli(Long.parseLong(set)), SG);
            return Reply.text(200, "text/plain", String.valueOf(clock.millis()));
        }
        if (path.equals("/time/now")) return Reply.text(200, "text/plain", String.valueOf(clock().millis()));
        if (path.startsWith("/images/")) return png(req.last.replaceAll("\\.png$", ""), 320, 100);
        if (path.startsWith("/files/")) return announcementFile(req.last);
        if (path.equals("/pages/fare_calculator.html")) return iris.farePage();
        if (path.equals("/pages/transport_options.html")) return iris.transportOptionsPage();
        if (path.startsWith("/pages/")) return page(req.last);
        if (path.equals("/store/apps/details")) return storePage(req.p("id"));
        if (path.startsWith("/SSCS_API/")) return lifts(req);
        if (req.last.equals("deals") || req.last.equals("deal")) return deals(req);
        return iris.handle(req);
    }

    // ---- LTA DataMall ----

    private static Reply lta(Req req) {
        if (isBlank(req.header("AccountKey"))) {
            JsonObject err = new JsonObject();
            err.addProperty("fault", "AccountKey header missing");
            return Reply.json(401, err);
        }
        if (req.last.equals("BusServices")) return ltaBusServices();
        if (!req.last.equals("BusArrivalv2")) return Reply.json(404, new JsonObject());
        String code = req.p("BusStopCode"), no = req.p("ServiceNo");
        JsonObject out = new JsonObject();
        out.addProperty("odata.metadata", BASE + "ltaodataservice/$metadata#BusArrivalv2/@Element");
        out.addProperty("BusStopCode", code == null ? "" : code);
        JsonArray services = new JsonArray();
        out.add("Services", services);
        if (code == null || data.stop(code) == null) return Reply.json(200, out);
        ZonedDateTime now = ZonedDateTime.now(clock());
        for (IrisService.Call call : iris.callsAt(code)) {
            if (!isBlank(no) && !call.svc.no.equalsIgnoreCase(no)) continue;
            List<IrisService.Arrival> next = iris.arrivals(call, now, 3);
            JsonObject s = new JsonObject();
            s.addProperty("ServiceNo", call.svc.no);
            s.addProperty("Operator", call.svc.operator);
            String[] keys = {"NextBus", "NextBus2", "NextBus3"};
            for (int i = 0; i < keys.length; i++) s.add(keys[i], nextBus(call, i < next.size() ? next.get(i) : null, now));
            services.add(s);
        }
        return Reply.json(200, out);
    }

    private static JsonObject nextBus(IrisService.Call call, IrisService.Arrival a, ZonedDateTime now) {
        JsonObject b = new JsonObject();
        DataSet.Stop at = a == null ? null : iris.busPosition(call, a, now);
        DataSet.Stop stop = call.stop();
        b.addProperty("OriginCode", call.route.get(0));
        b.addProperty("DestinationCode", call.route.get(call.route.size() - 1));
        b.addProperty("EstimatedArrival", a == null ? "" : LTA_TIME.format(a.at));
        b.addProperty("Latitude", at == null ? "" : String.valueOf(at.lat));
        b.addProperty("Longitude", at == null ? "" : String.valueOf(at.lng));
        // VisitNumber is always "1" here, even for a loop service whose bus passes the stop a
        // second time; DataMall gives "2" for that second visit.
        b.addProperty("VisitNumber", a == null ? "" : "1");
        // Load is only ever SEA or SDA here, taken from the arrival's peak flag; DataMall also
        // reports LSD when a bus has limited standing room.
        b.addProperty("Load", a == null ? "" : a.peak ? "SDA" : "SEA");
        b.addProperty("Feature", a == null || !stop.wab ? "" : "WAB");
        b.addProperty("Type", a == null ? "" : call.svc.type);
        return b;
    }

    /**
     * Every service and direction comes back in one reply and any $skip parameter is ignored;
     * DataMall returns at most 500 records per call and the caller pages through the rest with
     * $skip.
     */
    private static Reply ltaBusServices() {
        JsonArray value = new JsonArray();
        for (DataSet.Service svc : data.transit.services) {
            DataSet.Day d = DataSet.day(svc, "Weekday");
            for (Map.Entry<String, List<String>> r : svc.routes.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("ServiceNo", svc.no);
                o.addProperty("Operator", svc.operator);
                o.addProperty("Direction", Integer.parseInt(r.getKey()));
                o.addProperty("OriginCode", r.getValue().get(0));
                o.addProperty("DestinationCode", r.getValue().get(r.getValue().size() - 1));
                o.addProperty("AM_Peak_Freq", d == null ? "-" : d.am[0] + "-" + d.am[1]);
                o.addProperty("AM_Offpeak_Freq", d == null ? "-" : d.op[0] + "-" + d.op[1]);
                o.addProperty("PM_Peak_Freq", d == null ? "-" : d.pm[0] + "-" + d.pm[1]);
                o.addProperty("PM_Offpeak_Freq", d == null ? "-" : d.nt[0] + "-" + d.nt[1]);
                value.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.add("value", value);
        return Reply.json(200, out);
    }

    // ---- OneMap, Google places, AnyWheel ----

    private static Reply oneMap(Req req) {
        String q = req.p("searchVal");
        // Only searchVal is read; returnGeom, getAddrDetails and pageNum are ignored. OneMap
        // returns at most ten results per page and reports how many pages there are, while here
        // every match comes back on page 1 with totalNumPages fixed at 1.
        if (!req.last.equals("search") || isBlank(q)) {
            JsonObject err = new JsonObject();
            err.addProperty("error", "searchVal is required");
            return Reply.json(400, err);
        }
        JsonArray results = new JsonArray();
        String needle = q.trim().toLowerCase(Locale.ROOT);
        for (DataSet.Place pl : data.places.places) {
            if (!pl.building.toLowerCase(Locale.ROOT).contains(needle) && !pl.road.toLowerCase(Locale.ROOT).contains(needle)) continue;
            double[] xy = DataSet.svy21(pl.lat, pl.lng);
            JsonObject r = new JsonObject();
            r.addProperty("SEARCHVAL", pl.building.toUpperCase(Locale.ROOT));
            r.addProperty("BLK_NO", pl.blk);
            r.addProperty("ROAD_NAME", pl.road.toUpperCase(Locale.ROOT));
            r.addProperty("BUILDING", pl.building.toUpperCase(Locale.ROOT));
            r.addProperty("ADDRESS", (pl.blk + " " + pl.road + " " + pl.building + " SINGAPORE " + pl.postal).toUpperCase(Locale.ROOT));
            r.addProperty("POSTAL", pl.postal);
            r.addProperty("X", String.format(Locale.ROOT, "%.10f", xy[0]));
            r.addProperty("Y", String.format(Locale.ROOT, "%.10f", xy[1]));
            r.addProperty("LATITUDE", String.valueOf(pl.lat));
            r.addProperty("LONGITUDE", String.valueOf(pl.lng));
            r.addProperty("LONGTITUDE", String.valueOf(pl.lng));
            results.add(r);
        }
        JsonObject out = new JsonObject();
        out.addProperty("found", results.size());
        out.addProperty("totalNumPages", 1);
        out.addProperty("pageNum", 1);
        out.add("results", results);
        return Reply.json(200, out);
    }

    private static Reply placeAutocomplete(Req req) {
        JsonObject out = new JsonObject();
        JsonArray predictions = new JsonArray();
        out.add("predictions", predictions);
        if (isBlank(req.p("key"))) {
            out.addProperty("status", "REQUEST_DENIED");
            out.addProperty("error_message", "The provided API key is missing.");
            return Reply.json(200, out);
        }
        String input = req.p("input") == null ? "" : req.p("input").trim().toLowerCase(Locale.ROOT);
        if (input.isEmpty()) {
            out.addProperty("status", "INVALID_REQUEST");
            return Reply.json(200, out);
        }
        for (DataSet.Place pl : data.places.places) {
            boolean match = false;
            // A place matches when any word of its building name, or the whole name, starts with
            // the input. Only places in the data set are searched, and parameters such as
            // location, radius, components and sessiontoken are ignored, unlike Google's
            // autocomplete, which uses them to bias or restrict its predictions.
            for (String word : pl.building.toLowerCase(Locale.ROOT).split(" ")) match |= word.startsWith(input);
            if (!match && !pl.building.toLowerCase(Locale.ROOT).startsWith(input)) continue;
            String secondary = pl.blk + " " + pl.road + ", Singapore " + pl.postal;
            JsonObject p = new JsonObject();
            // The place_id is "stub-" plus the data set id rather than a Google place id, so a
            // Google Place Details request for it would not resolve.
            p.addProperty("place_id", "stub-" + pl.id);
            p.addProperty("description", pl.building + ", " + secondary);
            JsonObject sf = new JsonObject();
            sf.addProperty("main_text", pl.building);
            sf.addProperty("secondary_text", secondary);
            p.add("structured_formatting", sf);
            predictions.add(p);
        }
        out.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
        return Reply.json(200, out);
    }

    private static Reply anyWheel(Req req) {
        boolean keyed = !isBlank(req.p("key"));
        for (Map.Entry<String, List<String>> h : req.ex.getRequestHeaders().entrySet()) {
            if (h.getKey().toLowerCase(Locale.ROOT).contains("key") && !isBlank(h.getValue().get(0))) keyed = true;
        }
        JsonObject out = new JsonObject();
        if (!keyed) {
            out.addProperty("code", 401);
            out.addProperty("message", "api key required");
            return Reply.json(401, out);
        }
        if (!req.path.endsWith("/device/nearby") || req.p("lat") == null || req.p("lng") == null || req.p("radius") == null) {
            out.addProperty("code", 400);
            out.addProperty("message", "lat, lng and radius are required");
            return Reply.json(400, out);
        }
        double lat = Double.parseDouble(req.p("lat")), lng = Double.parseDouble(req.p("lng"));
        double radiusM = Double.parseDouble(req.p("radius"));
        List<DataSet.Device> near = new ArrayList<>();
        for (DataSet.Device d : data.places.devices) if (DataSet.km(lat, lng, d.lat, d.lng) * 1000 <= radiusM) near.add(d);
        near.sort((a, b) -> Double.compare(DataSet.km(lat, lng, a.lat, a.lng), DataSet.km(lat, lng, b.lat, b.lng)));
        JsonArray arr = new JsonArray();
        for (DataSet.Device d : near) {
            JsonObject o = new JsonObject();
            o.addProperty("group", 2);
            o.addProperty("lat", d.lat);
            o.addProperty("lng", d.lng);
            o.addProperty("deviceId", d.id);
            arr.add(o);
        }
        out.addProperty("code", 0);
        out.add("data", arr);
        return Reply.json(200, out);
    }

    // ---- Moove Media deals, SSCS lifts, store page ----

    private static Reply deals(Req req) {
        String ids = req.last.equals("deal") ? req.p("id") : req.p("ids");
        JsonArray arr = new JsonArray();
        if (ids != null) {
            for (String id : ids.split(",")) {
                DataSet.Deal d = id.trim().isEmpty() ? null : data.deal(id);
                if (d != null) arr.add(deal(d));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", arr.size() > 0 ? "success" : "fail");
        out.add("data", arr);
        if (arr.size() == 0) out.addProperty("message", "No deal with id " + ids);
        return Reply.json(200, out);
    }

    private static JsonObject deal(DataSet.Deal d) {
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH);
        LocalDate start = LocalDate.parse(d.start), end = LocalDate.parse(d.end);
        String period = shown.format(start) + " - " + shown.format(end);
        String page = BASE + "pages/deal_" + d.dealId + ".html";
        JsonObject o = new JsonObject();
        o.addProperty("dealId", d.dealId);
        o.addProperty("campaignId", d.campaignId);
        o.addProperty("merchantId", d.merchantId);
        o.addProperty("category", d.category);
        o.addProperty("name", d.name);
        o.addProperty("description", d.description);
        o.addProperty("isPicture", true);
        o.addProperty("bannerUrl", BASE + "images/deal_" + d.dealId + ".png");
        o.addProperty("thumbnailUrl", BASE + "images/deal_" + d.dealId + "_thumb.png");
        o.addProperty("effectiveOutletsText", "Outlets near " + d.zone);
        o.addProperty("effectivePeriodText", period);
        o.addProperty("publishStartDate", d.start);
        o.addProperty("publishEndDate", d.end);
        o.addProperty("companyName", d.companyName);
        o.addProperty("companyWebsiteUrl", BASE + "pages/merchant_" + d.merchantId + ".html");
        o.addProperty("dealButtonText", "Get deal");
        o.addProperty("dealUrl", page);
        o.addProperty("dealPromotionalText", "<b>" + d.name + "</b>");
        o.addProperty("dealTnc", "Valid " + period + " while stocks last.");
        o.addProperty("status", LocalDate.now(clock()).isAfter(end) ? "Expired" : "Active");
        o.addProperty("fbShareLink", page);
        o.addProperty("adminRemarks", "");
        o.addProperty("createdBy", d.merchantId);
        o.addProperty("createdDate", d.start);
        o.addProperty("modifiedBy", d.merchantId);
        o.addProperty("modifiedDate", d.start + "T00:00:00+08:00");
        o.addProperty("zoneName", d.zone);
        o.addProperty("modifiedByName", d.companyName);
        o.addProperty("createdByName", d.companyName);
        o.addProperty("merchantName", d.companyName);
        return o;
    }

    private static Reply lifts(Req req) {
        JsonObject q;
        try {
            q = JsonParser.parseString(req.body).getAsJsonObject();
        } catch (RuntimeException e) {
            q = new JsonObject();
        }
        JsonObject out = new JsonObject();
        if (!req.method.equals("POST") || !q.has("Line") || !q.has("Type")) {
            out.addProperty("Error", "POST a JSON body with Line and Type");
            return Reply.json(400, out);
        }
        String line = q.get("Line").getAsString(), type = q.get("Type").getAsString();
        JsonArray arr = new JsonArray();
        for (DataSet.Lift l : data.messages.lifts) {
            if (!l.status.equalsIgnoreCase(type) || !(line.equalsIgnoreCase("All") || line.equalsIgnoreCase(l.line))) continue;
            DataSet.Station st = data.station(l.station);
            JsonObject o = new JsonObject();
            o.addProperty("Line", l.line);
            o.addProperty("StationNo", st.codeNum);
            o.addProperty("StationName", st.name);
            o.addProperty("LiftNo", l.liftNo);
            o.addProperty("LiftDesc", l.desc);
            o.addProperty("LiftContactNo", l.contact);
            arr.add(o);
        }
        out.add("LiftResult", arr);
        return Reply.json(200, out);
    }

    /** The store page of the version check: the version is the 8th ".hAyfc .htlgb" element. */
    private static Reply storePage(String id) {
        if (!data.messages.storePackage.equals(id)) return Reply.text(404, "text/html", "<html><body>No app " + esc(id) + "</body></html>");
        String[][] rows = {{"Updated", "1 December 2026"}, {"Size", "Varies with device"}, {"Installs", "100,000+"},
                {"Current Version", data.messages.storeVersion}};
        StringBuilder sb = new StringBuilder("<html><head><title>" + esc(id) + "</title></head><body><div>");
        for (String[] r : rows) {
            sb.append("<div class=\"hAyfc\"><div class=\"BgcNfc\">").append(r[0])
                    .append("</div><span class=\"htlgb\"><div class=\"IQ1z0d\"><span class=\"htlgb\">")
                    .append(esc(r[1])).append("</span></div></span></div>");
        }
        return Reply.text(200, "text/html", sb.append("</div></body></html>").toString());
    }

    // ---- pages, files and images ----

    static Reply html(int status, String title, String body) {
        return Reply.text(status, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }

    private static Reply page(String name) {
        for (DataSet.Announcement a : data.messages.announcements) {
            if (a.page.equals(name) && name.endsWith(".html")) return html(200, a.text, "<p>Posted " + esc(a.postOn) + "</p>");
        }
        if (name.matches("deal_\\d+\\.html")) {
            DataSet.Deal d = data.deal(name.replaceAll("\\D", ""));
            if (d != null) return html(200, d.name, "<p>" + esc(d.description) + "</p><p>" + esc(d.companyName) + "</p>");
        }
        if (name.matches("merchant_\\d+\\.html")) {
            StringBuilder sb = new StringBuilder("<ul>");
            String company = null;
            for (DataSet.Deal d : data.messages.deals) {
                if (name.equals("merchant_" + d.merchantId + ".html")) {
                    company = d.companyName;
                    sb.append("<li>").append(esc(d.name)).append("</li>");
                }
            }
            if (company != null) return html(200, company, sb.append("</ul>").toString());
        }
        return html(404, "Not found", "<p>No page " + esc(name) + "</p>");
    }

    private static Reply announcementFile(String name) {
        for (DataSet.Announcement a : data.messages.announcements) {
            if (a.page.equals(name) && name.endsWith(".pdf")) return new Reply(200, "application/pdf", pdf(a.text + " (posted " + a.postOn + ")"));
        }
        return html(404, "Not found", "<p>No file " + esc(name) + "</p>");
    }

    /** A one-page PDF showing one line of text, with a correct cross-reference table. */
    static byte[] pdf(String text) {
        String t = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 14 Tf 50 780 Td (" + t + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A PNG filled with a colour derived from the name (zone, deal id...), with a darker border. */
    static Reply png(String name, int w, int h) throws IOException {
        return new Reply(200, "image/png", pngBytes(name, w, h));
    }

    static byte[] pngBytes(String name, int w, int h) throws IOException {
        float hue = (Math.abs(name.hashCode()) % 360) / 360f;
        int fill = java.awt.Color.HSBtoRGB(hue, 0.55f, 0.95f), border = java.awt.Color.HSBtoRGB(hue, 0.8f, 0.5f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) img.setRGB(x, y, x < 3 || y < 3 || x >= w - 3 || y >= h - 3 ? border : fill);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
