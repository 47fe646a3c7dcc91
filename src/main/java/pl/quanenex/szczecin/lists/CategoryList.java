/*
 * Shows the place categories one picture at a time in a pager, with a page indicator and the title
 * and text of the category on screen. buildContent fills gallery_data, builds the adapter and
 * indicator, attaches the scroll and click listeners, and then selects the first page by hand.
 * Tapping a page opens PlacesList for the category on screen. onResume and onPause load and
 * release the adapter's drawables, so buildContent must have run before onResume. Pressing back
 * twice within WAITING_TIME ms leaves the screen.
 */
package pl.quanenex.szczecin.lists;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import pl.melteren.android.layout.HQSAddOns;
import pl.melteren.android.layout.HQSListData;
import pl.quanenex.szczecin.AppActivity;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.addons.AddOns;
import pl.quanenex.szczecin.addons.CategoryGalleryAdapter;
import pl.quanenex.szczecin.addons.ContentElements;
import pl.quanenex.szczecin.model.AdapterDataTranslator;

/**
 * Class that defines screen that show list of place categories in a pager
 * together with the text of the selected category.
 */
public class CategoryList extends AppActivity {
    /**
     * Replaced in buildContent; its indices match pager pages and indicator items one to one.
     */
    private ArrayList<HQSListData> gallery_data = new ArrayList<>();
    private CategoryGalleryAdapter gallery_adapter;
    private ViewPager galleryViewPager;
    /**
     * While this thread is alive, the next back press quits instead of showing the toast.
     */
    WaitingThread waitingThread = null;
    /**
     * Used as the sleep time in milliseconds and also passed as the toast duration.
     */
    private static final int WAITING_TIME = 2000;
    /**
     * -1 means nothing has been selected yet; passed to the indicator as the item to deselect.
     */
    private int lastItemSelected = -1;

    public static void start(Context context) {
        Intent starter = new Intent(context, CategoryList.class);
        context.startActivity(starter);
    }

    @Override
    protected void thingToDoBeforeLayoutBuild() {
        super.thingToDoBeforeLayoutBuild();
        setUseHeader(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the pictures released in onPause.
        gallery_adapter.getAllDrawables();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gallery_adapter.clearDrawables();
    }

    @Override
    protected void setContent() {
        // hqs_main_content must be set here, because buildContent adds the pager into it.
        hqs_main_content = (LinearLayout) ContentElements
                .addAndGetCategoryListContent(this, hqs_main);
    }

    @Override
    protected void buildContent() {
        galleryViewPager = ContentElements.addAndGetViewPagerWithScrollOnePicture(this, hqs_main_content);
        // Must come before the adapter and the indicator, which are both sized from this list.
        gallery_data = AdapterDataTranslator.translateCategoryForCategoryList();
        gallery_adapter = new CategoryGalleryAdapter(this, gallery_data);
        gallery_adapter.setGaleryItemLayout(R.layout.content_element_category_list_gallery_item_with_padding);
        galleryViewPager.setAdapter(gallery_adapter);

        // Indicator with one item per category.
        HQSAddOns.setPagePager(this, gallery_data.size(), hqs_main);
        setGalleryScrollActions();
        setGalleryOnClick();
        // Fills the indicator and text for the page shown at start, since this happens before any
        // swipe.
        onItemSelected(galleryViewPager.getCurrentItem());
    }

    private void setGalleryOnClick() {
        gallery_adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryList.this, PlacesList.class);
                // Uses the pager's current page rather than the clicked view; "" + turns the id
                // into a String extra.
                intent.putExtra("category_id", "" + gallery_data.get(galleryViewPager.getCurrentItem()).getId());
                intent.putExtra("category_name", "" + gallery_data.get(galleryViewPager.getCurrentItem()).getTitle());
                startActivity(intent);
            }
        });
    }

    private void setGalleryScrollActions() {
        galleryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(final int i) {
                onItemSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void onItemSelected(int position) {
        // Marks position in the indicator and clears lastItemSelected; on the first call that is
        // -1.
        HQSAddOns.setPagePagerItem(this, position, lastItemSelected);

        AddOns.setCategoryListText(this, gallery_data.get(position).getTitle(),
                gallery_data.get(position).getCustom_string_1());

        // Remembered so the next selection can clear this indicator item.
        lastItemSelected = position;
    }

    @Override
    public void onBackPressed() {
        // A second back press while the waiting thread is still alive quits the screen
        if ((waitingThread == null) || (!waitingThread.isAlive())) {
            // First press: warn and open the quit window.
            createQuitToast();
            waitingThread = new WaitingThread();
            waitingThread.start();
        } else {
            // Ends the sleep early, and the second press goes on to close the screen.
            waitingThread.interrupt();
            super.onBackPressed();
        }
    }

    private void createQuitToast() {
        Toast toast = Toast.makeText(this, getString(R.string.quiting_text),
                WAITING_TIME);
        toast.show();
    }

    /**
     * A thread that only sleeps; its isAlive state is the quit window.
     */
    class WaitingThread extends Thread {

        @Override
        public void run() {
            try {
                // An interrupt ends the sleep, and the thread then finishes.
                sleep(WAITING_TIME);
            } catch (InterruptedException e) {
            }

        }
    }
}
