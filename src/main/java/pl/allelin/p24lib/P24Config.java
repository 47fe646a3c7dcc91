package pl.allelin.p24lib;

import java.io.Serializable;

import pl.allelin.p24lib.d.LocalizedStrings;

/**
 * Settings of one payment: merchant data, the payment host and the screen's options. It travels
 * to the payment screen as an intent extra.
 */
@SuppressWarnings("serial")
public class P24Config implements Serializable {

    /**
     * Auto-finish timeout meaning "wait until the user finishes the transaction".
     */
    public static final long NO_AUTO_FINISH = -1L;

    private int merchantId;
    private String crc;
    private boolean testMode;
    private String p24Url;
    private String timeLimit = "";
    private String p24Channel = "";
    private String p24ApiVersion = "3.2";
    private long autoFinishTimeout = NO_AUTO_FINISH;
    private boolean readSmsPasswords = true;
    private boolean storeLoginData = true;
    private boolean useMobileStyles;
    private boolean dontAskForSaveLoginData;
    private String title = LocalizedStrings.przelewy24Label;

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public boolean isTestMode() {
        return testMode;
    }

    /**
     * Base address of the payment host, ending with "/". Pages under it are the host's own; any
     * other page is a bank's.
     */
    public String getP24Url() {
        return p24Url;
    }

    public void setP24Url(String p24Url) {
        this.p24Url = p24Url;
    }

    /**
     * The payment page of a transaction registered beforehand under this token.
     */
    public String getP24Url(String token) {
        return p24Url + "trnRequest/" + token;
    }

    /**
     * The address the payment form is posted to when no token was registered.
     */
    public String getFullP24Url() {
        return p24Url + "trnRegister";
    }

    /**
     * The host sends the browser back here with the payment's parameters; the same address
     * answers the verified result.
     */
    String getReturnUrl() {
        return p24Url + "mobile_ok.php";
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public String getP24Channel() {
        return p24Channel;
    }

    public String getP24ApiVersion() {
        return p24ApiVersion;
    }

    public long getAutoFinishTimeout() {
        return autoFinishTimeout;
    }

    public boolean getReadSmsPasswords() {
        return readSmsPasswords;
    }

    public void setReadSmsPasswords(boolean readSmsPasswords) {
        this.readSmsPasswords = readSmsPasswords;
    }

    public boolean getStoreLoginData() {
        return storeLoginData;
    }

    public boolean isUseMobileStyles() {
        return useMobileStyles;
    }

    public boolean isDontAskForSaveLoginData() {
        return dontAskForSaveLoginData;
    }

    public String getTitle() {
        return title;
    }
}
