/*
 * Holds one place row and the lookups hung on it. Subcategory, category and images are found by
 * querying the other tables' shared instances with this row's ids. The user's own tour is kept as
 * TourPoint rows whose route_id is "my_tour", and addToMyTour, delFromMyTour and existsInMyTour
 * all work on that route. Places sort by the distance field, which callers set. A static helper
 * builds a positioned popup dialog.
 */
package pl.quanenex.szczecin.model;

import android.app.Dialog;
import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.util.Utils;
import pl.quanenex.szczecin.R;

public class Place extends DatabaseRow implements Comparable<Place> {
    public String id;
    public String title;
    public String category_id;
    public String content;
    public String teaser;
    public String contact;
    public String tourist_card;
    public String phone;
    public String www_url;
    public String www;
    public String audio;
    public String video;
    public String lat;
    public String lng;
    public String tour_id;
    /**
     * Cast to Integer rather than String, so the map must hold an Integer or null under "sort".
     */
    public Integer sort;

    /**
     * Not read by readMap; callers fill it before sorting, and compareTo uses it.
     */
    public float distance;
    private RectF touristCard;

    @Override
    public void readMap(HashMap<String, Object> properties) {
        id = (String) properties.get("id");
        title = (String) properties.get("title");
        category_id = (String) properties.get("category_id");
        content = (String) properties.get("content");
        teaser = (String) properties.get("teaser");
        contact = (String) properties.get("contact");
        tourist_card = (String) properties.get("tourist_card");
        phone = (String) properties.get("phone");
        www_url = (String) properties.get("www_url");
		www = (String) properties.get("www");
        audio = (String) properties.get("audio");
        video = (String) properties.get("video");
        lat = (String) properties.get("lat");
        lng = (String) properties.get("lng");
        tour_id = (String) properties.get("tour_id");
        sort = (Integer) properties.get("sort");
    }

    @Override
    public PlaceTable getTable() {
        return PlaceTable.getInstance();
    }

    public String getId() {
        return id;
    }

    /**
     * category_id is matched against subcategory ids, so it names the subcategory; the parent
     * category is reached from there.
     */
    public PlaceSubCategory getSubcategory() {
        return (PlaceSubCategory) PlaceSubCategoryTable.getInstance()
                .findOne("id = ?", new String[]{category_id}, null);
    }

    /**
     * Goes two levels up: subcategory first, then the category named by its category_id;
     * getSubcategory is queried twice here.
     */
    public PlaceCategory getCategory() {
        return getSubcategory() != null ? (PlaceCategory) PlaceCategoryTable.getInstance().
                findOne("id = ?", new String[]{getSubcategory().category_id}, null) : null;
    }

    public String getSubcategoryName() {
        // Returns "" rather than null when the subcategory is not found.
        return getSubcategory() == null ? "" : getSubcategory().name;
    }

    public String getCategoryName() {
        return getCategory() == null ? "" : getCategory().name;
    }

    public Image getMainImage() {
        // "is_main desc" puts an image stored as "true" ahead of "false", so findOne picks the
        // main image when one exists.
        return (Image) ImageTable.getInstance().findOne("parent_id = ?", new String[]{id}, "is_main desc");
    }

    public String getIcon() {
        return getSubcategory() == null ? null : getSubcategory().icon;
    }

    public String getThumbUrl() {
        Image img = getMainImage();
        // Returns the raw stored URL, not the encoded form from Image.getImageURL.
        return img == null ? null : img.image;
    }

    public ArrayList<Image> getImages() {
        ArrayList<Image> result = new ArrayList<>();
        DatabaseRow[] images = ImageTable.getInstance().find("parent_id = ?", new String[]{id}, "is_main desc");
        for (DatabaseRow dbRow : images) {
            result.add((Image) dbRow);
        }
        return result;
    }

    /**
     * Returns place's audio guide url
     */
    public String getAudio() {
        return audio;
    }

