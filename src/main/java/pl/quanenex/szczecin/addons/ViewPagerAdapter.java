package pl.quanenex.szczecin.addons;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter whose pages are plain views built by getView; a click on any page goes to the
 * listener set with setOnItemClickListener.
 */
public abstract class ViewPagerAdapter extends PagerAdapter {

    private View.OnClickListener onItemClickListener;

    public abstract View getView(int position, ViewPager pager);

    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = getView(position, (ViewPager) container);
        page.setOnClickListener(onItemClickListener);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
