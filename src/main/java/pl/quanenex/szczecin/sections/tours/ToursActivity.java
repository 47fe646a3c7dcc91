package pl.quanenex.szczecin.sections.tours;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.sections.BaseActivity;
import pl.quanenex.szczecin.sections.tours.adapter.ToursPagerAdapter;

/**
 * Hosts the tour pages in a ViewPager with matching tabs. The selected page survives recreation
 * through the POSITION key.
 */
public class ToursActivity extends BaseActivity {

    public static final String POSITION = "ToursActivity:POSITION";

    public static void start(Context context) {
        Intent intent = new Intent(context, ToursActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.tours_tab_layout) TabLayout tabs;
    @BindView(R.id.tours_view_pager) ViewPager pager;

    ToursPagerAdapter toursPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because the tabs and pager fields are looked up
        // in the window's decor view, so it must be inflated before binding runs.
        setContentView(R.layout.activity_tours);
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.routes));

        toursPagerAdapter = new ToursPagerAdapter(getSupportFragmentManager(), getResources());
        pager.setAdapter(toursPagerAdapter);

        // The tabs take their count and titles from the adapter set just above.
        tabs.setupWithViewPager(pager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is assumed to hold a MyTourFragment, and the cast fails for any other
                // fragment there. That page is refreshed every time it is selected; when the saved
                // tab is selected on recreation the pager has not made it yet, and the page loads
                // its points itself when it is made.
                if (position == 1) {
                    MyTourFragment myTourFragment = (MyTourFragment) toursPagerAdapter.getRegisteredFragment(position);
                    if (myTourFragment != null) myTourFragment.refresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(POSITION, tabs.getSelectedTabPosition());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the adapter is already attached. getInt gives 0 when the
        // key is absent.
        pager.setCurrentItem(savedInstanceState.getInt(POSITION));
    }
}
