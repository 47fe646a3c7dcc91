/*
 * Builds ArrayList<HQSListData> row lists for list adapters from locally stored places, tours,
 * categories, subcategories, guides and images. Each static method either queries a table
 * singleton or takes a ready list, then copies fields into fresh HQSListData rows. Heading rows
 * are marked with type "separator,title" or "separator". Subcategory, tour category and tour icons
 * are looked up as byte arrays in the CategoryImageTable cache by icon URL. The grouping methods
 * expect their input ordered by group name, because a heading is added each time the name differs
 * from the previous item's.
 */
package pl.quanenex.szczecin.model;

import android.util.Log;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import pl.melteren.android.layout.HQSListData;

public class AdapterDataTranslator {
	
	/**
	 * The first row is a "separator,title" heading with the given title, so the result has one
	 * more row than the category has subcategories: 3 subcategories give 4 rows. Every subcategory
	 * row starts unselected.
	 */
	public static ArrayList<HQSListData> translateSubCategoriesInCategoryForSubCategoriesList(String category, String title){
		ArrayList<HQSListData> data = new ArrayList<HQSListData>();
		ArrayList<PlaceSubCategory> subcategories = PlaceSubCategoryTable.getInstance().getSubcategoriesInCategory(category);
		HQSListData row = new HQSListData();
		row.setTitle(title);
		row.setType("separator,title");
		data.add(row);
		for(PlaceSubCategory subcategory : subcategories){
			row = new HQSListData();
			row.setId(subcategory.id);
			row.setTitle(subcategory.name);
			row.setImageUrl(subcategory.icon);
			// The icon bytes come from the image cache keyed by the same icon URL stored in the
			// row; an icon not cached yet leaves the row without one.
			CategoryImage icon = CategoryImageTable.getInstance().getImageForUrl(subcategory.icon);
			row.setImageByteArray(icon == null ? null : icon.image);
			row.setSelected(false);
			data.add(row);
		}
		return data;
	}
	
	/**
	 * Logs each matching guide's name and languages. The single untitled "separator" row is added
	 * only when at least one guide matched, so no matching language gives an empty list. Email and
	 * phone go into custom strings 1 and 2.
	 */
	public static ArrayList<HQSListData> translateGuidesForGuideList(String[] languages){
		ArrayList<HQSListData> data = new ArrayList<HQSListData>();
		ArrayList<Guide> guides = GuideTable.getInstance().getGuidesInLangs(languages);

		StringBuilder sb = new StringBuilder();
		sb.append("\n Guides\n");
		for (Guide g : guides) {
			sb.append(g.name + ", " + g.jezyki);
			sb.append("\n ");
		}
		Logger.d(sb.toString());
		//add separator for accepted languages
		if(!guides.isEmpty()){
			HQSListData row = new HQSListData();
			row.setType("separator");
			data.add(row);
		}

		for(Guide guide : guides){
			HQSListData row = new HQSListData();
			row.setId(guide.id);
			row.setTitle(guide.name);
			row.setCustom_string_1(guide.email);
			row.setCustom_string_2(guide.tel);
			data.add(row);
		}
		
		return data;
	}
	
	/**
	 * Same layout as the subcategory list, but over all tour categories and without an image URL;
	 * only the cached icon bytes are set.
	 */
	public static ArrayList<HQSListData> translateToursCategoriesInTourCategoryForToursCategoriesList(String title){
		ArrayList<HQSListData> data = new ArrayList<HQSListData>();
		ArrayList<TourCategory> categorys = TourCategoryTable.getInstance().getCategories();
		HQSListData row = new HQSListData();
		row.setTitle(title);
		row.setType("separator,title");
		data.add(row);
		for(TourCategory category : categorys){
			row = new HQSListData();
			row.setId(category.id);
			row.setTitle(category.name);
			CategoryImage icon = CategoryImageTable.getInstance().getImageForUrl(category.icon);
			row.setImageByteArray(icon == null ? null : icon.image);
			row.setSelected(false);
			data.add(row);
		}
		return data;
	}
	
