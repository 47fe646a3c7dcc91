/*
 * Takes a purchase of one of two card types and runs the payment through the P24 payment library.
 * The card list arrives in the intent, fills the price labels and backs the two selection buttons,
 * which set selectedCard. The buy handler validates the form, and TransactionTask then sends the
 * name, email and card id to the card API on a background thread. A returned token goes to
 * startP24Payment, which opens the payment screen for a result. onActivityResult reads that result
 * and, on success, opens CardFinishActivity for the selected card and closes this screen.
 */
package pl.quanenex.szczecin.sections.card;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import pl.allelin.p24lib.P24;
import pl.allelin.p24lib.P24Config;
import pl.allelin.p24lib.P24Payment;
import pl.allelin.p24lib.P24PaymentResult;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.api.ApiForCards;
import pl.quanenex.szczecin.api.model.Card;
import pl.quanenex.szczecin.api.model.Token;
import pl.quanenex.szczecin.api.model.Transaction;
import pl.quanenex.szczecin.sections.BaseActivity;
import pl.quanenex.szczecin.utils.IntentUtil;

import retrofit2.Call;
import retrofit2.Response;

public class CardFormActivity extends BaseActivity {

    @BindView(R.id.card_24h_button)
    RelativeLayout card24hButton;
    @BindView(R.id.card_72h_button)
    RelativeLayout card72hButton;
    @BindView(R.id.user_name)
    EditText userNameEditText;
    @BindView(R.id.user_email)
    EditText userEmailEditText;
    @BindView(R.id.acceptance_checkbox)
    CheckBox acceptanceCheckbox;
    @BindView(R.id.price_24h)
    TextView price24hText;
    @BindView(R.id.price_72h)
    TextView price72hText;

    /**
     * Matches the payment screen's result in onActivityResult; only that request uses this code.
     */
    private static final int PAYMENT_REQUEST_CODE = 25;

    /**
     * Extras key for the card list, prefixed with the class name so it stays apart from other
     * extras.
     */
    private static final String CARDS = "CardFormActivity:CARDS";

    private P24Config p24Config;
    private P24 p24;

    private ArrayList<Card> cards = new ArrayList<>();
    /**
     * Null until a type button is tapped. The buy handler refuses to go on while it is null, and
     * its id is later passed to the finish screen.
     */
    private Card selectedCard;

    public static void start(Context context, ArrayList<Card> cards) {
        Intent intent = new Intent(context, CardFormActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(CARDS, cards);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_card_form);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Requires a launch through start with at least two cards, which CardActivity ensures; a
        // missing extra leaves cards null.
        cards = getIntent().getParcelableArrayListExtra(CARDS);
        setCardsPrices();
        setTitle(getString(R.string.toursit_card));
    }

    private void setCardsPrices() {
        // Uses the same formatting as the card list screen: #.## keeps at most two decimals and
        // drops trailing zeros, so 40.0 shows as 40.
        String price24 = new DecimalFormat("#.##").format(cards.get(0).getPrice()) + " " + getString(R.string.PLN);
        String price72 = new DecimalFormat("#.##").format(cards.get(1).getPrice()) + " " + getString(R.string.PLN);
        price24hText.setText(price24);
        price72hText.setText(price72);
    }

    @OnClick(R.id.card_24h_button)
    void onCard24ButtonSelected(View view) {
        // Setting both buttons keeps exactly one marked as selected, so the selected state always
        // matches selectedCard.
        card24hButton.setSelected(true);
        card72hButton.setSelected(false);
        // Index 0 is the 24-hour card, the same order the prices use.
        selectedCard = cards.get(0);
    }

    @OnClick(R.id.card_72h_button)
    void onCard72ButtonSelected(View view) {
        card24hButton.setSelected(false);
        card72hButton.setSelected(true);
        selectedCard = cards.get(1);
    }

