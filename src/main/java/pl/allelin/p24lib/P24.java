package pl.allelin.p24lib;

import android.content.Context;
import android.content.Intent;

/**
 * Entry point of the payment library: builds the intent of the payment screen and reads its
 * result back.
 */
public class P24 {

    private final P24Config config;

    public P24(P24Config config) {
        this.config = config;
    }

    /**
     * The intent opens TransferActivity with the config and the payment it reads in onCreate.
     */
    public Intent getPaymentIntent(Context context, P24Payment payment) {
        Intent intent = new Intent(context, TransferActivity.class);
        intent.putExtra("custom_p24_config", config);
        intent.putExtra("custom_p24_payment", payment);
        return intent;
    }

    /**
     * The result TransferActivity puts into its reply; null when the reply carries none.
     */
    public static P24PaymentResult getPaymentResult(Intent data) {
        if (data == null) {
            return null;
        }
        return (P24PaymentResult) data.getSerializableExtra("custom_p24_payment_result");
    }
}
