/*
 * Shows the two card types as a swipeable pair of images with a page indicator, loads their prices
 * from the card API and opens the purchase form. onCreate sets up the pager and then starts
 * GetCardsTask. That task runs the Retrofit call on a background thread under a progress dialog
 * and hands the list back on the UI thread. The fetched list replaces the cards field. The price
 * labels and the buy button both rely on index 0 being the 24-hour card and index 1 the 72-hour
 * card.
 */
package pl.quanenex.szczecin.sections.card;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.merhold.extensiblepageindicator.ExtensiblePageIndicator;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.api.ApiForCards;
import pl.quanenex.szczecin.api.model.Card;
import pl.quanenex.szczecin.sections.BaseActivity;

import retrofit2.Call;
import retrofit2.Response;

public class CardActivity extends BaseActivity {

    /**
     * Must equal the length of images, because getItem indexes that array by page position.
     */
    private static final int NUM_PAGES = 2;

    @BindView(R.id.card_viewpager)
    ViewPager cardViewPager;
    @BindView(R.id.page_indicator)
    ExtensiblePageIndicator pageIndicator;
    @BindView(R.id.price_24h)
    TextView price24hText;
    @BindView(R.id.price_72h)
    TextView price72hText;

    private PagerAdapter pagerAdapter;
    /**
     * Starts empty so the buy button can test its size before the request returns; on success it
     * is replaced, not filled.
     */
    private ArrayList<Card> cards = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, CardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_card);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.toursit_card));
        // images is an instance field initialized at construction, so it already holds both
        // drawables here even though it is declared further down.
        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), images);
        cardViewPager.setAdapter(pagerAdapter);
        pageIndicator.initViewPager(cardViewPager);

        if (!isFinishing()) {
            //get card data from api
            new GetCardsTask().execute(ApiForCards.getInstance(this).endpoints().getCards(ApiForCards.HEADERS));
        }
    }

    /**
     * Page 0 shows the 24-hour card and page 1 the 72-hour card, the same order the prices use.
     */
    private int[] images = {R.drawable.card_24h, R.drawable.card_72h};

    @Optional
    @OnClick(R.id.buy_card_button)
    public void obBuyButtonClicked(View view) {
        //start card form, which needs both cards
        if (cards.size() >= 2) CardFormActivity.start(this, cards);
        else Toast.makeText(this, R.string.connection_error_dialog, Toast.LENGTH_LONG).show();
    }

    /**
     * Expects at least two cards, which onPostExecute checks. The pattern #.## keeps at most two
     * decimals and drops trailing zeros: a price of 35.5 shows as 35.5 followed by the currency
     * string, and 40.0 shows as 40.
     */
    public void onGetCardsSuccess(ArrayList<Card> cards) {
        this.cards = cards;
        String price24 = new DecimalFormat("#.##").format(cards.get(0).getPrice()) + " " + getString(R.string.PLN);
        String price72 = new DecimalFormat("#.##").format(cards.get(1).getPrice()) + " " + getString(R.string.PLN);
        price24hText.setText(price24);
        price72hText.setText(price72);
    }

    /**
     * The raw Call parameter means execute receives exactly one call, the card list request, in
     * params[0].
     */
    private class GetCardsTask extends AsyncTask<Call, Void, ArrayList<Card>> {

        private ProgressDialog pg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The task owns the dialog and closes it in onPostExecute, whichever branch runs.
            pg = new ProgressDialog(CardActivity.this);
            pg.setMessage(getString(R.string.loading_data));
            pg.show();
        }

        @Override
        protected ArrayList<Card> doInBackground(Call... params) {
            // Stays null on an I/O error or when the response has no body.
            ArrayList<Card> card = null;
            try {
                Call<ArrayList<Card>> call = params[0];
                // A synchronous execute is allowed because doInBackground runs off the main
                // thread; Retrofit gives a null body for unsuccessful responses.
                Response<ArrayList<Card>> response = call.execute();
                card = response.body();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return card;
        }

        @Override
        protected void onPostExecute(ArrayList<Card> cards) {
            super.onPostExecute(cards);
            // Without both cards (no connection, an error answer) the prices stay empty and the
            // error is shown.
            if (cards != null && cards.size() >= 2) onGetCardsSuccess(cards);
            else Toast.makeText(CardActivity.this, R.string.connection_error_dialog, Toast.LENGTH_LONG).show();
            // Dismissed after the outcome is shown, so the dialog also closes on failure.
            pg.dismiss();
        }
    }

    /**
     * FragmentStatePagerAdapter creates a CardPageFragment for each page as needed and may destroy
     * off-screen ones, keeping only their saved state.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        private int[] images;

        public ScreenSlidePagerAdapter(FragmentManager fm, int[] images) {
            super(fm);
            this.images = images;
        }

        @Override
        public Fragment getItem(int position) {
            return CardPageFragment.newInstance(images[position]);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }
}
