/*
 * Shows the user's own tour as a numbered list. Each saved tour point from TourPointTable becomes
 * a title row followed by a row for the point itself. The list is rebuilt from the table when the
 * view is created, on refresh, and after a point is deleted through the long-press confirmation
 * dialog. Tapping a point opens its place's details, and the location icon starts MyTourActivity.
 * The tour line view is visible only while the list has rows.
 */
package pl.quanenex.szczecin.sections.tours;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.addons.Dialogs;
import pl.quanenex.szczecin.maps.MyTourActivity;
import pl.quanenex.szczecin.model.TourPoint;
import pl.quanenex.szczecin.model.TourPointTable;
import pl.quanenex.szczecin.sections.places.PlaceDetailsActivity;
import pl.quanenex.szczecin.sections.tours.adapter.ToursRecyclerAdapter;

public class MyTourFragment extends Fragment implements TourItemClickListener {

    public static final String POSITION = "MyTourFragment:POSITION";

    @BindView(R.id.tours_recycler)
    RecyclerView recycler;
    @BindView(R.id.tours_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tours_empty_list)
    TextView emptyList;
    @BindView(R.id.tour_line)
    RelativeLayout tourLine;
    @BindView(R.id.location_icon)
    RelativeLayout locationIcon;
    ArrayList<TourItem> items = new ArrayList<>();
    private ToursRecyclerAdapter adapter;

    public static Fragment newInstance( int position) {
        MyTourFragment fragment = new MyTourFragment();
        Bundle args = new Bundle();
        args.putInt( MyTourFragment.POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_tour, container, false);
        ButterKnife.bind(this, view);

        // Stays hidden until getTourPoints finds at least one point.
        tourLine.setVisibility(View.GONE);

        // setupRecycler must come before getTourPoints, which hands items to the adapter created
        // there.
        setupRecycler();
        getTourPoints();

        return view;
    }

    private void setupRecycler() {
        LinearLayoutManager lm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(lm);
        adapter = new ToursRecyclerAdapter(this);
        recycler.setAdapter(adapter);
        items.clear();
    }

    /**
     * Reloads the rows from TourPointTable, picking up any change in the table since the last
     * load.
     */
    public void refresh() {
        getTourPoints();
    }

    /**
     * Works only with rows that carry a TourPoint; the title rows built in getTourPoints have
     * none, so getTourPoint would return null for them. Both the place id and the category name
     * come from the point's place.
     */
    @Override
    public void onTourItemClicked(TourItem item) {
        TourPoint tp = item.getTourPoint();
        String placeId = tp.getPlace().getId();
        String categoryName = tp.getPlace().getCategoryName();

        PlaceDetailsActivity.start(getActivity(), placeId, categoryName);
    }

    @Override
    public void onTourItemLongClicked(TourItem item) {
        // Final so the dialog's listener can use it. The point is deleted only when the user
        // confirms, and the list is then rebuilt from the table so the numbering closes up. For
        // example, deleting point 2 of 3 turns point 3 into point 2.
        final TourPoint tp = item.getTourPoint();
        Dialog d = Dialogs.createComfirmDialog( getContext(), getString( R.string.text_my_tour_delete_question), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tp.delete();
                items.clear();
                getTourPoints();
            }
        });
        d.show();
    }

    @OnClick(R.id.location_icon)
    public void onLocationClicked(View view) {
        Intent intent = new Intent(getContext(), MyTourActivity.class);
        startActivity( intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears and rebuilds items as pairs, so two saved points give four rows: title 1, point 1,
     * title 2, point 2. Each title is the point_title string plus a counter that starts at 1. The
     * adapter gets the list even when it is empty, so old rows are removed. Returns the points
     * read from the table.
     */
    private ArrayList<TourPoint> getTourPoints() {
        ArrayList<TourPoint> myTourPoints = TourPointTable.getInstance().getMyTourPoints();
        items.clear();
        int counter = 1;
        for (TourPoint myTourPoint : myTourPoints) {
            String pointTitle = getString(R.string.point_title) + " " + Integer.toString(counter);
            items.add(new TourItem(pointTitle));
            items.add(new TourItem(myTourPoint, null));
            counter++;
        }
        adapter.setItems(items);

        if (items.isEmpty()) {
            tourLine.setVisibility(View.GONE);
            emptyList.setVisibility(View.VISIBLE);
        } else {
            tourLine.setVisibility(View.VISIBLE);
            emptyList.setVisibility(View.GONE);
            adapter.setItems(items);
        }

        return myTourPoints;
    }
}
