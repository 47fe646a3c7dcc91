/*
 * Robolectric test of the compass screen. It grants location permissions, seeds a last known GPS
 * fix and opens CompassActivity with the place extras. It then checks the shown name and distance,
 * and draws the radar view into a bitmap to find where the place's dot lands. Finally it simulates
 * a new fix and checks that the distance updates.
 */
package pl.quanenex.szczecin.ar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.valtano.CompassActivity;
import org.valtano.gui.RadarPoints;

import pl.quanenex.szczecin.R;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {

    @Test
    public void showsThePlaceOnTheRadarAndFollowsTheLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = location(53.4285, 14.5600);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // as the map balloon's compass button opens it
        Intent intent = new Intent(app, CompassActivity.class).putExtra("place_name", "Wały Chrobrego")
                .putExtra("place_latitude", "53.42951").putExtra("place_longitude", "14.56462");
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class, intent).setup().get();
        TextView distance = compass.findViewById(R.id.compass_distance);
        assertEquals("Wały Chrobrego", ((TextView) compass.findViewById(R.id.compass_place_name)).getText().toString());
        // Distance from the seeded fix to the place, shown in metres here and in kilometres with
        // one decimal after the later fix.
        assertEquals("327 m", distance.getText().toString());

        // with no sensor reading the radar keeps north up; the place lies on its edge, in its direction
        View radar = compass.findViewById(R.id.compass_radar);
        Canvas canvas = new Canvas(Bitmap.createBitmap(radar.getWidth(), radar.getHeight(), Bitmap.Config.ARGB_8888));
        radar.draw(canvas);
        // The first circle drawn is taken as the place's dot. Its centre, shifted by half the
        // point radius and by the radar radius, gives offsets from the radar's middle, with east
        // and south positive.
        ShadowCanvas.CirclePaintHistoryEvent dot = shadowOf(canvas).getDrawnCircle(0);
        float east = dot.centerX + RadarPoints.RADAR_POINT_RADIUS / 2 - RadarPoints.RADIUS;
        float south = dot.centerY + RadarPoints.RADAR_POINT_RADIUS / 2 - RadarPoints.RADIUS;
        // On the rim: the offset's length equals the radar radius to within half a pixel.
        assertEquals(RadarPoints.RADIUS, Math.hypot(east, south), 0.5);
        // atan2(east, -south) turns the offset into a compass bearing (0 north, 90 east), compared
        // with Location.bearingTo from the fix to the place.
        assertEquals(here.bearingTo(location(53.42951, 14.56462)), Math.toDegrees(Math.atan2(east, -south)), 0.5);

        // a new fix from the GPS moves the place
        shadowOf(locations).simulateLocation(location(53.4185, 14.56462));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.2 km", distance.getText().toString());
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
