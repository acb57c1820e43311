/*
 * Feeds one fixed two-step Directions reply to both route parsers and checks what each keeps.
 * DirectionsJSONParser is expected to give one list of lat/lng string maps per route. GoogleParser
 * is expected to give a Route whose segments carry the step's start, maneuver, raw instruction and
 * points in micro-degrees. Text that is not JSON must produce an empty Route.
 */
package com.brimetec.taxionthegodriver;

import com.brimetec.taxionthegodriver.API_services.DirectionsJSONParser;
import com.brimetec.taxionthegodriver.Domain.GoogleParser;
import com.brimetec.taxionthegodriver.Domain.Route;
import com.brimetec.taxionthegodriver.Domain.Segment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The directions reply is read twice by Navigation: as point lists for the drawn line and as turn
 * segments for the header.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteParsingTest {

    // Two steps; the first polyline decodes to (38.5,-120.2) (40.7,-120.95) (43.252,-126.453).
    private static final String DIRECTIONS = "{\"routes\":[{\"legs\":[{\"distance\":{\"value\":1500},\"steps\":["
            + "{\"start_location\":{\"lat\":38.5,\"lng\":-120.2},\"distance\":{\"value\":1200},"
            + "\"html_instructions\":\"Head <b>north</b>\",\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}},"
            + "{\"start_location\":{\"lat\":43.252,\"lng\":-126.453},\"distance\":{\"value\":300},"
            + "\"maneuver\":\"turn-left\",\"html_instructions\":\"Turn left\",\"polyline\":{\"points\":\"_p~iF~ps|U\"}}"
            + "]}]}]}";

    @Test
    public void directionsGiveOneDecodedPointListPerRoute() throws Exception {
        // This parser takes a JSONObject, while GoogleParser below takes the raw string.
        List<List<HashMap<String, String>>> routes = new DirectionsJSONParser().parse(new JSONObject(DIRECTIONS));
        assertEquals(1, routes.size());
        List<HashMap<String, String>> path = routes.get(0);
        // Four points in one path: by the comment above, three come from the first step, so the
        // fourth comes from the second step.
        assertEquals(4, path.size());
        // Coordinates come back as strings, so they are parsed before comparing within 1e-9.
        assertEquals(40.7, Double.parseDouble(path.get(1).get("lat")), 1e-9);
        assertEquals(-120.95, Double.parseDouble(path.get(1).get("lng")), 1e-9);
        assertEquals(-126.453, Double.parseDouble(path.get(2).get("lng")), 1e-9);
        assertEquals(38.5, Double.parseDouble(path.get(3).get("lat")), 1e-9);
    }

    @Test
    public void googleParserGivesOneSegmentPerStep() {
        Route route = new GoogleParser().parse(DIRECTIONS);
        assertEquals(2, route.getSegments().size());
        // The leg's distance value and the sum of the step distances, 1200 + 300, are both 1500.
        assertEquals(1500, route.getTotalDistance());
        Segment next = route.getSegments().get(1);
        assertEquals(43.252, next.startPoint().lat, 1e-9);
        assertEquals(-126.453, next.startPoint().lng, 1e-9);
        // Only the second step has a maneuver field.
        assertEquals("turn-left", next.getManeuver());
        // HTML tags in the instruction are kept as they are.
        assertEquals("Head <b>north</b>", route.getSegments().get(0).getInstruction());
        // Segment points are micro-degrees, the scale Navigation.getNearestdata divides out.
        assertEquals(40700000, route.getSegments().get(0).getPoints().get(1).lat, 0);
        // The point checked above as 40,700,000 is 40.7 × 1,000,000, and delta 0 requires it to
        // match exactly. The route's own point list is expected to hold four points, like the
        // DirectionsJSONParser path.
        assertEquals(4, route.getPoints().size());
    }

    @Test
    public void googleParserGivesAnEmptyRouteForBadJson() {
        // An empty string is not JSON. The parser is expected to return a Route with no segments
        // instead of throwing.
        assertTrue(new GoogleParser().parse("").getSegments().isEmpty());
    }
}
