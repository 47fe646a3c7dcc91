/*
 * Static helpers for the shared page chrome. They build a row of page-pager indicator images, set
 * margins on the main frame when the header or menu is off, and read or set the header title,
 * right text and left, center and right icons. Pager items are inflated into the pager container
 * and switched on or off by child position. The header helpers search under whatever view they are
 * given, so they work on any inflated header.
 */
package pl.melteren.android.layout;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.melteren.android.R;

public class HQSAddOns {
	
	/**
	 * Appends size items to the container each time it is called; calling it twice for one pager
	 * doubles the indicators.
	 */
	public static void setPagePager(Activity activity, int size, LinearLayout parent) {
		LinearLayout ppc = (LinearLayout) parent.findViewById(R.id.content_element_page_pager_conteinter_id);
		for (int i=0; i<size; i++) {
			ppc.addView(getPagePagerItem(activity, parent));
		}
	}
	
	public static View getPagePagerItem(Activity activity, LinearLayout parent) {
		// Inflated against parent for layout params but not attached; setPagePager does the
		// attaching.
		return getInflater(activity, R.layout.hqs_content_element_page_pager_item, parent);
	}
	
	/**
	 * Moves the highlight from lastPosition to position, searching the whole activity for the
	 * container. Equal positions do nothing, and a negative lastPosition such as -1 on first
	 * display only turns position on. Both positions index container children, so they must lie
	 * between 0 and size-1.
	 */
	public static void setPagePagerItem(Activity activity, int position, int lastPosition) {
		if (position != lastPosition) {
			LinearLayout ppc = (LinearLayout) activity.findViewById(R.id.content_element_page_pager_conteinter_id);
			if (lastPosition >= 0) {	
				ImageView im = (ImageView) ppc.getChildAt(lastPosition).findViewById(R.id.content_element_page_pager_item_id);
				setPagePagerItem(activity, im, false);
			}
			ImageView im = (ImageView) ppc.getChildAt(position).findViewById(R.id.content_element_page_pager_item_id);
			setPagePagerItem(activity, im, true);
		}
	}
	/**
	 * Same as above but searches only under parent, so it reaches a pager that is not in the
	 * activity's own view tree.
	 */
	public static void setPagePagerItem(Activity activity, int position, int lastPosition, ViewGroup parent) {
		if (position != lastPosition) {
			LinearLayout ppc = (LinearLayout) parent.findViewById(R.id.content_element_page_pager_conteinter_id);
			if (lastPosition >= 0) {	
				ImageView im = (ImageView) ppc.getChildAt(lastPosition).findViewById(R.id.content_element_page_pager_item_id);
				setPagePagerItem(activity, im, false);
			}
			ImageView im = (ImageView) ppc.getChildAt(position).findViewById(R.id.content_element_page_pager_item_id);
			setPagePagerItem(activity, im, true);
		}
	}	
	/**
	 * true shows the "on" image and false shows the "off" image.
	 */
	private static void setPagePagerItem(Activity activity,  ImageView im, Boolean state ) {
		if (state) {
			im.setImageDrawable(activity.getResources().getDrawable(R.string.content_element_page_pager_item_on));
		} else {
			im.setImageDrawable(activity.getResources().getDrawable(R.string.content_element_page_pager_item_off));
		}
	}
	/**
	 * ll must have RelativeLayout params or the cast throws. It is set to fill its parent, and its
	 * bottom margin becomes the no-menu dimension.
	 */
	public static void setContentMarginForNoMenu(Activity activity, LinearLayout ll) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll.getLayoutParams();
		lp.height =  RelativeLayout.LayoutParams.FILL_PARENT ;
		lp.width = RelativeLayout.LayoutParams.FILL_PARENT;
		lp.bottomMargin = (int)activity.getResources().getDimension(R.dimen.main_margin_bottom_nomenu);
		ll.setLayoutParams(lp);
	}
	/**
	 * Same as above for the top margin, using the main_margin_bottom_nomenu dimension as the
	 * value.
	 */
	public static void setContentMarginForNoHeader(Activity activity, LinearLayout ll) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll.getLayoutParams();
		lp.height =  RelativeLayout.LayoutParams.FILL_PARENT ;
		lp.width = RelativeLayout.LayoutParams.FILL_PARENT;
		lp.topMargin = (int)activity.getResources().getDimension(R.dimen.main_margin_bottom_nomenu);
		ll.setLayoutParams(lp);
	}

	
	// 	Header RelativeLayout
		public static RelativeLayout getMenu(Activity activity) {
			   // Found by id across the whole activity, unlike the header setters below, which
			   // search a given view.
			   return (RelativeLayout) activity.findViewById(R.id.content_element_menu_id);
				    
		}
		public static RelativeLayout getHeader(Activity activity) {
	        return (RelativeLayout) activity.findViewById(R.id.content_element_header_id);
		}
		public static void setHeaderTitle(View rl, String text) {
			// A null typeface makes setTypeface fall back to the view's default font.
			setHeaderTitle(rl, text, null);
		}
		public static void setHeaderTitle(View rl, String text, Typeface font) {
	        TextView tv = (TextView)rl.findViewById(R.id.content_element_header_text_id);
	        tv.setText(text);
	        tv.setTypeface(font);
		}
		public static void setHeaderRightText(View rl, String text, Typeface font) {
	        TextView tv = (TextView)rl.findViewById(R.id.content_element_header_right_text_id);
	        tv.setText(text);
	        tv.setTypeface(font);
	        // The text shows even if the layout hides it.
	        tv.setVisibility(View.VISIBLE);
		}
		public static void setHeaderCenterIcon(View parent, int drawable_id) {
			ImageView im = getHeaderCenterIcon(parent);
			im.setImageResource(drawable_id);
			// Visibility is set on every call, so an icon hidden in the layout appears once an
			// image is given.
			im.setVisibility(View.VISIBLE);
		}
		public static void setHeaderRightIcon(View parent, int drawable_id) {
			ImageView im = getHeaderRightIcon(parent);
			im.setImageResource(drawable_id);
			im.setVisibility(View.VISIBLE);
		}
		public static void setHeaderLeftIcon(View parent, int drawable_id) {
			ImageView im = getHeaderLeftIcon(parent);
			im.setImageResource(drawable_id);
			im.setVisibility(View.VISIBLE);
		}
		public static TextView getHeaderRightText(View parent){
			   return  (TextView)parent.findViewById(R.id.content_element_header_right_text_id);
		}
		public static ImageView getHeaderCenterIcon(View parent) {
			   return (ImageView)parent.findViewById(R.id.content_element_header_center_icon_id);
		}
		public static ImageView getHeaderRightIcon(View parent) {
			   return (ImageView)parent.findViewById(R.id.content_element_header_right_icon_id);
		}
		public static ImageView getHeaderLeftIcon(View parent){
			   return (ImageView)parent.findViewById(R.id.content_element_header_left_icon_id);
		}
	
	
	/**
	 * Inflates without attaching: parent only supplies layout params and the caller must add the
	 * view.
	 */
	private static View getInflater (Activity activity, int layout_id, ViewGroup parent) {
		return activity.getLayoutInflater().inflate(layout_id, parent, false);
	}
}
