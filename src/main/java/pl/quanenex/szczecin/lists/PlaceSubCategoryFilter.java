/*
 * Lets the user pick subcategories of one category and returns the picked ids. The category id,
 * the name used as the header title and the current selection all come in as extras. The rows come
 * from AdapterDataTranslator for that category id, and the selection is handed to a
 * CustomListAdapterForFilter. Both the header's right text and the back key end in onBackPressed,
 * which returns the adapter's ids under "sub_category_filter" with RESULT_OK.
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

public class PlaceSubCategoryFilter extends AppActivity{

	private ArrayList<HQSListData> list_data=new ArrayList<HQSListData>();
	/**
	 * The empty-string defaults are what the translator and the header title get when the caller
	 * sends no such extras.
	 */
	private String category_id="";
	private String category_name="";
	private CustomListAdapterForFilter list_adapter;
	/**
	 * Subcategory ids that are selected on entry. It stays null when the extra is absent.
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
		HQSAddOns.setHeaderRightText(hqs_main_header_and_menu, getResources().getString(R.string.text_ready), AddOns.getTextFontBold());
		setHeaderActions(HQSAddOns.getHeaderRightText(hqs_main_header_and_menu));
	}

	/**
	 * Tapping the header's right text goes through onBackPressed, so this path returns the same
	 * result as the back key.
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
		// The pick-subcategory string is passed along as the title text, together with the
		// category whose subcategories are listed.
		list_data=AdapterDataTranslator.translateSubCategoriesInCategoryForSubCategoriesList(category_id,getResources().getString(R.string.text_pick_subcategory));
		list_adapter=new CustomListAdapterForFilter(this,list_data);
		list_adapter.setListItemLayout(R.layout.placeslist_list_item);
		list_adapter.setListItemSeparatorLayout(R.layout.filterlist_list_itemseparator);
		list_adapter.useSeparators(true);
		list_adapter.setListItemLayout(R.layout.subcategorylist_list_item);
		list_adapter.useTitle(true);
		list_adapter.useImageByteArray(true);
		list_adapter.setFilter(sub_category_filter);
		list_adapter.setFont(AddOns.getTextFontBold());
		list.setAdapter(list_adapter);
	}
	
	/**
	 * Each extra is read only when it is present, so a missing one keeps the field's default.
	 */
	private void getDataFromExtras() {
		if(getIntent().hasExtra("category_id")){
			category_id=getIntent().getExtras().getString("category_id");
		}
		if(getIntent().hasExtra("category_name")){
			category_name=getIntent().getExtras().getString("category_name");
		}
		if(getIntent().hasExtra("sub_category_filter")){
			sub_category_filter=getIntent().getExtras().getStringArray("sub_category_filter");
		}
	}
	
	/**
	 * Requires list_adapter from buildContent. The result intent is set before finish so that the
	 * caller sees the chosen ids.
	 */
	@Override
	public void onBackPressed() {
		Intent ret=new Intent();
		ret.putExtra("sub_category_filter",list_adapter.getFilterIds());
		setResult(RESULT_OK,ret);
		finish();
		super.onBackPressed();
	}
	
}
