/*
 * Shows the detail screen for one place. start() puts the place id and category name into intent
 * extras, and onCreate reads them back. onCreate then attaches a PlacePagerAdapter keyed by the
 * place id to the ViewPager and its tab strip, and uses the category name as the screen title.
 * getPlace then loads the place and its images from the table singletons to fill the header title
 * and image.
 */
package pl.quanenex.szczecin.sections.places;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.model.Image;
import pl.quanenex.szczecin.model.ImageTable;
import pl.quanenex.szczecin.model.Place;
import pl.quanenex.szczecin.model.PlaceTable;
import pl.quanenex.szczecin.sections.BaseActivity;

public class PlaceDetailsActivity extends BaseActivity {

    /**
     * These keys are written by start() and read in onCreate, so both sides must use the same
     * constants.
     */
    public static final String PLACE_ID = "PlaceDetailsActivity:PLACE_ID";
    public static final String CATEGORY_NAME = "PlaceDetailsActivity:CATEGORY_NAME";

    private String placeId;

    private String categoryName;

    @BindView(R.id.place_view_pager)
    ViewPager pager;

    @BindView(R.id.place_tab_layout)
    TabLayout tabs;

    @BindView(R.id.place_title)
    TextView title;

    @BindView(R.id.place_image)
    SimpleDraweeView placeImg;

    private List<Image> images = new ArrayList<>();

    private Place place;

    public static void start(Context context, String id, String categoryName) {
        Intent intent = new Intent(context, PlaceDetailsActivity.class);
        intent.putExtra(PLACE_ID, id);
        intent.putExtra(CATEGORY_NAME, categoryName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate because the generated binding looks up
        // pager, tabs, title and placeImg in the window's decor view, and these fields are used
        // right below.
        setContentView(R.layout.activity_place_details);
        super.onCreate(savedInstanceState);

        // getExtras() is assumed non-null, which holds when the activity is launched through
        // start(), since that always adds both extras.
        placeId = getIntent().getExtras().getString(PLACE_ID);
        categoryName = getIntent().getExtras().getString(CATEGORY_NAME);
        pager.setAdapter(new PlacePagerAdapter(getSupportFragmentManager(),
                getResources(),
                placeId));
        tabs.setupWithViewPager(pager);
        setTitle(categoryName);

        getPlace();
    }


    private void getPlace() {

        // The place for placeId must exist, because getTitle is called on it without a check.
        place = PlaceTable.getInstance().getPlaceForId(placeId);

        images = ImageTable.getInstance().getImagesForPlaceInfo(placeId);

        title.setText(place.getTitle());

        // Every image is logged, and each one that is both main and original replaces the header
        // image, so if several match, the last in list order is shown.
        for(Image image:images) {
            Logger.e("image: %s, %s, %s", image.isMain(), image.isTypeOriginal(), image);
            if (image.isMain() && image.isTypeOriginal()) {
                placeImg.setImageURI(image.getImageURL());

            }
        }
    }

}
