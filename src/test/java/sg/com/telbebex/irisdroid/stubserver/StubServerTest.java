package sg.com.telbebex.irisdroid.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.time.Clock;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jsoup.Jsoup;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.NodeList;

public class StubServerTest {
    private static final String IRIS = "http://localhost:18089/iris_api/";

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void resetClock() throws Exception {
        StubServer.setClock(Clock.system(StubServer.SG));
    }

    private static List<String> texts(String url, String tag) throws Exception {
        byte[] xml = new URL(url).openStream().readAllBytes();
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml)).getElementsByTagName(tag);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) out.add(nodes.item(i).getTextContent());
        return out;
    }

    @Test
    public void nearbyStopsAreThoseAroundThePointNearestFirst() throws Exception {
        List<String> orchard = texts(IRIS + "BusStopsListNearby?lat=1.3040&lng=103.8330&radius=0.4", "stop_code");
        List<String> cityHall = texts(IRIS + "BusStopsListNearby?lat=1.2930&lng=103.8520&radius=0.4", "stop_code");
        assertEquals(Arrays.asList("09011"), orchard);
        assertEquals(Arrays.asList("04211", "04221", "04121"), cityHall);
    }

    @Test
    public void arrivalTimeFollowsTheClock() throws Exception {
        String url = IRIS + "BusETAInformation?stop=09011&service=7";
        // Monday: service 7 leaves its first stop 09011 at 05:30.
        StubServer.setClock(Clock.fixed(ZonedDateTime.of(2026, 12, 14, 5, 25, 0, 0, StubServer.SG).toInstant(), StubServer.SG));
        assertEquals("5", texts(url, "t").get(0));
        StubServer.setClock(Clock.fixed(ZonedDateTime.of(2026, 12, 14, 5, 28, 0, 0, StubServer.SG).toInstant(), StubServer.SG));
        assertEquals("2", texts(url, "t").get(0));
        StubServer.setClock(Clock.fixed(ZonedDateTime.of(2026, 12, 14, 1, 0, 0, 0, StubServer.SG).toInstant(), StubServer.SG));
        assertEquals("-2", texts(url, "t").get(0));
    }

    @Test
    public void journeyListsTheStopsBetweenItsEnds() throws Exception {
        String direct = IRIS + "JourneyPlanner?start=09021&end=04121";
        assertEquals(Arrays.asList("09021", "09031", "04111", "04121"), texts(direct, "stop_code"));
        String transfer = IRIS + "JourneyPlanner?start=09011&end=03011";
        assertEquals(Arrays.asList("7", "14"), texts(transfer, "svc"));
        assertEquals(1, texts(IRIS + "JourneyPlanner?start=09011&end=99999", "error_code").size());
        String route = new String(new URL("http://localhost:18089/maps/api/directions/json?origin=place_id:P1&destination=place_id:P2&key=k")
                .openStream().readAllBytes());
        assertTrue(route.contains("\"short_name\":\"7\"") && route.contains("\"end_address\":\"Plaza Singapura\""));
    }

    @Test
    public void unknownRegistrationIsRefused() throws Exception {
        assertEquals("yes", texts(IRIS + "ValidateBRN?brn=SBS3001A", "Valid_Busno").get(0));
        assertEquals("no", texts(IRIS + "ValidateBRN?brn=SBS3002A", "Valid_Busno").get(0));
        assertEquals("no", texts(IRIS + "ValidateBRN?brn=XX3001A", "Valid_Busno").get(0));
    }

    @Test
    public void httpsHostAnswersThroughHostsFileAndTruststore() throws Exception {
        // The version check's own lookup, on the host the app names.
        String version = Jsoup.connect("https://play.google.com/store/apps/details?id=sg.com.telbebex.irisdroid").get()
                .select(".hAyfc .htlgb").get(7).ownText();
        assertEquals("2.8.0", version);
    }
}
