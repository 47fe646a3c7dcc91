package pl.melteren.android.layout;

import android.view.View;

public interface AdapterOnClickInterface {
	
	/**
	 * Implementers build the click listener for the view with id viewId, given the row's listData.
	 */
	public View.OnClickListener createOnClickListener(int viewId, HQSListData listData);
	
}