	/**
	 * No heading row here. The category's color goes into custom string 1 next to the icon URL and
	 * bytes.
	 */
	public static ArrayList<HQSListData> translateCategoryForCategoryList(){
		ArrayList<HQSListData> data = new ArrayList<HQSListData>();
		ArrayList<PlaceCategory> categories = PlaceCategoryTable.getInstance().getCategories();
		for(PlaceCategory category : categories){
			HQSListData row = new HQSListData();
			row.setId(category.id);
			row.setTitle(category.name);
			row.setImageUrl(category.icon);
			row.setImageByteArray(category.getImage().image);
			row.setCustom_string_1(category.color);
			data.add(row);
		}
		return data;
	}
	
	/**
	 * Only images of type "_original" become rows; other variants are dropped. If none remain, one
	 * placeholder row with image URL "www" is returned, so the list is never empty.
	 */
	public static ArrayList<HQSListData> translatePlacesImageForPlaceInfo(String place_id){
		ArrayList<HQSListData> data = new ArrayList<HQSListData>();
		ArrayList<Image> images = ImageTable.getInstance().getImagesForPlaceInfo(place_id);
		for(Image image : images){
			if(image.type.equals("_original")){
				HQSListData row = new HQSListData();
				row.setId(image.id);
				row.setTitle(image.name);
				row.setImageUrl(image.image);
				data.add(row);
			}
		}
		if(data.isEmpty()){
			HQSListData row = new HQSListData();
			row.setImageUrl("www");
			data.add(row);
		}
		return data;
	}
	
	/**
	 * Same filter and "www" placeholder as the place images, applied to the images stored for this
	 * event's id.
	 */
	public static ArrayList<HQSListData> translateImagesForEvent(Event event){
		ArrayList<HQSListData> data = new ArrayList<HQSListData>();
		ArrayList<Image> images = ImageTable.getInstance().getImagesForEvent(event.id);
		for(Image image : images){
			if(image.type.equals("_original")){
				HQSListData row = new HQSListData();
				row.setId(image.id);
				row.setTitle(image.name);
				row.setImageUrl(image.image);
				data.add(row);
			}
		}
		if(data.isEmpty()){
			HQSListData row = new HQSListData();
			row.setImageUrl("www");
			data.add(row);
		}
		return data;
	}	
	
	/**
	 * A "separator,title" heading goes before a place whenever its subcategory name differs from
	 * the previous place's. Because _old starts as "", the first place gets a heading unless its
	 * name is empty. Subcategories A, A, B give: heading A, place, place, heading B, place.
	 * Unsorted input A, B, A repeats the A heading.
	 */
	public static ArrayList<HQSListData> translatePlacesForAdapter(ArrayList<Place> places){
		String _old = "";
		ArrayList<HQSListData> data = new ArrayList<HQSListData>();
		for(Place place : places){
			String _new = place.getSubcategoryName();
			HQSListData row = new HQSListData();
			if(!_new.equals(_old)){
				HQSListData row_sub = new HQSListData();
				row_sub.setTitle(place.getSubcategoryName());
				row_sub.setType("separator,title");
				data.add(row_sub);
			}
			row.setId(place.id);
            Log.i("place id", "" + place.id);
			row.setTitle(place.title);
            row.setText(place.teaser);
            Log.i("thumb", "" + place.getThumbUrl());
			row.setImageUrl(place.getThumbUrl());
			data.add(row);
			_old = place.getSubcategoryName();
		}
		return data;
	}
	
	/**
	 * Groups like the place list, but by tour category name. The distance goes into the text slot,
	 * and the icon bytes come from the image cache.
	 */
	public static ArrayList<HQSListData> translateToursForAdapter(ArrayList<Tour> tours){
		String _old = "";
		ArrayList<HQSListData> data = new ArrayList<HQSListData>();
		for(Tour tour : tours){
			String _new = tour.getCategoryName();
			HQSListData row = new HQSListData();
			if(!_new.equals(_old)){
				HQSListData row_sub = new HQSListData();
				row_sub.setTitle(tour.getCategoryName());
				row_sub.setType("separator,title");
				data.add(row_sub);
			}
			row.setId(tour.id);
			row.setTitle(tour.name);
			row.setText(tour.distance);
			CategoryImage icon = CategoryImageTable.getInstance().getImageForUrl(tour.icon);
			row.setImageByteArray(icon == null ? null : icon.image);
			data.add(row);
			_old = tour.getCategoryName();
		}
		return data;
	}

}
