/*
 * A single Robolectric test of the guides screen on data synced from the stub server. It checks
 * the names of the listed guides, that a row's phone and email icons start dial and send intents,
 * and that the language filter round trip changes the list. names idles the main looper first, so
 * pending list updates are applied before the laid-out rows are read.
 */
package pl.quanenex.szczecin.sections.guides;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class GuidesActivityTest {

    @Rule public StubServerRule stub = new StubServerRule();

    @Test
    public void listsGuidesOfTheChosenLanguageAndContactsThem() throws Exception {
        stub.syncAll();
        GuidesActivity guides = Robolectric.buildActivity(GuidesActivity.class).setup().get();
        assertEquals(Arrays.asList("Anna Kowalczyk", "Maria Wiśniewska", "Piotr Zieliński"), names(guides));

        View first = guides.recycler.getChildAt(0);
        first.findViewById(R.id.phone_ico).performClick();
        // The phone icon starts a dial intent whose data is the guide's number as a tel URI.
        assertEquals(Intent.ACTION_DIAL + " tel:+48 600 555 010", describe(shadowOf(guides).getNextStartedActivity()));
        first.findViewById(R.id.email_ico).performClick();
        // The email icon starts an intent that wraps the actual send intent under EXTRA_INTENT, so
        // the test unwraps it before checking the recipient.
        Intent mail = shadowOf(guides).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " [kowalczyk@example.com]",
                mail.getAction() + " " + Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        // The filter opens with Polski chosen; choosing English instead lists its guides.
        guides.findViewById(R.id.toolbar_filter).performClick();
        Intent request = shadowOf(guides).getNextStartedActivity();
        Activity filter = Robolectric.buildActivity(GuideLanguageFilterActivity.class, request).setup().get();
        RecyclerView rows = (RecyclerView) filter.findViewById(R.id.events_filter_recycler);
        for (int i = 0; i < rows.getChildCount(); i++) {
            String lang = ((TextView) rows.getChildAt(i).findViewById(R.id.filter_text)).getText().toString();
            // Both rows are tapped. Polski, chosen when the filter opens, is switched off, and
            // English is switched on.
            if (lang.equals("Polski") || lang.equals("English")) {
                rows.getChildAt(i).performClick();
            }
        }
        filter.onBackPressed();
        shadowOf(guides).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // One guide appears in both languages' lists, so the same first name stays while the rest
        // change.
        assertEquals(Arrays.asList("Anna Kowalczyk", "Emma Schmidt", "John Miller"), names(guides));
    }

    private static List<String> names(GuidesActivity guides) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so the names come back in screen order.
        for (int i = 0; i < guides.recycler.getChildCount(); i++) {
            names.add(((TextView) guides.recycler.getChildAt(i).findViewById(R.id.guide_name)).getText().toString());
        }
        return names;
    }

    private static String describe(Intent intent) {
        return intent.getAction() + " " + intent.getData();
    }
}
