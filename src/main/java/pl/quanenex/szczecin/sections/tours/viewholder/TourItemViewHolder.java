/*
 * Shows a tour row with the tour's name and photo. The adapter uses this holder for every item
 * type that has no case of its own.
 */
package pl.quanenex.szczecin.sections.tours.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.recycler.BaseRecyclerViewHolder;
import pl.quanenex.szczecin.sections.tours.TourItem;

public class TourItemViewHolder extends BaseRecyclerViewHolder<TourItem> {

    @BindView(R.id.tour_name) TextView tourTitle;
    @BindView(R.id.tour_image) SimpleDraweeView tourImage;

    public TourItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindValues(TourItem item, int position) {
        // The item must carry a tour, because its name is read without a null check.
        tourTitle.setText(item.getTour().name);
        // A null or empty photo clears the image view, so a recycled row shows no other tour's.
        if (item.getTour().getPhoto() != null && !item.getTour().getPhoto().isEmpty()) {
            // The photo string is given to the Fresco view as the image URI to load.
            tourImage.setImageURI(item.getTour().getPhoto());
        } else {
            tourImage.setImageURI((String) null);
        }
    }
}
