package pl.melteren.android.layout;

import android.view.View;

public interface AdapterOnClickInterface {
	
	/**
	 * Implementers build the click listener for index i, given listData.
	 */
	public View.OnClickListener createOnClickListener(int i, HQSListData listData);
	
}