    @OnClick(R.id.buy_card_button)
    void onPaymentButtonClicked(View view) {
        // Checks run in this order: a card is chosen, then name and email are non-empty with the
        // terms box ticked, then the email format. For example, an email of abc with everything
        // else filled shows the invalid-email message. An unticked box shows the fill-fields
        // message whatever the email holds.
        if (selectedCard == null) {
            Toast.makeText(this, R.string.choose_card_type, Toast.LENGTH_SHORT).show();
        } else if (!(userNameEditText.getText().toString().isEmpty() || userEmailEditText.getText().toString().isEmpty()) && acceptanceCheckbox.isChecked()) {
            if (!isValidEmail(userEmailEditText.getText().toString())) {
                Toast.makeText(this, R.string.email_address_is_invalid, Toast.LENGTH_SHORT).show();
            } else {
                //start payment process
                Transaction transaction = new Transaction(selectedCard.getId(), userNameEditText.getText().toString(), userEmailEditText.getText().toString());
                // The Transaction only gathers the three values, which are then passed again as
                // separate form arguments; the request itself runs in TransactionTask.
                new TransactionTask().execute(ApiForCards.getInstance(this).endpoints().createTransaction(ApiForCards.HEADERS, transaction.getCustomerName(), transaction.getEmail(), transaction.getCardTypeId()));
            }
        } else {
            Toast.makeText(this, R.string.please_fill_empty_fields, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.terms_label)
    public void onTermsClick(View v) {
        IntentUtil.startWebIntent(this, "https://docs.example/tourist-card-terms");
    }

    /**
     * Rejects null and empty input before matching the platform email pattern; a value without an
     * @ fails, as does one made only of spaces.
     */
    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public void onCreateTransactionSuccess(Token token) {
        Logger.e("token received");
        startP24Payment(token.getTransactionToken());
    }

    /**
     * Reached whenever no token came back, whether from a network error, an unsuccessful response
     * or an empty body, and it always shows the limit-exceeded message.
     */
    private void onCreateTransactionFail() {
        Toast.makeText(this, R.string.transaction_limit_exceeded, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike the card list load, this task shows no progress indicator; execute receives the
     * createTransaction call in params[0].
     */
    private class TransactionTask extends AsyncTask<Call, Void, Token> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Token doInBackground(Call... params) {
            Token token = null;
            try {
                Call<Token> call = params[0];
                Response<Token> response = call.execute();
                // Retrofit gives a null body for unsuccessful responses, and onPostExecute treats
                // that as failure.
                token = response.body();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return token;
        }

        @Override
        protected void onPostExecute(Token token) {
            super.onPostExecute(token);
            if (token != null) {
                onCreateTransactionSuccess(token);
            } else {
                onCreateTransactionFail();
            }
        }
    }

    /**
     * Builds a new config and P24 instance for each payment and keeps the instance in a field; the
     * token from the card API is the only payment data passed in.
     */
    public void startP24Payment(String token) {
        p24Config = new P24Config();

        // Przelewy24 merchant credentials
        p24Config.setMerchantId(0);
        p24Config.setCrc("YOUR_P24_CRC_KEY");
        p24Config.setP24Url(getString(R.string.p24_url));

        p24 = new P24(p24Config);

        P24Payment payment = new P24Payment();

        payment.setToken(token);

        // The library supplies the intent for its payment screen, and the outcome comes back
        // through onActivityResult under PAYMENT_REQUEST_CODE.
        Intent intent = p24.getPaymentIntent(this, payment);

        startActivityForResult(intent, PAYMENT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored here.
        if (requestCode == PAYMENT_REQUEST_CODE) {
            // A result code other than RESULT_OK, such as the user leaving the payment screen, is
            // reported as a cancelled transaction.
            if (resultCode == RESULT_OK) {
                P24 p24 = this.p24;
                // Even with RESULT_OK the payment can have failed, so the library's result object
                // decides; on failure its status message is appended to the failure text.
                P24PaymentResult payResult = P24.getPaymentResult(data);
                boolean isPaymentOk = payResult.isOk();
                if (isPaymentOk) {
                    Toast.makeText(this, R.string.transaction_success, Toast.LENGTH_SHORT).show();
                    // The finish screen expects id 1 or 2; finishing here removes the form from
                    // the back stack.
                    CardFinishActivity.start(this, selectedCard.getId());
                    finish();
                } else {
                    String error = payResult.getStatusMessage();
                    Toast.makeText(this, getString(R.string.transaction_fail) + error, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.transaction_canceled, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
