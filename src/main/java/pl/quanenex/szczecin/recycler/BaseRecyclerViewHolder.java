/*
 * Base for list row holders. The constructor makes the whole row view its own tap and long-press
 * listener and binds the annotated fields. Subclasses fill the row in bindValues. Taps are
 * forwarded, with the row's current adapter position, to a listener that is set after
 * construction.
 */
package pl.quanenex.szczecin.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseRecyclerViewHolder<I> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    protected RecyclerViewItemClickListener mItemClickListener;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        ButterKnife.bind(this, itemView);
    }

    public abstract void bindValues(I data, int position);

    public void setItemClickListener(RecyclerViewItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            int position = getAdapterPosition();
            // NO_POSITION means the row is no longer tied to an adapter item, for example just
            // after removal, so the tap is dropped.
            if (position != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClicked(v, position);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Stays false when there is no listener or no position, so the long press is not consumed.
        boolean longClick = false;
        if (mItemClickListener != null) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                longClick = mItemClickListener.onItemLongClicked(v, position);
            }
        }
        return longClick;
    }
}
