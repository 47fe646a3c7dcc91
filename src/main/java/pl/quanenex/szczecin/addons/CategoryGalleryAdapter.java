/*
 * Supplies gallery pages to a ViewPager from a list of HQSListData; the page count is the list
 * size. Each page inflates the configured item layout and shows the item's image decoded from its
 * byte array. setGaleryItemLayout must be called before pages are built, since the layout id
 * starts at 0. setDefaultImage supplies the drawable used when decoding fails, and setImage offers
 * a URL-based path that hands loading to the image view along with a progress view.
 */
package pl.quanenex.szczecin.addons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import pl.melteren.android.layout.HQSImageView;
import pl.melteren.android.layout.HQSListData;
import pl.melteren.android.util.ImageUtil;
import pl.quanenex.szczecin.R;

public class CategoryGalleryAdapter extends ViewPagerAdapter {
    ArrayList<Drawable> drawables = new ArrayList<>();
    int mGalleryItemBackground;
    protected ArrayList<HQSListData> gallery_data = new ArrayList<>();
    protected LayoutInflater galeryitemlayout;
    protected int galery_item_layout = 0;
    protected int default_image = 0;
    protected Context context;


    public CategoryGalleryAdapter(Context context, ArrayList<HQSListData> gallery_data) {
        this.context = context;
        galeryitemlayout = LayoutInflater.from(context);
        this.gallery_data = gallery_data;
    }


    public void getAllDrawables() {
    }

    public void clearDrawables() {
        drawables = null;
    }

    /**
     * Any exception from reading or decoding the bytes makes the method fall back to the
     * default_image resource set through setDefaultImage.
     */
    private Drawable getDrawable(HQSListData data) {
        Drawable image = null;
        try {
            image = ImageUtil.getDrawableFromByteArray(data.getImageByteArray(), context.getResources());
        } catch (Exception e) {
            e.printStackTrace();
            image = context.getResources().getDrawable(default_image);
        }

        return image;
    }

    /**
     * Does nothing when the item's URL is null or empty; otherwise the item's progress view is
     * handed to the image as its loader before the URL is set, and the image is centre-cropped.
     */
    protected void setImage(View convertView, int position) {
        if (gallery_data.get(position).getImageUrl() != null && !gallery_data.get(position).getImageUrl().equals("")) {
            HQSImageView img = (HQSImageView) convertView.findViewById(R.id.content_element_gallery_item_image_id);

            View loader = convertView.findViewById(R.id.image_progress_bar);
            img.setLoader(loader);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setImageUrl(gallery_data.get(position).getImageUrl());
        }

    }

    @Override
    public int getCount() {
        return gallery_data.size();
    }

    /**
     * Both return the position itself, so item and id carry nothing beyond the index.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public void setDefaultImage(int image) {
        default_image = image;
    }

    public void setGaleryItemLayout(int layout) {
        galery_item_layout = layout;
    }

    @Override
    public View getView(int position, ViewPager pager) {

        // A new view is inflated for each page with no parent, so nothing is reused between pages;
        // a null list entry leaves the image view as the layout defines it.
        View convertView = galeryitemlayout.inflate(galery_item_layout, null);
        HQSImageView img = (HQSImageView) convertView.findViewById(R.id.content_element_gallery_item_image_id);

        // show the image decoded from the item's byte array
        if (gallery_data.get(position) != null) {
            img.setImageDrawable(getDrawable(gallery_data.get(position)));
        }

        return convertView;
    }
}
