/*
 * Builds one menu tab. The constructor resolves the label string and inflates the item layout
 * without attaching it. drawOn then fills in the text and icon, attaches the tab to the given
 * parent and, if the tab is not pressed, makes a click start the target activity class. setPressed
 * marks the active tab by switching the icon drawable's level between 1 and 0.
 */
package pl.melteren.android.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.melteren.android.R;

public class HQSMenuItem {
	private Context context;
	private String name;
	private int image_id;
	private int menu_size;
	private boolean pressed;
	private int menu_item_layout;
	private LinearLayout parent_layout;
	private RelativeLayout item_layout;
	private Class view;

	public HQSMenuItem(Context context, Class view, int name_string_id, int image_id, int menu_size, boolean pressed,
			Activity activity, Typeface font, int menu_item_layout) {

		this.context = context;
		this.view = view;
		this.name = context.getResources().getString(name_string_id);
		this.image_id = image_id;
		this.menu_size = menu_size;
		this.pressed = pressed;
		this.menu_item_layout = menu_item_layout;

		parent_layout = (LinearLayout) activity.findViewById(R.id.content_element_menu_items_id);

		LayoutInflater inflater = activity.getLayoutInflater();
		// Passing parent_layout with attachToRoot false gives the view LinearLayout params. drawOn
		// can succeed only once, because a view with a parent cannot be added again.
		item_layout = (RelativeLayout) inflater.inflate(menu_item_layout, parent_layout, false);

	}

	public void drawOn(LinearLayout parent) {

		TextView tv = (TextView) item_layout.findViewById(R.id.content_element_menuitem_text_id);
		tv.setText(name);

		ImageView iv = (ImageView) item_layout.findViewById(R.id.content_element_menuitem_icon_id);
		iv.setImageDrawable(context.getResources().getDrawable(image_id));

		item_layout.setPressed(pressed);

		// A tab built as pressed gets no click listener, so tapping it does nothing.
		if (!pressed) {
			item_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					item_layout.setPressed(true);

					Intent intent = new Intent();
					// CLEAR_TOP reuses an instance of the target already on the task stack and
					// finishes the activities above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(context, view);
					context.startActivity(intent);
				}
			});
		}

		parent.addView(item_layout);
	}

	/**
	 * Okresla czy dana zakładka jest aktywna.
	 */
	public void setPressed(boolean _pressed) {
		ImageView imageBackground  = (ImageView) item_layout.findViewById(R.id.content_element_menuitem_icon_id);
		if( _pressed ){
			imageBackground.setImageLevel(1);
		}
		else{
			imageBackground.setImageLevel(0);
		}
	}
}
