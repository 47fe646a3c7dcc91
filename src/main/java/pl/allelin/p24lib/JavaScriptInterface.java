package pl.allelin.p24lib;

import android.os.Handler;
import android.webkit.JavascriptInterface;

class JavaScriptInterface {
    String html;
    final TransferActivity activity;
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
            boolean exists = Boolean.parseBoolean(value);
            this.activity.backFunctionAvailable = exists;
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    @JavascriptInterface
    public void loadJsExternally(String source) {
        new JsLoadTask(this.activity).execute(new String[]{source});
    }

    @JavascriptInterface
    public void openingBankPage(String bank) {
        this.activity.pendingBank = this.activity.bankConfigStore.findConfig(bank);
    }

    @JavascriptInterface
    public void paymentFormsListIsShown(String value) {
        try {
            boolean shown = Boolean.parseBoolean(value);
            if (shown) {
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
            String[] parts = url.split("'");
            if (parts.length >= 2) {
                url = parts[1];
            }
        }
        this.activity.runOnUiThread(new WindowOpenRunnable(this, url));
    }
}
