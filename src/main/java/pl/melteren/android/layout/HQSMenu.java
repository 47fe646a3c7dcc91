package pl.melteren.android.layout;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.LinearLayout;

import java.util.HashMap;

import pl.melteren.android.R;

public class HQSMenu {
	private HashMap<Integer, HQSMenuItem> menu_items = new HashMap<Integer, HQSMenuItem>();
	private LinearLayout menu_layout;
	private Activity activity;
	/**
	 * This value is static, so the last selected guide outlives the Activity whose menu set it.
	 */
	private static int lastSelectedItemGuide = -1;
	private int menu_size = 2;
	public int selected = -1;
	
	/**
	 * Default font set for every menu item.
	 */
	private Typeface menu_font = null;
	
	public void buildMenu() {
		
	} 

	/**
	 * Singleton.
	 */
	private static HQSMenu instance;
	
	/**
	 * Pobiera instancję klasy.
	 * 
	 * @return instancja
	 */
	public static HQSMenu getInstance(Activity activity) {
		// A call with another Activity builds a new menu bound to that Activity's layout.
		if (instance == null || instance.activity != activity) {
			instance = new HQSMenu(activity);
		}
		return instance;
	}
	
	/**
	 * Sets menu size
	 * @param size - size of menu
	 */
	public void setMenuSize(int size) {
		menu_size = size;
	}
	
	/**
	 * Sets default font for every menu item.
	 * @param font - font.
	 */
	public void setFont(Typeface font) {
		menu_font = font;
	}
	
	/**
	 * The Activity's content view must already contain the menu container, which is emptied here.
	 */
	public HQSMenu(Activity activity) { 
		this.activity = activity;
		menu_layout = (LinearLayout) activity.findViewById(R.id.content_element_menu_items_id);
		menu_layout.removeAllViews(); 
	}

	private void changeLastSelectedItem() {
		lastSelectedItemGuide = selected;
	}

	/**
	 * Dodaje nową zakładkę do menu
	 * 
	 * @param view
	 *            - my_activity.class
	 * @param menuGuide
	 * @param image_id
	 *            - ID obrazka do menu
	 * @param pressed
	 * 		Marks the item as the selected one
	 */
	public void add(Class view, int menuGuide, int image_id, boolean pressed) {
		// menu_size and menu_font are captured when the item is added, so set them first.
		// menuGuide is also used as the item's name string resource id.
		HQSMenuItem item = new HQSMenuItem(activity, view, menuGuide, image_id, menu_size, false, activity, menu_font,
				R.layout.hqs_content_element_menuitem);
		// Reusing a menuGuide replaces the map entry, but the earlier view stays in the layout.
		menu_items.put(menuGuide, item);
		// This only records the selection. The highlight is applied in selectItem.
		if (pressed) {
			setItemPressed(menuGuide);
		}
		item.drawOn(menu_layout);
	}
	
	/**
	 * Dodaje nową zakładkę do menu
	 * 
	 * @param view
	 *            - my_activity.class
	 * @param menuGuide
	 * @param image_id
	 *            - ID obrazka do menu
	 * @param pressed
	 * 		Marks the item as the selected one
	 * @param custom_item_layout
	 * 		Layout of menu item.
	 */
	public void add(Class view, int menuGuide, int image_id, boolean pressed, int custom_item_layout) {
		HQSMenuItem item = new HQSMenuItem(activity, view, menuGuide, image_id, menu_size, false, activity, menu_font,
				custom_item_layout);
		menu_items.put(menuGuide, item);
		if (pressed) {
			setItemPressed(menuGuide);
		}
		item.drawOn(menu_layout);
	}
	
	/**
	 * Activates item of menu.
	 */
	public void selectItem() {
		// A selection made since the last call is stored statically. With none, the stored one is
		// restored. Example: guide 5 pressed, then on a menu with nothing pressed, selected
		// becomes 5 and item 5 is highlighted if it exists.
		if (selected != -1) {
			changeLastSelectedItem();
		} else {
			selected = lastSelectedItemGuide;
		}
		if (menu_items.containsKey(lastSelectedItemGuide)) {
			menu_items.get(lastSelectedItemGuide).setPressed(true);
		}
	}

	/**
	 * Ustawia wybrana zakladke.
	 * 
	 * @param id
	 *            - numer id zakladki
	 */
	public void setItemPressed(int id) {
		selected = id;
	}

}
