/*
 * Holds a transaction token and its expiry as returned by createTransaction, mapped by Jackson
 * from the snake_case keys named in the annotations. The empty constructor lets Jackson create the
 * object before it fills the fields. validUntil stays an unparsed string.
 */
package pl.quanenex.szczecin.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Token {
    @JsonProperty("transaction_token")
    String transactionToken;
    @JsonProperty("valid_until")
    String validUntil;

    public Token(){}

    public Token(String transactionToken, String validUntil) {
        this.transactionToken = transactionToken;
        this.validUntil = validUntil;
    }

    public String getTransactionToken() {
        return transactionToken;
    }

    public void setTransactionToken(String transactionToken) {
        this.transactionToken = transactionToken;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    @Override
    public String toString() {
        return "Token{" +
                "transactionToken='" + transactionToken + '\'' +
                ", validUntil='" + validUntil + '\'' +
                '}';
    }
}
