package pl.allelin.p24lib.bank;

/**
 * Receives a one-time password read from a bank's SMS.
 */
public interface PasswordCallback {

    void onPasswordFound(String password);
}
