package pl.allelin.p24lib.bank;

import android.webkit.WebView;

/**
 * One bank: the ids of its login form's fields, and how its SMS passwords look (the senders,
 * "|"-separated, and a regular expression whose group holds the password).
 */
@SuppressWarnings("serial")
public class BankConfig implements IBankConfig {

    private final String name;
    private final String loginField;
    private final String passwordField;
    private final String smsPasswordField;
    private final String sender;
    private final String regex;
    private final int groupIndex;
    private transient WebView webView;

    public BankConfig(String name, String loginField, String passwordField, String smsPasswordField, String sender, String regex, int groupIndex) {
        this.name = name;
        this.loginField = loginField;
        this.passwordField = passwordField;
        this.smsPasswordField = smsPasswordField;
        this.sender = sender;
        this.regex = regex;
        this.groupIndex = groupIndex;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getSender() {
        return sender;
    }

    public String getRegex() {
        return regex;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    String getLoginField() {
        return loginField;
    }

    String getPasswordField() {
        return passwordField;
    }

    /**
     * The page this bank's forms are on, set when one of its pages opens.
     */
    void attach(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void writeCredentials(String login, String password) {
        setField(loginField, login);
        setField(passwordField, password);
    }

    void writeSmsPassword(String password) {
        setField(smsPasswordField, password);
    }

    private void setField(String field, String value) {
        if (webView != null && field != null) {
            webView.loadUrl("javascript:(function(){var e=document.getElementById('" + quote(field) + "');if(e){e.value='" + quote(value) + "';}})()");
        }
    }

    static String quote(String value) {
        return value == null ? "" : value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
