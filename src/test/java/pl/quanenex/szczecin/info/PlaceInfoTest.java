/*
 * Tests the place detail screen for one stored place: the texts it shows, adding the place to the
 * user's tour, and the two share paths. Before each test the stub data is synced, the language is
 * saved, and the screen is built with a place id and a category name in its intent. share opens
 * the dialog from the header icon, presses one of its buttons and idles the main looper, so the
 * resulting activity start is recorded.
 */
package pl.quanenex.szczecin.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;
import pl.quanenex.szczecin.model.PlaceTable;
import pl.quanenex.szczecin.utils.LangUtils;

@RunWith(RobolectricTestRunner.class)
public class PlaceInfoTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private PlaceInfo screen;

    @Before
    public void openPlace() throws Exception {
        stub.syncAll();
        // The language is saved before the screen is built, the same setup order the list tests
        // use.
        LangUtils.saveCurrentLanguage(RuntimeEnvironment.getApplication());
        // The category name is only passed through in the intent; the screen shows it in its
        // header, as the first test checks.
        Intent intent = new Intent().putExtra(PlaceInfo.EXTRA_PLACE_ID, "4001").putExtra("category_name", "Gastronomia");
        screen = Robolectric.buildActivity(PlaceInfo.class, intent).setup().get();
    }

    private String text(int id) {
        // The view is read fresh each call, so a check sees the text as it stands after the
        // preceding click.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void share(int button) {
        // The share dialog is the latest one shown, and the button constant passed in picks which
        // of its actions runs.
        screen.findViewById(R.id.content_element_header_right_icon_id).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsThePlaceAndAddsItToMyTour() {
        assertEquals("Gastronomia", text(R.id.content_element_header_text_id));
        assertEquals("Restauracja Pod Bramą", text(R.id.content_element_place_info_title_id));
        // Tab one shows the stored content, which is read back from the table so the check follows
        // the data.
        assertEquals(PlaceTable.getInstance().getPlaceForId("4001").content, text(R.id.content_element_place_info_tab1_text_id));

        // Adding has to update three things: the stored flag, the button, which then offers
        // removal, and a toast.
        screen.findViewById(R.id.content_element_place_info_tab3_touradd_id).performClick();
        assertTrue(PlaceTable.getInstance().getPlaceForId("4001").existsInMyTour());
        assertEquals(screen.getString(R.string.text_tourdel), text(R.id.content_element_place_info_tab3_touradd_id));
        assertEquals(screen.getString(R.string.text_touradd_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTitleAndLinkOrOpensTheFacebookLogin() {
        // The neutral button shares as plain text: a chooser wrapping a send intent whose text is
        // the title, a space and the place's link.
        share(DialogInterface.BUTTON_NEUTRAL);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Restauracja Pod Bramą http://example.com/szczecin/4001", send.getStringExtra(Intent.EXTRA_TEXT));

        // The positive button starts the login activity named here instead of sharing directly.
        share(DialogInterface.BUTTON_POSITIVE);
        assertEquals("com.facebook.LoginActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
