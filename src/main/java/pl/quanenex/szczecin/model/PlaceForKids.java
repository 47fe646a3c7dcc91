/*
 * Holds one place and the lookups that hang off it: readMap fills the public fields from a column
 * map, and other methods query related tables by id. The category is reached in two steps:
 * category_id selects a PlaceSubCategory, and that row's own category_id selects a PlaceCategory.
 * Places the user picks are kept as TourPoint rows under the route "my_tour", and both addToMyTour
 * and delFromMyTour check that route first. Instances are ordered by the distance field, which
 * callers must fill in beforehand. Static helpers build a small dialog at a given position that
 * shows a description text.
 */
package pl.quanenex.szczecin.model;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.util.Utils;
import pl.quanenex.szczecin.R;

public class PlaceForKids extends DatabaseRow implements Comparable<PlaceForKids> {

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
    /**
     * readMap does not set this field, so it stays null unless it is assigned elsewhere.
     */
    public List<String> tour_id;
    public Integer sort;
    /**
     * No column backs this field. It stays 0 until a caller assigns it, and it is the only value
     * compareTo looks at.
     */
    public float distance ;

    /**
     * Result codes returned by addToMyTour.
     */
    public static final int ADDED_TO_TOUR = 0;
    public static final int EXISTED_IN_TOUR = 1;


    @Override
    public void readMap(HashMap<String, Object> map) {
        // Each value is cast directly from the map. An absent key gives null, and a value of
        // another type throws ClassCastException.
        id = (String)map.get("id");
        title = (String)map.get("title");
        category_id = (String)map.get("category_id");
        content = (String)map.get("content");
        teaser = (String)map.get("teaser");
        contact = (String)map.get("contact");
        tourist_card = (String)map.get("tourist_card");
        phone = (String)map.get("phone");
        www_url = (String)map.get("www_url");
        www = (String)map.get("www");
        audio = (String)map.get("audio");
        video = (String)map.get("video");
        lat = (String)map.get("lat");
        lng = (String)map.get("lng");
        // sort is cast to Integer, not String, because its value is not read as text like the
        // other fields.
        sort = (Integer)map.get("sort");
    }

    @Override
    public PlaceTable getTable() {
        return PlaceTable.getInstance();
    }

    public String getId() {
        return id;
    }


    public PlaceSubCategory getSubcategory() {
        // Runs a new query on every call. The subcategory is found by matching its id against this
        // place's category_id.
        return (PlaceSubCategory) PlaceSubCategoryTable.getInstance()
                .findOne("id = ?", new String[]{category_id}, null);
    }

    public PlaceCategory getCategory() {
        // Returns null when the subcategory is missing. Otherwise the subcategory is queried a
        // second time to read its category_id.
        return getSubcategory() != null ?
                (PlaceCategory) PlaceCategoryTable.getInstance().findOne("id = ?",
                        new String[]{getSubcategory().category_id}, null) : null;


    }

    public String getSubcategoryName() {
       // Gives an empty string instead of null, so callers can show the result directly.
       return getSubcategory() == null ? "" : getSubcategory().name;
    }

    public String getCategoryName() {
        return getCategory() == null ? "" : getCategory().name;
    }

    public Image getMainImage() {
        // Ordering by "is_main desc" puts rows with the larger is_main value first, so the main
        // image is chosen when one exists.
        return (Image) ImageTable.getInstance().findOne("parent_id = ?",
                new String[] { id }, "is_main desc");
    }

    public String getIcon() {
        return getSubcategory() == null ? null : getSubcategory().icon;
    }

    public String getThumbUrl() {
        Image img =getMainImage();
        // Returns the image row's image value, or null when the place has no image rows.
        return img == null ? null : img.image;
    }

    public ArrayList<Image> getImages() {
        ArrayList<Image> list = new ArrayList<>();
        DatabaseRow[] rows =
                ImageTable.getInstance().find("parent_id = ?", new String[]{id}, "is_main desc");
        for (DatabaseRow row : rows) {
            list.add((Image)row);
        }
        return list;
    }

