/*
 * Lists tours as rows that open TourMapActivity for the tapped tour. In onCreate it reads an
 * optional place id from the arguments and loads the tour category ids. onCreateView then builds
 * the list and fills it from TourTable. With no place id it shows every tour in those categories;
 * with a place id it shows the tours containing that place. Long presses do nothing.
 */
package pl.quanenex.szczecin.sections.tours;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.model.Tour;
import pl.quanenex.szczecin.model.TourCategoryTable;
import pl.quanenex.szczecin.model.TourTable;
import pl.quanenex.szczecin.sections.map.TourMapActivity;
import pl.quanenex.szczecin.sections.tours.adapter.ToursRecyclerAdapter;

public class TourListFragment extends Fragment implements TourItemClickListener {
    /**
     *  Shows either the tours in the tour categories,
     *  or, when a place id is given, the tours containing that place.
     */

    public static final String POSITION = "ToursAvailableFragment:POSITION";
    public static final String PLACE_ID = "ToursAvailableFragment:PLACE_ID";
    public static final String CATEGORY_FILTER = "ToursAvailableFragment:CATEGORY_FILTER";

    @BindView(R.id.tours_recycler)
    RecyclerView recycler;
    @BindView(R.id.tours_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tours_empty_list)
    TextView emptyList;
    ArrayList<TourItem> items = new ArrayList<>();

    private int position;
    private String placeId;
    private String[] categoryFilter;

    private ToursRecyclerAdapter adapter;

    /**
     * Puts only the position into the arguments, so fragments made here have no place id and list
     * tours by category.
     */
    public static Fragment newInstance( int position) {
        TourListFragment fragment = new TourListFragment();
        Bundle args = new Bundle();
        args.putInt( TourListFragment.POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pass request conditions
        position = getArguments().getInt( TourListFragment.POSITION);
        // Arguments must be set, as newInstance does, or getArguments returns null and this
        // throws. PLACE_ID may be absent, which leaves placeId null.
        placeId = getArguments().getString( TourListFragment.PLACE_ID);
        categoryFilter = TourCategoryTable.getInstance().getCategoryIds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tours_list, container, false);
        ButterKnife.bind(this, view);

        // setupRecycler must run first because getTours hands items to the adapter it creates.
        setupRecycler();
        getTours();

        return view;
    }

    private void setupRecycler() {
        LinearLayoutManager lm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(lm);
        adapter = new ToursRecyclerAdapter(this);
        recycler.setAdapter(adapter);
        items.clear();
    }

    @Override
    public void onTourItemClicked(TourItem item) {
        // Every row here is built from a Tour, so getTour is set and its id field can be read
        // directly.
        TourMapActivity.start(getContext(), item.getTour().id);
    }

    @Override
    public void onTourItemLongClicked(TourItem item) {
        return;
    }

    /**
     * Appends one TOUR_ITEM per tour to items, which setupRecycler has just cleared. An empty
     * result leaves the adapter with an empty list; the empty-list text and progress bar are not
     * changed here.
     */
    private List<Tour> getTours() {
        List<Tour> tours = new ArrayList<>();

        if (placeId == null) {
            tours = TourTable.getInstance().getToursInCategories( categoryFilter);
        } else {
            tours = TourTable.getInstance().getToursContainingPlace( placeId);
        }

        for (Tour tour : tours) {
            items.add(new TourItem(tour));
        }

        adapter.setItems(items);

        return tours;
    }

}
