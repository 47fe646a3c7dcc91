// Stand-in for the outside walking directions API, written for this project's tests and start
// command: GET /directions/json?origin=..&destination=..&waypoints=.. computes a route on a street
// grid, one leg per pair of points, each leg going along the latitude first, then the longitude.
package stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class DirectionsApi implements HttpHandler {

    private static final double EARTH_RADIUS_M = 6371000;
    private static final double WALK_M_PER_S = 5000 / 3600.0;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/directions/json")) {
            Http.notFound(ex);
            return;
        }
        Map<String, String> query = Http.params(ex.getRequestURI().getRawQuery());
        List<double[]> points = new ArrayList<>();
        try {
            points.add(point(query.get("origin")));
            for (String waypoint : query.getOrDefault("waypoints", "").split("\\|")) {
                waypoint = waypoint.startsWith("via:") ? waypoint.substring(4) : waypoint;
                if (!waypoint.isEmpty() && !waypoint.startsWith("optimize:")) {
                    points.add(point(waypoint));
                }
            }
            points.add(point(query.get("destination")));
        } catch (IllegalArgumentException e) {
            ObjectNode invalid = Http.JSON.createObjectNode().put("status", "INVALID_REQUEST");
            invalid.putArray("routes");
            Http.json(ex, 400, invalid);
            return;
        }
        ObjectNode answer = Http.JSON.createObjectNode().put("status", "OK");
        ArrayNode legs = answer.putArray("routes").addObject().putArray("legs");
        for (int i = 1; i < points.size(); i++) {
            double[] from = points.get(i - 1);
            double[] to = points.get(i);
            double[] corner = {to[0], from[1]};
            ObjectNode leg = legs.addObject();
            ArrayNode steps = leg.putArray("steps");
            long distance = step(steps, from, corner) + step(steps, corner, to);
            leg.putObject("distance").put("value", distance);
            leg.putObject("duration").put("value", Math.round(distance / WALK_M_PER_S));
        }
        Http.json(ex, 200, answer);
    }

    /** Adds a straight step and returns its length in metres. */
    private static long step(ArrayNode steps, double[] from, double[] to) {
        long distance = Math.round(haversine(from, to));
        ObjectNode step = steps.addObject();
        step.putObject("start_location").put("lat", from[0]).put("lng", from[1]);
        step.putObject("end_location").put("lat", to[0]).put("lng", to[1]);
        step.putObject("polyline").put("points", polyline(from, to));
        step.putObject("distance").put("value", distance);
        step.putObject("duration").put("value", Math.round(distance / WALK_M_PER_S));
        return distance;
    }

    private static double[] point(String text) {
        if (text == null) {
            throw new IllegalArgumentException("missing point");
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            throw new IllegalArgumentException("not LAT,LNG: " + text);
        }
        return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    private static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
    }

    /** Google's encoded polyline format: 1e5-scaled deltas, zigzag, 5-bit chunks plus 63. */
    static String polyline(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encode(lat - lastLat, out);
            encode(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encode(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