    public String getAudio() {
        return audio;
    }

    public String getVideo() {
        return video;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public List<String> getTour_id() {
        return tour_id;
    }

    public float getDistance() {
        return distance;
    }

    public String[] getImagesUrls() {
        DatabaseRow[] rows =
                ImageTable.getInstance().find("parent_id = ?", new String[]{id}, "is_main desc");
        String[] list;
        // A null result from find gives a null array. Otherwise the values keep the same
        // is_main-first order as getImages.
        if(rows == null) list = null;
        else {
            list = new String[rows.length];
            for (int i = 0; i < rows.length; i++) {
                list[i] = ((Image) rows[i]).image;
            }
        }
        return list;
    }

    public boolean existsInMyTour() {
        // The route id "my_tour" is the fixed key for the user's own tour.
        TourPoint tp = (TourPoint) TourPointTable.getInstance().
                findOne("route_id = ? AND place_id = ?", new String[]{ "my_tour", id }, null);
        return tp != null;
    }

    /**
     *
     * @return one of ADDED_TO_TOUR or EXISTED_IN_TOUR
     */
    public int addToMyTour() {
        int result;
        // The existence check keeps a place from being added twice. A new point gets sort "0" and
        // a fresh id from TourPointTable.newId.
        if(!existsInMyTour()) {
            TourPoint tp = new TourPoint();
            tp.setValue("route_id","my_tour");
            tp.setValue("place_id", id);
            tp.setValue("title", title);
            tp.setValue("lat",lat);
            tp.setValue("lng",lng);
            tp.setValue("sort","0");
            tp.setValue("id", TourPointTable.getInstance().newId());

            tp.save();
            result = ADDED_TO_TOUR;
        } else {
            result = EXISTED_IN_TOUR;
        }
        return result;
    }

    public void delFromMyTour() {
        if(existsInMyTour()) {
            // Deletes every my_tour row for this place, not just one.
            TourPointTable.getInstance().delete("route_id = ? AND place_id = ?", new String[]{"my_tour", id});
        }
    }

    @Override
    public int compareTo(PlaceForKids another) {
        // A null argument also fails this test and throws ClassCastException.
        if (!(another instanceof PlaceForKids)) {
            throw new ClassCastException("A Place object expected.");
        }
        // Orders by distance, ascending, compared as floats, so 10.2 comes before 10.9.
        return Float.compare(this.distance, another.distance);
    }

    @Override
    public boolean equals(Object obj) {
        // Uses DatabaseRow's equality. Two places with equal distances compare as 0 but are not
        // made equal by this.
        return super.equals(obj);
    }


    public static Dialog createPlaceDescriptionDialog(Context context, String content, int width, int height, int x, int y) {
        // Uses a full-screen translucent theme with no title. setDialogParams then changes the
        // window's size and position.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.ar_dialog_view);
        setDialogParams(dialog, width, height, x, y);

        final TextView dialog_text = (TextView) dialog.findViewById(R.id.dialog_text);
        final View marker_close = dialog.findViewById(R.id.marker_close);

        // With null content, the text view keeps whatever the layout sets.
        if(content != null) {
            dialog_text.setText(content);
        }

        marker_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private static void setDialogParams(Dialog dialog, int width, int height, int x, int y) {
        // Reads the window's current attributes, changes the position and size, and writes them
        // back. The changes reach the window only through the setAttributes call.
        WindowManager.LayoutParams wmLp = dialog.getWindow().getAttributes();
        wmLp.x = x; //x position
        wmLp.y = y; //y position
        wmLp.width = width;
        wmLp.height = height;
        dialog.getWindow().setAttributes(wmLp);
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

    public String getHttpUrl() {
        // Builds the link from www, not from www_url.
        return Utils.addHttpIfNeeded(www);
    }

    public String getPhone() {
        return phone;
    }
}
