// Stand-in for the outside city data API, written for this project's tests and start command:
// GET /api/<table>/<timestamp> answers the records changed after the timestamp, and
// GET /api/places/dla-dzieci the places for kids.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.file.Path;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TableApi implements HttpHandler {

    /** Path suffixes; the data file of each is the suffix with "/" as "_", e.g. places_list.json. */
    private static final String[] TABLES = {
        "places/category/", "places/subcategory/", "places/list/", "images/", "tour/category/",
        "tour/list/", "tour/points/", "infos/", "przewodnik/flag/", "przewodnik/", "events/category/",
    };
    private static final Pattern TIMESTAMP = Pattern.compile("\\d+");
    private static final Pattern EVENTS = Pattern.compile("events/list/(\\d{1,2})(\\d{4})/(\\d+)");
    private static final String[] KID_FIELDS = {
        "id", "title", "category_id", "content", "teaser", "contact", "tourist_card", "phone", "www_url",
        "www", "audio", "video", "lat", "lng", "tour_id",
    };
    private static final ZoneId WARSAW = ZoneId.of("Europe/Warsaw");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MM-yyyy");

    private final Path dataDir;
    private final String baseUrl;

    TableApi(Path dataDir, String baseUrl) {
        this.dataDir = dataDir;
        this.baseUrl = baseUrl;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/api/".length());
        if (!"GET".equals(ex.getRequestMethod())) {
            Http.notFound(ex);
            return;
        }
        if (path.equals("places/dla-dzieci")) {
            reply(ex, kids());
            return;
        }
        Matcher events = EVENTS.matcher(path);
        if (events.matches()) {
            YearMonth month = YearMonth.of(Integer.parseInt(events.group(2)), Integer.parseInt(events.group(1)));
            reply(ex, events(month, Long.parseLong(events.group(3))));
            return;
        }
        for (String table : TABLES) {
            String rest = path.startsWith(table) ? path.substring(table.length()) : "";
            if (TIMESTAMP.matcher(rest).matches()) {
                String file = table.substring(0, table.length() - 1).replace('/', '_') + ".json";
                reply(ex, table(file, Long.parseLong(rest)));
                return;
            }
        }
        Http.notFound(ex);
    }

    private void reply(HttpExchange ex, ObjectNode body) throws IOException {
        Http.absolute(body, baseUrl);
        Http.json(ex, 200, body);
    }

    private ObjectNode table(String file, long since) throws IOException {
        JsonNode data = Http.read(dataDir.resolve(file));
        ArrayNode changed = Http.JSON.createArrayNode();
        for (JsonNode record : data.get("records")) {
            if (record.get("modified").asLong() > since) {
                changed.add(((ObjectNode) record).without("modified"));
            }
        }
        return answer(changed, deleted(data, since, false));
    }

    /**
     * All events starting in the given month (dates in the data are relative to the current month),
     * and the ids deleted since the timestamp. The app keeps one timestamp for every month it
     * fetches, so a month's events are always sent whole: filtering them by that timestamp would
     * leave each month fetched after the first one empty.
     */
    private ObjectNode events(YearMonth month, long since) throws IOException {
        JsonNode data = Http.read(dataDir.resolve("events_list.json"));
        YearMonth current = YearMonth.now(WARSAW);
        Set<YearMonth> months = new HashSet<>();
        List<ObjectNode> found = new ArrayList<>();
        for (JsonNode record : data.get("records")) {
            ZonedDateTime start = current.plusMonths(record.get("month_offset").asInt())
                    .atDay(record.get("day").asInt())
                    .atTime(record.get("hour").asInt(), record.get("minute").asInt())
                    .atZone(WARSAW);
            months.add(YearMonth.from(start));
            if (YearMonth.from(start).equals(month)) {
                ObjectNode event = ((ObjectNode) record).without(List.of("month_offset", "day", "hour", "minute", "modified"));
                found.add(event.put("start", String.valueOf(start.toEpochSecond())));
            }
        }
        found.sort(Comparator.comparingLong(event -> event.get("start").asLong()));
        ObjectNode answer = answer(Http.JSON.createArrayNode().addAll(found), deleted(data, since, true));
        answer.put("next_month", months.contains(month.plusMonths(1)) ? month.plusMonths(1).format(MONTH) : "");
        answer.put("previous_month", months.contains(month.minusMonths(1)) ? month.minusMonths(1).format(MONTH) : "");
        return answer;
    }

    private ObjectNode kids() throws IOException {
        List<String> ids = new ArrayList<>();
        Http.read(dataDir.resolve("places_kids.json")).get("place_ids").forEach(id -> ids.add(id.asText()));
        JsonNode places = Http.read(dataDir.resolve("places_list.json")).get("records");
        ArrayNode kids = Http.JSON.createArrayNode();
        for (String id : ids) {
            for (JsonNode place : places) {
                if (place.get("id").asText().equals(id)) {
                    ObjectNode kid = kids.addObject();
                    for (String field : KID_FIELDS) {
                        kid.set(field, place.get(field));
                    }
                    kid.put("sort", place.get("order").asInt());
                    kid.put("distance", 0);
                }
            }
        }
        ObjectNode answer = Http.JSON.createObjectNode();
        answer.set("data", kids);
        return answer;
    }

    private static ArrayNode deleted(JsonNode data, long since, boolean asObjects) {
        ArrayNode deleted = Http.JSON.createArrayNode();
        for (JsonNode entry : data.path("deleted")) {
            if (entry.get("modified").asLong() > since) {
                if (asObjects) {
                    deleted.addObject().put("id", entry.get("id").asText());
                } else {
                    deleted.add(entry.get("id").asText());
                }
            }
        }
        return deleted;
    }

    private static ObjectNode answer(ArrayNode data, ArrayNode deleted) {
        ObjectNode answer = Http.JSON.createObjectNode();
        answer.put("time", String.valueOf(Http.now()));
        answer.set("data", data);
        answer.set("deleted", deleted);
        return answer;
    }
}
