/*
 * Shows one guide row: the guide's name, plus phone and email buttons that pass the guide to a
 * GuideItemClickListener. The listener comes from the constructor, and the holder is not
 * registered for the adapter's row clicks.
 */
package pl.quanenex.szczecin.sections.tours.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.model.Guide;
import pl.quanenex.szczecin.recycler.BaseRecyclerViewHolder;
import pl.quanenex.szczecin.sections.guides.GuideItemClickListener;
import pl.quanenex.szczecin.sections.tours.TourItem;

public class GuideViewHolder extends BaseRecyclerViewHolder<TourItem> {

    GuideItemClickListener listener;

    public GuideViewHolder(View itemView, GuideItemClickListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @BindView(R.id.guide_name) TextView guideName;
    @BindView(R.id.phone_ico) LinearLayout phoneIco;
    @BindView(R.id.email_ico) LinearLayout emailIco;

    /**
     * The button listeners are replaced on every bind, so a recycled holder's buttons always refer
     * to the guide it currently shows.
     */
    @Override
    public void bindValues(TourItem item, int position) {
        // Declared final so the anonymous click listeners can capture it.
        final Guide guide = item.getGuide();
        guideName.setText(guide.getName());
        phoneIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               listener.onPhoneClicked(guide);
            }
        });

        emailIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEmailClicked(guide);
            }
        });

    }
}
