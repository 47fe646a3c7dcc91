/*
 * Gives every toolbar screen the same setup. onCreate binds the subclass's views with ButterKnife,
 * makes the bound toolbar the action bar with its built-in title hidden and an up arrow shown, and
 * hides the filter icon until a subclass calls setToolbarFilter(true). Titles set on the activity
 * are copied into toolbarTitle, the up arrow acts as back, and onDestroy releases the bindings.
 */
package pl.quanenex.szczecin.sections;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the toolbar screens. Subclasses set their layout before calling super.onCreate, which
 * binds the views, so every layout carries the toolbar with its title and filter icon.
 */
public abstract class BaseActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView toolbarTitle;
    ImageView toolbarFilter;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate and the subclass's layout is set. Otherwise toolbar stays
        // null and getSupportActionBar() below returns null.
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolbarFilter(false);
    }

    public void setToolbarFilter(boolean visible) {
        toolbarFilter.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Can run while toolbarTitle is null, before binding or after unbind, so the text is only
        // set once the view is bound.
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate never reached the bind call.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
