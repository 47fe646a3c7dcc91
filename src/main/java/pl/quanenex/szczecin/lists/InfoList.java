/*
 * Builds the tourist information screen. onCreate sets the layout, fills it through AddOns, sets
 * the title and reads the info entries into list_data. A tap on the tourist-office row opens
 * CommonWebView with that row's id.
 */
package pl.quanenex.szczecin.lists;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.OnClick;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import pl.melteren.android.layout.HQSListData;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.addons.AddOns;
import pl.quanenex.szczecin.info.CommonWebView;
import pl.quanenex.szczecin.model.Info;
import pl.quanenex.szczecin.model.InfoTable;
import pl.quanenex.szczecin.sections.BaseActivity;

/**
 * This class defines a view containing list of info for tourist.
 */
public class InfoList extends BaseActivity {
    /**
     * Filled by getInformationData with one row per info entry.
     */
    private ArrayList<HQSListData> list_data = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, InfoList.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.information_standard);
        super.onCreate(savedInstanceState);
        AddOns addOns = new AddOns();
        addOns.setInformationStandardData(this);
        setTitle(getString(R.string.informations));

        getInformationData();
    }

    /**
     * Bound in InfoList_ViewBinding through a debouncing click listener.
     */
    @OnClick(R.id.information_info_turist_id)
    public void onTouristInformationOfficesClick(View v) {
        Intent intent = new Intent(this, CommonWebView.class);
        // The row id is read from a string resource and sent as the "ID" extra.
        intent.putExtra("ID", getString(R.string.tourist_information_row_id));
        startActivity(intent);
    }

    private void getInformationData(){
        ArrayList<Info> infos =  InfoTable.getInstance().getInfo();
        // Each entry is logged and appended as a row with its id, title and sort position, so
        // calling this again would add duplicates.
        for(Info info:infos){
            Logger.d(info);
            Log.i("wykonał","wykonał:"+info.id);
            HQSListData row = new HQSListData();
            row.setId(info.id);
            row.setTitle(info.title);
            row.setPosition(info.sort);
            list_data.add(row);
        }
    }
}
