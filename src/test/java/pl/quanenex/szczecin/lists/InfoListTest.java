/*
 * Clicks every entry of the info list and checks the activity each one starts. entries and targets
 * are parallel arrays matched by index. describe turns each started intent into one string so
 * every case compares the same way: action and data for intents without a component, otherwise the
 * class name followed by the URL or ID extras.
 */
package pl.quanenex.szczecin.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.info.CommonWebView;
import pl.quanenex.szczecin.info.WeatherInfo;
import pl.quanenex.szczecin.sections.card.CardActivity;
import pl.quanenex.szczecin.sections.guides.GuidesActivity;

@RunWith(RobolectricTestRunner.class)
public class InfoListTest {

    @Test
    public void eachEntryOpensItsTarget() {
        InfoList info = Robolectric.buildActivity(InfoList.class).setup().get();
        int[] entries = {R.id.information_tourist_infoline_id, R.id.information_guids_id, R.id.information_weather_id,
                R.id.information_trafic_id, R.id.information_rentals_id, R.id.information_turist_card_id,
                R.id.information_taxi_id, R.id.information_info_turist_id};
        String web = CommonWebView.class.getName();
        String[] targets = {Intent.ACTION_DIAL + " tel:91 434 04 40", GuidesActivity.class.getName(),
                WeatherInfo.class.getName(), web + " " + CommonWebView.SHEDULE_URL, web + " " + CommonWebView.RENT_URL,
                CardActivity.class.getName(), web + " ID 25638", web + " ID 25639"};
        // getNextStartedActivity consumes each click's intent, so every check sees only the start
        // caused by its own entry.
        for (int i = 0; i < entries.length; i++) {
            info.findViewById(entries[i]).performClick();
            // Idling runs any work the click posted, so the intent is recorded before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(targets[i], describe(shadowOf(info).getNextStartedActivity()));
        }
    }

    private static String describe(Intent intent) {
        // An intent without a component, such as the dial entry, is described by its action and
        // data.
        if (intent.getComponent() == null) {
            return intent.getAction() + " " + intent.getData();
        }
        String target = intent.getComponent().getClassName();
        // Each extra is appended only when present, so a web page entry reads as the class name
        // plus its URL or its ID.
        if (intent.hasExtra(CommonWebView.EXTRA_BROWSER_URL)) {
            target += " " + intent.getStringExtra(CommonWebView.EXTRA_BROWSER_URL);
        }
        if (intent.hasExtra("ID")) {
            target += " ID " + intent.getStringExtra("ID");
        }
        return target;
    }
}
