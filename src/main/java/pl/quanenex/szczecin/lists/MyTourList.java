/*
 * Lists the user's tour points. A tap opens the point's place, a long press asks to delete the
 * point, and the header button opens MyTourActivity. tours and list_data are parallel lists built
 * in the same order, so a list position indexes both. They are reloaded from TourPointTable on
 * resume and after each delete. When no points remain, the content shows a message instead, and
 * onResume restores the list once points exist again.
 */
package pl.quanenex.szczecin.lists;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.melteren.android.layout.HQSAddOns;
import pl.melteren.android.layout.HQSContentElements;
import pl.melteren.android.layout.HQSListAdapter;
import pl.melteren.android.layout.HQSListData;
import pl.quanenex.szczecin.AppActivity;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.addons.AddOns;
import pl.quanenex.szczecin.addons.ContentElements;
import pl.quanenex.szczecin.addons.Dialogs;
import pl.quanenex.szczecin.info.PlaceInfo;
import pl.quanenex.szczecin.maps.MyTourActivity;
import pl.quanenex.szczecin.model.Image;
import pl.quanenex.szczecin.model.TourPoint;
import pl.quanenex.szczecin.model.TourPointTable;

public class MyTourList extends AppActivity {
    /**
     * Replaced once in buildContent before the adapter is made; after that it is only changed in
     * place, because the adapter holds it.
     */
    ArrayList<HQSListData> list_data = new ArrayList<>();
    HQSListAdapter list_adapter;
    private ListView list_view;
    // Tour points shown in the list, kept in the same order as list_data
    private ArrayList<TourPoint> tours = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so changes made while the screen was away show.
        tours = TourPointTable.getInstance().getMyTourPoints();
        list_data.clear();
        list_data.addAll(translateTourPoints(tours));
        list_adapter.notifyDataSetChanged();
        // Points added while the empty message was shown bring the list back in its place.
        if (!list_data.isEmpty() && hqs_main_content.getChildAt(0) != list_view) {
            hqs_main_content.removeAllViews();
            hqs_main_content.addView(list_view);
        }
    }

    @Override
    protected void buildContent() {
        tours = TourPointTable.getInstance().getMyTourPoints();
        // With no points, the message is added first and the list view is still added after it.
        if (tours.isEmpty()) {
            displayNoPointsInfo();
        }
        // Must be set before the adapter is built on it.
        list_data = translateTourPoints(tours);

        list_view = HQSContentElements.addAndGetList(this,
                hqs_main_content);

        list_adapter = new HQSListAdapter(this, list_data);
        list_adapter.setListItemLayout(R.layout.placeslist_list_item);
        list_adapter.useTitle(true);
        list_adapter.useText(true);
        list_adapter.useImage(true);
        list_view.setAdapter(list_adapter);
        list_adapter.setFont(AddOns.getTextFont());
        list_adapter.setTitleFont(AddOns.getTextFontBold());

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyTourList.this, PlaceInfo.class);
                // position indexes tours, because its rows were built in the same order.
                TourPoint tp = tours.get(position);
                // A point whose place is no longer in the table has no page to open.
                if (tp.getPlace() == null) {
                    return;
                }
                intent.putExtra("place_id", tp.getPlace().id);

                // "" + passes the category name as a String even when it is null.
                intent.putExtra("category_name", "" + tp.getPlace().getCategoryName());
                startActivity(intent);
            }
        });

        list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // final so the dialog callback can delete this point.
                final TourPoint tp = tours.get(position);
                Dialog d = Dialogs.createComfirmDialog(MyTourList.this, getString(R.string.text_my_tour_delete_question), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tp.delete();
                        // Reloads both lists from the table instead of removing one row, which
                        // keeps them in step.
                        tours = TourPointTable.getInstance().getMyTourPoints();
                        list_data.clear();
                        list_data.addAll(translateTourPoints(tours));
                        list_adapter.notifyDataSetChanged();
                        // Removing the last point clears hqs_main_content, list view included, and
                        // shows the empty message; onResume puts the list back once points exist.
                        if (list_data.isEmpty()) {
                            displayNoPointsInfo();
                        }
                    }
                });
                d.show();
                // Returning true consumes the long press, so no normal click follows.
                return true;
            }
        });
    }

    private void displayNoPointsInfo() {
        // Removes everything, list view included.
        hqs_main_content.removeAllViews();
        ContentElements.addNoDataInfo(this, hqs_main_content, getString(R.string.text_my_tour_no_points));
    }

    private ArrayList<HQSListData> translateTourPoints(ArrayList<TourPoint> tour_points) {
        ArrayList<HQSListData> data = new ArrayList<>();

        for (TourPoint tour_point : tour_points) {
            HQSListData row = new HQSListData();

            // The title comes from the point; the text and image come from its place when the
            // place exists, otherwise empty text and a null image URL.
            row.setTitle(tour_point.title);
            String row_text = "";
            String row_image = null;
            if (tour_point.getPlace() != null) {
                row_text = tour_point.getPlace().teaser;
                Image pi = tour_point.getPlace().getMainImage();
                if (pi != null) {
                    row_image = pi.image;
                }
            }
            row.setText(row_text);
            row.setImageUrl(row_image);
            data.add(row);
        }
        return data;
    }

    @Override
    protected void buildHeader() {
        HQSAddOns.setHeaderTitle(hqs_main_header_and_menu, getString(R.string.text_my_tour), AddOns.getTextFontBold());
        HQSAddOns.setHeaderRightText(
                hqs_main_header_and_menu,
                getString(R.string.text_generate_tour),
                AddOns.getTextFont());
        // The right header text works as the button that opens MyTourActivity.
        TextView generate_tour_button = HQSAddOns.getHeaderRightText(hqs_main_header_and_menu);
        generate_tour_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MyTourList.this, MyTourActivity.class);
                startActivity(intent);
            }
        });
    }
}
