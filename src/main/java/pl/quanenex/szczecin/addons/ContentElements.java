/*
 * Builds screen sections at run time by inflating fixed layout resources and appending them to a
 * container the caller passes in, then hands back the view the caller needs to wire up. Every add
 * method goes through getInflater, which inflates against the container for layout parameters but
 * leaves attaching to the explicit addView call. The add-and-get methods then look their view up
 * by id through the activity, so the container must already be in the activity's view hierarchy.
 * The event getters instead search only the group passed in.
 */
package pl.quanenex.szczecin.addons;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.model.Info;

public class ContentElements
{
	// WITH SPACING BLOCK
	public static void addDownSpacing(Activity activity, ViewGroup view_to_add_to)
	{
		view_to_add_to.addView(ContentElements.getInflater(activity, R.layout.content_element_down_spacing, view_to_add_to));
	}
	// WITH GALLERY BLOCK
	public static ViewPager addAndGetViewPagerWithScrollOnePicture(Activity activity, ViewGroup view_to_add_to)
	{
		view_to_add_to.addView(ContentElements.getInflater(activity, R.layout.content_element_custom_gallery, view_to_add_to));
		// The lookup runs over the whole activity window, not just the container, so the container
		// must be attached there or this returns null instead of the pager.
		return (ViewPager)activity.findViewById(R.id.content_element_view_pager_id);
	}
	public static Gallery addAndGetCustomGalleryWithScrollOnePictureForPlaceInfo(Activity activity, ViewGroup view_to_add_to)
	{
		view_to_add_to.addView(ContentElements.getInflater(activity, R.layout.content_element_custom_gallery_for_place_info, view_to_add_to));
		return (Gallery)activity.findViewById(R.id.content_element_gallery_id);
	}
	// ADVANCED LISTS AND MORE
	public static View addAndGetCategoryListContent(Activity activity, LinearLayout view_to_add_to)
	{
		view_to_add_to.addView(ContentElements.getInflater(activity, R.layout.content_element_category_list_content, view_to_add_to));
		return activity.findViewById(R.id.content_element_content_id);
	}
	
	public static void addTabs(Activity activity, LinearLayout view_to_add_to)
	{
		view_to_add_to.addView(ContentElements.getInflater(activity, R.layout.content_element_place_info_tabhost, view_to_add_to));
	}
	
	public static ListView addAndGetListNoSelector(Activity activity, LinearLayout hqs_main)
	{
		hqs_main.addView(ContentElements.getInflater(activity, R.layout.content_element_list_noselector, hqs_main));
		return (ListView)activity.findViewById(R.id.content_element_list_id);
	}
	
	public static TextView addAndGetMyTourButton(Activity activity, LinearLayout hqs_main, String text_to_show)
	{
		hqs_main.addView(ContentElements.getInflater(activity, R.layout.content_element_my_tour_button, hqs_main));
		// Text and the bold app font are applied here, so callers get a ready-to-show button back.
		TextView text = (TextView)activity.findViewById(R.id.content_element_my_tour_button_id);
		text.setText(text_to_show);
		text.setTypeface(AddOns.getTextFontBold());
		return text;
	}
	// INFORAMTION BLOCK
	public static void addAudioVideoButtons(Activity activity, LinearLayout view_to_add_to, Info info)
	{
		view_to_add_to.addView(ContentElements.getInflater(activity, R.layout.content_element_audio_video_buttons, view_to_add_to));
		// Called after addView so the freshly inflated buttons are already children of
		// view_to_add_to when the info is passed on with that container.
		AddOns.setInformationInfoData(activity, view_to_add_to, info);
	}
	public static TextView addNoDataInfo(Activity activity, LinearLayout view_to_add_to, String text_to_show)
	{
		view_to_add_to.addView(ContentElements.getInflater(activity, R.layout.content_element_no_data_info, view_to_add_to));
		TextView text = (TextView)activity.findViewById(R.id.content_element_no_data_info_id);
		text.setText(text_to_show);
		text.setTypeface(AddOns.getTextFontBold());
		return text;
	}
	// INFORAMTION BLOCK FOR LIST
	public static ViewGroup addInformationStandard(Activity activity, ViewGroup view_to_add_to)
	{
		view_to_add_to.addView(ContentElements.getInflater(activity, R.layout.information_standard, view_to_add_to));
		// The caller gets the parent back, not the inflated block, so reaching the block's own
		// views needs a lookup inside the returned group.
		return view_to_add_to;
	}
	
