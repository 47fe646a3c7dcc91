/*
 * Runs a payment in WebViews. It posts the encoded payment parameters to the host or loads a token
 * address, follows the host's pages and the bank pages they lead to, and at the return address
 * fetches and checks the result. onCreate builds the layout and listeners, sets up the WebViews
 * and the SMS receiver, and starts ConfigLoadTask, whose onPostExecute calls startPayment only
 * after the credential and bank stores exist. PageWebViewClient drives the loading dialog and the
 * bank-page helpers, and ChromeClient puts a popup WebView over the main one. The loadingShown,
 * suspended and dialog flags, guarded by lock, decide whether the loading dialog may appear, and a
 * finished or verified payment reaches the caller as a P24PaymentResult extra with RESULT_OK.
 */
package pl.allelin.p24lib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

import pl.allelin.p24lib.bank.BankConfig;
import pl.allelin.p24lib.bank.BankConfigStore;
import pl.allelin.p24lib.bank.BankListActivity;
import pl.allelin.p24lib.bank.BankWebClient;
import pl.allelin.p24lib.bank.IBankConfig;
import pl.allelin.p24lib.bank.jshelpers.JsCallbackHandler;
import pl.allelin.p24lib.bank.jshelpers.P24SecureJavaScriptInterface;
import pl.allelin.p24lib.bank.a.SmsPasswordExtractor;
import pl.allelin.p24lib.bank.a.SmsReceiver;
import pl.allelin.p24lib.data.ConfigStore;
import pl.allelin.p24lib.data.Credentials;
import pl.allelin.p24lib.data.PaymentEncoder;
import pl.allelin.p24lib.c.PaymentParamsBuilder;
import pl.allelin.p24lib.d.LocalizedStrings;
import pl.allelin.p24lib.util.DialogHelper;
import pl.allelin.p24lib.util.Logger2;
import pl.allelin.p24lib.util.PhoneInfo;

