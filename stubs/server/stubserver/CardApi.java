// Stand-in for the outside tourist card API, written for this project's tests and start command:
// GET /cards/cards lists the cards, POST /cards/transaction checks a purchase form and stores it.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public final class CardApi implements HttpHandler {

    /** A stored card purchase. */
    public static final class Transaction {
        public final String customerName;
        public final String email;
        public final int cardTypeId;
        public final String token;
        public final String validUntil;

        Transaction(String customerName, String email, int cardTypeId, String token, String validUntil) {
            this.customerName = customerName;
            this.email = email;
            this.cardTypeId = cardTypeId;
            this.token = token;
            this.validUntil = validUntil;
        }
    }

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final DateTimeFormatter VALID_UNTIL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Path dataDir;
    private final List<Transaction> transactions = new CopyOnWriteArrayList<>();

    CardApi(Path dataDir) {
        this.dataDir = dataDir;
    }

    List<Transaction> transactions() {
        return Collections.unmodifiableList(transactions);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/cards/cards") && ex.getRequestMethod().equals("GET")) {
            Http.json(ex, 200, Http.read(dataDir.resolve("cards.json")));
        } else if (path.equals("/cards/transaction") && ex.getRequestMethod().equals("POST")) {
            transaction(ex);
        } else {
            Http.notFound(ex);
        }
    }

    private void transaction(HttpExchange ex) throws IOException {
        Map<String, String> form = Http.params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String name = form.getOrDefault("customerName", "").trim();
        String email = form.getOrDefault("email", "").trim();
        String cardTypeId = form.getOrDefault("cardTypeId", "").trim();
        String error = name.isEmpty() ? "customerName is empty"
                : !EMAIL.matcher(email).matches() ? "email is not valid"
                : !cardExists(cardTypeId) ? "no card with cardTypeId " + cardTypeId
                : null;
        if (error != null) {
            Http.json(ex, 400, Http.error(error));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String validUntil = LocalDateTime.now(ZoneId.of("Europe/Warsaw")).plusMinutes(15).format(VALID_UNTIL);
        transactions.add(new Transaction(name, email, Integer.parseInt(cardTypeId), token, validUntil));
        ObjectNode answer = Http.JSON.createObjectNode();
        answer.put("transaction_token", token);
        answer.put("valid_until", validUntil);
        Http.json(ex, 200, answer);
    }

    private boolean cardExists(String id) throws IOException {
        for (JsonNode card : Http.read(dataDir.resolve("cards.json"))) {
            if (card.get("id").asText().equals(id)) {
                return true;
            }
        }
        return false;
    }
}
