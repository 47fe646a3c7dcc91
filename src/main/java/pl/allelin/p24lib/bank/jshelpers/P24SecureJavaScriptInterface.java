/*
 * Exposes methodSelected and transferFinished to page JavaScript. Each call is posted to the main
 * thread, where the WebView's current URL is checked against the configured host URL prefix before
 * the handler is told. Calls that arrive while another page is shown, or while either URL is null,
 * are dropped.
 */
package pl.allelin.p24lib.bank.jshelpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import pl.allelin.p24lib.P24Config;

/**
 * The JavaScript object the payment host's pages call. Calls from any other page (a bank's) are
 * ignored.
 */
public class P24SecureJavaScriptInterface {

    private final WebView webView;
    private final JsCallbackHandler callbackHandler;
    private final P24Config config;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public P24SecureJavaScriptInterface(Context context, WebView webView, JsCallbackHandler callbackHandler, P24Config config) {
        this.webView = webView;
        this.callbackHandler = callbackHandler;
        this.config = config;
    }

    @JavascriptInterface
    public void methodSelected(final String method) {
        // JavaScript interface methods run off the main thread, so the check and the callback are
        // posted to the main looper. The URL is therefore read when the post runs, not when the
        // call arrived.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onHostPage()) {
                    callbackHandler.onMethodSelected(method);
                }
            }
        });
    }

    @JavascriptInterface
    public void transferFinished() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onHostPage()) {
                    callbackHandler.onTransferFinished();
                }
            }
        });
    }

    /**
     * Read on the main thread, where the WebView may be asked for its page.
     */
    private boolean onHostPage() {
        String url = webView.getUrl();
        return url != null && config.getP24Url() != null && url.startsWith(config.getP24Url());
    }
}
