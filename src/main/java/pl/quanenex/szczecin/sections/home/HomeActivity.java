/*
 * Home screen of the app, from which each section is opened. It goes fullscreen without a title
 * bar and applies the Calligraphy font wrapper to its context. ButterKnife wires each section tile
 * to the click method that starts that section. Every time the screen resumes, it asks
 * UpdateTimeHolder whether stored data is due for a refresh, and if so opens UpdateActivity on
 * top.
 */
package pl.quanenex.szczecin.sections.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.common.UpdateActivity;
import pl.quanenex.szczecin.lists.InfoList;
import pl.quanenex.szczecin.sections.card.CardActivity;
import pl.quanenex.szczecin.sections.events.EventsActivity;
import pl.quanenex.szczecin.sections.map.PlacesMapActivity;
import pl.quanenex.szczecin.sections.places.PlacesCategoriesActivity;
import pl.quanenex.szczecin.sections.tours.ToursActivity;
import pl.quanenex.szczecin.utils.UpdateTimeHolder;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HomeActivity extends AppCompatActivity {

    /**
     * Starts Home as the root of a fresh task, so Back from Home leaves the app instead of
     * returning to an earlier screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // Clearing the task takes effect only together with NEW_TASK: Home becomes the only screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both the title-bar request and the fullscreen flag must come before setContentView;
        // requestWindowFeature throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Binding needs the inflated layout, so it must follow setContentView; it hooks the
        // @OnClick methods below to their tiles.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including each return from a section, so the update check
        // repeats whenever Home comes back to the front.
        if (UpdateTimeHolder.shouldUpdateData(this)) {
            UpdateActivity.start(this);
        }
    }

    @OnClick(R.id.home_section_tourist_card)
    public void onSectionTouristCardClicked() {
        CardActivity.start(this);
    }

    @OnClick(R.id.home_section_events)
    public void onSectionEventsClicked() {
        EventsActivity.start(this);
    }

    @OnClick(R.id.home_section_routes)
    public void onSectionRoutesClicked() {
        ToursActivity.start(this);
    }

    @OnClick(R.id.home_section_info)
    public void onSectionInfoClicked() {
        InfoList.start(this);
    }

    @OnClick(R.id.home_section_places)
    public void onSectionPlacesClicked() {
        PlacesCategoriesActivity.start(this);
    }

    @OnClick(R.id.home_section_map)
    public void onSectionMapClicked() {
        // Passing null sends no category extra, so the map falls back to its default category.
        PlacesMapActivity.start(this, null);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
