/*
 * Lists the places for kids. On creation it builds a vertical list, then asks the remote API for
 * places for kids and keeps only those whose id is also found in the local PlaceTable. The
 * progress bar shows while the request runs and is hidden when it succeeds or fails. A failure, or
 * an empty filtered result, puts a message in the empty-list text instead of rows. Tapping a row
 * opens that place's details, passing the kids category title as the category name.
 */
package pl.quanenex.szczecin.sections.places;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.api.ApiForNonCards;
import pl.quanenex.szczecin.model.PlaceForKids;
import pl.quanenex.szczecin.model.PlaceTable;
import pl.quanenex.szczecin.model.wrapper.PlacesForKidsWrapper;
import pl.quanenex.szczecin.sections.BaseActivity;
import pl.quanenex.szczecin.sections.tours.TourItem;
import pl.quanenex.szczecin.sections.tours.TourItemClickListener;
import pl.quanenex.szczecin.sections.tours.adapter.ToursRecyclerAdapter;

public class PlacesForKidsActivity extends BaseActivity implements TourItemClickListener {

    public static final String CATEGORY_ID = "PlacesActivity:CATEGORY_ID";
    public static final String CATEGORY_NAME = "PlacesActivity:CATEGORY_NAME";

    @BindView(R.id.places_recycler)
    RecyclerView recycler;
    @BindView(R.id.places_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.places_empty_list)
    TextView emptyList;
    @BindView(R.id.toolbar_filter)
    ImageView toolbarFilter;

    ArrayList<TourItem> items = new ArrayList<>();

    private ToursRecyclerAdapter adapter;
    private String categoryId;
    private String categoryName;
    private String[] subcategoryFilter = {};
    private String[] places_filter;

    public static void start(Context context) {
        Intent intent = new Intent(context, PlacesForKidsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_places);

        super.onCreate(savedInstanceState);

        setTitle(R.string.category_for_kids);

        // setupRecycler must run before getPlaces, because the success path hands items to the
        // adapter that setupRecycler creates.
        setupRecycler();

        getPlaces();
    }

    private void setupRecycler() {
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(lm);
        adapter = new ToursRecyclerAdapter(this);
        recycler.setAdapter(adapter);
        items.clear();
    }

    /**
     * Shows the progress bar, then subscribes to the single kids-places request. On success it
     * fills the list and hides the bar; on failure it passes the error to showError, which also
     * hides the bar.
     */
    public void getPlaces() {
        progressBar.setVisibility(View.VISIBLE);
        ApiForNonCards.getInstance(getApplicationContext())
                .endpoints()
                .getPlacesForKids()
                .compose(ApiForNonCards.applySingleSchedulers())
                .subscribe(placesForKidsWrapper -> {

                    showPlaces(placesForKidsWrapper);
                    progressBar.setVisibility(View.GONE);

                }, throwable -> {
                    showError(throwable);
                });

    }


    final void showError(Throwable throwable) {
        Logger.e(throwable, "Places for kids error");
        emptyList.setText(R.string.text_places_error_while_downloading);
        emptyList.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Appends to items without clearing it; setupRecycler cleared it before the first request.
     * Only places with a local PlaceTable record are kept, so 5 downloaded places of which 3 exist
     * locally give 3 rows. When none remain, the adapter is not given a list and the empty message
     * is shown instead.
     */
    private void showPlaces(PlacesForKidsWrapper placesForKidsWrapper) {
        List<PlaceForKids> places = placesForKidsWrapper.getData();

        for (PlaceForKids place : places) {
            if (PlaceTable.getInstance().findPlaceById(place.getId()) != null) {
                items.add(new TourItem(place));
            }
        }
        if (items.isEmpty()) {
            emptyList.setText(R.string.text_places_empty_list);
            emptyList.setVisibility(View.VISIBLE);
        } else {
            emptyList.setVisibility(View.GONE);
            adapter.setItems(items);
        }
    }

    /**
     * Logs the chosen place, then opens its details by id under the kids category title.
     */
    @Override
    public void onTourItemClicked(TourItem item) {
        Logger.e("item: %s", item.getPlaceForKids());
        PlaceForKids place = item.getPlaceForKids();
        PlaceDetailsActivity.start(this, place.getId(), getString(R.string.category_for_kids));
    }

    @Override
    public void onTourItemLongClicked(TourItem item) {
    }
}
