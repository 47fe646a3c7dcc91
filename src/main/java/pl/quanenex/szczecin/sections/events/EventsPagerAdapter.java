/*
 * Supplies one EventListFragment for each month from the current month to December, titled with
 * the month name and year. Each page position is an offset from the current month, which the
 * fragment uses to pick its month. forceFilterFragmentRefresh finds the fragments the pager
 * already holds by their tags and makes each reload with the saved filter.
 */
package pl.quanenex.szczecin.sections.events;

import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

import pl.quanenex.szczecin.R;

/**
 * ViewPager adapter for segmenting current + future months as tab layout
 */

public class EventsPagerAdapter extends FragmentPagerAdapter {

    private final String[] tabTitles;

    private int currentMonth;
    private int pageCount;
    private int currentYear;

    public EventsPagerAdapter(FragmentManager fm, Resources resources) {
        super(fm);
        tabTitles = resources.getStringArray(R.array.months);

        DateTime dt = DateTime.now();
        currentMonth = dt.getMonthOfYear();
        currentYear = dt.getYear();

        // E.g. month 10 gives 12 - 10 + 1 = 3 pages, for months 10, 11 and 12; December gives one
        // page.
        pageCount = DateTimeConstants.DECEMBER - currentMonth + 1;


    }

    /**
     * Builds the same tag FragmentPagerAdapter gives its fragments, so the lookup below finds
     * them.
     */
    public static String makeFragmentName(int viewId, long index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    @Override
    public Fragment getItem(int position) {
        return EventListFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
            // The array is 0-based and months are 1-based, hence the -1: month 10 at position 2
            // reads index 11.
            return String.format("%s %s", tabTitles[currentMonth + position - 1], currentYear);
    }

    @Nullable
    public Fragment getFragmentForPosition(ViewPager viewPager, int position, FragmentManager fragmentManager) {
        // getItemId returns the position unless overridden, and a page that was never created has
        // no fragment under its tag, so the result is null.
        String tag = makeFragmentName(viewPager.getId(), getItemId(position));
        return fragmentManager.findFragmentByTag(tag);
    }

    public void forceFilterFragmentRefresh(ViewPager viewPager, FragmentManager fragmentManager) {
        for(int position = 0; position < pageCount; position++) {
            Fragment f = getFragmentForPosition(viewPager, position, fragmentManager);
            // Pages not yet created are skipped; they read the saved filter when their view is
            // first made.
            if (f != null && f instanceof EventListFragment) {
                ((EventListFragment) f).refreshListWithNewFilters();
            }
        }

    }
}