	public static ViewGroup addListItemSeparator(Activity activity, ViewGroup view_to_add_to){
		view_to_add_to.addView(ContentElements.getInflater(activity, R.layout.placeslist_list_itemseparator, view_to_add_to));
		return view_to_add_to;
	}
	
	// ELEMENTS IN ACTIVITES
	public static ProgressBar addAndGetProgressBar(Activity activity, ViewGroup vg)
	{
		vg.addView(ContentElements.getInflater(activity, R.layout.content_element_progress_bar, vg));
		return (ProgressBar)activity.findViewById(R.id.content_element_progress_bar_id);
	}
	/**
	 * Adds nothing: a view with this id must already exist in the activity, or setVisibility
	 * throws a NullPointerException on the null lookup result.
	 */
	public static ProgressBar getProgressBarSecond(Activity activity)
	{
		ProgressBar pb = (ProgressBar)activity.findViewById(R.id.content_element_progress_bar_2_id);
		pb.setVisibility(ProgressBar.VISIBLE);
		return pb;
	}
	/**
	 * Same precondition as getProgressBarSecond; the label gets the regular font, not the bold
	 * one.
	 */
	public static TextView getProgressText(Activity activity)
	{
		TextView t = (TextView)activity.findViewById(R.id.content_element_progress_text_id);
		t.setVisibility(TextView.VISIBLE);
		t.setTypeface(AddOns.getTextFont());
		return t;
	}
	// EVENT BLOCK
	public static void addEventBottom(Activity activity, ViewGroup view_to_add_to)
	{
		view_to_add_to.addView(ContentElements.getInflater(activity, R.layout.content_element_event_info_bottom, view_to_add_to));
	}
	public static void addEventTimeBar(Activity activity, ViewGroup view_to_add_to)
	{
		view_to_add_to.addView(ContentElements.getInflater(activity, R.layout.content_element_event_time_calendar, view_to_add_to));
	}
	public static void addEventPlaceBar(Activity activity, ViewGroup view_to_add_to)
	{
		view_to_add_to.addView(ContentElements.getInflater(activity, R.layout.content_element_event_place_show, view_to_add_to));
	}
	/**
	 * Despite the get prefix, this appends the no-event layout and returns nothing.
	 */
	public static void getNoEvents(Activity activity, ViewGroup view_to_add_to)
	{
		view_to_add_to.addView(ContentElements.getInflater(activity, R.layout.content_element_event_no_event, view_to_add_to));
	}
	
	
	/**
	 * Passing the container as parent lets the inflater apply the layout's root layout_
	 * attributes. With attachToRoot false it returns the inflated root, so each caller adds it
	 * exactly once; attaching here as well would make the caller's addView fail, because the view
	 * would already have a parent.
	 */
	private static View getInflater(Activity activity, int id, ViewGroup view_to_add_to)
	{
		return activity.getLayoutInflater().inflate(id, view_to_add_to, false);
	}
	
	public static void addMonthChanger(Activity activity, ViewGroup view_to_add_to, String showText, String prev, String next)
	{
	      view_to_add_to.addView(ContentElements.getInflater(activity, R.layout.content_element_month_changer, view_to_add_to));
	}
	
	public static View getPrevMonthChanger(Activity activity, ViewGroup view_to_add_to)
	{
	    return activity.findViewById(R.id.content_element_month_prev_id);
	}
	public static View getNextMonthChanger(Activity activity, ViewGroup view_to_add_to)
	{
	    return activity.findViewById(R.id.content_element_month_next_id);
	}
	
	
	/**
	 * These getters search only inside the given group, so they find the fields of one event block
	 * even if several blocks with the same ids are on screen.
	 */
	public static TextView getEventTitleView(ViewGroup view)
	{
		return (TextView)view.findViewById(R.id.content_element_event_bottom_title);
	}
	public static TextView getEventContentView(ViewGroup view)
	{
		return (TextView)view.findViewById(R.id.content_element_event_bottom_content);
	}
	public static TextView getEventDateView(ViewGroup view)
	{
		return (TextView)view.findViewById(R.id.content_element_event_date_id);
	}
	public static TextView getEventTimeView(ViewGroup view)
	{
		return (TextView)view.findViewById(R.id.content_element_event_time_id);
	}
	public static Button getEventAddToCalendarButton(ViewGroup view)
	{
		return (Button)view.findViewById(R.id.content_element_event_add_to_calendar_id);
	}
	public static TextView getEventPlaceView(ViewGroup view)
	{
		return (TextView)view.findViewById(R.id.content_element_event_place_id);
	}
	public static Button getEventShowPlaceButton(ViewGroup view)
	{
		return (Button)view.findViewById(R.id.content_element_event_show_place_id);
	}
}
