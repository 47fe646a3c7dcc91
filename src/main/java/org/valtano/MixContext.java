/*
 * Wraps the hosting activity as a context and keeps the device's current location for the rest of
 * the viewer. The constructor registers network and GPS listeners, seeds the location with a fixed
 * default, then replaces it with the last known GPS or else network position. Both listeners
 * overwrite the shared location and refresh markers in the MixView's data view or the
 * CompassActivity. The network listener drops itself once GPS is enabled, and
 * unregisterLocationManager detaches both.
 */
package org.valtano;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Random;

import org.valtano.render.Matrix;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.addons.Dialogs;

public class MixContext extends ContextWrapper {

    /**
     * Set only when the wrapped context is not a MixView; it is the refresh target when mixView is
     * null.
     */
    public CompassActivity compassActivity = null;
    public MixView mixView;
    Context ctx;

    private LocationManager lm;
    Location curLoc;
    boolean isURLvalid = true;
    Matrix rotationM = new Matrix();
    float declination =0;
        
    Random rand;
    int i = 0;
    
    //location listeners frequency
    private static final int TIME_UPDATING_DELAY = 10000;
    /**
     * Minimum time in milliseconds and minimum distance in metres between updates; a zero distance
     * means movement never holds an update back.
     */
    private static final int DISTANCE_UPDATING_DELAY = 0;
    
    public MixContext(Context appCtx) {
        super(appCtx);
        try{
        	// A failed cast means the host is a CompassActivity, so mixView stays null.
        	mixView = (MixView)appCtx;
        }catch (Exception e) {
			compassActivity = (CompassActivity)appCtx;
		}
        ctx = appCtx;
        rotationM.toIdentity();
        
        
        lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        try{
        	//Location listeners, with selected frequency 
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, TIME_UPDATING_DELAY, DISTANCE_UPDATING_DELAY, lcoarse);
        }catch (Exception ex1) {
			ex1.printStackTrace();
		}
        
        // Default position used until a provider supplies one.
        Location hardFix = new Location("reverseGeocoded");
        hardFix.setLatitude(DEFAULT_LATITUDE);
        hardFix.setLongitude(DEFAULT_LONGITUDE);
        hardFix.setAltitude(DEFAULT_ALTITUDE);
        curLoc = hardFix;
        
        
        try {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, TIME_UPDATING_DELAY, DISTANCE_UPDATING_DELAY, lnormal);
        }catch (Exception ex1) {
			ex1.printStackTrace();
		}

        // Last known fixes replace the default, GPS first; if both are null the default remains.
        try{
        	Location lastFinePos = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location lastCoarsePos = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (lastFinePos != null) {
	            curLoc = lastFinePos;
	        } else if (lastCoarsePos != null) {
	            curLoc = lastCoarsePos;
	        }
        }catch (Exception ex) {
			ex.printStackTrace();
		}		     
        
    }

    /**
     * Unregister listeners
     */
    public void unregisterLocationManager(){
    	if(lm != null){
    		lm.removeUpdates(lnormal);
    		lm.removeUpdates(lcoarse);
    		// Clearing lm makes a repeated call do nothing.
    		lm = null;
    	}    	    	
    }
    
    public void getRM(Matrix dest) {
        synchronized(rotationM) {
            // Reads the rotation into the caller's matrix while holding its lock.
            dest.set(rotationM);
        }
    }

    public Location getCurrentLocation() {
    	synchronized (curLoc) {
            return curLoc;
        }       
    }

    private static final double DEFAULT_LATITUDE     =   46.480302;
    private static final double DEFAULT_LONGITUDE    =   11.296005;
    private static final double DEFAULT_ALTITUDE     =  100;

    /**
     * Location listener for the network provider; stops itself once GPS is enabled
     */
    private LocationListener lcoarse = new LocationListener() {
        public void onLocationChanged(Location location) {
            Log.i("COURSE LOCATION", "normal Location Changed: " + location.getProvider() 
                    + " lat: " + location.getLatitude() 
                    + " lon: " + location.getLongitude() 
                    + " alt: " + location.getAltitude()
                    + " acc: " + location.getAccuracy());
            
            try {
				// Once GPS is enabled, this listener unregisters itself without storing the fix,
				// leaving positions to the GPS listener.
				if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
	            	lm.removeUpdates(lcoarse);
	            }else{
	            	// While GPS is off, every network fix shows a message dialog before the fix is
	            	// stored.
	            	Dialogs.createMessageDialog(ctx, getString(R.string.gps_not_able)).show();

	            	synchronized (curLoc) {
	                    curLoc = location;    
	                }
	            	
	            	if(mixView != null){
	            		MixView.dataView.refreshMarkerData();
	            	}else {
	               		compassActivity.refreshMarkerData();
	               	}
	            }
			} catch (Exception ex) {
				ex.printStackTrace();
			}
           
        }
        public void onProviderDisabled(String arg0) {}
        public void onProviderEnabled(final String provider) {}
        
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * Location listener for the GPS provider
     */
    private LocationListener lnormal = new LocationListener() {
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(final String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        public void onLocationChanged(Location location) {
            Log.i("GPS LOCATION", "normal Location Changed: " + location.getProvider() 
                    + " lat: " + location.getLatitude() 
                    + " lon: " + location.getLongitude() 
                    + " alt: " + location.getAltitude()
                    + " acc: " + location.getAccuracy());
            
            // GPS fixes are stored unconditionally and trigger the same refresh as network fixes.
            try {               	
				synchronized (curLoc) {
                    curLoc = location;    
                }
            	
            	if(mixView != null){
            		MixView.dataView.refreshMarkerData();
            	}else {
               		compassActivity.refreshMarkerData();
               	}
			} catch (Exception ex) {
				ex.printStackTrace();
			}           
        }
    };
}
