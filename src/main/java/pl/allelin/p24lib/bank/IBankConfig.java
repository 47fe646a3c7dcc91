package pl.allelin.p24lib.bank;

import java.io.Serializable;

/**
 * A bank whose pages the payment screen knows: its name and how to fill its login form.
 */
public interface IBankConfig extends Serializable {

    String getName();

    /**
     * Fills the bank's login form; empty strings clear it.
     */
    void writeCredentials(String login, String password);

    /**
     * What the payment screen learns from a bank's pages and its dialogs.
     */
    interface BankConfigListener {

        void onCredentialsDialogDismiss();

        void onCredentialsDialogShown();

        void onCredentialsRead(IBankConfig bankConfig, String login, String password);

        void onLoginRead(IBankConfig bankConfig, String login);

        void onPasswordRead(IBankConfig bankConfig, String password);

        void onSmsDialogDismiss();

        void onSmsDialogShown();

        void promptForFullPassword();
    }
}
