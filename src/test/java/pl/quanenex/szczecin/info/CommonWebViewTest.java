package pl.quanenex.szczecin.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;
import pl.quanenex.szczecin.lists.InfoList;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewTest {

    @Rule public StubServerRule stub = new StubServerRule();

    @Test
    public void infoPageShowsItsRowsTextAndAWebPageItsAddress() throws Exception {
        stub.syncAll();
        InfoList info = Robolectric.buildActivity(InfoList.class).setup().get();
        info.findViewById(R.id.information_info_turist_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals("Punkty informacji turystycznej", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        String html = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadData().data;
        assertTrue(html, html.contains("<p>Centrum Informacji Turystycznej, al. Niepodległości 1"));

        info.findViewById(R.id.information_trafic_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page = Robolectric.buildActivity(CommonWebView.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals(CommonWebView.SHEDULE_URL, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
