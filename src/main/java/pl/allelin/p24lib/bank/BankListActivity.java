/*
 * Lists the bank configs passed in the intent's CONFIG_LIST extra, one row per bank with a remove
 * button. Confirming the dialog deletes that bank's stored login through ConfigStore, drops the
 * bank from the in-memory list and redraws the list. The result starts as RESULT_OK and becomes
 * RESULT_LOGIN_REMOVED after the first removal. Nothing here sets it back, so it keeps that value
 * for the rest of the screen's life.
 */
package pl.allelin.p24lib.bank;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.allelin.p24lib.d.LocalizedStrings;
import pl.allelin.p24lib.data.ConfigStore;
import pl.allelin.p24lib.util.DialogHelper;

/**
 * The payment screen's options: the banks with a saved login, each of which can be removed. It
 * answers 120 once a login was removed, so that an open bank page is loaded again.
 */
public class BankListActivity extends Activity {

    public static final int RESULT_LOGIN_REMOVED = 120;

    private final ConfigStore configStore = new ConfigStore();
    private ArrayList<IBankConfig> configs;
    private LinearLayout listLayout;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(LocalizedStrings.optionsLabel);
        // The extra is cast unchecked to a list of IBankConfig. A missing extra gives null, which
        // is replaced by an empty list so the header shows the no-saved-login message.
        configs = (ArrayList<IBankConfig>) getIntent().getSerializableExtra("CONFIG_LIST");
        if (configs == null) {
            configs = new ArrayList<>();
        }
        // Set up front so that leaving without removing anything reports RESULT_OK to the caller.
        setResult(RESULT_OK);

        listLayout = new LinearLayout(this);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setPadding(10, 10, 10, 10);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(listLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
        showList();
    }

    private void showList() {
        // The whole list is rebuilt on every call, so a removed bank disappears and the header
        // switches text once the list is empty.
        listLayout.removeAllViews();
        TextView header = new TextView(this);
        header.setText(configs.isEmpty() ? LocalizedStrings.noSavedLoginMessage : LocalizedStrings.savedLoginLabel);
        listLayout.addView(header);
        for (final IBankConfig config : configs) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView name = new TextView(this);
            name.setText(config.getName());
            // Zero width with weight 1 lets the name fill the row's free space and pushes the
            // button to the end.
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            Button remove = new Button(this);
            remove.setText(LocalizedStrings.removeLabel);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmRemove(config);
                }
            });
            row.addView(remove);
            listLayout.addView(row);
        }
    }

    private void confirmRemove(final IBankConfig config) {
        // showTwoButtonDialog takes the message before the title, so the dialog is titled with the
        // remove label. Yes performs the removal, and No has no listener and only closes the
        // dialog.
        DialogHelper.showTwoButtonDialog(this, LocalizedStrings.removeSavedLoginQuestion, LocalizedStrings.removeLabel, LocalizedStrings.yesLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Storage is cleared before the list entry is dropped. The object removed is the
                // same instance taken from the list, so an identity match is enough.
                configStore.removeCredentials(config, BankListActivity.this);
                configs.remove(config);
                setResult(RESULT_LOGIN_REMOVED);
                showList();
            }
        }, LocalizedStrings.noLabel, null);
    }
}
