/*
 * Robolectric tests that drive the tourist card purchase against the stub server. The card screen
 * fetches the prices, and its buy button starts the form. The form checks the input, creates a
 * transaction on the server and starts a payment screen that loads the server's page for that
 * transaction's token. The helpers chain these steps: openForm waits for the prices and builds the
 * form from the started intent, buy enters good input and waits for the payment intent, and
 * payOnPage follows the page's link and hands the payment screen's result back to the form.
 * Background work runs on real threads, so every wait goes through waitFor's polling loop rather
 * than a single looper idle.
 */
package pl.quanenex.szczecin.sections.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.allelin.p24lib.P24Payment;
import pl.allelin.p24lib.TransferActivity;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;
import stubserver.CardApi;
import stubserver.PaymentPagesForTests;

@RunWith(RobolectricTestRunner.class)
public class CardTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void cardScreenShowsThePricesAndBuyOpensTheForm() {
        CardActivity card = Robolectric.buildActivity(CardActivity.class).setup().get();
        TextView price72 = (TextView) card.findViewById(R.id.price_72h);
        // The prices arrive from a background request, so the test polls until the 72h price is
        // filled in before it reads either price.
        waitFor(() -> price72.getText().length() > 0);
        assertEquals("29 PLN", ((TextView) card.findViewById(R.id.price_24h)).getText().toString());
        assertEquals("59 PLN", price72.getText().toString());

