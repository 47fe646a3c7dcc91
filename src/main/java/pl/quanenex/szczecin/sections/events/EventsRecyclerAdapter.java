/*
 * Turns EventItems into list rows and forwards taps. Each item's type ordinal is its view type,
 * every type gets an EventItemViewHolder built from the event row layout, and the adapter itself
 * listens for the holders' clicks. A tap on an event item goes to the EventItemClickListener given
 * to the constructor.
 */
package pl.quanenex.szczecin.sections.events;

import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.recycler.BaseRecyclerViewAdapter;
import pl.quanenex.szczecin.recycler.BaseRecyclerViewHolder;
import pl.quanenex.szczecin.recycler.RecyclerItemType;
import pl.quanenex.szczecin.recycler.RecyclerViewItemClickListener;

public class EventsRecyclerAdapter extends BaseRecyclerViewAdapter<EventItem, BaseRecyclerViewHolder> implements RecyclerViewItemClickListener {

    private EventItemClickListener listener;

    public EventsRecyclerAdapter(EventItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EventItemViewHolder viewHolder;

        // Maps the ordinal from getItemViewType back to its enum value.
        RecyclerItemType type = RecyclerItemType.values()[viewType];

        switch (type) {
            case EVENT_ITEM:
                viewHolder = new EventItemViewHolder(inflateView(parent, R.layout.item_event));
                viewHolder.setItemClickListener(this);
                break;
            // Any other type gets the same event row holder, so no position is left without a
            // holder.
            default:
                //Default view holder
                viewHolder = new EventItemViewHolder(inflateView(parent, R.layout.item_event));
                viewHolder.setItemClickListener(this);
                break;


        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType().ordinal();
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        holder.bindValues(getItem(position), position);
    }



    @Override
    public void onItemClicked(View itemView, int position) {
        // Only event items reach the listener; any other type is just logged.
        if (items.get(position).getItemType() == RecyclerItemType.EVENT_ITEM) {
            listener.onEventItemClicked(items.get(position));
        } else {
            Logger.e("Item clicked, but click not handled!!");
        }
    }

    @Override
    public boolean onItemLongClicked(View v, int position) {
        // Returning true marks each long press as handled, so nothing else reacts to it.
        return true;
    }
}
