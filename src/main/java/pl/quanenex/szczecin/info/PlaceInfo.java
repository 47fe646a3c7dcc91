/*
 * Shows one place's screen: it reads the place id and category name from the launching intent,
 * loads the place's images into a gallery, builds four tabs inside a scrolling column and fills
 * them through AddOns.setPlaceInfoData. The header's share icon opens a dialog offering two
 * routes. One logs in to Facebook and posts the place's title and web address to a feed. The other
 * hands the same text to any app that accepts plain text. place is assigned only in
 * setContentData, and the share handlers read it at click time.
 */
package pl.quanenex.szczecin.info;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.util.ArrayList;

import pl.melteren.android.layout.HQSAddOns;
import pl.melteren.android.layout.HQSContentElements;
import pl.melteren.android.layout.HQSGalleryAdapter;
import pl.melteren.android.layout.HQSListData;
import pl.melteren.android.util.Utils;
import pl.quanenex.szczecin.AppActivity;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.addons.AddOns;
import pl.quanenex.szczecin.addons.ContentElements;
import pl.quanenex.szczecin.model.AdapterDataTranslator;
import pl.quanenex.szczecin.model.Place;
import pl.quanenex.szczecin.model.PlaceTable;

public class PlaceInfo extends AppActivity 
{
	/**
	 * Stays empty when the launching intent has no EXTRA_PLACE_ID, and the empty id is then passed
	 * as is to the image lookup and to PlaceTable.
	 */
	private String			place_id = "";
	public static final String 	EXTRA_PLACE_ID = "place_id";
	/**
	 * Shown as the header title; filled from the "category_name" extra, a literal key with no
	 * constant like EXTRA_PLACE_ID.
	 */
	private String category_name = "";

	/**
	 * Replaced wholesale by getPlaceImages; the gallery adapter receives whichever list this field
	 * refers to when buildContentGallery runs, so the images must be loaded first.
	 */
	private ArrayList<HQSListData> 		gallery_data  = new ArrayList<HQSListData>();
	private HQSGalleryAdapter       	gallery_adapter;
	private Gallery 					gallery;
	private LinearLayout 				scroll;
	private Place 						place;
	private TabHost 					tabHost;
	private TabWidget 					tabWiget;
	
