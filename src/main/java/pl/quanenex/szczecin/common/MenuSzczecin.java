/*
 * Fills the shared menu with five entries, one per main section. Each add call gives the target
 * activity class, a label string, a background drawable, and a flag that is true when the hosting
 * activity is an instance of that class. The map entry also passes its own item layout. The size
 * set first matches the number of add calls.
 */
package pl.quanenex.szczecin.common;

import android.app.Activity;

import pl.melteren.android.layout.HQSMenu;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.lists.CategoryList;
import pl.quanenex.szczecin.lists.EventList;
import pl.quanenex.szczecin.lists.InfoList;
import pl.quanenex.szczecin.lists.ToursList;
import pl.quanenex.szczecin.maps.CategoryPointsMapActivity;

public class MenuSzczecin extends HQSMenu
{
	private Activity activity;
	public MenuSzczecin(Activity activity)
	{
		super(activity);
		this.activity = activity;
	}
	@Override
	public void buildMenu()
	{
		setMenuSize(5);
		add(CategoryList.class, R.string.menu_text_pos_1, R.drawable.menu_place_bck, CategoryList.class.isInstance(activity));
		add(ToursList.class, R.string.menu_text_pos_2, R.drawable.menu_tour_bck, ToursList.class.isInstance(activity));
		add(CategoryPointsMapActivity.class, R.string.menu_text_pos_3, R.drawable.menu_map_bck, CategoryPointsMapActivity.class.isInstance(activity),R.layout.map_menu_item);
		add(InfoList.class, R.string.menu_text_pos_4, R.drawable.menu_info_bck, InfoList.class.isInstance(activity));
		add(EventList.class, R.string.menu_text_pos_5, R.drawable.menu_event_bck, EventList.class.isInstance(activity));
	}
}