    /**
     * Returns place's video guide url
     */
    public String getVideo() {
        return video;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getTour_id() {
        return tour_id;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * @return array of urls to place's images
     */
    public String[] getImagesUrls() {
        DatabaseRow[] images = ImageTable.getInstance().find("parent_id = ?", new String[]{id}, "is_main desc");
        String[] result;
        if(images == null){
            result = null;
        } else {
            result = new String[images.length];
            for (int i = 0; i < images.length; i++) {
                result[i] = ((Image)images[i]).image;
            }
        }
        return result;
    }

	/**
	 * sprawdza czy miejsce należy do którejś z tras
	 * @return czy miejsce jest w jakiejś trasie
	 */
    public boolean existsInTours(){
		ArrayList<Tour> tours = TourTable.getInstance().getToursContainingPlace(this);
		return !tours.isEmpty();
	}

    public boolean existsInMyTour(){
        // The user's tour is the route with id "my_tour"; any TourPoint for this place on it
        // counts.
        TourPoint tourPoint = (TourPoint) TourPointTable.getInstance().
                findOne("route_id = ? AND place_id = ?", new String[]{ "my_tour", id }, null);
        return tourPoint != null;
    }

    /**
     * Adds place to user's custom tour
     * @return EXISTED_IN_TOUR if place already added to tour, ADDED_TO_TOUR if place wasn't in tour already
     */
    public int addToMyTour() {
        int result;
        // Checking first keeps this method from adding the same place twice; each new point gets
        // sort "0" and a fresh id from TourPointTable.
        if(!existsInMyTour()){
            TourPoint tp = new TourPoint();
            tp.setValue("route_id", "my_tour");
            tp.setValue("place_id", id);
            tp.setValue("title", title);
            tp.setValue("lat", lat);
            tp.setValue("lng", lng);
            tp.setValue("sort", "0");
            tp.setValue("id", TourPointTable.getInstance().newId());

            tp.save();
            result = ADDED_TO_TOUR;
        } else {
            result = EXISTED_IN_TOUR;
        }
        return result;
    }

    public void delFromMyTour() {
        if(existsInMyTour()){
            // Removes every "my_tour" point for this place, not only the first.
            TourPointTable.getInstance().delete("route_id = ? AND place_id = ?", new String[]{"my_tour", id});
        }
    }

    @Override
    public int compareTo(Place o) {
        // A null argument fails the instanceof test, so it throws ClassCastException instead of
        // NullPointerException.
        if (!(o instanceof Place)) throw new ClassCastException("A Place object expected.");
        // Compared as floats, so places less than a unit apart keep their order by distance.
        return Float.compare(this.distance, o.distance);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is left to DatabaseRow; hashCode is not overridden here.
        return (super.equals(obj));
    }

    /**
     * Return codes of addToMyTour.
     */
    public static final int ADDED_TO_TOUR = 0;
    public static final int EXISTED_IN_TOUR = 1;

    public static Dialog createPlaceDescriptionDialog(final Context context, String description, int popupWidth, int popupHeight,int popupX,int popupY) {
        // Uses a translucent full-screen theme so the explicit position and size set below decide
        // where the popup shows.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.ar_dialog_view);
        setDialogParams(dialog, popupWidth, popupHeight, popupX, popupY);

        TextView dialog_text = (TextView)dialog.findViewById(R.id.dialog_text);
        View marker_close = dialog.findViewById(R.id.marker_close);

        // With a null description the layout's own text is kept.
        if(description != null){
            dialog_text.setText(description);
        }

        marker_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    private static void setDialogParams(Dialog dialog, int popupWidth,int popupHeight,int popupX, int popupY) {
        // Copies the given x, y, width and height into the window attributes and writes them back,
        // so the popup takes exactly those pixel values.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        wmlp.x = popupX;
        wmlp.y = popupY;
        wmlp.width = popupWidth;
        wmlp.height = popupHeight;

        dialog.getWindow().setAttributes(wmlp);
    }

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

	@Override
	public String toString() {
		return "Place{" +
				"id='" + id + '\'' +
				", title='" + title + '\'' +
				", category_id='" + category_id + '\'' +
				", content='" + content + '\'' +
				", teaser='" + teaser + '\'' +
				", contact='" + contact + '\'' +
				", tourist_card='" + tourist_card + '\'' +
				", phone='" + phone + '\'' +
				", www_url='" + www_url + '\'' +
				", www='" + www + '\'' +
				", audio='" + audio + '\'' +
				", video='" + video + '\'' +
				", lat='" + lat + '\'' +
				", lng='" + lng + '\'' +
				", tour_id='" + tour_id + '\'' +
				", sort=" + sort +
				", distance=" + distance +
				'}';
	}

	public String getContent() {
		return content;
	}

    public String getTouristCard() {
        return tourist_card;
    }

    public String getContact() {
        return contact;
    }

	/**
	 * Built from www, not www_url.
	 */
	public String getHttpUrl() {
		return Utils.addHttpIfNeeded(www);
	}

    public String getPhone() {
        return phone;
    }
}
