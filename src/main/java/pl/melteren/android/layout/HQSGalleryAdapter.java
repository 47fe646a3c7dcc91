/*
 * Supplies gallery item views: every getView call inflates a fresh item from the layout id set
 * through setGaleryItemLayout. When the item has a non-empty image URL, it gives the item's
 * HQSImageView its progress view and starts the image download. setGaleryItemLayout must be called
 * before the first getView, since the layout id starts at 0.
 */
package pl.melteren.android.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import pl.melteren.android.R;

public class HQSGalleryAdapter extends BaseAdapter {
	int mGalleryItemBackground;
	protected ArrayList<HQSListData> gallery_data = new ArrayList<HQSListData>();
	protected Context context;
	protected LayoutInflater galeryitemlayout;
	protected int galery_item_layout = 0;
	protected int default_image = 0;

	public HQSGalleryAdapter(Context ctx, ArrayList<HQSListData> gallery_data) {
		context = ctx;
		galeryitemlayout = LayoutInflater.from(ctx);
		this.gallery_data = gallery_data;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so a recycled view can never show an earlier item's image.
		convertView = galeryitemlayout.inflate(galery_item_layout, parent, false);
		setImage(convertView, position);
		return convertView;
	}

	protected void setImage(View convertView, int position) {
		// Items with a null or "" URL keep whatever image the inflated layout defines.
		if (gallery_data.get(position).getImageUrl() != null && !gallery_data.get(position).getImageUrl().equals("")) {
			HQSImageView img = (HQSImageView) convertView.findViewById(R.id.content_element_gallery_item_image_id);
			View loader = convertView.findViewById(R.id.image_progress_bar);
			img.setLoader(loader);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setImageUrl(gallery_data.get(position).getImageUrl());
		}
	}

	public int getCount() {
		return gallery_data.size();
	}

	public Object getItem(int position) {
		// The boxed position is returned here, not the HQSListData at that position.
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
}
