/*
 * Lists the places of one category chosen by the caller, with an optional subcategory filter for
 * one category. onCreate reads the category id and name from the intent, seeds the filter with all
 * of that category's subcategory ids, and builds the list. A filter result from
 * PlaceFilterActivity replaces the filter and rebuilds the list. Clicking a row opens the place's
 * details.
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

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.orhanobut.logger.Logger;

import java.util.List;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.model.Place;
import pl.quanenex.szczecin.model.PlaceSubCategoryTable;
import pl.quanenex.szczecin.model.PlaceTable;
import pl.quanenex.szczecin.sections.BaseActivity;
import pl.quanenex.szczecin.sections.tours.TourItem;
import pl.quanenex.szczecin.sections.tours.TourItemClickListener;
import pl.quanenex.szczecin.sections.tours.adapter.ToursRecyclerAdapter;

public class PlacesActivity extends BaseActivity implements TourItemClickListener {

  /**
   * Intent extra keys. They carry the class name as a prefix so they do not collide with other
   * extras.
   */
  public static final String CATEGORY_ID = "PlacesActivity:CATEGORY_ID";
  public static final String CATEGORY_NAME = "PlacesActivity:CATEGORY_NAME";

  @BindView(R.id.places_recycler) RecyclerView recycler;
  @BindView(R.id.places_progress_bar) ProgressBar progressBar;
  @BindView(R.id.places_empty_list) TextView emptyList;
  @BindView(R.id.toolbar_filter) ImageView toolbarFilter;

  private String categoryId;
  private String categoryName;
  // Recycler view
  private ToursRecyclerAdapter adapter;
  /**
   * Subcategory ids passed to the place query. It is an empty array until onCreate or a filter
   * result replaces it.
   */
  private String[] subcategoryFilter = {};

  /**
   * Null until the first filter result arrives. It is passed back to the filter screen, so that
   * screen opens with the last chosen filter.
   */
  private String[] placesFilter;

  public static void start(Context context, String categoryId, String categoryName) {
    Intent starter = new Intent(context, PlacesActivity.class);
    starter.putExtra(CATEGORY_ID, categoryId);
    starter.putExtra(CATEGORY_NAME, categoryName);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The layout is set before super.onCreate runs, so the base class's onCreate already sees this
    // layout's views.
    setContentView(R.layout.activity_places);
    super.onCreate(savedInstanceState);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      categoryId = extras.getString(CATEGORY_ID);
      categoryName = extras.getString(CATEGORY_NAME);
      // The initial filter is every subcategory of the category, so the first list shows the whole
      // category.
      subcategoryFilter = PlaceSubCategoryTable.getInstance().getSubcategoriesIdsInCategoryId(categoryId);
    }

    setTitle(categoryName);

    // Only the category with id "4" gets the toolbar filter button and its click handler.
    if(categoryId.equals("4")){
      setToolbarFilter(true);
      setToolbarListener();
    }

    setupRecycler();
    refreshPlaces();
  }

  public void setToolbarListener() {
    toolbarFilter.setOnClickListener(view -> {
      PlaceFilterActivity.startFilterActivity(PlacesActivity.this, placesFilter, PlaceFilterActivity.class);
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The chosen ids become both the query filter and the value sent back to the filter screen on
    // its next launch.
    placesFilter = PlaceFilterActivity.getFilterExtra(data.getExtras());
    subcategoryFilter = placesFilter;
    refreshPlaces();
  }

  private void setupRecycler() {
    LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    recycler.setLayoutManager(lm);
    this.adapter = new ToursRecyclerAdapter(this);
    recycler.setAdapter(adapter);
  }

  public void refreshPlaces() {
    // Data
    List<Place> places = PlaceTable.getInstance().getPlacesInSubcategories(subcategoryFilter, PlaceSubCategoryTable.getInstance().getSubcategoriesIdsInCategoryId(categoryId));
    List<TourItem> data = Stream.of(places)
        .map(place -> new TourItem(place))
        .collect(Collectors.toList());

    // The empty-list label is shown only when the query returns no places.
    emptyList.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    adapter.refresh(data);
  }

  @Override
  public void onTourItemClicked(TourItem item) {
    Logger.e("item: %s", item.getPlace());
    Place place = item.getPlace();

    // The category name goes on to the details screen together with the place id.
    PlaceDetailsActivity.start(this, place.getId(), categoryName);
  }

  @Override
  public void onTourItemLongClicked(TourItem item) {
    // Nothing
  }
}
