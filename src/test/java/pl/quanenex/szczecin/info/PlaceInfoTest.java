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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;
import pl.quanenex.szczecin.model.PlaceTable;

@RunWith(RobolectricTestRunner.class)
public class PlaceInfoTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private PlaceInfo open(String placeId) throws Exception {
        stub.syncAll();
        Intent intent = new Intent().putExtra(PlaceInfo.EXTRA_PLACE_ID, placeId).putExtra("category_name", "Gastronomia");
        return Robolectric.buildActivity(PlaceInfo.class, intent).setup().get();
    }

    private static String text(PlaceInfo screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePlaceAndAddsItToMyTour() throws Exception {
        PlaceInfo screen = open("4001");
        assertEquals("Restauracja Pod Bramą", text(screen, R.id.content_element_place_info_title_id));
        assertEquals(PlaceTable.getInstance().getPlaceForId("4001").content, text(screen, R.id.content_element_place_info_tab1_text_id));
        assertEquals("Gastronomia", text(screen, R.id.content_element_header_text_id));

        screen.findViewById(R.id.content_element_place_info_tab3_touradd_id).performClick();
        assertTrue(PlaceTable.getInstance().getPlaceForId("4001").existsInMyTour());
        assertEquals(screen.getString(R.string.text_tourdel), text(screen, R.id.content_element_place_info_tab3_touradd_id));
        assertEquals(screen.getString(R.string.text_touradd_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOtherSendsTitleAndLink() throws Exception {
        PlaceInfo screen = open("4001");
        screen.findViewById(R.id.content_element_header_right_icon_id).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Restauracja Pod Bramą http://example.com/szczecin/4001", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void scratchFacebook() throws Exception {
        PlaceInfo screen = open("4001");
        screen.findViewById(R.id.content_element_header_right_icon_id).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        System.out.println("FB next: " + next + " dialog " + ShadowDialog.getLatestDialog());
    }
}
