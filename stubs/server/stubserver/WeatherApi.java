// Stand-in for the outside weather forecast API, written for this project's tests and start
// command: GET /weather/data/2.5/forecast/daily?q=<city>&cnt=<n> answers the city's daily
// entries from weather.json, dated from today.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Iterator;
import java.util.Map;

/**
 * Serves canned forecasts from weather.json: query parameters other than q and cnt, such as an API
 * key or units, are ignored, and each day carries only dt, temp and weather, unlike the public
 * forecast service, which checks the key.
 */
final class WeatherApi implements HttpHandler {

    private static final ZoneId WARSAW = ZoneId.of("Europe/Warsaw");

    private final Path dataDir;

    WeatherApi(Path dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/weather/data/2.5/forecast/daily")) {
            Http.notFound(ex);
            return;
        }
        Map<String, String> query = Http.params(ex.getRequestURI().getRawQuery());
        String city = query.getOrDefault("q", "").split(",")[0].trim();
        int count = Integer.parseInt(query.getOrDefault("cnt", "7"));
        for (Iterator<Map.Entry<String, JsonNode>> it = Http.read(dataDir.resolve("weather.json")).fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> entry = it.next();
            if (entry.getKey().equalsIgnoreCase(city)) {
                Http.json(ex, 200, forecast(entry.getKey(), entry.getValue(), count));
                return;
            }
        }
        Http.json(ex, 404, Http.JSON.createObjectNode().put("cod", "404").put("message", "city not found"));
    }

    /** count days from today; the city's entries repeat when it has fewer. */
    private static ObjectNode forecast(String city, JsonNode days, int count) {
        ObjectNode answer = Http.JSON.createObjectNode();
        answer.putObject("city").put("name", city);
        answer.put("cnt", count);
        ArrayNode list = answer.putArray("list");
        LocalDate today = LocalDate.now(WARSAW);
        for (int i = 0; i < count; i++) {
            JsonNode day = days.get(i % days.size());
            ObjectNode item = list.addObject();
            item.put("dt", today.plusDays(i).atTime(12, 0).atZone(WARSAW).toEpochSecond());
            item.set("temp", day.get("temp"));
            item.set("weather", day.get("weather"));
        }
        return answer;
    }
}
