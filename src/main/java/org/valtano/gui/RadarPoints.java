/*
 * Draws a circular radar, either with every marker from the data view's handler scaled so the last
 * marker's distance reaches the inner radius, or as the radar image with one marker scaled to the
 * full radius. Sizes are static and set from the screen density by calculateRadiusForRadar, which
 * also sets the marker description text size. Points come from each marker's location vector, x
 * across and z down, around the centre at RADIUS.
 */
package org.valtano.gui;

import android.graphics.Color;
import android.util.DisplayMetrics;

import org.valtano.DataView;
import org.valtano.Marker;
import org.valtano.data.DataHandler;

import pl.quanenex.szczecin.R;

/**
 * This class is responsible for painting the radar and the markers in the radar.
 */
public class RadarPoints implements ScreenObj {
    
    /** Radius of the radar */
    public static float RADIUS = 75;
    /** Radius of radar point */
    public static float RADAR_POINT_RADIUS = 4;
    /** Color of radar point */
    public static int RADAR_POINT_COLOR = Color.GREEN; //green
    /** Background color of radar -> blue: semi-transparent */
    public static int RADAR_COLOR = Color.argb(100, 0, 0, 200);
    /**
     * Inset between the radar edge and the outermost point, subtracted in paint.
     */
    public static float RADAR_PADING = 14;

    static float originX = 0;
    static float originY = 0;
    /** Max distance of markers */
    float range = 0;
    public DataView view;

    /**
     * Sets proper settings according to resolution
     * @param metrics display metrics of the screen
     */
    public static void calculateRadiusForRadar (DisplayMetrics metrics){
    	// Only low and medium densities get smaller sizes; any other density, including higher
    	// ones, uses the largest.
    	int screenScale = metrics.densityDpi; 
        if(screenScale ==  DisplayMetrics.DENSITY_LOW){
            RadarPoints.RADIUS = 38;
            RadarPoints.RADAR_POINT_RADIUS = 2;
            Marker.DESCRIPTION_TEXT_SIZE = 12;
        }else if(screenScale == DisplayMetrics.DENSITY_MEDIUM){
            RadarPoints.RADIUS = 50;
            RadarPoints.RADAR_POINT_RADIUS = 3;
            Marker.DESCRIPTION_TEXT_SIZE = 15;
        }else {
            RadarPoints.RADIUS = 75;
            RadarPoints.RADAR_POINT_RADIUS = 4;
            Marker.DESCRIPTION_TEXT_SIZE = 20;
        }
    }
    
    @Override
    public void paint(PaintScreen dw) {

        DataHandler dataHandler = view.getDataHandler();

        float maxDistance = 0;
        if (dataHandler.getMarkerCount() > 0) {
            // The last marker's distance sets the scale for all points.
            maxDistance = (float) dataHandler.getMarker(dataHandler.getMarkerCount() - 1).getDistance();
        }
        range = maxDistance;
        // With defaults, 75 - 14 - 2 = 59; if the last marker is 590 away, factor is 10, and a
        // marker with x = 100 is drawn at 75 + 10 = 85.
        float radius = RADIUS - RADAR_PADING - (RADAR_POINT_RADIUS/2);
        float factor = maxDistance / radius;

        for (int i = 0; i < dataHandler.getMarkerCount(); i++) {

            Marker marker = dataHandler.getMarker(i);

            float x = marker.getLocationVector().x / factor;
            float y = marker.getLocationVector().z / factor;

            // Inactive markers still set the scale but are not drawn.
            if (marker.isActive()) {
                dw.setFill(true);
                dw.setColor(RADAR_POINT_COLOR);

                dw.paintCircle(RADIUS+x, RADIUS+y, RADAR_POINT_RADIUS);
            }
        }
    }
    
    
    public void paintRadar(PaintScreen dw, float x, float y){
    	dw.paintDrawableID(R.drawable.radar2, originX+RADIUS+x, originX+RADIUS+y);
    }
    
    
	public void paint(PaintScreen dw, Marker marker) {
		
		dw.setFill(true);
		dw.setColor(RADAR_COLOR);
		dw.paintDrawableID(R.drawable.radar2, originX+RADIUS, originX+RADIUS, RADIUS*2, RADIUS*2);
		
		float maxDistance = (float) marker.getDistance();
		range = maxDistance;
        // The scale uses the marker's own distance over the whole RADIUS: at distance 300 the
        // factor is 4, so x = 120 lands 30 right of centre.
        float factor = maxDistance / RADIUS;
        
        float x = marker.getLocationVector().x / factor;
        float y = marker.getLocationVector().z / factor;
        
        if (marker.isActive()) {
        	dw.setFill(true);
            dw.setColor(RADAR_POINT_COLOR);
            dw.paintCircle((RADIUS+x) - (RADAR_POINT_RADIUS/2), (RADIUS+y) - (RADAR_POINT_RADIUS/2), RADAR_POINT_RADIUS);
        }
	}

	@Override
	public float getWidth(){
		// The radar occupies a square one diameter wide.
		return RADIUS*2;
	}

	@Override
	public float getHeight(){
		return RADIUS*2;
	}
}
