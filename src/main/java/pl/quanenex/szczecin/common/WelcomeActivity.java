/*
 * Splash screen that picks the next step from whether data is due for an update. When it is due,
 * it sets the inherited minimum display time to 100 ms and opens UpdateActivity; otherwise it uses
 * two seconds and opens the home screen. Either way it finishes itself, so back does not return to
 * it. The background hook does no work.
 */
package pl.quanenex.szczecin.common;

import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.TimeUnit;

import pl.quanenex.szczecin.BaseSplashActivity;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.sections.home.HomeActivity;
import pl.quanenex.szczecin.utils.UpdateTimeHolder;

public class WelcomeActivity extends BaseSplashActivity {

    private static final int SPLASH_UPDATE_DELAY_MS = 100;
    private static final int SPLASH_DELAY_MS = (int) TimeUnit.SECONDS.toMillis(2);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setupSplashDisplayTime();
    }

    private void setupSplashDisplayTime() {
        minDisplayInMs = UpdateTimeHolder.shouldUpdateData(this) ? SPLASH_UPDATE_DELAY_MS : SPLASH_DELAY_MS;
    }

    @Override
    protected void doInBackground(Application application) {
    }

    @Override
    protected void startNextActivity() {
        if (UpdateTimeHolder.shouldUpdateData(this)) {
            UpdateActivity.start(this);
        } else {
            HomeActivity.start(this);
        }
        finish();
    }
}
