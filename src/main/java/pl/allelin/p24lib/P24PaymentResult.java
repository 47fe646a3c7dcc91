/*
 * Carries the outcome of a payment back from the payment screen as a serializable intent extra
 * that P24.getPaymentResult reads. The setters fill amount, currency, order ids and session id,
 * and status alone decides isOk and the message.
 */
package pl.allelin.p24lib;

import java.io.Serializable;

/**
 * What the payment screen reports back: the payment's data as the host confirmed it and its
 * status.
 */
@SuppressWarnings("serial")
public class P24PaymentResult implements Serializable {

    private int amount;
    private String currency;
    private int orderId;
    private long orderIdFull;
    private String sessionId;
    /**
     * Starts as UNKNOWN, so a result whose status is never set reports isOk false and the
     * unknown-status message.
     */
    private P24PaymentResultStatus status = P24PaymentResultStatus.UNKNOWN;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderIdFull(long orderIdFull) {
        this.orderIdFull = orderIdFull;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public P24PaymentResultStatus getStatus() {
        return status;
    }

    public void setStatus(P24PaymentResultStatus status) {
        this.status = status;
    }

    public boolean isOk() {
        return status == P24PaymentResultStatus.OK;
    }

    /**
     * English when LocalizedStrings.language is "en", Polish otherwise.
     */
    public String getStatusMessage() {
        return status.getMessage();
    }
}
