/*
 * Shows a point row as a title only, taken from the TourItem. The adapter registers no click
 * listener for it.
 */
package pl.quanenex.szczecin.sections.tours.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.recycler.BaseRecyclerViewHolder;
import pl.quanenex.szczecin.sections.tours.TourItem;

public class PointViewHolder extends BaseRecyclerViewHolder<TourItem> {

    @BindView(R.id.point_title) TextView pointTitle;

    public PointViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindValues(TourItem item, int position) {
        // The text is replaced on every bind, so a recycled row keeps no earlier title.
        pointTitle.setText(item.getPointTitle());
    }
}
