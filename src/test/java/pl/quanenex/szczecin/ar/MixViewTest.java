/*
 * Robolectric tests of the augmented view and the closest-place query, on data synced from the
 * stub server. The first test seeds a location, two sensors and a category list, and opens MixView
 * in landscape. It feeds one accelerometer and one magnetic reading to set the camera's heading,
 * then checks the marker order, which markers answer taps, the add-to-tour label and the
 * description dialog. The second test moves a place in the database and checks the distance order
 * alone.
 */
package pl.quanenex.szczecin.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.valtano.Marker;
import org.valtano.MixView;
import org.valtano.data.DataHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;
import pl.quanenex.szczecin.model.Place;
import pl.quanenex.szczecin.model.PlaceTable;

@RunWith(RobolectricTestRunner.class)
public class MixViewTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    @Config(qualifiers = "land")
    public void listsPlacesByDistanceAndDrawsTheOnesInFront() throws Exception {
        stub.syncAll();
        // Puts 3001 in My tour before the screen opens, so the label check can tell the two tapped
        // places apart.
        PlaceTable.getInstance().getPlaceForId("3001").addToMyTour();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.4285);
        here.setLongitude(14.5600);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // send looks sensors up with getDefaultSensor, which finds only sensors added here.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));

        // as the category map opens it when turned to landscape
        Intent intent = new Intent(app, MixView.class).putExtra("category_ids", new String[]{"1", "3"});
        MixView mixView = Robolectric.buildActivity(MixView.class, intent).setup().get();
        // the phone turned to landscape (its top to the left) and held upright, the camera
        // facing 277 degrees from true north
        float declination = new GeomagneticField(53.4285f, 14.56f, 0, System.currentTimeMillis()).getDeclination();
        double facing = Math.toRadians(277 - declination);
        // Gravity on x alone is the device on its side: landscape, held upright.
        send(sensors, Sensor.TYPE_ACCELEROMETER, 9.81f, 0, 0);
        // 18 units horizontal at the magnetic heading, plus -45 on x, which points down, as the
        // field does in the northern hemisphere.
        send(sensors, Sensor.TYPE_MAGNETIC_FIELD, -45, (float) (18 * Math.sin(facing)), (float) (-18 * Math.cos(facing)));
        View overlay = mixView.findViewById(R.id.augmented_view);
        // Drawn once so the overlay does its frame work before the markers are read.
        frame(overlay);

        DataHandler markers = MixView.dataView.getDataHandler();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < markers.getMarkerCount(); i++) {
            ids.add(markers.getMarker(i).getId());
        }
        // Nearest first from the seeded location, with the two categories mixed.
        assertEquals(Arrays.asList("1002", "1001", "3002", "3001", "1003", "3003"), ids);

        // only the markers in front of the camera (3001 at 283 and 3003 at 272 degrees) are
        // drawn, so only they answer a tap where they are placed
        List<String> tapped = new ArrayList<>();
        for (int i = 0; i < markers.getMarkerCount(); i++) {
            // Each marker is tapped at its own screen position and a frame is drawn; it counts
            // only if it then becomes the selected marker.
            tap(overlay, markers.getMarker(i).cMarker.x, markers.getMarker(i).cMarker.y);
            frame(overlay);
            if (ids.get(i).equals(mixView.selectedMarkerId)) tapped.add(ids.get(i));
        }
        assertEquals(Arrays.asList("3001", "3003"), tapped);
        // The panel stays open for the last marker that answered, 3003.
        assertEquals(View.VISIBLE, mixView.marker_selected_view.getVisibility());
        // 3001 is in My tour, 3003 is not
        TextView add = mixView.findViewById(R.id.marker_add_to_tour_button);
        assertEquals("Add to my tour", add.getText().toString());

        mixView.findViewById(R.id.marker_description_button).performClick();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text);
        Place place = (Place) PlaceTable.getInstance().findOne("id=?", new String[]{"3003"}, null);
        // The dialog shows the selected place's content from the database.
        assertEquals(place.content, text.getText().toString());

        // a place without a description: its button no longer opens the one shown before
        Dialog shown = ShadowDialog.getLatestDialog();
        shown.dismiss();
        // setMarkerView for a marker with no description updates the shown panel; the click then
        // opens no dialog, so the latest is still the dismissed one.
        new Marker("3001", "Pomnik", null, 53.43, 14.55, 0, null).setMarkerView(MixView.dataView.getContext());
        mixView.findViewById(R.id.marker_description_button).performClick();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void closestPlacesComeNearestFirstEvenWhenLessThanAMetreApart() throws Exception {
        stub.syncAll();
        // 1001 moved to stand just under half a metre beyond 1002, as seen from here
        Place moved = PlaceTable.getInstance().getPlaceForId("1001");
        moved.setValue("lat", "53.425946");
        moved.setValue("lng", "14.56055");
        // Saved so the query below reads the new position from the database.
        moved.save();
        List<String> ids = new ArrayList<>();
        // Same categories and point as the first test, so the expected order matches the marker
        // order there.
        for (Place place : PlaceTable.getInstance().getClosestPlacesInCategories(new String[]{"1", "3"}, 53.4285, 14.5600)) {
            ids.add(place.id);
        }
        assertEquals(Arrays.asList("1002", "1001", "3002", "3001", "1003", "3003"), ids);
    }

    private static void send(SensorManager sensors, int type, float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(new float[]{x, y, z})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        // Lets listener work posted to the main thread run before the next reading.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric shows no frames: draw the overlay as the display would. */
    private static void frame(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
