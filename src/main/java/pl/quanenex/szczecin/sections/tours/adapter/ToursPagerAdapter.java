/*
 * Pager adapter for the tours screen that also tracks its live page fragments. Position 0 builds a
 * TourListFragment and any other position a MyTourFragment. instantiateItem records each fragment
 * the pager puts in place under its position, and destroyItem drops it. getRegisteredFragment
 * therefore returns the fragment currently held, or null when there is none.
 */
package pl.quanenex.szczecin.sections.tours.adapter;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.sections.tours.MyTourFragment;
import pl.quanenex.szczecin.sections.tours.TourListFragment;

/**
 * Two pages: the tours (0) and the user's own tour (1). The fragments the pager currently holds
 * can be asked for by position.
 */
public class ToursPagerAdapter extends FragmentPagerAdapter {

    private final String[] tabTitles;
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public ToursPagerAdapter(FragmentManager fm, Resources resources) {
        super(fm);
        tabTitles = new String[]{resources.getString(R.string.text_tours), resources.getString(R.string.text_my_tour)};
    }

    @Override
    public Fragment getItem(int position) {
        // Each factory gets its position; with two titles the only other position is 1.
        return position == 0 ? TourListFragment.newInstance(position) : MyTourFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    /**
     * Also called for fragments the manager already had (e.g. after recreation), so those are
     * registered too.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropped before the superclass detaches it, so lookups stop seeing it as soon as the
        // pager lets it go.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        // SparseArray.get gives null for positions not currently held.
        return registeredFragments.get(position);
    }
}
