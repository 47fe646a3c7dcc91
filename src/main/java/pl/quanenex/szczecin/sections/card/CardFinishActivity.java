/*
 * Confirms a finished purchase by showing the image of the bought card type, chosen from the id
 * passed to start, and closes when the ready button is tapped.
 */
package pl.quanenex.szczecin.sections.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.sections.BaseActivity;

public class CardFinishActivity extends BaseActivity {

    private static final String CARD_ID = "CardFinishActivity:CARD_ID";

    @BindView(R.id.card_image)
    SimpleDraweeView cardImage;

    /**
     * Callers must launch through this method, because onCreate reads CARD_ID from extras that are
     * otherwise missing.
     */
    public static void start(Context context, int cardId) {
        Intent intent = new Intent(context, CardFinishActivity.class);
        intent.putExtra(CARD_ID, cardId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_card_finish);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.toursit_card));

        int cardId = getIntent().getExtras().getInt(CARD_ID);
        // Card ids are 1-based: id 1 selects card_24h at index 0 and id 2 selects card_72h at
        // index 1; any other id falls outside the array.
        cardImage.setActualImageResource(images[cardId-1]);
    }

    private int[] images = {R.drawable.card_24h, R.drawable.card_72h};

    @OnClick(R.id.ready_button)
    public void onReadyButtonClicked(View view) {
        finish();
    }
}
