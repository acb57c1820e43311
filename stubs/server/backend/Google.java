/*
 * Dispatches each request by its path prefix and answers with JSON for directions and places, PNG
 * bytes for static maps, or null for any other path; the route, distance, duration and image
 * helpers are also package-visible.
 */
package backend;

// Stand-in for Google's Directions, Places (autocomplete, details) and Static Maps web services,
// served by Backend under "google/". Routes are computed between the two points asked for, places
// are matched against the "places" of data.json, and static maps are plain PNG images.

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class Google {

    static Object answer(JSONObject data, String path, Map<String, String> p) throws Exception {
        // Like Google, a key other than the app's (empty here) is refused.
        if (p.containsKey("key") && !p.get("key").isEmpty()) {
            return new JSONObject().put("status", "REQUEST_DENIED").put("predictions", new JSONArray());
        }
        if (path.startsWith("maps/api/directions/")) {
            // Only "lat,lng" text is understood; Google also accepts addresses and place IDs,
            // which give INVALID_REQUEST here.
            double[] o = point(p.get("origin")), d = point(p.get("destination"));
            if (o == null || d == null) {
                return new JSONObject().put("status", "INVALID_REQUEST").put("routes", new JSONArray());
            }
            return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(route(o, d)));
        }
        if (path.startsWith("maps/api/place/autocomplete/")) {
            String input = Backend.g(p, "input").toLowerCase(Locale.ROOT);
            JSONArray predictions = new JSONArray();
            JSONArray places = data.getJSONArray("places");
            for (int i = 0; i < places.length() && !input.isEmpty(); i++) {
                JSONObject place = places.getJSONObject(i);
                String text = place.getString("description");
                if (text.toLowerCase(Locale.ROOT).contains(input)) {
                    // Each prediction carries a single term, where Google splits the description
                    // into several terms.
                    predictions.put(new JSONObject().put("description", text).put("place_id", place.getString("place_id"))
                            .put("terms", new JSONArray().put(new JSONObject().put("value", text.split(", ")[0]))));
                }
            }
            return new JSONObject().put("predictions", predictions)
                    .put("status", predictions.length() == 0 ? "ZERO_RESULTS" : "OK");
        }
        if (path.startsWith("maps/api/place/details/")) {
            JSONObject place = place(data, Backend.g(p, "placeid"));
            if (place == null) {
                return new JSONObject().put("status", "NOT_FOUND");
            }
            // Only geometry.location is returned, while Google's details result carries many more
            // fields.
            return new JSONObject().put("status", "OK").put("result", new JSONObject().put("geometry",
                    new JSONObject().put("location", latLng(place.getDouble("lat"), place.getDouble("lng")))));
        }
        if (path.startsWith("maps/api/staticmap")) {
            String[] size = Backend.g(p, "size").split("x");
            int scale = (int) Backend.num(p.get("scale"), 1);
            return png((int) Backend.num(size[0], 300) * scale, (int) Backend.num(size[size.length - 1], 300) * scale,
                    0xE8EEDF, p.containsKey("markers") ? 0xD03030 : -1);
        }
        return null;
    }

    private static JSONObject place(JSONObject data, String id) throws Exception {
        JSONArray places = data.getJSONArray("places");
        for (int i = 0; i < places.length(); i++) {
            if (places.getJSONObject(i).getString("place_id").equals(id)) {
                return places.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * A route along the meridian of the origin to the destination's latitude, then along that
     * parallel to the destination: one or two steps, their points every 100 m or so.
     */
    private static JSONObject route(double[] o, double[] d) throws Exception {
        double[] corner = {d[0], o[1]};
        List<double[][]> legs = new ArrayList<>();
        if (km(o, corner) * 1000 >= 1) {
            legs.add(new double[][]{o, corner});
        }
        if (km(corner, d) * 1000 >= 1 || legs.isEmpty()) {
            legs.add(new double[][]{legs.isEmpty() ? o : corner, d});
        }
        JSONArray steps = new JSONArray();
        double meters = 0;
        for (int i = 0; i < legs.size(); i++) {
            double[] a = legs.get(i)[0], b = legs.get(i)[1];
            double m = km(a, b) * 1000;
            meters += m;
            List<double[]> points = new ArrayList<>();
            int n = Math.max(1, Math.min(200, (int) Math.ceil(m / 100)));
            for (int k = 0; k <= n; k++) {
                points.add(new double[]{a[0] + (b[0] - a[0]) * k / n, a[1] + (b[1] - a[1]) * k / n});
            }
            String heading = a[1] == b[1] ? (b[0] >= a[0] ? "north" : "south") : (b[1] > a[1] ? "east" : "west");
            JSONObject step = new JSONObject().put("distance", distance(m)).put("start_location", latLng(a[0], a[1]))
                    .put("polyline", new JSONObject().put("points", encode(points)));
            if (i == 0) {
                step.put("html_instructions", "Head <b>" + heading + "</b>");
            } else {
                String turn = (d[0] > o[0]) == (d[1] > o[1]) ? "right" : "left";
                step.put("html_instructions", "Turn <b>" + turn + "</b>").put("maneuver", "turn-" + turn);
            }
            steps.put(step);
        }
        JSONObject leg = new JSONObject().put("distance", distance(meters)).put("steps", steps);
        return new JSONObject().put("legs", new JSONArray().put(leg));
    }

    /** Length in km of the route that {@link #route} draws. */
    static double routeKm(double[] o, double[] d) {
        return km(o, new double[]{d[0], o[1]}) + km(new double[]{d[0], o[1]}, d);
    }

    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static double[] point(String text) {
        try {
            String[] s = text.split(",");
            return new double[]{Double.parseDouble(s[0].trim()), Double.parseDouble(s[1].trim())};
        } catch (Exception e) {
            return null;
        }
    }

    static JSONObject distance(double meters) throws Exception {
        long m = Math.round(meters);
        return new JSONObject().put("text", m < 1000 ? m + " m" : String.format(Locale.US, "%.1f km", meters / 1000))
                .put("value", m);
    }

    static JSONObject duration(double seconds) throws Exception {
        long min = Math.max(1, Math.round(seconds / 60));
        String text = (min >= 60 ? min / 60 + (min < 120 ? " hour " : " hours ") : "")
                + (min % 60 == 1 ? "1 min" : min % 60 + " mins");
        return new JSONObject().put("text", text).put("value", Math.round(seconds));
    }

    private static JSONObject latLng(double lat, double lng) throws Exception {
        return new JSONObject().put("lat", lat).put("lng", lng);
    }

    /** Google's encoded polyline algorithm format. */
    private static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] pt : points) {
            long lat = Math.round(pt[0] * 1e5), lng = Math.round(pt[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20) {
                    sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                sb.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    /** A plain image of one colour, with a square marker in the middle unless mark is -1. */
    static byte[] png(int w, int h, int rgb, int mark) {
        try {
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(rgb));
            g.fillRect(0, 0, w, h);
            if (mark != -1) {
                int s = Math.max(4, Math.min(w, h) / 12);
                g.setColor(new Color(mark));
                g.fillRect(w / 2 - s / 2, h / 2 - s, s, s);
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
