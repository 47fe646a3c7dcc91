/*
 * Base activity for the app's screens that adds a menu and a header on top of HQSActivity and sets
 * Calligraphy as the default font source. On creation it redirects to UpdateActivity when
 * LangUtils reports a language change.
 */
package pl.quanenex.szczecin;

import android.content.Context;
import android.os.Bundle;

import net.danlew.android.joda.JodaTimeAndroid;

import pl.melteren.android.layout.HQSActivity;
import pl.quanenex.szczecin.common.MenuSzczecin;
import pl.quanenex.szczecin.common.UpdateActivity;
import pl.quanenex.szczecin.common.WelcomeActivity;
import pl.quanenex.szczecin.utils.LangUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class AppActivity extends HQSActivity {

    protected MenuSzczecin menu;

    protected void selectMenuItem() {
        menu.selectItem();
    }

    protected void buildHeader(){}

    @Override
    protected void thingToDoBeforeLayoutBuild() {}

    @Override
    protected void setMenu() {
        super.setMenu();
        // menu is created only when use_menu is set, which is why onResume checks the same flag
        // before calling selectMenuItem.
        if(use_menu) {
            menu = new MenuSzczecin(this);
            menu.buildMenu();
        }
    }

    @Override
    protected void setHeader() {
        super.setHeader();
        if(use_header){
            buildHeader();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_montserrat_regular))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // WelcomeActivity and UpdateActivity are exempt, so the update screen is not redirected to
        // itself. finish() does not return early, so JodaTimeAndroid.init still runs.
        if (LangUtils.checkIfCurrentLanguageWasChanged(this) && getClass() != WelcomeActivity.class && getClass() != UpdateActivity.class) {
            finish();
            UpdateActivity.start(this);
        }

        JodaTimeAndroid.init(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the fontPath attribute to inflated
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(use_menu) selectMenuItem();
    }
}
