/*
 * Pager adapter for a place's screen. The constructor reads the four tab titles from resources
 * once, and getItem builds a fresh PlacePageFragment from the position and the place id. The title
 * array's length fixes the page count.
 */
package pl.quanenex.szczecin.sections.places;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import pl.quanenex.szczecin.R;

/**
 * The four tabs of a place: description, discount, add-ons and contact.
 */
public class PlacePagerAdapter extends FragmentPagerAdapter {

    private final String[] tabTitles;
    private final String placeId;

    public PlacePagerAdapter(FragmentManager fm, Resources resources, String placeId) {
        super(fm);
        this.placeId = placeId;
        tabTitles = new String[]{
                resources.getString(R.string.text_tab1),
                resources.getString(R.string.text_tab2),
                resources.getString(R.string.text_tab3),
                resources.getString(R.string.text_tab4)};
    }

    @Override
    public Fragment getItem(int position) {
        // The position tells the fragment which tab to show; FragmentPagerAdapter calls this only
        // when its manager holds no fragment for that position.
        return PlacePageFragment.newInstance(position, placeId);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
