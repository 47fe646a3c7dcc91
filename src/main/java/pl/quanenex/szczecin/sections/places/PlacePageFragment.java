/*
 * Renders one tab of a place's detail pager. The position argument picks both the layout and the
 * setup routine: 0 is description, 1 is discount, 2 is addons, and any other value is contact.
 * Every tab reads the same Place, which onCreate loads from PlaceTable. Bound views are @Nullable
 * and click handlers @Optional because each layout contains only its own tab's views. The addons
 * tab greys out entries whose data is missing and launches audio, video, the place map, tour
 * toggling or the tour map when tapped.
 */
package pl.quanenex.szczecin.sections.places;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.orhanobut.logger.Logger;

import pl.melteren.android.util.Utils;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.model.Place;
import pl.quanenex.szczecin.model.PlaceTable;
import pl.quanenex.szczecin.sections.map.PlaceMapActivity;
import pl.quanenex.szczecin.sections.map.TourMapActivity;

public class PlacePageFragment extends Fragment {
    public static final String POSITION = "PlacePageFragment:POSITION";
    public static final String PLACE_ID = "PlacePageFragment:PLACE_ID";

    /**
     * This is the tab index, which decides the layout and the content in both switches below.
     */
    private int position;

    private String placeId;

    /**
     * The place is loaded once in onCreate, and every setup method and click handler dereferences
     * it.
     */
    private Place place;

    //description
    @Nullable
    @BindView(R.id.place_description)
    TextView placeDescription;

    //contact
    @Nullable
    @BindView(R.id.address_txt)
    TextView addressTxt;

    //discount
    @Nullable
    @BindView(R.id.discount_empty)
    TextView discountEmpty;
    /**
     * discountTouristCard and discountEmpty are shown one at a time, depending on whether the
     * place has tourist-card text.
     */
    @Nullable
    @BindView(R.id.discount_tourist_card)
    FrameLayout discountTouristCard;
    @Nullable
    @BindView(R.id.discount_title)
    TextView discountTitle;

    //addons
    @Nullable
    @BindView(R.id.audio_ico)
    ImageView audio_ico;
    @Nullable
    @BindView(R.id.audio_txt)
    TextView audio_txt;
    @Nullable
    @BindView(R.id.video_ico)
    ImageView video_ico;
    @Nullable
    @BindView(R.id.video_txt)
    TextView video_txt;
    @Nullable
    @BindView(R.id.map_ico)
    ImageView map_ico;
    @Nullable
    @BindView(R.id.map_txt)
    TextView map_txt;
    @Nullable
    @BindView(R.id.tour_ico)
    ImageView tour_ico;
    @Nullable
    @BindView(R.id.tour_txt)
    TextView tour_txt;
    @Nullable
    @BindView(R.id.route_ico)
    ImageView route_ico;
    @Nullable
    @BindView(R.id.route_txt)
    TextView route_txt;

    /**
     * Arguments are set here, so fragments created without newInstance have no arguments, and
     * onCreate would fail on getArguments().
     */
    public static Fragment newInstance(int position, String id) {
        PlacePageFragment fragment = new PlacePageFragment();

        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        args.putString(PLACE_ID, id);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(POSITION);
        placeId = getArguments().getString(PLACE_ID);

        // The place is not checked for null, so the id must exist in PlaceTable.
        place = PlaceTable.getInstance().getPlaceForId(placeId);

        Logger.e("PLACE: %s", place);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // This switch must stay aligned with setupContent. For example, position 1 inflates the
        // discount layout, so setupDiscountContent finds discountTouristCard bound. A mismatch
        // leaves the needed fields null.
        switch (position) {
            case 0:
                view = inflater.inflate(R.layout.fragment_place_details_description, container, false);
                break;
            case 1:
                view = inflater.inflate(R.layout.fragment_place_details_discount, container, false);
                break;
            case 2:
                view = inflater.inflate(R.layout.fragment_place_details_addons, container, false);
                break;
            default:
                view = inflater.inflate(R.layout.fragment_place_details_contact, container, false);
                break;
        }
        // Binding must come before setupContent, because the @Nullable fields stay null until bind
        // runs.
        ButterKnife.bind(this, view);
        setupContent();
        return view;
    }