public class TransferActivity
extends ActionBarActivity
implements IBankConfig.BankConfigListener {
    static final String TAG = TransferActivity.class.getSimpleName();
    /**
     * Read only by onBackPressed, where it shows the exit dialog instead of closing when no method
     * is chosen.
     */
    boolean autoSubmit;
    /**
     * Set once a result is ready in verifyPayment or finishPayment and cleared by startPayment;
     * while set, Back closes the screen and bank pages no longer show the change-bank control.
     */
    private boolean paymentCompleted;
    /**
     * Cleared by startPayment and by both result paths; while set, Back only asks for
     * confirmation.
     */
    boolean cancelRequested;
    BankConfigStore bankConfigStore;
    ConfigStore configStore;
    /**
     * The bank whose pages are on screen: pendingBank, set by the page's script, becomes
     * currentBank at the next page start, and once askedBank is set offerSaveLogin shows no more
     * prompts.
     */
    IBankConfig currentBank;
    IBankConfig askedBank;
    IBankConfig pendingBank;
    SmsReceiver smsReceiver;
    private IntentFilter smsFilter;
    LinearLayout rootLayout;
    private TextView errorView;
    private JsCallbackHandler jsCallbackHandler;
    private ProgressDialog loadingDialog;
    WebView mainWebView;
    WebView popupWebView;
    /**
     * loadingShown says a page is loading, and the next three say something else holds the screen;
     * all four are read and written under lock, and a page start shows the loading dialog only
     * when none of the other three is set.
     */
    boolean loadingShown;
    boolean credentialsDialogShown;
    boolean smsDialogShown;
    boolean suspended;
    private Button finishButton;
    Button retryButton;
    Button exitButton;
    MenuItem retryMenuItem;
    private MenuItem finishMenuItem;
    MenuItem exitMenuItem;
    private View.OnClickListener retryListener;
    private View.OnClickListener finishListener;
    View.OnClickListener exitListener;
    boolean dismissed;
    /**
     * The newest verification task: an older task compares itself with this field in onPostExecute
     * and drops its result, and onDestroy clears it so a late result is ignored.
     */
    private LoadTask loadTask;
    BankWebClient bankWebClient;
    P24Config config;
    P24Payment payment;
    /**
     * Base host address recorded by startPayment; onBackPressed treats pages under it as the
     * host's own pages.
     */
    String p24Url;
    /**
     * A non-empty value makes Back offer the change-bank dialog even on host pages.
     */
    String redirectUrl;
    boolean backFunctionAvailable;
    private final DialogInterface.OnClickListener errorDialogListener;
    /**
     * Guards the loading flags; the web client callbacks and the dialog callbacks synchronize on
     * it.
     */
    Object lock = new Object();
    /**
     * Posted with a delay when a popup is open, and removed again by showLoadingDialog so that a
     * stale post cannot hide a newer dialog.
     */
    private Runnable hideLoadingRunnable;
    private Handler handler;
    WebViewClient webViewClient;
    private WebChromeClient chromeClient;

    public TransferActivity() {
        this.errorDialogListener = new ErrorDialogListener(this);
        this.hideLoadingRunnable = new HideLoadingRunnable(this);
        this.handler = new Handler();
        this.webViewClient = new PageWebViewClient(this);
        this.chromeClient = new ChromeClient(this);
    }

    /**
     * Try again reloads the failing address in the WebView that reported it, and Finish ends the
     * screen; the dialog is not cancelable, so one of the two must be chosen.
     */
    private void showPageLoadErrorDialog(WebView webView, String url) {
        DialogHelper.showTwoButtonDialog(this, LocalizedStrings.checkInternetMessage, LocalizedStrings.pageLoadErrorLabel, LocalizedStrings.tryAgainLabel, new LoadPageListener(this, webView, url), LocalizedStrings.finishLabel, new ErrorDismissListener(this)).setCancelable(false);
    }

    private void showLoadingDialog(String message) {
        // A pending delayed hide from postHideLoading would otherwise dismiss this new dialog 500
        // ms later.
        this.handler.removeCallbacks(this.hideLoadingRunnable);
        synchronized (this.lock) {
            Logger2.log(TAG, "showLoadingDialog()");
            // The dialog is reused while it exists, so a different message is ignored until
            // dismissLoadingDialog sets the field to null.
            if (this.loadingDialog == null) {
                this.loadingDialog = new ProgressDialog(this);
                this.loadingDialog.setMessage(message);
                this.loadingDialog.setCancelable(false);
            }
            try {
                // show can fail once the activity's window is gone; the failure is caught, and the
                // screen then simply has no dialog.
                this.loadingDialog.show();
            }
            catch (Exception e) {}
        }
    }

    /**
     * Publishes the result built from the host's answer and swaps the change-bank control for
     * either the finish control or a delayed close. Afterwards it downgrades an OK status to
     * UNKNOWN when the answer does not match the return address's own parameters. The status
     * change is made on the same result object that was put into the Intent.
     */
    private void verifyPayment(Map params, Map resultParams) {
        this.paymentCompleted = true;
        this.cancelRequested = false;
        Logger2.logMessage("Verifying payment");
        Intent intent = new Intent();
        this.setResult(RESULT_OK, intent);
        P24PaymentResult paymentResult = this.buildPaymentResult(params, resultParams);
        intent.putExtra("custom_p24_payment_result", paymentResult);
        if (this.retryMenuItem != null) {
            this.retryMenuItem.setVisible(false);
        }
        this.retryButton.setVisibility(View.GONE);
        if (this.config.getAutoFinishTimeout() == P24Config.NO_AUTO_FINISH) {
            this.finishButton.setVisibility(View.VISIBLE);
            if (this.finishMenuItem != null) {
                this.finishMenuItem.setVisible(true);
            }
        } else {
            // A Handler on the UI thread closes the screen after the configured timeout, which
            // postDelayed takes in milliseconds.
            new Handler().postDelayed(new HidePaymentRunnable(this), this.config.getAutoFinishTimeout());
        }
        // Only an OK result is cross-checked: for example, an answer of status "ok" with amount
        // 1000 against a return address with amount 999 becomes UNKNOWN and a toast warns the
        // user.
        if (paymentResult.isOk() && !this.paymentMatches(params, resultParams)) {
            paymentResult.setStatus(P24PaymentResultStatus.UNKNOWN);
            this.showToast(LocalizedStrings.verificationErrorMessage);
        }
        Logger2.logMessage("Payment verification: " + paymentResult.getStatusMessage() + " (code " + paymentResult.getStatus().code + ")");
    }

    private void showExitDialog(boolean backToMethods) {
        String title = backToMethods ? LocalizedStrings.backToMethodsLabel : LocalizedStrings.transactionFinishTitle;
        DialogHelper.showInfoDialog(this, LocalizedStrings.delayedPaymentMessage, title, new ExitDialogListener(this, backToMethods)).setCancelable(false);
        Logger2.log(TAG, "Zako\u0144cz");
    }

    /**
     * A network counts as available when any interface is connected or still connecting; a missing
     * manager or list means none.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; ++i) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED || networkInfos[i].getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The answer's amount must be numeric, because Integer.parseInt throws otherwise, and LoadTask
     * has already checked that it is present. An order id that cannot be parsed falls back to 0,
     * and order_id_full is set only when the answer carries it.
     */
    private P24PaymentResult buildPaymentResult(Map params, Map resultParams) {
        P24PaymentResult paymentResult = new P24PaymentResult();
        paymentResult.setAmount(Integer.parseInt((String)resultParams.get("amount")));
        paymentResult.setCurrency((String)resultParams.get("currency"));
        int orderId = 0;
        try {
            orderId = Integer.parseInt((String)resultParams.get("order_id"));
        }
        catch (NumberFormatException e) {}
        paymentResult.setOrderId(orderId);
        if (resultParams.get("order_id_full") != null) {
            long orderIdFull = 0L;
            try {
                orderIdFull = Long.parseLong((String)resultParams.get("order_id_full"));
            }
            catch (NumberFormatException e) {}
            paymentResult.setOrderIdFull(orderIdFull);
        }
        paymentResult.setSessionId((String)resultParams.get("session_id"));
        String statusValue = (String)resultParams.get("status");
        P24PaymentResultStatus status = P24PaymentResultStatus.UNKNOWN;
        // For example "OK" gives OK, "err12" looks up code 12 by taking the text after the first
        // three characters, and "errx" or "pending" stay UNKNOWN.
        if ("ok".equalsIgnoreCase(statusValue)) {
            status = P24PaymentResultStatus.OK;
        } else if (statusValue != null && statusValue.toLowerCase(Locale.ENGLISH).startsWith("err")) {
            // error statuses carry their numeric code after the "err" prefix
            try {
                status = P24PaymentResultStatus.getStatusByCode(Integer.parseInt(statusValue.substring(3)));
            }
            catch (Exception e) {}
        }
        paymentResult.setStatus(status);
        return paymentResult;
    }

    private void configureWebView(WebView view) {
        view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Every WebView gets the same touch listener, so touching a page gives it focus.
        view.setOnTouchListener(new TouchListener(this));
    }

    private void executeLoadTask(String url) {
        // Replacing the field makes the result of any earlier task be ignored.
        loadTask = new LoadTask(this, this, config);
        loadTask.execute(new String[]{url});
    }

    final void showError(String message) {
        // Its OK button finishes the activity through errorDialogListener.
        DialogHelper.showInfoDialog(this, message, "Error", errorDialogListener);
    }

    /**
     * Compares the return address's query (params) with the host's answer (resultParams). Every
     * required key must be present in both and equal as text, so "100" and "100.00" count as
     * different.
     */
    private boolean paymentMatches(Map params, Map resultParams) {
        String[] requiredKeys = new String[]{"session_id", "order_id", "amount", "currency", "status"};
        String[] optionalKeys = new String[]{"session_id_postfix"};
        for (String key : requiredKeys) {
            String expected = (String)params.get(key);
            String actual = (String)resultParams.get(key);
            if (expected == null || actual == null || !expected.equals(actual)) {
                return false;
            }
        }
        // optional keys must be either missing from both maps or equal
        for (String key : optionalKeys) {
            String expected = (String)params.get(key);
            String actual = (String)resultParams.get(key);
            if ((expected != null || actual != null) && (expected == null || actual == null || !expected.equals(actual))) {
                return false;
            }
        }
        return true;
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    private void unregisterSmsReceiver() {
        // Unregisters only when SMS reading is on, mirroring registerSmsReceiver; unregistering a
        // receiver that was never registered throws, and that exception is caught and logged.
        if (this.config != null && this.config.getReadSmsPasswords()) {
            try {
                this.unregisterReceiver(this.smsReceiver);
                Logger2.log(TAG, "SmsBroadcastReceiver wyrejestrowany");
            }
            catch (Exception e) {
                Logger2.log(TAG, "problem z wyrejestrowanniem SmsBroadcastReceiver");
            }
        }
    }

    private void registerSmsReceiver() {
        // onCreate has already turned SMS reading off on devices without telephony before this
        // runs, so the receiver is registered only where SMS can arrive.
        if (this.config != null && this.config.getReadSmsPasswords()) {
            try {
                this.registerReceiver(this.smsReceiver, this.smsFilter);
                Logger2.log(TAG, "SmsBroadcastReceiver zarejestrowany");
            }
            catch (Exception e) {
                Logger2.logException(TAG, "problem z zarejestrowanniem SmsBroadcastReceiver", e);
            }
        }
    }

    /**
     * Lists only banks that have saved credentials, and none at all when login storage is off; the
     * list activity answers under request code 777, which onActivityResult handles.
     */
    private void openBankList() {
        Intent intent = new Intent(this, BankListActivity.class);
        ArrayList<IBankConfig> bankConfigs = new ArrayList<>();
        if (this.config.getStoreLoginData()) {
            bankConfigs.addAll(this.bankConfigStore.getConfigs());
        }
        ArrayList<IBankConfig> savedConfigs = new ArrayList<>();
        for (IBankConfig bankConfig : bankConfigs) {
            if (this.configStore.getCredentials(bankConfig, this) != null) {
                Logger2.log(TAG, "Znaleziono zapisany config " + bankConfig.getName());
                savedConfigs.add(bankConfig);
            }
        }
        intent.putExtra("CONFIG_LIST", savedConfigs);
        intent.putExtra("P24CONFIG", this.config);
        this.startActivityForResult(intent, 777);
    }

    /**
     * The same result path as verifyPayment, but without a host answer: the result is built from
     * the caller's own payment, with order ids of -1 and status OK, and is not cross-checked.
     */
    final void finishPayment() {
        this.paymentCompleted = true;
        this.cancelRequested = false;
        Intent intent = new Intent();
        this.setResult(RESULT_OK, intent);
        intent.putExtra("custom_p24_payment_result", this.buildDefaultResult());
        if (this.retryMenuItem != null) {
            this.retryMenuItem.setVisible(false);
        }
        this.retryButton.setVisibility(View.GONE);
        if (this.config.getAutoFinishTimeout() == P24Config.NO_AUTO_FINISH) {
            this.finishButton.setVisibility(View.VISIBLE);
            if (this.finishMenuItem != null) {
                this.finishMenuItem.setVisible(true);
            }
        } else {
            new Handler().postDelayed(new FinishPaymentRunnable(this), this.config.getAutoFinishTimeout());
        }
    }

    private P24PaymentResult buildDefaultResult() {
        P24PaymentResult paymentResult = new P24PaymentResult();
        paymentResult.setAmount(this.payment.getAmount());
        paymentResult.setCurrency(this.payment.getCurrency());
        paymentResult.setOrderId(-1);
        paymentResult.setOrderIdFull(-1L);
        paymentResult.setSessionId(this.payment.getSessionId());
        paymentResult.setStatus(P24PaymentResultStatus.OK);
        return paymentResult;
    }

    /**
     * Builds the view tree in code: a hidden info bar on top, then the main WebView filling the
     * rest. The three buttons keep the visibility state that onCreateOptionsMenu copies onto the
     * menu items.
     */
    @SuppressLint(value={"NewApi"})
    private void createLayout() {
        this.rootLayout = new LinearLayout(this);
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.finishButton = new Button(this);
        this.finishButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.finishButton.setText(LocalizedStrings.finishTransactionLabel);
        this.retryButton = new Button(this);
        this.retryButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.retryButton.setText(LocalizedStrings.changeBankLabel);
        this.exitButton = new Button(this);
        this.exitButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.exitButton.setText(LocalizedStrings.closeBankWindowLabel);
        this.errorView = new TextView(this);
        this.errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.errorView.setText(LocalizedStrings.closeAfterPaymentLabel);
        this.errorView.setBackgroundColor(Color.rgb(255, 67, 67));
        this.errorView.setTextColor(Color.WHITE);
        this.errorView.setPadding(5, 5, 5, 5);
        this.errorView.setGravity(Gravity.CENTER);
        this.errorView.setTextSize(16.0f);
        this.errorView.setVisibility(View.GONE);
        this.rootLayout.addView(this.errorView);
        this.mainWebView = new WebView(this);
        this.mainWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.rootLayout.addView(this.mainWebView);
        this.setContentView(this.rootLayout);
    }

    final void showStatusMessage() {
        this.showLoadingDialog(LocalizedStrings.loadingLabel);
    }

    final void hideLoading() {
        // With a popup open, the dismissal waits 500 ms through the handler; otherwise it happens
        // at once.
        if (this.popupWebView != null) {
            this.postHideLoading();
        } else {
            this.dismissLoadingDialog();
        }
    }

    final void dismissLoadingDialog() {
        Logger2.log(TAG, "hideLoadingDialog()");
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        // Setting the field to null makes the next showLoadingDialog build a new dialog with its
        // own message.
        this.loadingDialog = null;
    }

    private void postHideLoading() {
        this.handler.postDelayed(this.hideLoadingRunnable, 500);
    }

    /**
     * Adds two script objects to the main page only: Android_Main, backed by JavaScriptInterface,
     * and Android_P24Secure, which reports through TransferJsCallback; the popup gets neither.
     * Multiple windows are enabled so that window.open reaches ChromeClient.onCreateWindow.
     */
    @SuppressLint(value={"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setupWebViews() {
        this.mainWebView.getSettings().setJavaScriptEnabled(true);
        this.mainWebView.getSettings().setSavePassword(false);
        this.mainWebView.getSettings().setUseWideViewPort(false);
        this.mainWebView.getSettings().setSupportMultipleWindows(true);
        this.mainWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.mainWebView.setWebChromeClient(this.chromeClient);
        this.mainWebView.addJavascriptInterface(new JavaScriptInterface(this), "Android_Main");
        this.jsCallbackHandler = new TransferJsCallback(this);
        this.mainWebView.addJavascriptInterface(new P24SecureJavaScriptInterface(this, this.mainWebView, this.jsCallbackHandler, this.config), "Android_P24Secure");
        this.bankWebClient = new BankWebClient(this, this.mainWebView, this.config);
        this.mainWebView.setWebViewClient(this.webViewClient);
        this.configureWebView(this.mainWebView);
        // remote WebView debugging only for debuggable builds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Prompts at most once while askedBank is unset. It needs a current bank, login storage
     * enabled and not turned off by the caller, and a stored prompt state of 0; the listeners
     * store 1 for OK and 2 for don't ask.
     */
    final void offerSaveLogin() {
        if (this.currentBank != null && this.askedBank == null) {
            int savePromptState = PhoneInfo.getSavePromptState(this);
            if (this.config.getStoreLoginData() && !this.config.isDontAskForSaveLoginData() && savePromptState == 0) {
                DialogHelper.showThreeButtonDialog(this, LocalizedStrings.savePromptMessage, LocalizedStrings.savePromptQuestion, LocalizedStrings.okLabel, new SaveLoginPositiveListener(this), LocalizedStrings.notNowLabel, new SaveLoginNegativeListener(this), LocalizedStrings.dontAskLabel, new SaveLoginNeutralListener(this));
                this.askedBank = this.currentBank;
            }
        }
    }

    final void clearPage() {
        // An empty plain-text page replaces the bank page; PageWebViewClient ignores data: pages,
        // and onBackPressed compares the address with a data: address.
        this.mainWebView.loadData("", "text/plain", "utf-8");
        this.retryButton.setVisibility(View.GONE);
        if (this.retryMenuItem != null) {
            this.retryMenuItem.setVisible(false);
        }
    }

    private HashMap buildPaymentParams() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        return new PaymentParamsBuilder(this.config, this.payment).buildParams();
    }

    /**
     * Without a token, the parameters are encoded and POSTed to the full host address; with a
     * token, the token address is loaded by GET. Both paths record p24Url and reset the completion
     * flags, and a visible popup is first hidden behind the main view.
     */
    final void startPayment() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        if (this.popupWebView != null) {
            this.popupWebView.setVisibility(View.GONE);
            this.mainWebView.setVisibility(View.VISIBLE);
        }
        this.paymentCompleted = false;
        this.cancelRequested = false;
        Logger2.logMessage("Starting payment");
        if (!this.payment.hasSetToken()) {
            byte[] postData = EncodingUtils.getBytes(PaymentEncoder.encode(this.buildPaymentParams()), "BASE64");
            this.p24Url = this.config.getP24Url();
            this.mainWebView.postUrl(this.config.getFullP24Url(), postData);
        } else {
            this.p24Url = this.config.getP24Url();
            this.mainWebView.loadUrl(this.config.getP24Url(this.payment.getToken()));
        }
    }

    private void showCancelDialog() {
        // The wait button has no listener, so it only closes the dialog.
        DialogHelper.showTwoButtonDialog(this, LocalizedStrings.delayedPaymentMessage, LocalizedStrings.backToAppQuestion, LocalizedStrings.okLabel, new CancelConfirmListener(this), LocalizedStrings.waitLabel, null);
    }

    protected void showErrorView() {
        this.errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Gives the WebView a fixed desktop browser identity; openPopup applies it to every popup it
     * builds.
     */
    public void setUserAgent(WebView webView) {
        if (webView != null) {
            String userAgent = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36";
            webView.getSettings().setUserAgentString(userAgent);
        }
    }

    protected void hideErrorView() {
        this.errorView.setVisibility(View.GONE);
    }

    /**
     * Hides the loading dialog while another screen is in front and sets suspended, so
     * onPageStarted stops showing it; resumeDialogs shows it again if a page is still loading.
     */
    public void suspendDialogs() {
        synchronized (this.lock) {
            if (this.loadingShown) {
                this.hideLoading();
            }
            this.suspended = true;
        }
    }

    public void resumeDialogs() {
        synchronized (this.lock) {
            if (this.loadingShown) {
                this.showStatusMessage();
            }
            this.suspended = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the saved-login list's answer for request 777. When the current bank has no
        // stored credentials any more, empty ones are written to its config. A removed login also
        // reloads the visible page, unless it is a host page.
        if ((resultCode == RESULT_OK || resultCode == BankListActivity.RESULT_LOGIN_REMOVED) && requestCode == 777 && this.currentBank != null) {
            if (this.configStore.getCredentials(this.currentBank, this) == null) {
                this.currentBank.writeCredentials("", "");
                Logger2.log(TAG, "Brak configu: '" + this.currentBank.getName() + "'");
            }
            if (resultCode == BankListActivity.RESULT_LOGIN_REMOVED) {
                if (this.popupWebView != null) {
                    // While a popup exists it is the visible page, so it is reloaded instead of
                    // the main view.
                    if (!this.popupWebView.getUrl().startsWith(this.config.getP24Url())) {
                        this.popupWebView.reload();
                    }
                } else if (!this.mainWebView.getUrl().startsWith(this.config.getP24Url())) {
                    this.mainWebView.reload();
                }
                Logger2.log(TAG, "prze\u0142\u0105dowuj\u0119 stron\u0119 banku");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is resolved in order: confirm a cancel, close after a result, offer to close the
        // popup, then decide by the main page.
        if (this.cancelRequested) {
            this.showCancelDialog();
        } else if (this.paymentCompleted) {
            super.onBackPressed();
        } else if (this.popupWebView != null) {
            this.exitListener.onClick(null);
        } else {
            String url = this.mainWebView.getUrl();
            // On a bank page with no method chosen, Back offers to change bank; host pages without
            // redirectUrl and the empty page from clearPage fall through to the branches below.
            if (url != null && (!url.startsWith(this.p24Url) || !TextUtils.isEmpty(this.redirectUrl)) && !url.equals("data:text/plain;utf-8,") && TextUtils.isEmpty(this.payment.getMethod())) {
                this.retryListener.onClick(null);
            } else if (this.autoSubmit && TextUtils.isEmpty(this.payment.getMethod())) {
                this.showExitDialog(false);
            } else if (!TextUtils.isEmpty(this.payment.getMethod())) {
                this.showCancelDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = this.getIntent();
        // config and payment come only from the starting Intent, and the rest of the class assumes
        // both are present.
        this.config = (P24Config) intent.getSerializableExtra("custom_p24_config");
        this.payment = (P24Payment) intent.getSerializableExtra("custom_p24_payment");
        this.smsReceiver = new SmsReceiver();
        this.smsFilter = new IntentFilter();
        this.smsFilter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        this.createLayout();
        this.getSupportActionBar().setTitle(this.config.getTitle());
        this.finishButton.setVisibility(View.GONE);
        this.finishListener = new FinishClickListener(this);
        this.finishButton.setOnClickListener(this.finishListener);
        this.retryButton.setVisibility(View.GONE);
        this.retryListener = new RetryClickListener(this);
        this.retryButton.setOnClickListener(this.retryListener);
        this.exitButton.setVisibility(View.GONE);
        this.exitListener = new ExitClickListener(this);
        this.exitButton.setOnClickListener(this.exitListener);
        // createLayout has already built mainWebView, so onDestroy can still tear it down after
        // this early finish.
        if (!this.isNetworkAvailable(this.getApplicationContext())) {
            this.showToast("Sprawd\u017a po\u0142\u0105czenie z Internetem");
            this.finish();
        } else {
            this.setupWebViews();
            boolean hasTelephony = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
            // The config is changed in place, so every later check of SMS reading sees false on
            // devices without telephony.
            this.config.setReadSmsPasswords(this.config.getReadSmsPasswords() && hasTelephony);
            this.registerSmsReceiver();
            new ConfigLoadTask(this).execute(new Context[]{this});
        }
    }

    @Override
    @SuppressLint(value={"NewApi"})
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem optionsMenuItem = null;
        // The options item appears only when SMS reading, login storage or mobile styles is
        // enabled; the ids 1 to 4 given here are the ones onOptionsItemSelected dispatches on.
        if (this.config != null && (this.config.getReadSmsPasswords() || this.config.getStoreLoginData() || this.config.isUseMobileStyles())) {
            optionsMenuItem = menu.add(0, 1, 2, LocalizedStrings.optionsLabel);
        }
        this.retryMenuItem = menu.add(0, 2, 1, LocalizedStrings.changeBankLabel);
        this.finishMenuItem = menu.add(0, 3, 0, LocalizedStrings.finishTransactionLabel);
        this.exitMenuItem = menu.add(0, 4, 0, LocalizedStrings.closeBankWindowLabel);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (optionsMenuItem != null) {
                optionsMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
            this.retryMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            this.finishMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            this.exitMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        // The menu can be built after the buttons have changed state, so each item starts with its
        // button's visibility; elsewhere the items are null-checked because the menu may not exist
        // yet.
        if (this.retryButton.getVisibility() == View.GONE) {
            this.retryMenuItem.setVisible(false);
        }
        if (this.finishButton.getVisibility() == View.GONE) {
            this.finishMenuItem.setVisible(false);
        }
        if (this.exitButton.getVisibility() == View.GONE) {
            this.exitMenuItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCredentialsDialogDismiss() {
        synchronized (this.lock) {
            if (this.loadingShown) {
                this.showStatusMessage();
            }
            this.credentialsDialogShown = false;
        }
    }

    /**
     * The credentials and SMS dialogs take the loading dialog's place: when one is shown the
     * loading dialog is hidden, and when it is dismissed the loading dialog returns if a page is
     * still loading, always under lock.
     */
    @Override
    public void onCredentialsDialogShown() {
        synchronized (this.lock) {
            if (this.loadingShown) {
                this.hideLoading();
            }
            this.credentialsDialogShown = true;
        }
    }

    @Override
    public void onCredentialsRead(IBankConfig bankConfig, String login, String password) {
        // Existing credentials of currentBank are updated in place, or new ones are made, and the
        // result is saved under bankConfig.
        Credentials credentials = this.configStore.getCredentials(this.currentBank, this);
        if (credentials == null) {
            credentials = new Credentials(login, password);
        } else {
            credentials.login = login;
            credentials.password = password;
        }
        this.configStore.saveCredentials(bankConfig, credentials, this);
    }

    @Override
    protected void onDestroy() {
        // The WebViews are detached from the layout before being destroyed, and the SMS receiver
        // registered in onCreate is removed here.
        this.rootLayout.removeView(this.mainWebView);
        this.mainWebView.removeAllViews();
        this.mainWebView.destroy();
        if (this.popupWebView != null) {
            this.rootLayout.removeView(this.popupWebView);
            this.popupWebView.removeAllViews();
            this.popupWebView.destroy();
        }
        this.dismissLoadingDialog();
        this.unregisterSmsReceiver();
        this.loadTask = null;
        super.onDestroy();
    }

    @Override
    public void onLoginRead(IBankConfig bankConfig, String login) {
        Credentials credentials = this.configStore.getCredentials(this.currentBank, this);
        if (credentials == null) {
            credentials = new Credentials(login, "");
        } else {
            // A login equal to the stored non-empty one changes nothing; a different login also
            // clears the stored password.
            if (!TextUtils.isEmpty(credentials.login) && credentials.login.equals(login)) {
                return;
            }
            credentials.login = login;
            credentials.password = "";
        }
        this.configStore.saveCredentials(bankConfig, credentials, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The ids match those set in onCreateOptionsMenu: 1 bank list, 2 change bank, 3 finish, 4
        // close bank window.
        int itemId = menuItem.getItemId();
        if (itemId == 1) {
            this.openBankList();
        } else if (itemId == 2) {
            this.retryListener.onClick(null);
        } else if (itemId == 3) {
            this.finishListener.onClick(null);
        } else if (itemId == 4) {
            this.exitListener.onClick(null);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPasswordRead(IBankConfig bankConfig, String password) {
        // Only the password changes; a bank with nothing stored gets an empty login.
        Credentials credentials = this.configStore.getCredentials(this.currentBank, this);
        if (credentials == null) {
            credentials = new Credentials("", password);
        } else {
            credentials.password = password;
        }
        this.configStore.saveCredentials(bankConfig, credentials, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.log(TAG, "onResume()");
    }

    @Override
    public void onSmsDialogDismiss() {
        synchronized (this.lock) {
            if (this.loadingShown) {
                this.showStatusMessage();
            }
            this.smsDialogShown = false;
        }
    }

    @Override
    public void onSmsDialogShown() {
        synchronized (this.lock) {
            if (this.loadingShown) {
                this.hideLoading();
            }
            this.smsDialogShown = true;
        }
    }

    @Override
    public void promptForFullPassword() {
        Credentials credentials = this.configStore.getCredentials(this.currentBank, this);
        // Asks only when the current bank has stored credentials with an empty password; OK stores
        // the typed text, and Not now only closes the dialog.
        if (credentials != null && TextUtils.isEmpty(credentials.password)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(LocalizedStrings.enterFullPasswordMessage);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(10, 5, 10, 5);
            EditText editText = new EditText(this);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            linearLayout.addView(editText);
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(LocalizedStrings.showPasswordLabel);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                checkBox.setTextColor(Color.BLACK);
            } else {
                checkBox.setTextColor(Color.WHITE);
            }
            checkBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this, editText));
            linearLayout.addView(checkBox);
            builder.setView(linearLayout);
            builder.setPositiveButton(LocalizedStrings.okLabel, new PasswordPositiveListener(this, editText, credentials));
            builder.setNegativeButton(LocalizedStrings.notNowLabel, new PasswordNegativeListener(this));
            builder.show();
        }
    }

    /**
     * OK on the error dialog ends the payment screen.
     */
    static class ErrorDialogListener implements DialogInterface.OnClickListener {
        private final TransferActivity activity;

        ErrorDialogListener(TransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.finish();
        }
    }

    static class HideLoadingRunnable implements Runnable {
        private final TransferActivity activity;

        HideLoadingRunnable(TransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Runs 500 ms after postHideLoading, unless a page start has removed it in the
            // meantime.
            activity.dismissLoadingDialog();
        }
    }

    /**
     * Follows the pages: the loading dialog, bank pages (saved logins, SMS passwords, the change
     * bank button) and the return address, whose result is then verified with the host.
     */
    static class PageWebViewClient extends WebViewClient {
        private final TransferActivity activity;

        PageWebViewClient(TransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The return address is handed to LoadTask instead of being loaded, and returning true
            // keeps the WebView on its current page.
            if (url != null && activity.config.getP24Url() != null && url.startsWith(activity.config.getReturnUrl())) {
                activity.executeLoadTask(url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A bank chosen by the page's script becomes current at the next page start, which is
            // the bank page that the choice opens.
            if (activity.pendingBank != null) {
                activity.currentBank = activity.pendingBank;
                activity.pendingBank = null;
            }
            synchronized (activity.lock) {
                // loadingShown is set even when the dialog is held back, so a later resume or
                // dialog dismissal can still show it.
                activity.loadingShown = true;
                if (!activity.suspended && !activity.credentialsDialogShown && !activity.smsDialogShown) {
                    activity.showStatusMessage();
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            synchronized (activity.lock) {
                // The flag is cleared under lock before hideLoading runs, so a dialog callback
                // arriving in between does not show the dialog again.
                activity.loadingShown = false;
            }
            activity.hideLoading();
            // Only bank pages go on: null addresses, data: pages and the host's own pages stop
            // here.
            if (url == null || url.startsWith("data:") || url.startsWith(activity.config.getP24Url())) {
                return;
            }
            // a bank's page
            if (!activity.paymentCompleted) {
                // Change bank is offered on bank pages until a result is ready.
                activity.retryButton.setVisibility(View.VISIBLE);
                if (activity.retryMenuItem != null) {
                    activity.retryMenuItem.setVisible(true);
                }
            }
            // configStore stays null until ConfigLoadTask has built it.
            if (activity.currentBank != null && activity.configStore != null) {
                activity.bankWebClient.onBankPageFinished(activity.currentBank, activity.configStore.getCredentials(activity.currentBank, activity));
                // SMS passwords are extracted only for banks whose config carries a regex, and the
                // activity receives the extracted values as the extractor's listener.
                if (activity.config.getReadSmsPasswords() && activity.currentBank instanceof BankConfig && ((BankConfig) activity.currentBank).getRegex() != null) {
                    SmsPasswordExtractor extractor = new SmsPasswordExtractor(activity, activity.bankWebClient, (BankConfig) activity.currentBank);
                    extractor.setListener(activity);
                    activity.smsReceiver.setHandler(extractor);
                }
                activity.offerSaveLogin();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error, in the main view or in the popup, offers to retry that same address.
            activity.showPageLoadErrorDialog(view, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The user decides whether loading goes on past a certificate error; the dialog cannot
            // be dismissed without a choice, so the handler always gets proceed or cancel.
            DialogHelper.showTwoButtonDialog(activity, LocalizedStrings.certificateWarning, LocalizedStrings.securityAlertTitle, LocalizedStrings.continueLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            }, LocalizedStrings.cancelLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            }).setCancelable(false);
        }
    }

    /**
     * Pages that open a window get a second WebView over the first one.
     */
    static class ChromeClient extends WebChromeClient {
        private final TransferActivity activity;

        ChromeClient(TransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The new window is always the single popup WebView, reused if it exists, and sending
            // the message hands it to the opening page.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(openPopup(activity));
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            closePopup(activity);
        }

        /**
         * Builds the popup once, with the same web and chrome clients as the main view, so its
         * pages go through the same loading, bank and return-address handling. It then shows the
         * popup in place of the main view along with the close controls. Both onCreateWindow and
         * JavaScriptInterface.windowOpen use it.
         */
        @SuppressLint(value={"SetJavaScriptEnabled"})
        static WebView openPopup(TransferActivity activity) {
            if (activity.popupWebView == null) {
                WebView popup = new WebView(activity);
                popup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                popup.getSettings().setJavaScriptEnabled(true);
                popup.getSettings().setSavePassword(false);
                activity.configureWebView(popup);
                activity.setUserAgent(popup);
                popup.setWebViewClient(activity.webViewClient);
                popup.setWebChromeClient(activity.chromeClient);
                activity.rootLayout.addView(popup);
                activity.popupWebView = popup;
            }
            activity.mainWebView.setVisibility(View.GONE);
            activity.popupWebView.setVisibility(View.VISIBLE);
            activity.exitButton.setVisibility(View.VISIBLE);
            if (activity.exitMenuItem != null) {
                activity.exitMenuItem.setVisible(true);
            }
            return activity.popupWebView;
        }

        /**
         * Removes and destroys the popup, then restores the main view and hides the close controls
         * and the info bar; with no popup open, it only restores the main view.
         */
        static void closePopup(TransferActivity activity) {
            if (activity.popupWebView != null) {
                activity.rootLayout.removeView(activity.popupWebView);
                activity.popupWebView.destroy();
                activity.popupWebView = null;
            }
            activity.mainWebView.setVisibility(View.VISIBLE);
            activity.exitButton.setVisibility(View.GONE);
            if (activity.exitMenuItem != null) {
                activity.exitMenuItem.setVisible(false);
            }
            activity.hideErrorView();
        }
    }

    /**
     * "Try again" after a page failed to load.
     */
    static class LoadPageListener implements DialogInterface.OnClickListener {
        private final TransferActivity activity;
        private final WebView webView;
        private final String url;

        LoadPageListener(TransferActivity activity, WebView webView, String url) {
            this.activity = activity;
            this.webView = webView;
            this.url = url;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The address is loaded again in the same WebView that failed.
            webView.loadUrl(url);
        }
    }

    static class ErrorDismissListener implements DialogInterface.OnClickListener {
        private final TransferActivity activity;

        ErrorDismissListener(TransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.dismissed = true;
            activity.finish();
        }
    }

    /**
     * Closes the screen once the auto-finish delay set by verifyPayment has passed.
     */
    static class HidePaymentRunnable implements Runnable {
        private final TransferActivity activity;

        HidePaymentRunnable(TransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.finish();
        }
    }

    /**
     * OK on the exit dialog: back to the list of payment methods, or out of the payment screen.
     */
    static class ExitDialogListener implements DialogInterface.OnClickListener {
        private final TransferActivity activity;
        private final boolean backToMethods;

        ExitDialogListener(TransferActivity activity, boolean backToMethods) {
            this.activity = activity;
            this.backToMethods = backToMethods;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (backToMethods) {
                // The same path as the confirmed change-bank button.
                RetryClickListener.backToMethods(activity);
            } else {
                activity.finish();
            }
        }
    }

    /**
     * A touched page takes the focus, so that its fields open the keyboard.
     */
    static class TouchListener implements View.OnTouchListener {
        private final TransferActivity activity;

        TouchListener(TransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) && !view.hasFocus()) {
                view.requestFocus();
            }
            // Returning false leaves the event to the WebView, so scrolling and clicks still work.
            return false;
        }
    }

    /** The whole body of a connection's answer, as UTF-8 text. */
    static String readBody(HttpURLConnection connection) throws IOException {
        // Reads until read returns 0 or -1, then closes the stream; disconnecting the connection
        // is left to the caller, and an error status makes getInputStream throw an IOException.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = connection.getInputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }

    /**
     * Asks the host for the verified result of the payment the return address names, then
     * compares the two.
     */
    static class LoadTask extends AsyncTask<String, Void, Map<String, String>> {
        private final TransferActivity activity;
        private final Context context;
        private final P24Config config;
        /**
         * The return address's own query, written on the worker thread and read in onPostExecute,
         * which AsyncTask runs after doInBackground.
         */
        private Map<String, String> params;

        LoadTask(TransferActivity activity, Context context, P24Config config) {
            this.activity = activity;
            this.context = context;
            this.config = config;
        }

        @Override
        protected void onPreExecute() {
            activity.showLoadingDialog(LocalizedStrings.processingLabel);
        }

        @Override
        protected Map<String, String> doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                // This query is what paymentMatches later compares with the host's answer.
                params = parseParams(url.getQuery());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    // Only a 200 answer is parsed; any other status counts as a failed
                    // verification and shows the payment error.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    // The body is read in query form, so for example
                    // "status=ok&amount=1000&currency=PLN" gives three entries.
                    return parseParams(readBody(connection).trim());
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                Logger2.logException(TAG, "verification failed", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Map<String, String> resultParams) {
            // A task replaced by a newer one, or left behind by onDestroy, drops its result and
            // leaves the dialog alone.
            if (activity.loadTask != this) {
                return;
            }
            activity.dismissLoadingDialog();
            // status and amount must be present because buildPaymentResult reads both.
            if (resultParams == null || resultParams.get("status") == null || resultParams.get("amount") == null) {
                activity.showError(LocalizedStrings.paymentErrorMessage);
            } else {
                activity.verifyPayment(params, resultParams);
            }
        }

        /**
         * "a=1&b=x%20y" as a map.
         */
        static Map<String, String> parseParams(String raw) throws UnsupportedEncodingException {
            // Splitting happens at the first '=' only, and a later duplicate key overwrites an
            // earlier one. For example "a=b=c&d&a=2" gives a to "2" and d to "", and "+" decodes
            // to a space.
            Map<String, String> map = new HashMap<>();
            if (TextUtils.isEmpty(raw)) {
                return map;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
            return map;
        }
    }

    static class FinishPaymentRunnable implements Runnable {
        private final TransferActivity activity;

        FinishPaymentRunnable(TransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Closes the screen once the auto-finish delay set by finishPayment has passed.
            activity.finish();
        }
    }

    /**
     * Reports of the host's own pages.
     */
    static class TransferJsCallback implements JsCallbackHandler {
        private final TransferActivity activity;

        TransferJsCallback(TransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onMethodSelected(String method) {
            // A null or empty method means the list of methods is on screen, which onBackPressed
            // and the change-bank path rely on.
            activity.payment.setMethod(method);
        }

        @Override
        public void onTransferFinished() {
            // The host's page reporting the end produces the default OK result from the caller's
            // payment.
            activity.finishPayment();
        }
    }

    static class SaveLoginPositiveListener implements DialogInterface.OnClickListener {
        private final TransferActivity activity;

        SaveLoginPositiveListener(TransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // State 1 records the agreement; offerSaveLogin asks only while the state is 0.
            PhoneInfo.setSavePromptState(activity, 1);
        }
    }

    static class SaveLoginNegativeListener implements DialogInterface.OnClickListener {
        private final TransferActivity activity;

        SaveLoginNegativeListener(TransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * "Don't ask": the question is not asked again on this phone.
     */
    static class SaveLoginNeutralListener implements DialogInterface.OnClickListener {
        private final TransferActivity activity;

        SaveLoginNeutralListener(TransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            PhoneInfo.setSavePromptState(activity, 2);
        }
    }

    static class CancelConfirmListener implements DialogInterface.OnClickListener {
        private final TransferActivity activity;

        CancelConfirmListener(TransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Confirming leaves the payment screen at once.
            activity.finish();
        }
    }

    /**
     * "Finish transaction": the result is already set, the screen closes.
     */
    static class FinishClickListener implements View.OnClickListener {
        private final TransferActivity activity;

        FinishClickListener(TransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.finish();
        }
    }

    /**
     * "Change bank": after a yes, the list of payment methods is loaded again.
     */
    static class RetryClickListener implements View.OnClickListener {
        private final TransferActivity activity;

        RetryClickListener(TransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            DialogHelper.showTwoButtonDialog(activity, LocalizedStrings.backToMethodsQuestion, LocalizedStrings.changeBankLabel, LocalizedStrings.yesLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    backToMethods(activity);
                }
            }, LocalizedStrings.noLabel, null);
        }

        /**
         * Clears the chosen method and bank, blanks the page and starts the payment again from the
         * host's list of methods; if startPayment fails, an error is shown whose OK closes the
         * screen.
         */
        static void backToMethods(TransferActivity activity) {
            activity.payment.setMethod(null);
            activity.currentBank = null;
            activity.clearPage();
            try {
                activity.startPayment();
            } catch (Exception e) {
                activity.showError(LocalizedStrings.changeBankErrorMessage);
            }
        }
    }

    /**
     * "Close bank window", after a confirmation.
     */
    static class ExitClickListener implements View.OnClickListener {
        private final TransferActivity activity;

        ExitClickListener(TransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            DialogHelper.showTwoButtonDialog(activity, LocalizedStrings.closeBankPageQuestion, LocalizedStrings.closeBankWindowLabel, LocalizedStrings.confirmLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ChromeClient.closePopup(activity);
                }
            }, LocalizedStrings.cancelLabel, null);
        }
    }

    /**
     * Opens the stores of saved logins and known banks off the main thread, then the payment page.
     */
    static class ConfigLoadTask extends AsyncTask<Context, Void, Void> {
        private final TransferActivity activity;

        ConfigLoadTask(TransferActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Context... contexts) {
            // Both stores are built on a worker thread; startPayment runs only in onPostExecute,
            // so host pages start loading only after both fields are set.
            activity.configStore = new ConfigStore();
            activity.bankConfigStore = new BankConfigStore();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The activity may have been closed while the stores were being built; in that case no
            // page is loaded.
            if (activity.isFinishing()) {
                return;
            }
            try {
                activity.startPayment();
            } catch (Exception e) {
                Logger2.logException(TAG, "payment not started", e);
                activity.showError(LocalizedStrings.genericErrorMessage);
            }
        }
    }

    static class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
        private final TransferActivity activity;
        private final EditText editText;

        PasswordVisibilityListener(TransferActivity activity, EditText editText) {
            this.activity = activity;
            this.editText = editText;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            editText.setInputType(checked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Keeps the cursor at the end of the text after the input type changes.
            editText.setSelection(editText.getText().length());
        }
    }

    static class PasswordPositiveListener implements DialogInterface.OnClickListener {
        private final TransferActivity activity;
        private final EditText editText;
        private final Credentials credentials;

        PasswordPositiveListener(TransferActivity activity, EditText editText, Credentials credentials) {
            this.activity = activity;
            this.editText = editText;
            this.credentials = credentials;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The credentials object is the one read when the dialog opened; it is updated in
            // place and saved for the current bank.
            credentials.password = editText.getText().toString();
            activity.configStore.saveCredentials(activity.currentBank, credentials, activity);
        }
    }

    static class PasswordNegativeListener implements DialogInterface.OnClickListener {
        private final TransferActivity activity;

        PasswordNegativeListener(TransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
