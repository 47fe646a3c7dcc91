/*
 * Shows every place category as a selectable row under one title separator and returns the chosen
 * ids to the caller. The starting selection comes in as the "filter" string-array extra and is
 * handed to a CustomListAdapterForFilter along with the rows. Both the header's right text and the
 * back key end in onBackPressed, which sends the adapter's filter ids back under "filter" with
 * RESULT_OK.
 */
package pl.quanenex.szczecin.lists;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.melteren.android.layout.HQSAddOns;
import pl.melteren.android.layout.HQSListData;
import pl.quanenex.szczecin.AppActivity;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.addons.AddOns;
import pl.quanenex.szczecin.addons.ContentElements;
import pl.quanenex.szczecin.addons.CustomListAdapterForFilter;
import pl.quanenex.szczecin.model.CategoryImage;
import pl.quanenex.szczecin.model.CategoryImageTable;
import pl.quanenex.szczecin.model.PlaceCategory;
import pl.quanenex.szczecin.model.PlaceCategoryTable;

public class PlaceCategoryFilter extends AppActivity{

	/**
	 * Category ids that are selected when the screen opens. It stays null when the intent has no
	 * "filter" extra, and it is passed to the adapter unchanged.
	 */
	private String[] filter;
	private CustomListAdapterForFilter list_adapter;
	private ArrayList<HQSListData> list_data;
	
	@Override
	protected void thingToDoBeforeLayoutBuild() {
		super.thingToDoBeforeLayoutBuild();
		getDataFromExtras();
	}

	/**
	 * Fills the field that buildContent hands to the adapter. Without the hasExtra guard, a
	 * missing extra would be read from the intent instead of leaving the field null.
	 */
	private void getDataFromExtras() {
		if(getIntent().hasExtra("filter")){
			filter=getIntent().getExtras().getStringArray("filter");
		}
	}	
	
	@Override
	protected void buildHeader() {
		HQSAddOns.setHeaderTitle(hqs_main_header_and_menu, getString(R.string.menu_text_pos_3), AddOns.getTextFontBold());
		HQSAddOns.setHeaderRightText(hqs_main_header_and_menu, getResources().getString(R.string.text_ready), AddOns.getTextFontBold());
		setHeaderActions(HQSAddOns.getHeaderRightText(hqs_main_header_and_menu));
	}
	
	/**
	 * Tapping the header's right text takes the same path as the back key, so either way the
	 * selection is returned.
	 */
	private void setHeaderActions(TextView filter) {
		filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void buildContent(){
		ListView list=ContentElements.addAndGetListNoSelector(this,hqs_main_content);
		ArrayList<PlaceCategory> place_categories=PlaceCategoryTable.getInstance().getCategories();
		// Row 0 is the title separator, and the category rows follow in the order the table
		// returns them.
		list_data=translatePlaceCategories(place_categories);
		list_adapter=new CustomListAdapterForFilter(this,list_data);
		list_adapter.setListItemLayout(R.layout.subcategorylist_list_item);
		list_adapter.setListItemSeparatorLayout(R.layout.filterlist_list_itemseparator);
		list_adapter.useSeparators(true);
		list_adapter.useImageByteArray(true);
		list_adapter.useTitle(true);
		list_adapter.setFilter(filter);
		list_adapter.setFont(AddOns.getTextFontBold());
		list.setAdapter(list_adapter);
	}
	
	/**
	 * Builds one "separator,title" row with the pick-subcategory text, then one row per category
	 * with its id and name. For example, three categories give four rows, and an empty table gives
	 * only the header row.
	 */
	private ArrayList<HQSListData> translatePlaceCategories(
			ArrayList<PlaceCategory> place_categories) {
		ArrayList<HQSListData> data=new ArrayList<HQSListData>();
		HQSListData row1=new HQSListData(); 
		row1.setTitle(getResources().getString(R.string.text_pick_subcategory));
		row1.setType("separator,title");
		data.add(row1);
		for(PlaceCategory category:place_categories){
			HQSListData row=new HQSListData();
			row.setId(category.id);
			row.setTitle(category.name);
			// The icon is found by its url in the image table, and its bytes are shown because
			// useImageByteArray is on; an icon not cached yet leaves the row without one.
			CategoryImage icon = CategoryImageTable.getInstance().getImageForUrl(category.icon);
			row.setImageByteArray(icon == null ? null : icon.image);
			// Every row starts unselected. Which rows show as chosen is left to the filter given
			// to the adapter.
			row.setSelected(false);
			data.add(row);
		}
		return data;
	}

	/**
	 * Reads the selection from list_adapter, so buildContent must already have run. The result is
	 * set before finish so that the caller receives it.
	 */
	@Override
	public void onBackPressed() {
		Intent ret=new Intent();
		ret.putExtra("filter",list_adapter.getFilterIds());
		setResult(RESULT_OK,ret);
		finish();
		super.onBackPressed();
	}
	
}
