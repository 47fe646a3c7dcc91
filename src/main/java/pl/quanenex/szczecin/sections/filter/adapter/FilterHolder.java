package pl.quanenex.szczecin.sections.filter.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.recycler.BaseRecyclerViewHolder;

/**
 * Row of the filter list, showing an item's name coloured by its selection state.
 */
public class FilterHolder extends BaseRecyclerViewHolder<FilterItem> {

    @BindView(R.id.filter_text)
    TextView filterText;

    @BindView(R.id.filter_icon)
    ImageView filterIcon;

    public FilterHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindValues(FilterItem item, int position) {
        // Positions are 0-based, so the second, fourth and later even-numbered rows get the gray
        // background; the others get the row's white back when a recycled row is bound again.
        if(position%2 != 0) {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.very_light_gray));
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), android.R.color.white));
        }

        filterText.setText(item.getName());
        // Selected items use the green colour, all others the normal text colour.
        filterText.setTextColor(ContextCompat.getColor(filterText.getContext(),
                        item.isSelected() ? R.color.sickly_green : R.color.text_color));
    }

}
