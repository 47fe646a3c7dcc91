/*
 * Robolectric tests of the start-up flow against the stub server. runUpdate opens the update
 * screen and waits until it has started another screen or shown a dialog. It returns the started
 * intent, or null after a dialog. The tests check four things: the splash leads to the update
 * screen and then home with every table filled; a closed splash and a recreated one start home
 * only once between them; a second update applies only records changed or deleted since the last
 * sync; and a stopped server brings the error dialog with no next screen.
 */
package pl.quanenex.szczecin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.quanenex.szczecin.StubServerRule.waitUntil;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;
import pl.quanenex.szczecin.model.Place;
import pl.quanenex.szczecin.model.PlaceTable;
import pl.quanenex.szczecin.model.SelfRefreshDatabaseTable;
import pl.quanenex.szczecin.sections.home.HomeActivity;
import pl.quanenex.szczecin.utils.LangUtils;
import pl.quanenex.szczecin.utils.UpdateTimeHolder;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private Intent runUpdate() throws InterruptedException {
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // its thread finishes the screen before it starts the next one
        waitUntil(() -> shadowOf(update).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
        // getNextStartedActivity also consumes the intent, unlike the peek used while waiting.
        return shadowOf(update).getNextStartedActivity();
    }

    @Test
    public void splashLeadsThroughUpdateToHomeWithAllTables() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitUntil(welcome::isFinishing);
        assertEquals(UpdateActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        Intent next = runUpdate();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Row counts per table in updatedTables order; a failure names the table.
        int[] expected = {3, 6, 4, 8, 10, 23, 51, 5, 22, 3};
        SelfRefreshDatabaseTable[] tables = StubServerRule.updatedTables();
        for (int i = 0; i < tables.length; i++) {
            assertEquals(tables[i].getName(), expected[i], tables[i].findAll().length);
        }
    }

    @Test
    public void aSplashClosedOrTurnedHandsOverOnlyOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the language saved and the update time set, the splash treats the data as current
        // and goes home rather than to the update screen.
        LangUtils.saveCurrentLanguage(app);
        UpdateTimeHolder.actualizeUpdate(app); // synced: the splash shows for two seconds
        ActivityController<WelcomeActivity> closed = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Back and destroy end the first splash before its two seconds pass.
        closed.get().onBackPressed();
        closed.pause().stop().destroy();
        ActivityController<WelcomeActivity> turned = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Recreation stands for turning the device; the second read returning null shows that only
        // one start was recorded.
        turned.recreate();
        waitUntil(turned.get()::isFinishing);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(turned.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(turned.get()).getNextStartedActivity());
    }

    @Test
    public void laterStartTakesOnlyWhatChanged() throws Exception {
        runUpdate();
        // The last sync's time; only records modified after it are taken by the next start.
        long synced = Long.parseLong(PlaceTable.getInstance().getLastTimestamp());
        Path places = stub.dataDir.resolve("places_list.json");
        JSONObject data = new JSONObject(new String(Files.readAllBytes(places), StandardCharsets.UTF_8));
        JSONArray records = data.getJSONArray("records");
        for (int i = 0; i < records.length(); i++) {
            JSONObject place = records.getJSONObject(i);
            if (place.getString("id").equals("1001")) {
                // A new title with a time one past the sync, so the next update must take it.
                place.put("title", "changed").put("modified", synced + 1);
            } else if (place.getString("id").equals("1002")) {
                place.put("title", "not sent"); // its modified time is older than the last start
            }
        }
        // A deletion entry with a later time removes 1003 locally.
        data.getJSONArray("deleted").put(new JSONObject().put("id", "1003").put("modified", synced + 1));
        Files.write(places, data.toString().getBytes(StandardCharsets.UTF_8));

        runUpdate();
        Place place = (Place) PlaceTable.getInstance().findOne("id = ?", new String[]{"1001"}, null);
        assertEquals("changed", place.title);
        place = (Place) PlaceTable.getInstance().findOne("id = ?", new String[]{"1002"}, null);
        assertTrue(!place.title.equals("not sent"));
        assertEquals(null, PlaceTable.getInstance().findOne("id = ?", new String[]{"1003"}, null));
        // The 23 places from the first sync, less the deleted 1003.
        assertEquals(22, PlaceTable.getInstance().findAll().length);
    }

    @Test
    public void serverDownShowsTheConnectionDialog() throws Exception {
        // With the server stopped, every request fails.
        stub.server.stop();
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(update.getString(R.string.first_data_download_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();
        waitUntil(update::isFinishing);
        // Dismissing ends the screen without starting another one.
        assertTrue(shadowOf(update).getNextStartedActivity() == null);
    }
}
