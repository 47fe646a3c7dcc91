package pl.allelin.p24lib;

import java.io.Serializable;

/**
 * One payment. With a token, the transaction was registered beforehand and only its page is
 * opened; the other fields describe a payment registered by posting the payment form.
 */
@SuppressWarnings("serial")
public class P24Payment implements Serializable {

    private String token;
    private String sessionId;
    private int amount;
    private String currency;
    private String desc;
    private String clientEmail;
    private String clientCountry;
    private String clientName;
    private String clientAddress;
    private String clientCity;
    private String clientZipCode;
    private String clientPhone;
    private String language;
    private String p24UrlStatus;
    private String transferLabel;
    private String method;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean hasSetToken() {
        return token != null && token.length() > 0;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDesc() {
        return desc;
    }

    public String getClientEmail() {
        return clientEmail;
    }

    public String getClientCountry() {
        return clientCountry;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientAddress() {
        return clientAddress;
    }

    public String getClientCity() {
        return clientCity;
    }

    public String getClientZipCode() {
        return clientZipCode;
    }

    public String getClientPhone() {
        return clientPhone;
    }

    public String getLanguage() {
        return language;
    }

    public String getP24UrlStatus() {
        return p24UrlStatus;
    }

    public String getTransferLabel() {
        return transferLabel;
    }

    /**
     * The payment method chosen on the host's page; null while the list of methods is shown.
     */
    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
