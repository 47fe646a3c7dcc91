package pl.allelin.p24lib;

import pl.allelin.p24lib.d.LocalizedStrings;

/**
 * Payment statuses. The host reports "ok" or "err" followed by one of these codes; a code not
 * listed here reads as UNKNOWN.
 */
public enum P24PaymentResultStatus {
    OK(0, "Płatność zrealizowana", "Payment completed"),
    TRANSACTION_NOT_FOUND(1, "Nie znaleziono transakcji", "Transaction not found"),
    TRANSACTION_EXPIRED(2, "Transakcja wygasła", "Transaction expired"),
    PAYMENT_REJECTED(3, "Płatność odrzucona", "Payment rejected"),
    PAYMENT_NOT_COMPLETED(4, "Płatność nie została zrealizowana", "Payment not completed"),
    UNKNOWN(-1, "Nieznany status płatności", "Unknown payment status");

    public final int code;
    private final String messagePl;
    private final String messageEn;

    P24PaymentResultStatus(int code, String messagePl, String messageEn) {
        this.code = code;
        this.messagePl = messagePl;
        this.messageEn = messageEn;
    }

    /**
     * Polish unless the device speaks English, as in LocalizedStrings.
     */
    String getMessage() {
        return LocalizedStrings.language.equals("en") ? messageEn : messagePl;
    }

    /**
     * For the code after "err": an error code never reads as OK.
     */
    public static P24PaymentResultStatus getStatusByCode(int code) {
        for (P24PaymentResultStatus status : values()) {
            if (status != OK && status.code == code) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
