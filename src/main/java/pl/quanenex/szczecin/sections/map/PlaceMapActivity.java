package pl.quanenex.szczecin.sections.map;

import pl.quanenex.szczecin.maps.RouteMapActivity;

/**
 * One place on the map, with an optional walking route to it. It is the route map screen: its
 * callers send the extras that screen reads (place_id, latitude, longitude, title, show_route).
 */
public class PlaceMapActivity extends RouteMapActivity {
}