    private void setupContent() {
        switch (position) {
            case 0:
                setupDescriptionContent();
                break;
            case 1:
                setupDiscountContent();
                break;
            case 2:
                setupAddonsContent();
                break;
            default:
                setupContactContent();
                break;
        }
    }

    private void setupDescriptionContent() {

        // Each newline is doubled, for example "A\nB" becomes "A\n\nB", which puts a blank line
        // between paragraphs.
        placeDescription.setText(place.getContent().replace("\n", "\n\n"));

    }

    private void setupDiscountContent() {
        // An empty tourist-card string shows the empty-state text. Otherwise the card is shown
        // with that string as its title.
        if (place.getTouristCard().isEmpty()) {
            discountTouristCard.setVisibility(View.GONE);
            discountEmpty.setVisibility(View.VISIBLE);
        } else {
            discountTouristCard.setVisibility(View.VISIBLE);
            discountEmpty.setVisibility(View.GONE);
            discountTitle.setText(place.getTouristCard());
        }
    }

    private void setupAddonsContent() {

        String video = place.getVideo();
        String audio = place.getAudio();
        String lat = place.getLat();
        String lng = place.getLng();
        String place_id = place.getId();

        String tour_id = place.getTour_id();
        float distance = place.getDistance();

        // A missing value is the literal text "null", not a Java null. For example, audio "null"
        // colours both the audio label and its icon gray, while any other value gives a
        // dark_blue_grey label and an ugly_green icon.
        audio_txt.setTextColor(audio.contentEquals("null") ? ContextCompat.getColor(getContext(), R.color.gray) :
                ContextCompat.getColor(getContext(), R.color.dark_blue_grey));
        audio_ico.setColorFilter(audio.contentEquals("null") ? ContextCompat.getColor(getContext(), R.color.gray) :
                ContextCompat.getColor(getContext(), R.color.ugly_green));

        video_txt.setTextColor(video.contentEquals("null") ? ContextCompat.getColor(getContext(), R.color.gray) :
                ContextCompat.getColor(getContext(), R.color.dark_blue_grey));
        video_ico.setColorFilter(video.contentEquals("null") ? ContextCompat.getColor(getContext(), R.color.gray) :
                ContextCompat.getColor(getContext(), R.color.ugly_green));

        // The map entry needs both coordinates, so it is greyed out if either lat or lng is
        // "null".
        map_txt.setTextColor(lat.contentEquals("null") || lng.contentEquals("null") ? ContextCompat.getColor(getContext(), R.color.gray) :
                ContextCompat.getColor(getContext(), R.color.dark_blue_grey));
        map_ico.setColorFilter(lat.contentEquals("null") || lng.contentEquals("null") ? ContextCompat.getColor(getContext(), R.color.gray) :
                ContextCompat.getColor(getContext(), R.color.ugly_green));

        tour_txt.setTextColor(tour_id.contentEquals("null") ? ContextCompat.getColor(getContext(), R.color.gray) :
                ContextCompat.getColor(getContext(), R.color.dark_blue_grey));
        tour_ico.setColorFilter(tour_id.contentEquals("null") ? ContextCompat.getColor(getContext(), R.color.gray) :
                ContextCompat.getColor(getContext(), R.color.ugly_green));
        // The label offers the opposite of the current state: a place already in the tour shows
        // text_tourdel, otherwise text_touradd.
        tour_txt.setText(place.existsInMyTour() ? R.string.text_tourdel : R.string.text_touradd);

        // Only a distance of exactly 0 greys out the route entry, and any other value, even a tiny
        // one, counts as available.
        route_txt.setTextColor(distance == 0 ? ContextCompat.getColor(getContext(), R.color.gray) :
                ContextCompat.getColor(getContext(), R.color.dark_blue_grey));
        route_ico.setColorFilter(distance == 0 ? ContextCompat.getColor(getContext(), R.color.gray) :
                ContextCompat.getColor(getContext(), R.color.ugly_green));


    }