	@Override
	protected void thingToDoBeforeLayoutBuild()
	{
		super.thingToDoBeforeLayoutBuild();
		
		// Order matters: the id read from the extras is the key for the image lookup below.
		getDataFromExtras();
		getPlaceData();
		getPlaceImages();
	}
	
	
	@Override
	protected void buildHeader()
	{
		HQSAddOns.setHeaderTitle(hqs_main_header_and_menu, category_name, AddOns.getTextFontBold());
		HQSAddOns.setHeaderRightIcon(hqs_main_header_and_menu, R.drawable.header_share);

		ImageView header_right_icon = HQSAddOns.getHeaderRightIcon(hqs_main_header_and_menu);
		
		header_right_icon.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(PlaceInfo.this);
				
				// Cancelable is false, so back presses and outside taps do not close the dialog;
				// the user must pick Facebook, another app or cancel.
				builder.setMessage(R.string.share_message)
				       .setTitle(R.string.share_title)
				       .setCancelable(false)
				       .setPositiveButton(R.string.facebook, new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				        	   	final Facebook facebook = new Facebook(getResources().getString(R.string.fb_api_key));
				        	   	// Logs in with no extra permissions and FORCE_DIALOG_AUTH, and
				        	   	// opens the feed dialog only after a successful login; login
				        	   	// errors and cancel are dropped without any feedback.
				        	   	facebook.authorize(PlaceInfo.this, new String[]{}, Facebook.FORCE_DIALOG_AUTH, new Facebook.DialogListener() 
				        	   	{
							
									@Override
									public void onComplete(Bundle values) 
									{		
										Bundle params = new Bundle();
										// The post name is the text_polecam string directly
										// followed by the title, with no separator added here.
										params.putString("name", getString(R.string.text_polecam) + place.title);
										params.putString("link", Utils.addHttpIfNeeded(place.www_url));
										
										facebook.dialog(PlaceInfo.this, "feed", params, new PostDialogListener());
									}
							
									@Override
									public void onFacebookError(FacebookError e) {}
							
									@Override
									public void onError(DialogError e) {}
							
									@Override
									public void onCancel() {}
								});
				           }
				       })
				       
				       .setNeutralButton(R.string.share_other, new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				        	   // Offers every app that handles ACTION_SEND with plain text in a
				        	   // chooser; the text is the title, a space, then the web address
				        	   // with a scheme added where needed.
				        	   Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				        	   sharingIntent.setType("text/plain");
				        	   sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, place.title + " " + Utils.addHttpIfNeeded(place.www_url));
				        	   startActivity(Intent.createChooser(sharingIntent, "Share using"));
				           }
				       })
				       
				       .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				                dialog.cancel();
				           }
				       });
				
				AlertDialog alert = builder.create();
				
				alert.show();
				
			}
		});
	}
	
	
	
	/**
	 * Shared fallback for feed dialog callbacks: errors are only printed to the log and cancel
	 * does nothing, leaving onComplete to subclasses.
	 */
	public abstract class BaseDialogListener implements Facebook.DialogListener 

	{
		@Override
		public void onFacebookError(FacebookError e) 
		{
			e.printStackTrace();	
		}
	
		@Override
		public void onError(DialogError e) 
		{
			e.printStackTrace();
		}
	
		@Override
		public void onCancel() {}
	}
	
	
	public class PostDialogListener extends BaseDialogListener 
	{
		@Override
		public void onComplete(Bundle values) 
		{
			// A post_id in the result marks a post that was made; without it the second message is
			// shown.
			final String postId = values.getString("post_id");
			if (postId != null) 
			{
				Toast.makeText(PlaceInfo.this, "Message posted on the wall.", Toast.LENGTH_LONG).show();
			} 
			else 
			{
				Toast.makeText(PlaceInfo.this, "No message posted on the wall.", Toast.LENGTH_LONG).show();
			}
		}
	}
	

	@Override
	protected void buildContent()
	{
		hqs_main.setBackgroundColor(Color.WHITE);
		
		// scroll is a LinearLayout whose parent is the ScrollView; later code casts getParent() to
		// ScrollView, so that nesting must hold.
		scroll = HQSContentElements.addAndGetScroll(this, hqs_main_content);
		
		// Gallery first, then tabs, then data: setContentData fills views added by the two build
		// steps and also assigns place for the share handlers.
		buildContentGallery();
		buildContentTabs();
		setContentData();
		
		((ScrollView) scroll.getParent()).post(new Runnable()
		{
			@Override
			public void run() 
			{
				((ScrollView) scroll.getParent()).fullScroll(ScrollView.FOCUS_UP); 
			}
		});
	}


	private void setContentData() 
	{
		// Looked up from the shared PlaceTable instance by the id taken from the extras.
		place = PlaceTable.getInstance().getPlaceForId(place_id);
		
		AddOns.setPlaceInfoData(this, place);
	}


	private void buildContentTabs() 
	{
		// Adds the tab layout to the column; the lookups below find it by the platform ids tabhost
		// and tabs.
		ContentElements.addTabs(this, scroll);
		
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWiget = (TabWidget) findViewById(android.R.id.tabs);
		// setup() is required before addTab when a TabHost is found by id rather than provided by
		// a TabActivity.
		tabHost.setup();

		// All four specs share the empty tag; the tabs are addressed by index 0 to 3 instead.
		TabHost.TabSpec tab1 = tabHost.newTabSpec("");
		TabHost.TabSpec tab2 = tabHost.newTabSpec("");
		TabHost.TabSpec tab3 = tabHost.newTabSpec("");
		TabHost.TabSpec tab4 = tabHost.newTabSpec("");

		tab1.setIndicator(AddOns.getConcertTabWigetTextView(this, getResources().getString(R.string.text_tab1), "left"));
		tab1.setContent(R.id.content_element_place_info_tab1);
		tab2.setIndicator(AddOns.getConcertTabWigetTextView(this, getResources().getString(R.string.text_tab2), null));
		tab2.setContent(R.id.content_element_place_info_tab2);
		tab3.setIndicator(AddOns.getConcertTabWigetTextView(this, getResources().getString(R.string.text_tab3), null));
		tab3.setContent(R.id.content_element_place_info_tab3);
		tab4.setIndicator(AddOns.getConcertTabWigetTextView(this, getResources().getString(R.string.text_tab4), "right"));
		tab4.setContent(R.id.content_element_place_info_tab4);

		// Add order fixes the indexes: the i-th tab added is child i of the TabWidget used below.
		tabHost.addTab(tab1);
		tabHost.addTab(tab2);
		tabHost.addTab(tab3);
		tabHost.addTab(tab4);

		// Tabs 1 to 3 get a listener that replaces the default indicator click, so it switches the
		// tab itself and then scrolls down; tab 0 keeps the default behaviour with no scrolling.
		tabWiget.getChildAt(1).setOnClickListener(scrollDownListener(1));
		tabWiget.getChildAt(2).setOnClickListener(scrollDownListener(2));
		tabWiget.getChildAt(3).setOnClickListener(scrollDownListener(3));
		
		ContentElements.addDownSpacing(this, scroll);
		
	}


	/**
	 * Builds a click handler for tab index id. Example: scrollDownListener(2) makes the third tab
	 * current, then posts a scroll to the bottom so the newly shown content is brought into view
	 * after layout.
	 */
	private View.OnClickListener scrollDownListener(final int id) 
	{
		return new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{			
				tabHost.setCurrentTab(id);		
				
				((ScrollView) scroll.getParent()).post(new Runnable()
				{
				    @Override
				    public void run() 
				    {
				    	((ScrollView) scroll.getParent()).fullScroll(ScrollView.FOCUS_DOWN);
				    }
				});
			}
		};
	}


	private void buildContentGallery() 
	{
		gallery = ContentElements.addAndGetCustomGalleryWithScrollOnePictureForPlaceInfo(this, scroll);
		
		// The adapter is given the list loaded earlier by getPlaceImages.
		gallery_adapter = new HQSGalleryAdapter(this, gallery_data);	
		gallery_adapter.setGaleryItemLayout(R.layout.content_element_category_list_gallery_item);
		gallery.setAdapter(gallery_adapter);		
	}
	
	
	private void getDataFromExtras() 
	{
		if(getIntent().hasExtra(EXTRA_PLACE_ID)) place_id = getIntent().getExtras().getString(EXTRA_PLACE_ID);

		if(getIntent().hasExtra("category_name")) category_name = getIntent().getExtras().getString("category_name");
	}

	
	private void getPlaceImages() 
	{
		// Builds the gallery items for place_id; must run before buildContentGallery hands this
		// list to the adapter.
		gallery_data = AdapterDataTranslator.translatePlacesImageForPlaceInfo(place_id);
	}
	
	private void getPlaceData() 
	{
	
	}
}
