/*
 * Receives a tap or a long press on one TourItem row.
 */
package pl.quanenex.szczecin.sections.tours;

public interface TourItemClickListener {
    void onTourItemClicked( TourItem item);
    void onTourItemLongClicked(TourItem item);
}
