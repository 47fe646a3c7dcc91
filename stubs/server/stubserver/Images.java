// Stand-in for the outside image server, written for this project's tests and start command:
// GET /img/<name>.png serves the PNG files of the data directory's img folder.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Images implements HttpHandler {

    private static final Pattern NAME = Pattern.compile("/img/([A-Za-z0-9_-]+\\.png)");

    private final Path dataDir;

    Images(Path dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Matcher name = NAME.matcher(ex.getRequestURI().getPath());
        Path file = name.matches() ? dataDir.resolve("img").resolve(name.group(1)) : null;
        if (file != null && Files.isRegularFile(file) && ex.getRequestMethod().equals("GET")) {
            Http.send(ex, 200, "image/png", Files.readAllBytes(file));
        } else {
            Http.notFound(ex);
        }
    }
}
