/*
 * Builds adapter rows with id, title and teaser for the places in the category with id "4", with
 * no headings or images.
 */
package pl.quanenex.szczecin.model;

import java.util.ArrayList;

import pl.melteren.android.layout.HQSListData;

public class GetData {
	
	public static ArrayList<HQSListData> getPlaceListData() {
		ArrayList<HQSListData> data = new ArrayList<HQSListData>();	
		ArrayList<Place> places;
		places = PlaceTable.getInstance().getPlacesInCategory("4");
		for(Place place : places){
			HQSListData row = new HQSListData();
			row.setId(place.id);
			row.setTitle(place.title);
			row.setText(place.teaser);
			data.add(row);
		}
		return data;
	}

}
