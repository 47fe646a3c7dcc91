/*
 * Lists the places of one category, limited to a set of subcategory ids, and opens a place's
 * details when a row is tapped. The category id from the intent yields all of its subcategory ids
 * as the starting filter. When there is more than one, the header offers a filter button that
 * opens PlaceSubCategoryFilter for a result. The returned ids replace sub_category_filter, places
 * are queried again, and list_data is refilled so the existing adapter redraws.
 */
package pl.quanenex.szczecin.lists;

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
import pl.quanenex.szczecin.info.PlaceInfo;
import pl.quanenex.szczecin.model.AdapterDataTranslator;
import pl.quanenex.szczecin.model.Place;
import pl.quanenex.szczecin.model.PlaceSubCategoryTable;
import pl.quanenex.szczecin.model.PlaceTable;

public class PlacesList extends AppActivity{

	private ArrayList<HQSListData> list_data=new ArrayList<HQSListData>();
	private HQSListAdapter list_adapter;
	private ListView list;
	private String category_id="";
	private String category_name="";
	/**
	 * Subcategory ids used both to query places and to seed the filter screen. It is set only when
	 * the intent carries "category_id".
	 */
	private String[] sub_category_filter;
	
	@Override
	protected void thingToDoBeforeLayoutBuild() {
		super.thingToDoBeforeLayoutBuild();
		getDataFromExtras();
	}

	@Override
	protected void buildHeader() {
		HQSAddOns.setHeaderTitle(hqs_main_header_and_menu, category_name, AddOns.getTextFontBold());
		// The filter button appears only with two or more subcategories. A single subcategory
		// leaves nothing to narrow, so the header shows just the title.
		if(sub_category_filter.length>1){
			HQSAddOns.setHeaderRightText(hqs_main_header_and_menu, getResources().getString(R.string.text_filter), AddOns.getTextFontBold());
			setHeaderActions(HQSAddOns.getHeaderRightText(hqs_main_header_and_menu));
		}
	}
	
	@Override
	protected void buildContent() {
		// Clears the container before the list is added, so a repeated build does not stack a
		// second list.
		hqs_main_content.removeAllViews();
		list=HQSContentElements.addAndGetList(this,hqs_main_content);
		ArrayList<Place> places=PlaceTable.getInstance().getPlacesInSubcategories(sub_category_filter);
		list_data=AdapterDataTranslator.translatePlacesForAdapter(places);
		list_adapter=new HQSListAdapter(this,list_data);
		list_adapter.setListItemLayout(R.layout.placeslist_list_item);
		list_adapter.setListItemSeparatorLayout(R.layout.placeslist_list_itemseparator);
		list_adapter.useSeparators(true);
		list_adapter.useTitle(true);
		list_adapter.useText(true);
		list_adapter.useImage(true,R.drawable.default_szczecin_small);
		list_adapter.setFont(AddOns.getTextFont());
		list_adapter.setTitleFont(AddOns.getTextFontBold());
		list.setAdapter(list_adapter);
		setListActions();
	}

	/**
	 * The starting filter is every subcategory of the category, so the first list shows all of its
	 * places.
	 */
	private void getDataFromExtras() {
		if(getIntent().hasExtra("category_id")){
			category_id=getIntent().getExtras().getString("category_id");
			sub_category_filter=PlaceSubCategoryTable.getInstance().getSubcategoriesIdsInCategoryId(category_id);
		}
		if(getIntent().hasExtra("category_name")){
			category_name=getIntent().getExtras().getString("category_name");
		}
	}
	
	private void setListActions(){
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Positions index list_data directly. Separator rows are headers and open nothing.
				if(!list_data.get(position).getType().contains("separator")){
					Intent intent=new Intent(PlacesList.this,PlaceInfo.class);
					intent.putExtra("place_id",list_data.get(position).getId());
					// Prefixing "" always yields a String, and a null name becomes the text
					// "null".
					intent.putExtra("category_name",""+category_name);
					startActivity(intent);
				}	
			}
		});
	}

	private void setHeaderActions(TextView filter) {
		filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PlacesList.this,PlaceSubCategoryFilter.class);
				intent.putExtra("sub_category_filter",sub_category_filter);
				intent.putExtra("category_id",""+category_id);
				intent.putExtra("category_name",""+category_name);
				// Request code 0 is not checked in onActivityResult, so any returning result is
				// treated as the subcategory filter.
				startActivityForResult(intent,0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The ids returned by the filter screen replace the current filter completely.
		sub_category_filter=data.getExtras().getStringArray("sub_category_filter");
		ArrayList<Place> places=PlaceTable.getInstance().getPlacesInSubcategories(sub_category_filter);
		// list_data is refilled in place rather than replaced, so it stays the same list object
		// that was given to the adapter's constructor, and then the adapter is notified.
		list_data.clear();
		list_data.addAll(AdapterDataTranslator.translatePlacesForAdapter(places));
		list_adapter.notifyDataSetChanged();
	}
	
}