        card.findViewById(R.id.buy_card_button).performClick();
        // The click only records the started intent. Building CardFormActivity from that intent
        // checks that the form shows the same 72h price the card screen had.
        Intent form = shadowOf(card).getNextStartedActivity();
        CardFormActivity opened = Robolectric.buildActivity(CardFormActivity.class, form).setup().get();
        assertEquals("59 PLN", ((TextView) opened.findViewById(R.id.price_72h)).getText().toString());
    }

    @Test
    public void cardScreenWithoutTheServerShowsTheErrorAndOpensNoForm() {
        // Stopping the server before the screen is built makes the price request fail, and that
        // failure is what should produce the connection-error toast and leave the prices empty.
        stub.server.stop();
        CardActivity card = Robolectric.buildActivity(CardActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertToast(R.string.connection_error_dialog);
        assertEquals("", ((TextView) card.findViewById(R.id.price_24h)).getText().toString());

        // click idles the looper after the tap, so any start the button made would already be
        // recorded when the null check runs.
        click(card, R.id.buy_card_button);
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void eachFormCheckGivesItsToast() {
        // The checks are tripped one at a time: first no card type, then an unchecked acceptance
        // box, then an empty name, then a malformed email. Each call of fill corrects the earlier
        // fault, so only the next check can fire.
        CardFormActivity form = openForm();
        pay(form);
        assertToast(R.string.choose_card_type);

        click(form, R.id.card_24h_button);
        fill(form, "Jan Kowalski", "jan@example.com", false);
        pay(form);
        assertToast(R.string.please_fill_empty_fields);

        fill(form, "", "jan@example.com", true);
        pay(form);
        assertToast(R.string.please_fill_empty_fields);

        fill(form, "Jan Kowalski", "jan(at)example", true);
        pay(form);
        assertToast(R.string.email_address_is_invalid);
        // None of the rejected attempts may reach the server, so its transaction list stays empty.
        assertTrue(stub.server.transactions().isEmpty());
    }

    @Test
    public void goodInputCreatesTheTransactionAndOpensPaymentOnItsToken() {
        CardFormActivity form = openForm();
        Intent payment = buy(form);

        // Index 0 is the single transaction that buy created. buy picks the 72h button, and the
        // stub records that as card type id 2.
        CardApi.Transaction transaction = stub.server.transactions().get(0);
        assertEquals(2, transaction.cardTypeId);
        assertEquals("Jan Kowalski", transaction.customerName);
        assertEquals("jan@example.com", transaction.email);
        assertEquals(TransferActivity.class.getName(), payment.getComponent().getClassName());
        // The payment intent ties the payment screen to the server's transaction by carrying the
        // same token inside its serialized P24Payment extra.
        assertEquals(transaction.token, ((P24Payment) payment.getSerializableExtra("custom_p24_payment")).getToken());

        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, payment).setup().get();
        // The payment screen is expected to load the stub server's trnRequest address for the
        // token. loadedUrl blocks until the WebView has been given a URL.
        assertEquals(stub.server.baseUrl() + "/p24/trnRequest/" + transaction.token, loadedUrl(transfer));
    }

    @Test
    public void unpaidAnswerGivesTheFailureToast() throws Exception {
        CardFormActivity form = openForm();
        // The stub's paid flag is left false here, so the page answers unpaid and the toast is the
        // failure text followed by the server's message.
        payOnPage(form, buy(form));

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.transaction_fail) + "Payment not completed",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void backFromPaymentGivesTheCancelledToast() {
        CardFormActivity form = openForm();
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, buy(form)).setup().get();
        // The return value is ignored; the call only waits until the page has been loaded before
        // back is pressed.
        loadedUrl(transfer);

        transfer.onBackPressed();
        returnResult(form, transfer);
        assertToast(R.string.transaction_canceled);
    }

    @Test
    public void paidAnswerOpensTheFinishScreen() throws Exception {
        // The flag is static on the stub pages, so the finally block must reset it or later tests
        // would see paid answers.
        PaymentPagesForTests.setPaid(true);
        try {
            CardFormActivity form = openForm();
            payOnPage(form, buy(form));

            assertToast(R.string.transaction_success);
            Intent finish = shadowOf(form).getNextStartedActivity();
            assertEquals(CardFinishActivity.class.getName(), finish.getComponent().getClassName());
            // Building the finish screen from the form's intent checks that it starts without
            // error.
            Robolectric.buildActivity(CardFinishActivity.class, finish).setup();
        } finally {
            PaymentPagesForTests.setPaid(false);
        }
    }

    /** The form as the card screen opens it, with the cards of the card API. */
    private CardFormActivity openForm() {
        // Waiting for the 72h price matters because the buy button opens no form while the prices
        // are missing, as the no-server test shows.
        CardActivity card = Robolectric.buildActivity(CardActivity.class).setup().get();
        TextView price72 = (TextView) card.findViewById(R.id.price_72h);
        waitFor(() -> price72.getText().length() > 0);
        card.findViewById(R.id.buy_card_button).performClick();
        return Robolectric.buildActivity(CardFormActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
    }

    /** Good input for the 72h card; returns the intent of the payment screen. */
    private Intent buy(CardFormActivity form) {
        // Choosing the 72h card before filling in the form is what makes the stored card type id
        // 2.
        click(form, R.id.card_72h_button);
        fill(form, "Jan Kowalski", "jan@example.com", true);
        pay(form);
        ShadowActivity shadow = shadowOf(form);
        // peek leaves the intent queued, so the getNextStartedActivity call below still returns
        // it.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /**
     * Opens the payment page, follows it the way the WebView would (to the address it sends the
     * browser on to), taps "finish transaction" and hands the result back to the form.
     */
    private void payOnPage(CardFormActivity form, Intent payment) throws Exception {
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, payment).setup().get();
        String page;
        // The shadow WebView only records the URL it was told to load, so the test fetches that
        // page itself over HTTP.
        try (InputStream in = new URL(loadedUrl(transfer)).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The first href on the page is taken as the address the page sends the browser on to.
        Matcher back = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, back.find());
        WebView webView = webView(transfer.getWindow().getDecorView());
        // Escaped ampersands from the HTML are turned back into plain ones before the URL is
        // offered to the WebView client. The client must claim the URL by returning true.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, back.group(1).replace("&amp;", "&")));
        // Poll until handling that URL has set a result intent on the payment activity.
        waitFor(() -> shadowOf(transfer).getResultIntent() != null);
        // The menu tap must finish the activity, which returnResult checks with isFinishing.
        shadowOf(transfer).clickMenuItem(3);
        returnResult(form, transfer);
    }

    /**
     * Delivers the payment activity's recorded result code and intent to the form as
     * onActivityResult, using the payment activity's own intent as the request. It then idles so
     * the form's toast or next start is posted before the caller asserts.
     */
    private static void returnResult(CardFormActivity form, Activity transfer) {
        assertTrue(transfer.isFinishing());
        ShadowActivity result = shadowOf(transfer);
        shadowOf(form).receiveResult(transfer.getIntent(), result.getResultCode(), result.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls until the WebView found in the window has a last loaded URL, then returns it.
     */
    private static String loadedUrl(TransferActivity transfer) {
        WebView webView = webView(transfer.getWindow().getDecorView());
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Searches the view tree depth first and returns the first WebView it meets, or null when the
     * subtree holds none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * All three fields are set on every call, so values from an earlier attempt never carry over
     * into the next check.
     */
    private static void fill(CardFormActivity form, String name, String email, boolean accept) {
        ((EditText) form.findViewById(R.id.user_name)).setText(name);
        ((EditText) form.findViewById(R.id.user_email)).setText(email);
        ((CheckBox) form.findViewById(R.id.acceptance_checkbox)).setChecked(accept);
    }

    /**
     * The form's pay button uses the same id, buy_card_button, as the card screen's buy button.
     */
    private static void pay(CardFormActivity form) {
        click(form, R.id.buy_card_button);
    }

    /** A tap; the bindings' listeners take the next one only after the main looper ran. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the latest toast is compared, so each check has to come right after the action that
     * should raise its toast.
     */
    private static void assertToast(int text) {
        assertEquals(RuntimeEnvironment.getApplication().getString(text), ShadowToast.getTextOfLatestToast());
    }

    /** Idles the main looper until the condition holds; background tasks are real threads. */
    private static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds. The condition is tested right after each idle, so a
        // condition that already holds returns without any sleep.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once the deadline passes while the condition is still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The 20 ms pause gives the background threads time to post their work before the
                // next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // waitFor declares no checked exceptions, so an interrupt is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }
}
