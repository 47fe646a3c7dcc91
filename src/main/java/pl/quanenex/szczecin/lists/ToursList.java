/*
 * Lists tours and opens a tour's map when a row is tapped. By default it shows tours in the
 * selected categories, and when a place_id extra is present it shows tours containing that place.
 * The header's right text opens ToursCategoryList for a result. The returned category ids replace
 * category_filter, and the whole content area, list and my-tour button included, is rebuilt.
 */
package pl.quanenex.szczecin.lists;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.melteren.android.layout.HQSAddOns;
import pl.melteren.android.layout.HQSContentElements;
import pl.melteren.android.layout.HQSListAdapter;
import pl.melteren.android.layout.HQSListData;
import pl.quanenex.szczecin.AppActivity;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.addons.AddOns;
import pl.quanenex.szczecin.addons.ContentElements;
import pl.quanenex.szczecin.maps.TourMapActivity;
import pl.quanenex.szczecin.model.AdapterDataTranslator;
import pl.quanenex.szczecin.model.Tour;
import pl.quanenex.szczecin.model.TourCategoryTable;
import pl.quanenex.szczecin.model.TourTable;

public class ToursList extends AppActivity{

	private ArrayList<HQSListData> list_data=new ArrayList<HQSListData>();
	private TextView my_tour_button;
	private HQSListAdapter list_adapter;
	private ListView list;
	private String[] category_filter;
	/**
	 * When this is set, getTours lists tours containing this place and ignores category_filter.
	 */
	private String place_id;
	
	/**
	 * Sends no extras, so the screen starts with all tour categories and no place.
	 */
	public static void start(Context context) {
		Intent starter = new Intent(context, ToursList.class);
		context.startActivity(starter);
	}
	
	@Override
	protected void thingToDoBeforeLayoutBuild() {
		super.thingToDoBeforeLayoutBuild();
		getDataFromExtras();
	}

	@Override
	protected void buildHeader() {
		HQSAddOns.setHeaderTitle(hqs_main_header_and_menu, getResources().getString(R.string.text_tours), AddOns.getTextFontBold());
		HQSAddOns.setHeaderRightText(hqs_main_header_and_menu, getResources().getString(R.string.text_filter), AddOns.getTextFont());
		setHeaderActions(HQSAddOns.getHeaderRightText(hqs_main_header_and_menu));
	}
	
	@Override
	protected void buildContent() {
		// buildContent also runs again from onActivityResult. Clearing first keeps the list and
		// the my-tour button from being added a second time.
		hqs_main_content.removeAllViews();
		list=HQSContentElements.addAndGetList(this,hqs_main_content);
		ArrayList<Tour> tours=getTours();
		list_data=AdapterDataTranslator.translateToursForAdapter(tours);
		list_adapter=new HQSListAdapter(this,list_data);
		list_adapter.setListItemLayout(R.layout.tourslist_list_item);
		list_adapter.setListItemSeparatorLayout(R.layout.placeslist_list_itemseparator);
		list_adapter.useSeparators(true);
		list_adapter.useTitle(true);
		list_adapter.useText(true);
		list_adapter.useImageByteArray(true);
		list_adapter.setFont(AddOns.getTextFont());
		list_adapter.setTitleFont(AddOns.getTextFontBold());
		list.setAdapter(list_adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions index list_data directly. Separator rows are category headers and open
				// nothing.
				if(!list_data.get(position).getType().contains("separator")){
				Intent map_intent = new Intent(ToursList.this, TourMapActivity.class);
                map_intent.putExtra("tour_id",list_data.get(position).getId());
                startActivity(map_intent);
				}
			}
		});
		
		// Added to the same container after the list, so it is rebuilt together with the list on
		// every call.
		my_tour_button=ContentElements.addAndGetMyTourButton(this,hqs_main_content,getResources().getString(R.string.text_my_tour));		
		my_tour_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ToursList.this, MyTourList.class);
                startActivity(intent);
			}
		});
	}

	private void getDataFromExtras() {
		if(!getIntent().hasExtra("category_filter")){
			// Only when the caller sends no filter is it filled with all tour category ids.
			// Otherwise the caller's filter is taken.
			category_filter=TourCategoryTable.getInstance().getCategoryIds();
		}else{
			category_filter=getIntent().getExtras().getStringArray("category_filter");
		}
		// place_id stays null when this extra is absent, which makes getTours use the category
		// filter.
		if(getIntent().hasExtra("place_id")){
			place_id=getIntent().getExtras().getString("place_id");
		}
	}
	
	private void setHeaderActions(TextView filter) {
		filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current filter so the category screen opens with those categories
				// selected.
				Intent intent=new Intent(ToursList.this,ToursCategoryList.class);
				intent.putExtra("category_filter",category_filter);
				startActivityForResult(intent,0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned ids replace the filter, and the content is rebuilt from scratch instead of
		// refilling list_data.
		category_filter=data.getExtras().getStringArray("category_filter");
		buildContent();
	}
	
	/**
	 * A set place_id takes precedence over category_filter. The empty list created first is always
	 * replaced by one of the two queries.
	 */
	private ArrayList<Tour> getTours() {
		ArrayList<Tour> tours = new ArrayList<Tour>();
		if(place_id==null){
			tours=TourTable.getInstance().getToursInCategories(category_filter);	
		}else{
			tours=TourTable.getInstance().getToursContainingPlace(place_id);
		}
		return tours;
	}
	
}
