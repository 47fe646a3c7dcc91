package pl.quanenex.szczecin.api.model;

/**
 * The purchase form's data, sent to the card API to create a transaction.
 */
public class Transaction {
    private final int cardTypeId;
    private final String customerName;
    private final String email;

    public Transaction(int cardTypeId, String customerName, String email) {
        this.cardTypeId = cardTypeId;
        this.customerName = customerName;
        this.email = email;
    }

    public int getCardTypeId() {
        return cardTypeId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getEmail() {
        return email;
    }
}
