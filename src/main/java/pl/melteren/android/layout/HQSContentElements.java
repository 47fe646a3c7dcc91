/*
 * Static helpers that inflate the content building blocks into a parent and return the view or
 * fragment to fill. The blocks are the content area, map, list, big image, text, scroll, loader,
 * gallery, header and menu. Most addAndGet methods inflate without attaching, add the result to
 * the parent, and then find their target by id in the activity or the parent. HQSActivity builds
 * its frame with getXMain, getXMainHeaderAndMenu, getFront, addHeader, addMenu and
 * addAndGetContent.
 */
package pl.melteren.android.layout;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import pl.melteren.android.R;

public class HQSContentElements {
	
	public static LinearLayout getXMain (Activity activity) {
		return (LinearLayout) activity.findViewById(R.id.main_id);
	}
	public static RelativeLayout getXMainHeaderAndMenu (Activity activity) {
		return (RelativeLayout) activity.findViewById(R.id.main_header_and_menu_id);
	}
	public static LinearLayout getFront (Activity activity) {
		return (LinearLayout) activity.findViewById(R.id.main_front_id);
	}
	public static View addAndGetContent (Activity activity, LinearLayout hqs_main) {
		hqs_main.addView(getInflater(activity, R.layout.hqs_content_element_content, hqs_main));
		// The lookup spans the whole activity, so if this id appears more than once, the first
		// match in view order is returned; addAndGetList searches only hqs_main.
		return activity.findViewById(R.id.content_element_content_id);
	}
	public static SupportMapFragment addAndGetMap (FragmentActivity activity, LinearLayout hqs_main) {
		hqs_main.addView(getInflater(activity, R.layout.hqs_content_element_map, hqs_main));
		// Inflating the map layout creates its fragment, which is then found through the support
		// fragment manager; this requires a FragmentActivity.
		return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_element_map_id);
	}
	public static ListView addAndGetList (Activity activity, LinearLayout hqs_main) {
		hqs_main.addView(getInflater(activity, R.layout.hqs_content_element_list, hqs_main));
		return (ListView)hqs_main.findViewById(R.id.content_element_list_id);
	}
	public static HQSImageView addAndGetImageBig (Activity activity, LinearLayout hqs_main) {
		hqs_main.addView(getInflater(activity, R.layout.hqs_content_element_image, hqs_main));
		return (HQSImageView)activity.findViewById(R.id.content_element_image_id);
	}
	
	public static TextView addAndGetText (Activity activity, LinearLayout hqs_main) {
		// The layout's root is returned as is, with no id lookup; this works only while that root
		// is a TextView.
		TextView tv =  (TextView) getInflater(activity, R.layout.hqs_content_element_text, hqs_main);
		hqs_main.addView(tv);
		return tv;
	}
	public static LinearLayout addAndGetScroll (Activity activity, LinearLayout hqs_main) {
		hqs_main.addView(getInflater(activity, R.layout.hqs_content_element_scroll, hqs_main));
		return (LinearLayout)activity.findViewById(R.id.content_element_scroll_id);
	}
	
	public static ProgressBar addAndGetBigLoader (Activity activity, ViewGroup view) {
		view.addView(getInflater(activity, R.layout.hqs_content_element_loader_big, view));
		// Takes any ViewGroup, so a loader can be placed inside a list or scroll as well as the
		// main frame.
		return (ProgressBar)view.findViewById(R.id.content_element_loader_id);
	}
	
	public static Gallery addAndGetGallery (Activity activity, LinearLayout hqs_main) {
		hqs_main.addView(getInflater(activity, R.layout.hqs_content_element_gallery, hqs_main));
		return (Gallery) activity.findViewById(R.id.content_element_gallery_id);
	}
	
	public static View addHeader(Activity activity, ViewGroup parent) {
		// Returned unattached; HQSActivity.setHeader and setMenu add the result to the
		// header-and-menu layout.
		return getInflater(activity, R.layout.hqs_content_element_header,parent);
	}
	public static View addMenu(Activity activity, ViewGroup parent) {
		return getInflater(activity, R.layout.hqs_content_element_menu, parent);
	}
	public static void addLayoutToParent(Activity activity, int layout_id, ViewGroup parent) {
		// Generic form of the add methods, for a layout that needs no lookup afterward.
		parent.addView(getInflater(activity, layout_id, parent));
	}
	
	public static View getInflater (Activity activity, int layout_id, ViewGroup parent) {
		return activity.getLayoutInflater().inflate(layout_id, parent, false);
	}
	
	private static View getHorizontalInflater(Activity activity, int layout_id) {
		// Inflated with no root, so its XML layout params are dropped and replaced below.
		View view = activity.getLayoutInflater().inflate(layout_id, null);
		view.setLayoutParams(setHorizontalLayoutParams());
		return view;
	}
	
	private static ViewGroup.LayoutParams setHorizontalLayoutParams() {
		// Width fills and height 0 with weight 1, so views like this in a vertical LinearLayout
		// share its height equally: three of them get a third each.
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f);
	}
	private static ViewGroup.LayoutParams setVerticalLayoutParams() {
		// The transposed params: height fills and width 0 with weight 1, so views share a
		// horizontal LinearLayout's width equally.
		return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
	}
}
