package pl.allelin.p24lib.bank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import pl.allelin.p24lib.P24Config;
import pl.allelin.p24lib.data.Credentials;

/**
 * Works on the bank pages of the payment WebView: fills a known bank's login form with the saved
 * login, reads back what the user submits, and pastes SMS passwords.
 */
public class BankWebClient implements PasswordCallback {

    private final IBankConfig.BankConfigListener listener;
    private final WebView webView;
    private final P24Config config;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BankConfig bank;

    @SuppressLint("JavascriptInterface")
    public BankWebClient(Context context, WebView webView, P24Config config) {
        this.listener = (IBankConfig.BankConfigListener) context;
        this.webView = webView;
        this.config = config;
        webView.addJavascriptInterface(this, "Android_Bank");
    }

    /**
     * A page of a known bank has loaded: the saved login goes into its form, and the form reports
     * what the user submits when logins are stored.
     */
    public void onBankPageFinished(IBankConfig bankConfig, Credentials saved) {
        if (!(bankConfig instanceof BankConfig)) {
            return;
        }
        bank = (BankConfig) bankConfig;
        bank.attach(webView);
        if (!config.getStoreLoginData()) {
            return;
        }
        if (saved != null) {
            bank.writeCredentials(saved.login, saved.password);
        }
        webView.loadUrl("javascript:(function(){"
                + "var l=document.getElementById('" + BankConfig.quote(bank.getLoginField()) + "');"
                + "var p=document.getElementById('" + BankConfig.quote(bank.getPasswordField()) + "');"
                + "if(!l||!l.form){return;}"
                + "l.form.addEventListener('submit',function(){"
                + "if(p){Android_Bank.credentialsRead(l.value,p.value);}else{Android_Bank.loginRead(l.value);}"
                + "});})()");
    }

    @JavascriptInterface
    public void credentialsRead(final String login, final String password) {
        final IBankConfig current = bank;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCredentialsRead(current, login, password);
            }
        });
    }

    @JavascriptInterface
    public void loginRead(final String login) {
        final IBankConfig current = bank;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginRead(current, login);
            }
        });
    }

    @Override
    public void onPasswordFound(String password) {
        if (bank != null) {
            bank.writeSmsPassword(password);
        }
    }
}
