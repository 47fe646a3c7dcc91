// Stand-in for the outside servers this app talks to (city data, cards, payment pages, weather,
// directions, images), written for this project's tests and start command. Listens on loopback
// only, on the host and port of the app's api_base_url string resource.
package stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class StubServer {

    /** The one setting that names the address, relative to the project root. */
    static final Path SETTING = Paths.get("src/main/res/values/strings.xml");

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final CardApi cards;
    private final String baseUrl;

    private StubServer(Path dataDir) throws IOException {
        URI api = apiBaseUrl();
        baseUrl = "http://" + api.getHost() + ":" + api.getPort();
        server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        cards = new CardApi(dataDir);
        route("/api/", new TableApi(dataDir, baseUrl));
        route("/cards/", cards);
        route("/p24/", new PaymentPages(cards, dataDir, baseUrl));
        route("/weather/", new WeatherApi(dataDir));
        route("/directions/", new DirectionsApi());
        route("/img/", new Images(dataDir));
        route("/", Http::notFound);
        server.setExecutor(pool);
    }

    public static StubServer start(Path dataDir) throws IOException {
        StubServer stub = new StubServer(dataDir);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
        pool.shutdown();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Server root, e.g. "http://127.0.0.1:8089". */
    public String baseUrl() {
        return baseUrl;
    }

    /** Card transactions stored so far, oldest first. */
    public List<CardApi.Transaction> transactions() {
        return cards.transactions();
    }

    public static void main(String[] args) throws IOException {
        Path dataDir = Paths.get(args.length > 0 ? args[0] : "stubs/data");
        StubServer stub = start(dataDir);
        System.out.println("Stand-in server listening on " + stub.baseUrl() + "/ with data from " + dataDir);
    }

    /** Answers 500 with the message when a handler fails, e.g. on a broken data file. */
    private void route(String path, HttpHandler handler) {
        server.createContext(path, ex -> {
            try {
                handler.handle(ex);
            } catch (Exception e) {
                Http.json(ex, 500, Http.error(String.valueOf(e)));
            }
        });
    }

    private static URI apiBaseUrl() throws IOException {
        try {
            NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(SETTING.toFile()).getElementsByTagName("string");
            for (int i = 0; i < strings.getLength(); i++) {
                Element string = (Element) strings.item(i);
                if ("api_base_url".equals(string.getAttribute("name"))) {
                    return URI.create(string.getTextContent().trim());
                }
            }
        } catch (Exception e) {
            throw new IOException("cannot read " + SETTING.toAbsolutePath(), e);
        }
        throw new IOException("no api_base_url string in " + SETTING.toAbsolutePath());
    }
}
