/*
 * Shows the tour categories as selectable rows and returns the chosen ids. The starting selection
 * arrives as the "category_filter" extra and is handed to a CustomListAdapterForFilter. Both the
 * header's right text and the back key end in onBackPressed, which returns the adapter's ids under
 * "category_filter" with RESULT_OK.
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
import pl.quanenex.szczecin.model.AdapterDataTranslator;

public class ToursCategoryList extends AppActivity{

	/**
	 * Tour category ids selected on entry. It stays null when the caller sends no
	 * "category_filter" extra.
	 */
	private String[] category_filter;
	private CustomListAdapterForFilter list_adapter;
	private ArrayList<HQSListData> list_data=new ArrayList<HQSListData>();
	
	@Override
	protected void thingToDoBeforeLayoutBuild() {
		super.thingToDoBeforeLayoutBuild();
		getDataFromExtras();
	}

	@Override
	protected void buildHeader() {
		HQSAddOns.setHeaderTitle(hqs_main_header_and_menu, getResources().getString(R.string.text_tours), AddOns.getTextFontBold());
		HQSAddOns.setHeaderRightText(hqs_main_header_and_menu, getResources().getString(R.string.text_ready), AddOns.getTextFontBold());
		setHeaderActions(HQSAddOns.getHeaderRightText(hqs_main_header_and_menu));
	}

	/**
	 * The header's right text behaves like the back key, so both return the selection.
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
		// The rows come from the translator, with the pick-subcategory string used as the title
		// text.
		list_data=AdapterDataTranslator.translateToursCategoriesInTourCategoryForToursCategoriesList(getResources().getString(R.string.text_pick_subcategory));
		list_adapter=new CustomListAdapterForFilter(this,list_data);
		list_adapter.setListItemLayout(R.layout.subcategorylist_list_item);
		list_adapter.setListItemSeparatorLayout(R.layout.filterlist_list_itemseparator);
		list_adapter.useSeparators(true);
		list_adapter.useTitle(true);
		list_adapter.useImageByteArray(true);
		list_adapter.setFilter(category_filter);
		list_adapter.setFont(AddOns.getTextFontBold());
		list.setAdapter(list_adapter);
	}
	
	/**
	 * Fills the field that buildContent passes to the adapter.
	 */
	private void getDataFromExtras() {
		if(getIntent().hasExtra("category_filter")){
			category_filter=getIntent().getExtras().getStringArray("category_filter");
		}
	}
	
	/**
	 * Requires list_adapter from buildContent. The result is set before finish so that ToursList
	 * receives the new ids.
	 */
	@Override
	public void onBackPressed() {
		Intent ret=new Intent();
		ret.putExtra("category_filter",list_adapter.getFilterIds());
		setResult(RESULT_OK,ret);
		finish();
		super.onBackPressed();
	}
	
}
