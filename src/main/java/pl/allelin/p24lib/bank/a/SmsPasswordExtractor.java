/*
 * Pulls a password out of an SMS body with a regex from a BankConfig and hands it to a
 * PasswordCallback, then shows a short toast. The constructor reads the regex, the capture group
 * index and the sender text, then compiles the pattern once. If the sender text holds more than
 * one name, only the senders array is set; otherwise only sender is set. processSms calls
 * extractPassword, takes the given group of the first match, and passes any non-empty result on
 * for pasting.
 */
package pl.allelin.p24lib.bank.a;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.allelin.p24lib.util.Logger2;
import pl.allelin.p24lib.util.PhoneInfo;
import pl.allelin.p24lib.bank.BankConfig;
import pl.allelin.p24lib.bank.IBankConfig.BankConfigListener;
import pl.allelin.p24lib.bank.PasswordCallback;
import pl.allelin.p24lib.d.LocalizedStrings;

public class SmsPasswordExtractor implements SmsPasswordHandler {

    protected static final String logTag = SmsPasswordExtractor.class
            .getSimpleName();

    protected String regex;

    protected int groupIndex;

    protected String sender;
    protected String[] senders;
    protected BankConfigListener listener;

    protected Context context;
    protected PasswordCallback callback;
    protected Pattern pattern;

    public SmsPasswordExtractor(Context context, PasswordCallback callback,
            BankConfig config) {
        this.context = context;
        this.callback = callback;

        regex = config.getRegex();
        groupIndex = config.getGroupIndex();

        // several senders may be given, separated by "|"
        String sender = config.getSender();
        // split takes a regex, so the pipe is escaped; "a|b" gives two entries and goes to the
        // array, while "a" stays in sender and senders stays null.
        String senders[] = sender.split("\\|");

        if (senders.length > 1)
            this.senders = senders;
        else
            this.sender = sender;

        compilePattern();
    }

    private void compilePattern() {
        pattern = Pattern.compile(regex);
    }

    private void handlePassword(String password) {
        if (password == null)
            return;

        // the password is pasted only for phone type 1
        switch (PhoneInfo.getPhoneType(context)) {
        case TelephonyManager.PHONE_TYPE_GSM:
            pastePassword(password);
            break;
        default:
            break;
        }
    }

    private void pastePassword(String password) {
        callback.onPasswordFound(password);
        Toast.makeText(context, LocalizedStrings.smsPastedMessage,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getSender() {
        return sender;
    }

    @Override
    public void setListener(BankConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean processSms(String smsBody) {
        String password = extractPassword(smsBody);

        // A null group (the group took no part in the match) or an empty one counts as no
        // password, so the receiver goes on to the next sender.
        if (password == null || password.equals("")) {
            return false;
        } else {
            handlePassword(password);
            // true is returned even when handlePassword skips pasting on a non-GSM phone, so the
            // receiver still stops at this message.
            return true;
        }
    }

    /**
     * Has no side effect besides logging, so a body can be tested without firing the callback or
     * the toast.
     */
    public String extractPassword(String smsBody) {
        String password;
        Matcher m = pattern.matcher(smsBody);

        // Only the first match is used; a groupIndex beyond the pattern's group count makes group
        // throw.
        if (m.find()) {
            password = m.group(groupIndex);
            Logger2.debug(logTag, "Znaleziono hasło");
        } else {
            Logger2.debug(logTag, "Nie znaleziono hasła");
            password = null;
        }

        return password;
    }

    @Override
    public String[] getSenders() {
        return senders;
    }
}
