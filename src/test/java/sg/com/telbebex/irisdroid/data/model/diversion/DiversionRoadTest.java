/*
 * Checks the linear look-ups on the diversion model: a road's stop position by stop code, and a
 * service's road position by road name. Each test builds a two-item list and expects the
 * zero-based index of the match, or -1 when nothing matches.
 */
package sg.com.telbebex.irisdroid.data.model.diversion;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The look-ups the updates screens use to merge feed rows into a road's stops and a service's roads. */
public class DiversionRoadTest {

    @Test
    public void busStopIndexFindsStopByCode() {
        DiversionRoad road = new DiversionRoad();
        for (String code : new String[]{"01012", "01013"}) {
            DiversionStop stop = new DiversionStop();
            stop.setCode(code);
            road.addToStopList(stop);
        }

        // The second stop added is at index 1, so insertion order is the list order.
        assertEquals(1, road.getBusStopIndex("01013"));
        assertEquals(-1, road.getBusStopIndex("99999"));
    }

    @Test
    public void roadIndexFindsServiceRoadByName() {
        DiversionService service = new DiversionService();
        for (String name : new String[]{"Victoria St", "Bras Basah Rd"}) {
            DiversionRoad road = new DiversionRoad();
            road.setRoadName(name);
            service.addToRoadList(road);
        }

        assertEquals(1, service.getRoadIndex("Bras Basah Rd"));
        assertEquals(-1, service.getRoadIndex("Orchard Rd"));
    }
}
