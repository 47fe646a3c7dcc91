/*
 * Receives calls from scripts in the main payment page, where it is registered as the Android_Main
 * object, and turns them into changes on the owning TransferActivity. The bridge methods run on a
 * WebView background thread. Anything that touches views is therefore handed to the UI thread
 * through runOnUiThread or through the Handler built with this object, while plain field writes go
 * straight to the activity. A script the page names is fetched by an AsyncTask and then run in the
 * main WebView as a javascript: address.
 */
package pl.allelin.p24lib;

import android.os.AsyncTask;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.allelin.p24lib.util.Logger2;

class JavaScriptInterface {
    /**
     * Written by processHtml and read later by HtmlLoadedRunnable on the handler's thread, so a
     * second call before the post runs replaces the text.
     */
    String html;
    final TransferActivity activity;
    /**
     * Built in the constructor, so it posts to the looper of the creating thread, which is the UI
     * thread when setupWebViews makes this object during onCreate.
     */
    private Handler handler;
    private Runnable onHtmlLoaded;

    JavaScriptInterface(TransferActivity transferActivity) {
        this.activity = transferActivity;
        this.handler = new Handler();
        this.onHtmlLoaded = new HtmlLoadedRunnable(this);
    }

    @JavascriptInterface
    public void backFunctionExists(String value) {
        try {
            // Boolean.parseBoolean gives false for null or anything other than a case-insensitive
            // "true", so such a report clears the flag.
            this.activity.backFunctionAvailable = Boolean.parseBoolean(value);
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    @JavascriptInterface
    public void loadJsExternally(String source) {
        // The download runs off the UI thread; the result is injected by onPostExecute back on the
        // UI thread.
        new JsLoadTask(this.activity).execute(new String[]{source});
    }

    @JavascriptInterface
    public void openingBankPage(String bank) {
        // Only stored as pending: PageWebViewClient.onPageStarted moves it into currentBank when
        // the next page starts loading, and whatever findConfig returns is stored as is.
        this.activity.pendingBank = this.activity.bankConfigStore.findConfig(bank);
    }

    @JavascriptInterface
    public void paymentFormsListIsShown(String value) {
        try {
            if (Boolean.parseBoolean(value)) {
                // A shown list of payment forms means no method is chosen any more, which
                // onBackPressed and the change-bank path read as an empty method.
                this.activity.payment.setMethod(null);
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    @JavascriptInterface
    public void processHtml(String html) {
        this.html = html;
        this.handler.post(this.onHtmlLoaded);
    }

    @JavascriptInterface
    public void showCloseBankPageInfo() {
        this.activity.runOnUiThread(new CloseBankPageRunnable(this));
    }

    @JavascriptInterface
    public void windowOpen(String url) {
        // a "javascript:window.open('...')" call carries the target URL between the first quotes
        if (url.startsWith("javascript:window.open(")) {
            // For example window.open('page.html','w') splits on single quotes into
            // "javascript:window.open(", "page.html", ",", "w", ")", so parts[1] is "page.html";
            // with no quote at all the text is passed on unchanged.
            String[] parts = url.split("'");
            if (parts.length >= 2) {
                url = parts[1];
            }
        }
        // Opening the popup adds a WebView and changes visibility, so it has to run on the UI
        // thread.
        this.activity.runOnUiThread(new WindowOpenRunnable(this, url));
    }

    /**
     * The page's HTML has arrived; it is logged.
     */
    static class HtmlLoadedRunnable implements Runnable {
        private final JavaScriptInterface jsi;

        HtmlLoadedRunnable(JavaScriptInterface jsi) {
            this.jsi = jsi;
        }

        @Override
        public void run() {
            // Only the length is logged, never the page text; a null page logs 0.
            Logger2.log(TransferActivity.TAG, "page html: " + (jsi.html == null ? 0 : jsi.html.length()) + " chars");
        }
    }

    /**
     * Downloads a script the page names and runs it in the page.
     */
    static class JsLoadTask extends AsyncTask<String, Void, String> {
        private final TransferActivity activity;

        JsLoadTask(TransferActivity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... sources) {
            try {
                // A plain GET of the address the page passed; an error answer makes getInputStream
                // inside readBody throw, which ends in the catch below and a null result.
                HttpURLConnection connection = (HttpURLConnection) new URL(sources[0]).openConnection();
                try {
                    return TransferActivity.readBody(connection);
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                Logger2.logException(TransferActivity.TAG, "script not loaded", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String code) {
            // The download finishes later, so a closing activity is skipped; null means the
            // download failed.
            if (code != null && !activity.isFinishing()) {
                // The javascript: prefix makes the WebView evaluate the downloaded text in the
                // page that is currently loaded.
                activity.mainWebView.loadUrl("javascript:" + code);
            }
        }
    }

    /**
     * Shows the bar asking to close the bank's window after the transfer.
     */
    static class CloseBankPageRunnable implements Runnable {
        private final JavaScriptInterface jsi;

        CloseBankPageRunnable(JavaScriptInterface jsi) {
            this.jsi = jsi;
        }

        @Override
        public void run() {
            // Only the red info bar is made visible; ChromeClient.closePopup hides it again.
            jsi.activity.showErrorView();
        }
    }

    /**
     * Opens the address in the window over the payment page.
     */
    static class WindowOpenRunnable implements Runnable {
        private final JavaScriptInterface jsi;
        private final String url;

        WindowOpenRunnable(JavaScriptInterface jsi, String url) {
            this.jsi = jsi;
            this.url = url;
        }

        @Override
        public void run() {
            // openPopup reuses the popup if one is already open, so a second window.open replaces
            // its page instead of stacking windows.
            TransferActivity.ChromeClient.openPopup(jsi.activity).loadUrl(url);
        }
    }
}
