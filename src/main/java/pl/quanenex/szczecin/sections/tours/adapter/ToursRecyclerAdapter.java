/*
 * Shows TourItems in a RecyclerView. It picks a view holder and layout for each row from the
 * item's RecyclerItemType and passes clicks on to a tour listener or a guide listener. A row's
 * view type is the ordinal of its item type, and onCreateViewHolder turns that ordinal back into
 * the type through RecyclerItemType.values(), so the two methods must stay in step. Each
 * constructor sets only one of the two listeners, and the other stays null.
 */
package pl.quanenex.szczecin.sections.tours.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.recycler.BaseRecyclerViewAdapter;
import pl.quanenex.szczecin.recycler.BaseRecyclerViewHolder;
import pl.quanenex.szczecin.recycler.RecyclerItemType;
import pl.quanenex.szczecin.recycler.RecyclerViewItemClickListener;
import pl.quanenex.szczecin.sections.guides.GuideItemClickListener;
import pl.quanenex.szczecin.sections.tours.TourItem;
import pl.quanenex.szczecin.sections.tours.TourItemClickListener;
import pl.quanenex.szczecin.sections.tours.viewholder.GuideViewHolder;
import pl.quanenex.szczecin.sections.tours.viewholder.MyTourPointViewHolder;
import pl.quanenex.szczecin.sections.tours.viewholder.PlaceForKidsViewHolder;
import pl.quanenex.szczecin.sections.tours.viewholder.PlaceViewHolder;
import pl.quanenex.szczecin.sections.tours.viewholder.PointViewHolder;
import pl.quanenex.szczecin.sections.tours.viewholder.TourItemViewHolder;

public class ToursRecyclerAdapter extends BaseRecyclerViewAdapter<TourItem, BaseRecyclerViewHolder> implements RecyclerViewItemClickListener {

    /**
     * Set only by the first constructor. It stays null when the adapter is built with a guide
     * listener.
     */
    private TourItemClickListener listener;
    /**
     * Set only by the second constructor. It is handed to each GuideViewHolder, which calls it
     * from its phone and email buttons.
     */
    private GuideItemClickListener guideListener;

    public ToursRecyclerAdapter(TourItemClickListener listener) {
        super();
        this.listener = listener;
    }

    public ToursRecyclerAdapter(GuideItemClickListener listener) {
        super();
        this.guideListener = listener;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder<TourItem> viewHolder;
        // viewType comes from getItemViewType as an ordinal, so values()[viewType] gives back the
        // same constant. For example, a type with ordinal 2 produces view type 2, which maps back
        // to that type.
        switch (RecyclerItemType.values()[viewType]) {
            // Guide rows get the guide listener directly and do not register this adapter for row
            // clicks, so onItemClicked and onItemLongClicked never receive them.
            case GUIDE_ITEM:
                viewHolder = new GuideViewHolder(inflateView(parent, R.layout.item_guide), guideListener);
                break;
            case PLACE_ITEM:
                viewHolder = new PlaceViewHolder(inflateView(parent, R.layout.item_place));
                viewHolder.setItemClickListener(this);
                break;
            // Kids' places reuse the ordinary place layout but bind a PlaceForKids.
            case PLACE_FOR_KIDS_ITEM:
                viewHolder = new PlaceForKidsViewHolder(inflateView(parent, R.layout.item_place));
                viewHolder.setItemClickListener(this);
                break;
            // Point rows register no row click listener.
            case POINT_ITEM:
                viewHolder = new PointViewHolder(inflateView(parent, R.layout.item_point));
                break;
            case MY_TOUR_ITEM:
                viewHolder = new MyTourPointViewHolder(inflateView(parent, R.layout.item_my_tour_point));
                viewHolder.setItemClickListener(this);
                break;
            // Every type without its own case, TOUR_ITEM included, gets the tour layout and row
            // clicks.
            default:
                viewHolder = new TourItemViewHolder(inflateView(parent, R.layout.item_tour));
                viewHolder.setItemClickListener(this);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder decodes this ordinal to choose the holder.
        return items.get(position).getItemType().ordinal();
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        // The holder chosen for this row's type reads the part of the TourItem that it shows.
        holder.bindValues(getItem(position), position);
    }

    @Override
    public void onItemClicked(View itemView, int position) {
        // Place, kids' place, tour and my-tour rows all pass the item at this position to the tour
        // listener. Any other type that reaches this method is only logged.
        if (items.get(position).getItemType() == RecyclerItemType.PLACE_ITEM ||
                items.get(position).getItemType() == RecyclerItemType.PLACE_FOR_KIDS_ITEM) {
            listener.onTourItemClicked(items.get(position));
        } else if (items.get(position).getItemType() == RecyclerItemType.TOUR_ITEM) {
            listener.onTourItemClicked(items.get(position));
        } else if (items.get(position).getItemType() == RecyclerItemType.MY_TOUR_ITEM) {
            listener.onTourItemClicked(items.get(position));
        } else {
            Logger.e("Item clicked, but click not handled!!");
        }
    }

    /**
     * Long clicks from every holder that registered this adapter go to the tour listener, whatever
     * the item's type, and the method then returns true.
     */
    @Override
    public boolean onItemLongClicked(View v, int position) {
        Logger.e("onItemLongClicked: %s", position);
        listener.onTourItemLongClicked(items.get(position));
        return true;
    }
}
