/*
 * Lists guides filtered by language and lets the user phone or email one. The current language ids
 * live in languagesList: the toolbar filter button sends them to GuideLanguageFilterActivity, the
 * returned ids replace them, and refreshGuides queries GuideTable with them, wraps each guide as a
 * TourItem for the adapter and shows an empty-list message when nothing matches. Phone and email
 * taps arrive through GuideItemClickListener and go to other apps via intents.
 */
package pl.quanenex.szczecin.sections.guides;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.model.Guide;
import pl.quanenex.szczecin.model.GuideTable;
import pl.quanenex.szczecin.sections.BaseActivity;
import pl.quanenex.szczecin.sections.tours.TourItem;
import pl.quanenex.szczecin.sections.tours.adapter.ToursRecyclerAdapter;

public class GuidesActivity extends BaseActivity implements GuideItemClickListener {
    @BindView(R.id.guides_empty_list)
    TextView guidesEmptyList;
    @BindView(R.id.guides_recycler)
    RecyclerView recycler;
    @BindView(R.id.toolbar_filter)
    ImageView toolbarFilter;

    private ToursRecyclerAdapter adapter;

    /**
     * Starts with a single id selected, so the first list is already filtered before the user
     * opens the filter screen.
     */
    private String[] languagesList = {"1"};

    public static void start(Context ctx){
        Intent i = new Intent(ctx, GuidesActivity.class);
        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        setContentView(R.layout.activity_guides);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.information_guids));
        setupRecycler();
        // setupRecycler must run first, since refreshGuides pushes items into the adapter it
        // creates.
        refreshGuides();
        setToolbarFilter(true);
        setToolbarListener();
    }

    public void setToolbarListener(){
        toolbarFilter.setOnClickListener(view -> GuideLanguageFilterActivity.startFilterActivity(this, languagesList, GuideLanguageFilterActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The filter screen's returned ids replace the current selection before the list is
        // queried again.
        languagesList = GuideLanguageFilterActivity.getFilterExtra(data.getExtras());
        refreshGuides();
    }

    private void setupRecycler() {
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(lm);
        adapter = new ToursRecyclerAdapter(this);
        recycler.setAdapter(adapter);
    }

    private void refreshGuides() {
        ArrayList<Guide> guides = GuideTable.getInstance().getGuidesInLangs(languagesList);

        List<TourItem> guideItems = Stream.of(guides)
                .map(TourItem::new)
                .collect(Collectors.toList());

        adapter.refresh(guideItems);

        // The message shows only when the query matched no guides, and hides again once a later
        // query finds some.
        guidesEmptyList.setVisibility(guideItems.isEmpty()? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPhoneClicked(Guide guide) {
        Logger.d("onPhoneClicked: %s", guide.getTel());
        String phone = "tel:" + guide.getTel();
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
        startActivity(call);
    }

    @Override
    public void onEmailClicked(Guide guide) {
        Logger.d("onEmailClicked: %s", guide.getEmail());
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        String[] mail = {guide.getEmail()};
        i.putExtra(Intent.EXTRA_EMAIL, mail);

        // A chooser lets the user pick the email app each time, with the guide's address as the
        // sole recipient.
        final Intent chooser = Intent.createChooser(i, getString(R.string.chooser_selecting_email_application));
        startActivity(chooser);
    }
}
