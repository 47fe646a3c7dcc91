/*
 * JUnit rule that gives each test its own copy of the stub data and a server reading it. before
 * copies every file and directory under stubs/data into a new temporary directory, then starts the
 * server on that copy. Tests can therefore rewrite files in dataDir without touching the
 * originals. after stops the server, and tests reach both through the public fields.
 */
package pl.quanenex.szczecin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import pl.quanenex.szczecin.model.GuideLangTable;
import pl.quanenex.szczecin.model.GuideTable;
import pl.quanenex.szczecin.model.ImageTable;
import pl.quanenex.szczecin.model.InfoTable;
import pl.quanenex.szczecin.model.PlaceCategoryTable;
import pl.quanenex.szczecin.model.PlaceSubCategoryTable;
import pl.quanenex.szczecin.model.PlaceTable;
import pl.quanenex.szczecin.model.SelfRefreshDatabaseTable;
import pl.quanenex.szczecin.model.TourCategoryTable;
import pl.quanenex.szczecin.model.TourPointTable;
import pl.quanenex.szczecin.model.TourTable;
import stubserver.StubServer;

/**
 * Runs the stand-in server on a fresh copy of stubs/data for each test; syncAll() fills the local
 * database the way the update screen does; waitUntil() runs the main looper while the app's
 * background threads work.
 */
public class StubServerRule extends ExternalResource {

    public StubServer server;
    public Path dataDir;

    @Override
    protected void before() throws IOException {
        dataDir = Files.createTempDirectory("stub-data");
        Path source = Paths.get("stubs/data");
        // Files.walk yields the root first and each directory before its contents, so every target
        // directory exists before files are copied into it; try-with-resources closes the stream.
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Example: stubs/data/places_list.json becomes dataDir/places_list.json.
                Path target = dataDir.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        server = StubServer.start(dataDir);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The tables the update screen refreshes, in its order. */
    public static SelfRefreshDatabaseTable[] updatedTables() {
        return new SelfRefreshDatabaseTable[]{
                GuideLangTable.getInstance(), GuideTable.getInstance(), InfoTable.getInstance(),
                PlaceCategoryTable.getInstance(), PlaceSubCategoryTable.getInstance(),
                PlaceTable.getInstance(), ImageTable.getInstance(), TourTable.getInstance(),
                TourPointTable.getInstance(), TourCategoryTable.getInstance()};
    }

    public void syncAll() throws Exception {
        // Tables are refreshed one at a time in updatedTables order; an exception from any table
        // stops the sync and fails the test.
        for (SelfRefreshDatabaseTable table : updatedTables()) {
            table.refreshDataFromAPI(RuntimeEnvironment.getApplication());
        }
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Each pass fails once 20 seconds have gone by, drains the main looper so posted callbacks
        // run, then sleeps 20 ms so background threads can advance. The final idle runs work
        // posted just as the condition turned true.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
