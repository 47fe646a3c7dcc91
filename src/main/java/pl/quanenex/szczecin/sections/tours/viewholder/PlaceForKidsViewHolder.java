/*
 * Shows a PlaceForKids row with its title, teaser and main image, in the layout the adapter also
 * uses for ordinary places. bindValues sets the title and teaser and either sets or clears the
 * image on every bind, so a recycled holder keeps nothing from its previous row.
 */
package pl.quanenex.szczecin.sections.tours.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.logger.Logger;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.model.PlaceForKids;
import pl.quanenex.szczecin.recycler.BaseRecyclerViewHolder;
import pl.quanenex.szczecin.sections.tours.TourItem;

public class PlaceForKidsViewHolder extends BaseRecyclerViewHolder<TourItem> {

    /**
     * The fields keep point names even though they hold the place_ views of the shared place
     * layout.
     */
    @BindView(R.id.place_title) TextView pointTitle;
    @BindView(R.id.place_description) TextView pointDescription;
    @BindView(R.id.place_image) SimpleDraweeView pointImage;

    public PlaceForKidsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindValues(TourItem item, int position) {
        // The item must carry a PlaceForKids, because the title and teaser are read without a null
        // check. The adapter creates this holder only for PLACE_FOR_KIDS_ITEM.
        PlaceForKids place = item.getPlaceForKids();
        pointTitle.setText(place.title);
        pointDescription.setText(place.getTeaser());
        // Without a main image the image view is cleared, so a recycled row shows no other place's.
        if (place.getMainImage() != null) {
            // The image URL is passed unchanged to the Fresco view, which loads it.
            String url = place.getMainImage().getImageURL();
            Logger.e("url: %s", url);
            pointImage.setImageURI(url);
        } else {
            pointImage.setImageURI((String) null);
        }
    }
}
