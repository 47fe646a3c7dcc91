/*
 * Adapts a list of FilterItem rows into a RecyclerView where a tap toggles an item's selection.
 * Each created holder reports clicks back to the adapter, which flips the item's flag and rebinds
 * that row; getFilterSelectedIds then reads the flags back out in list order.
 */
package pl.quanenex.szczecin.sections.filter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.recycler.BaseRecyclerViewAdapter;
import pl.quanenex.szczecin.recycler.RecyclerViewItemClickListener;

public class FilterAdapter extends
        BaseRecyclerViewAdapter<FilterItem, FilterHolder> implements RecyclerViewItemClickListener {

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item,parent, false);
        FilterHolder filterHolder = new FilterHolder(view);
        // Registering the adapter here routes every row's clicks to onItemClicked below.
        filterHolder.setItemClickListener(this);
        return filterHolder;
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        holder.bindValues(getItem(position), position);
    }

    public List<String> getFilterSelectedIds() {
        List<String> selectedIds = new ArrayList<>();
        for (FilterItem item: items) {
            if(item.isSelected()) {
                selectedIds.add(item.getId());
            }
        }
        return selectedIds;
    }

    @Override
    public void onItemClicked(View v, int position) {
        FilterItem filterItem = items.get(position);
        filterItem.setSelected(!filterItem.isSelected());
        // Rebinding only this position lets the holder redraw the row's text color for its new
        // state.
        notifyItemChanged(position);
    }

    @Override
    public boolean onItemLongClicked(View v, int position) {
        return false;
    }
}
