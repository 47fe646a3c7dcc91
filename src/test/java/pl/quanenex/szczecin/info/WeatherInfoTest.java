/*
 * Tests the weather screen against the stub server in three cases: a forecast shown day by day, a
 * forecast the server rejects, and a server that accepts the connection but never answers.
 * forecastRead queues a marker on AsyncTask's serial executor behind the screen's download and
 * then idles the main looper so the result reaches the views. The stall test replaces the stub
 * server with a bare socket on the same port, which shows that setup returns before any reply
 * arrives.
 */
package pl.quanenex.szczecin.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class WeatherInfoTest {

    @Rule public StubServerRule stub = new StubServerRule();

    @Test
    public void showsTheServersForecastDays() throws Exception {
        Activity weather = Robolectric.buildActivity(WeatherInfo.class).setup().get();
        forecastRead();
        assertEquals("12°C", text(weather, R.id.today_condition));
        assertEquals("14°C", text(weather, R.id.one_day_after_condition));
        assertEquals("11°C", text(weather, R.id.two_day_after_condition));
        assertEquals(R.drawable.icon_01d, icon(weather, R.id.weather_info_img1));
        assertEquals(R.drawable.icon_02d, icon(weather, R.id.weather_info_img2));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Day labels are full weekday names in the default locale, so the expected text is
        // computed from tomorrow's date rather than fixed.
        assertEquals(new SimpleDateFormat("EEEE").format(tomorrow.getTime()), text(weather, R.id.one_day_after_date));
    }

    @Test
    public void withoutAForecastTheScreenStaysEmpty() throws Exception {
        // The forecast service knows no such city and answers 404, as when offline no forecast is read.
        Path data = stub.dataDir.resolve("weather.json");
        // The data file is rewritten before the activity starts, so the server answers the
        // screen's request from the edited copy.
        Files.write(data, new String(Files.readAllBytes(data), "UTF-8").replace("\"Szczecin\"", "\"Police\"").getBytes("UTF-8"));
        Activity weather = Robolectric.buildActivity(WeatherInfo.class).setup().get();
        forecastRead();
        assertEquals("", text(weather, R.id.today_condition));
    }

    @Test
    public void aForecastServerThatStallsDoesNotHoldTheScreen() throws Exception {
        // The stub server is stopped first so that its port is free for the stalled socket.
        stub.server.stop();
        CountDownLatch shown = new CountDownLatch(1);
        // Backlog 1 on loopback is enough for the one connection the screen makes;
        // try-with-resources closes the socket if the thread never took it.
        try (ServerSocket stalled = new ServerSocket(stub.server.port(), 1, InetAddress.getLoopbackAddress())) {
            Thread server = new Thread(() -> {
                // The thread owns the server socket from here on and closes it, together with the
                // accepted client, once the latch opens or ten seconds pass.
                try (ServerSocket listening = stalled; Socket client = stalled.accept()) {
                    shown.await(10, TimeUnit.SECONDS); // takes the request and answers nothing
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            server.start();
            Activity weather = Robolectric.buildActivity(WeatherInfo.class).setup().get();
            // Had setup blocked on the reply, the latch would have timed out and the thread ended;
            // a live thread shows that setup returned while the request was still open.
            assertTrue("the screen waited for the server", server.isAlive());
            assertEquals("", text(weather, R.id.today_condition));
            // Releasing the latch lets the thread close its sockets, and join waits for that so
            // the port is free before the next test.
            shown.countDown();
            server.join();
        }
    }

    /** Waits until the forecast download has run and its result is on the screen. */
    private static void forecastRead() throws InterruptedException {
        // The serial executor runs one task at a time, so this countdown runs only after the
        // forecast task queued before it has finished.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Twenty seconds bounds a hung download, so the test fails the assert instead of hanging.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Idling runs the result handling posted to the main thread, which is what writes the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(Activity activity, int id) {
        // Returns the resource id the drawable was created from, so icons compare as R.drawable
        // ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