    private void setupContactContent() {
        // Trimming makes a whitespace-only contact count as empty, so the empty_address string is
        // shown instead.
        String address = place.getContact().trim();
        addressTxt.setText(address.isEmpty() ? getString(R.string.empty_address) : address);

    }

    @Optional
    @OnClick(R.id.www_btn)
    public void openWWWUrl(View view) {
        // The stored URL is parsed as it is, and the view intent goes to whatever app handles it.
        String url = place.getHttpUrl();
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getActivity().startActivity(i);
    }

    @Optional
    @OnClick(R.id.phone_btn)
    public void callPhone(View view) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        String url = "tel:" + place.getPhone();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        getActivity().startActivity(intent);
    }

    @Optional
    @OnClick(R.id.location_btn)
    public void openLocation(View view) {
    }

    @Optional
    @OnClick(R.id.email_btn)
    public void writeEmail(View view) {

    }

    @Optional
    @OnClick(R.id.addon_audio)
    public void startAudio(View view){
        String path = place.getAudio();
        // Skips the literal "null" value. Otherwise the path goes through Utils.addHttpIfNeeded
        // before the audio intent helper receives it.
        if(!path.contentEquals("null")){
            path = Utils.addHttpIfNeeded(path);
            Utils.createAudioIntent(path, getContext());
        }
    }

    @Optional
    @OnClick(R.id.addon_video)
    public void startVideo(View view){
        String path = place.getVideo();
        // This follows the same "null" check and URL handling as startAudio, using the video
        // helper.
        if(!path.contentEquals("null")){
            path = Utils.addHttpIfNeeded(path);
            Utils.createVideoIntent(path, getContext());
        }
    }

    @Optional
    @OnClick(R.id.addon_map)
    public void startMap(View view){
        // These extra keys are what PlaceMapActivity receives. Coordinates travel as strings and
        // may be "null", and show_route is always false from this tab.
        String place_id = place.getId();
        String lat = place.getLat();
        String lng = place.getLng();
        String title = place.getTitle();
        boolean show_route = false;
        Intent intent = new Intent(getContext(), PlaceMapActivity.class);
        intent.putExtra("place_id", place_id);
        intent.putExtra("latitude", lat);
        intent.putExtra("longitude", lng);
        intent.putExtra("title", title);
        intent.putExtra("show_route", show_route);
        startActivity(intent);
    }

    @Optional
    @OnClick(R.id.addon_tour)
    public void startTour(View view){
        // Tapping toggles tour membership, and the toast names the action just taken.
        if(!place.existsInMyTour()){
            place.addToMyTour();
            Toast.makeText(getContext(), R.string.text_touradd_toast, Toast.LENGTH_LONG).show();
        } else {
            place.delFromMyTour();
            Toast.makeText(getContext(), R.string.text_tourdel_toast, Toast.LENGTH_LONG).show();
        }
        // The label is refreshed by asking existsInMyTour again after the change, so it shows the
        // action the next tap will perform.
        tour_txt.setText(place.existsInMyTour() ? R.string.text_tourdel : R.string.text_touradd);
    }

    @Optional
    @OnClick(R.id.addon_route)
    public void startRoute(View view){
        // tour_id lists the place's tours, e.g. "3" or "1,2,3", and is empty for a place on no
        // tour; the map shows the first of them.
        String tour_id = place.getTour_id();
        if(!tour_id.isEmpty()){
            TourMapActivity.start(getContext(), tour_id.split(",")[0]);
        }
    }
}
