package pl.quanenex.szczecin.addons;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import pl.melteren.android.layout.HQSListAdapter;
import pl.melteren.android.layout.HQSListData;

/**
 * List adapter of the filter screens: a tap on a row toggles its selection, shown as the row's
 * activated state; getFilterIds returns the selected ids.
 */
public class CustomListAdapterForFilter extends HQSListAdapter {

	public CustomListAdapterForFilter(Context context, ArrayList<HQSListData> list_data) {
		super(context, list_data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final HQSListData item = getItem(position);
		if (!item.getType().contains("separator")) {
			view.setActivated(item.getSelected());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					item.setSelected(!item.getSelected());
					notifyDataSetChanged();
				}
			});
		}
		return view;
	}

	/**
	 * A screen opened without a filter passes null: nothing is preselected then.
	 */
	@Override
	public void setFilter(String ids[]) {
		if (ids != null) {
			super.setFilter(ids);
		}
	}
}
