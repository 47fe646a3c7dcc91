package pl.quanenex.szczecin.recycler;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter holding its rows in items. The adapter keeps its own copy of the lists it is given.
 */
public abstract class BaseRecyclerViewAdapter<I, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<I> items = new ArrayList<>();

    public I getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces all rows and redraws the list.
     */
    public void setItems(List<I> items) {
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void refresh(List<I> items) {
        setItems(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected View inflateView(ViewGroup parent, @LayoutRes int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }
}
