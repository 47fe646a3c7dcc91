/*
 * Wraps one row of the tour and place lists. Each constructor fills the field for one kind of
 * content, sets the matching RecyclerItemType and leaves the other fields null. Readers pick the
 * getter by item type; for example, a POINT_ITEM row has only pointTitle set.
 */
package pl.quanenex.szczecin.sections.tours;

import pl.quanenex.szczecin.model.Guide;
import pl.quanenex.szczecin.model.Image;
import pl.quanenex.szczecin.model.Place;
import pl.quanenex.szczecin.model.PlaceForKids;
import pl.quanenex.szczecin.model.Tour;
import pl.quanenex.szczecin.model.TourPoint;
import pl.quanenex.szczecin.recycler.RecyclerItemType;

public class TourItem {

    private Guide guide;
    private Tour tour;
    private Image image;

    private TourPoint tourPoint;
    private String pointTitle;

    private Place place;
    private PlaceForKids placeForKids;

    /**
     * Fixed by the constructor and changed by no setter, so setting another field afterwards does
     * not change how the row is typed.
     */
    private RecyclerItemType itemType;

    /**
     * Tour rows may carry an image; the single-argument Tour constructor below gives the same type
     * with no image.
     */
    public TourItem( Tour tour, Image image) {
        itemType = RecyclerItemType.TOUR_ITEM;
        this.tour = tour;
        this.image = image;
    }

    /**
     * Used for the saved points of the user's own tour; the image may be null, as MyTourFragment
     * passes.
     */
    public TourItem( TourPoint tourPoint, Image image) {
        itemType = RecyclerItemType.MY_TOUR_ITEM;
        this.tourPoint = tourPoint;
        this.image = image;
    }

    public TourItem( Tour tour) {
        itemType = RecyclerItemType.TOUR_ITEM;
        this.tour = tour;
    }

    public TourItem( Place place) {
        itemType = RecyclerItemType.PLACE_ITEM;
        this.place = place;
    }

    /**
     * There is no setter for the kids place, so it can only be set here.
     */
    public TourItem(PlaceForKids place) {
        itemType = RecyclerItemType.PLACE_FOR_KIDS_ITEM;
        this.placeForKids = place;
    }

    /**
     * A title row holding only text; MyTourFragment puts one before each tour point.
     */
    public TourItem( String pointTitle) {
        itemType = RecyclerItemType.POINT_ITEM;
        this.pointTitle = pointTitle;
    }

    public TourItem(Guide guide) {
        this.itemType = RecyclerItemType.GUIDE_ITEM;
        this.guide = guide;
    }

    public Tour getTour() {
        return tour;
    }

    public void setTour( Tour tour) {
        this.tour = tour;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public TourPoint getTourPoint() {
        return tourPoint;
    }

    public void setTourPoint( TourPoint tourPoint) {
        this.tourPoint = tourPoint;
    }

    public String getPointTitle() {
        return pointTitle;
    }

    public void setPointTitle( String pointTitle) {
        this.pointTitle = pointTitle;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public Guide getGuide() {
        return guide;
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    public RecyclerItemType getItemType() {
        return itemType;
    }

    public PlaceForKids getPlaceForKids() {
        return placeForKids;
    }
}
