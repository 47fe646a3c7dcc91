/*
 * Holds one row of the "place_image" table, filled from a column map by readMap. During that read,
 * the image URL is normalised. The row also exposes a URL-encoded form of the image and helpers
 * that interpret the is_main and type strings.
 */
package pl.quanenex.szczecin.model;

import android.net.Uri;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class Image extends DatabaseRow {

    public String id;
    public String parent_id;
    public String name;
    public String type;
    public String is_main;
    public String image;

    @Override
    public void readMap(HashMap<String, Object> properties) {
        id = (String) properties.get("id");
        parent_id = (String) properties.get("parent_id");
        name = (String) properties.get("name");
        type = (String) properties.get("type");
        is_main = (String) properties.get("is_main");
        image = (String) properties.get("image");

        image = addWwwIfNeeded(image);
    }

    @Override
    public ImageTable getTable() {
        return ImageTable.getInstance();
    }

    private String addWwwIfNeeded(String image) {
        if ((image != null)
                && (image.length() > 0)
                && (!image.equals("null"))
                && (image.contains("szczecin.eu"))
                && (!image.contains("http://www."))) {
            image = image.replace("http://", "http://www.");
        }
        return image;
    }

    /**
     * Characters Uri.encode leaves as they are, so slashes, colons and existing percent escapes
     * survive while a space becomes "%20".
     */
    private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

    public String getImageURL() {
        return Uri.encode(image, ALLOWED_URI_CHARS);
    }

    public boolean isMain() {
        // Boolean.parseBoolean is true only for "true" in any letter case, so "1" or a null value
        // count as not main.
        return Boolean.parseBoolean(is_main);
    }

    public boolean isTypeOriginal() {
        return type.equals("_original");
    }

    @Override
    public String toString() {
        return "Image{" +
                "id='" + id + '\'' +
                ", parent_id='" + parent_id + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", is_main='" + is_main + '\'' +
                ", image='" + image + '\'' +
                '}';
    }

}
