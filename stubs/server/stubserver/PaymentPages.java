// Stand-in for the outside payment host (a billing service), written for this project's tests and
// start command. GET /p24/trnRequest/<token> serves the payment page of a card transaction stored
// by CardApi; the page sends the browser on to /p24/mobile_ok.php with the session's parameters,
// and that address answers the host's verified result. It always answers unpaid (status err04):
// no request, query or setting can change that; only code among the tests can (see `paid`).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PaymentPages implements HttpHandler {

    private static final String PAGE = "/p24/trnRequest/";
    private static final String RETURN = "/p24/mobile_ok.php";
    /** The payment library's code for a payment that was not completed. */
    private static final String UNPAID = "err04";

    /** Set only by tests (from package stubserver under src/test/java); false everywhere else. */
    static volatile boolean paid;

    private final CardApi cards;
    private final Path dataDir;
    private final String baseUrl;

    PaymentPages(CardApi cards, Path dataDir, String baseUrl) {
        this.cards = cards;
        this.dataDir = dataDir;
        this.baseUrl = baseUrl;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!ex.getRequestMethod().equals("GET")) {
            Http.notFound(ex);
        } else if (path.startsWith(PAGE)) {
            page(ex, path.substring(PAGE.length()));
        } else if (path.equals(RETURN)) {
            verify(ex, Http.params(ex.getRequestURI().getRawQuery()).get("session_id"));
        } else {
            Http.notFound(ex);
        }
    }

    private void page(HttpExchange ex, String token) throws IOException {
        int order = order(token);
        if (order < 0) {
            html(ex, 404, "<h1>Unknown transaction</h1>");
            return;
        }
        String back = baseUrl + RETURN + "?" + form(result(order)).replace("&", "&amp;");
        html(ex, 200, "<meta http-equiv=\"refresh\" content=\"0;url=" + back + "\">"
                + "<h1>Payment</h1><a id=\"return\" href=\"" + back + "\">Back to the application</a>");
    }

    private void verify(HttpExchange ex, String sessionId) throws IOException {
        int order = order(sessionId);
        if (order < 0) {
            Http.notFound(ex);
            return;
        }
        Http.send(ex, 200, "text/plain; charset=utf-8", form(result(order)).getBytes(StandardCharsets.UTF_8));
    }

    /** The session's parameters and the host's status; the session id is the transaction token. */
    private Map<String, String> result(int order) throws IOException {
        CardApi.Transaction transaction = cards.transactions().get(order);
        Map<String, String> result = new LinkedHashMap<>();
        result.put("session_id", transaction.token);
        result.put("order_id", String.valueOf(order + 1));
        result.put("amount", String.valueOf(amount(transaction.cardTypeId)));
        result.put("currency", "PLN");
        result.put("status", paid ? "ok" : UNPAID);
        return result;
    }

    /** Index of the transaction with this token, -1 for none. */
    private int order(String token) {
        List<CardApi.Transaction> transactions = cards.transactions();
        for (int i = 0; i < transactions.size(); i++) {
            if (transactions.get(i).token.equals(token)) {
                return i;
            }
        }
        return -1;
    }

    /** The card's price in grosze. */
    private int amount(int cardTypeId) throws IOException {
        for (JsonNode card : Http.read(dataDir.resolve("cards.json"))) {
            if (card.get("id").asInt() == cardTypeId) {
                return new BigDecimal(card.get("price").asText()).movePointRight(2).intValueExact();
            }
        }
        throw new IOException("no card " + cardTypeId);
    }

    private static String form(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
        }
        return body.toString();
    }

    private static void html(HttpExchange ex, int status, String body) throws IOException {
        Http.send(ex, status, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><head><title>Payment</title></head><body>" + body + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8));
    }
}
