/*
 * Receives taps and long presses on list rows, with the row's adapter position.
 */
package pl.quanenex.szczecin.recycler;

import android.view.View;

public interface RecyclerViewItemClickListener {
    void onItemClicked(View v, int position);

    boolean onItemLongClicked(View v, int position);
}
