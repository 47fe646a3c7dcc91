/*
 * Binds BaseWrapper to PlaceForKids items and adds no members of its own.
 */
package pl.quanenex.szczecin.model.wrapper;

import pl.quanenex.szczecin.model.PlaceForKids;

public class PlacesForKidsWrapper extends BaseWrapper<PlaceForKids> {
}
