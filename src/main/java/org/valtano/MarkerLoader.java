/*
 * Builds the shared static marker list that the view reads through getMarkerData, using one of
 * three sources picked from the state of the MixView held in the context. A route location gives
 * one marker, optionally filled in from the place table. Otherwise the list holds either the
 * places nearest the current location in the selected categories, or the points of the selected
 * tour.
 */
package org.valtano;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pl.quanenex.szczecin.model.Place;
import pl.quanenex.szczecin.model.PlaceTable;
import pl.quanenex.szczecin.model.TourPoint;
import pl.quanenex.szczecin.model.TourPointTable;

public class MarkerLoader {
	
	/** List of markers for the view*/
    static List<Marker> marker_list = new ArrayList<Marker>();
    
    /**
     * 
     * @return Current marker list
     */
    public static List<Marker> getMarkerData() {
        // Returns the live list, so a later rebuild changes what earlier callers hold.
        return marker_list;
    }
    
    /**
     * Rebuilds the list of markers
     * 
     * @param ctx Mix Context
     */
    public static void loadMarkerList(MixContext ctx) {    
    	// Without a MixView, as when the context wraps a CompassActivity, the list is left
    	// untouched.
    	if(ctx.mixView != null) {
    		marker_list.clear();
    		//check if we display single route location
    		if(ctx.mixView.routeName != null) {
    			Place place = null;
    			Log.i("Loading", "yes");
    			try {
    				// Route coordinates arrive as strings; a parse or lookup error lands in the
    				// catch below and no marker is added.
    				double currentLat = Double.parseDouble(ctx.mixView.routeLatitude);
                    double currentLon = Double.parseDouble(ctx.mixView.routeLongitude);
                    String place_id = null;
                    String image_url = null; 
                    String content = null;
                    // Without a place id the marker has only the route name and position, with
                    // null id, content and icon.
                    if(ctx.mixView.routePlaceId != null) {
                    	place_id = ctx.mixView.routePlaceId;
                    	place = (Place) PlaceTable.getInstance().findOne("id = ?", new String[] {place_id}, null);
                    	content = place.content;
                    	image_url = place.getIcon();
                    }
                    marker_list.add(new Marker(place_id, ctx.mixView.routeName, content, currentLat, currentLon, 0, image_url));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
    		}   		     		
    		else {
    			// Category mode needs tour mode off and at least one category id; otherwise, with
    			// no tour either, the list stays empty.
    			if(!ctx.mixView.isTourPoint && ctx.mixView.categoryIds != null && ctx.mixView.categoryIds.length > 0) {
        			List<Place> places = PlaceTable.getInstance().getClosestPlacesInCategories(ctx.mixView.categoryIds, ctx.getCurrentLocation().getLatitude(), ctx.getCurrentLocation().getLongitude());
                    for (Place place : places) {
                        // Each place is parsed on its own, so one bad coordinate skips that place
                        // and keeps the rest.
                        try {
                            double currentLat = Double.parseDouble(place.lat);
                            double currentLon = Double.parseDouble(place.lng);
                            marker_list.add(new Marker(place.id, place.title, place.content, currentLat, currentLon, 0, place.getIcon()));
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }	
        		} else if(ctx.mixView.isTourPoint) {
        			List<TourPoint> tourPoints = TourPointTable.getInstance().getTourPoints(ctx.mixView.tourId);
        			for(TourPoint point : tourPoints) {
        				double lat = Double.parseDouble(point.lat);
        				double lng = Double.parseDouble(point.lng);
        				
        				String img_url = null;
        				String description = null;
        				String place_id = null;
        				
        				// A tour point without a linked place keeps null id, description and icon.
        				if(point.getPlace() != null) {
        					img_url = point.getIcon();
        					description = point.getPlace().content;
        					place_id = point.getPlace().id;
        				}
        				
        				Marker marker = new Marker(place_id, point.title, description, lat, lng, 0, img_url);
        				marker.setMarkerPointer(point.sort);
        				
        				marker_list.add(marker);
        			}
        		}
    		}
    		
    	}
    }
    
    public void setMarkerList(List<Marker> list) {
        marker_list = list;
    }
    
    /**
     * Adding static custom markers with specific titles
     */
    private static void addMyPoints() {
        marker_list.add(new Marker("my1", "przykladowa 1", "stara siedziba", 52.174568, 21.017527, 0, null));
        
        marker_list.add(new Marker("my2", "przykladowa 2", "nowa siedziba", 52.131469, 21.016116, 0, null));
    }
}
