/*
 * Robolectric tests of the web page screen: one opens it the way the info list does and checks
 * what it loads, the other drives its WebViewClient directly. The first test starts the list
 * against the stub server's synced data and clicks an entry. It then builds the page activity from
 * the intent the list started, so the list and the page are linked only through that intent. The
 * second test builds the page from a hand-made intent, feeds URLs to the client and reads each
 * resulting intent from the page's shadow.
 */
package pl.quanenex.szczecin.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;
import pl.quanenex.szczecin.lists.InfoList;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewTest {

    @Rule public StubServerRule stub = new StubServerRule();

    @Test
    public void infoPageShowsItsRowsTextAndAWebPageItsAddress() throws Exception {
        // The page for this entry shows stored rows, so the stub data is synced before the list
        // opens.
        stub.syncAll();
        InfoList info = Robolectric.buildActivity(InfoList.class).setup().get();
        info.findViewById(R.id.information_info_turist_id).performClick();
        // A click may post work to the main looper; idling runs it so the started intent is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The page is built from the intent the list actually started, so its extras reach the
        // page as they would in the app.
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals("Punkty informacji turystycznej", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        // getLastLoadData returns HTML handed over as a string, unlike the traffic entry below,
        // which loads a URL.
        String html = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadData().data;
        assertTrue(html, html.contains("<p>Centrum Informacji Turystycznej, al. Niepodległości 1"));

        info.findViewById(R.id.information_trafic_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page = Robolectric.buildActivity(CommonWebView.class, shadowOf(info).getNextStartedActivity()).setup().get();
        // The traffic entry loads an address instead of inline HTML, so the check reads the last
        // loaded URL.
        assertEquals(CommonWebView.SHEDULE_URL, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void linksOnAPageOpenTheirAddressAndOneNoAppOpensIsLeft() {
        Intent start = new Intent().putExtra(CommonWebView.EXTRA_BROWSER_URL, CommonWebView.RENT_URL);
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, start).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Each override call is expected to start a viewing activity; getNextStartedActivity
        // consumes that intent, so each check sees only the call just before it.
        client.shouldOverrideUrlLoading(web, "http://hotel.example.com/");
        assertEquals(Uri.parse("http://hotel.example.com/"), shadowOf(page).getNextStartedActivity().getData());
        client.shouldOverrideUrlLoading(web, "tel://+48915550001");
        assertEquals(Uri.parse("tel:+48915550001"), shadowOf(page).getNextStartedActivity().getData());
        // This exercises the WebResourceRequest overload; a path that merely contains tel is
        // passed on unchanged as a web address.
        client.shouldOverrideUrlLoading(web, request("https://www.hotel.example.com/tel/"));
        assertEquals(Uri.parse("https://www.hotel.example.com/tel/"), shadowOf(page).getNextStartedActivity().getData());

        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // as for the skype: scheme here; the client still has to return true.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "skype:szczecin.info"));
    }

    /**
     * Minimal request for the request-based overload; only getUrl carries the test's data, and the
     * other answers are fixed values.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
