package pl.allelin.p24lib.bank.jshelpers;

/**
 * What the payment host's own pages report to the payment screen.
 */
public interface JsCallbackHandler {

    /**
     * A payment method was chosen; null when the list of methods is shown again.
     */
    void onMethodSelected(String method);

    /**
     * The host's page says the transfer is done.
     */
    void onTransferFinished();
}
