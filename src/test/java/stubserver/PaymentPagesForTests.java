package stubserver;

/**
 * Test code only: the one way to make the payment stand-in answer paid.
 */
public final class PaymentPagesForTests {

    private PaymentPagesForTests() {
    }

    public static void setPaid(boolean paid) {
        PaymentPages.paid = paid;
    }
}
