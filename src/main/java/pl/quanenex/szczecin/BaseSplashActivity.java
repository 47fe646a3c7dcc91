package pl.quanenex.szczecin;

import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.TimeUnit;

public abstract class BaseSplashActivity extends AppActivity {

    /**
     * Two seconds, 2000 ms.
     */
    private static final double DEFAULT_SPLASH_DELAY_MS = TimeUnit.SECONDS.toMillis(2);

    private Thread thread;

    protected int minDisplayInMs = (int) DEFAULT_SPLASH_DELAY_MS;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Started after onCreate has completed, so subclasses have finished their own setup before
        // doInBackground runs.
        thread = new Thread(new SplashRunnable());
        thread.start();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void thingToDoBeforeLayoutBuild() {}

    @Override
    protected void buildContent() {}

    /**
     * Called on a background thread, main purpose
     * of this is to initialize data in background
     * @param app reference to global {@link Application}
     */

    protected abstract void doInBackground(Application app);

    /**
     * Should start new {@link android.app.Activity}, implementor is responsible
     * to invoke transition from here
     */
    protected abstract void startNextActivity();

    protected void andFinishThisOne() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting stops the background thread before it hands over, so a splash closed by
        // back or rotation starts no next screen (the recreated one hands over itself).
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Runs doInBackground, pads the total to at least minDisplayInMs, then hands over to the next
     * screen. Both subclass hooks run off the main thread.
     */
    private class SplashRunnable implements Runnable {

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            Application app = BaseSplashActivity.this.getApplication();
            BaseSplashActivity.this.doInBackground(app);
            sleepIfNeed(start, minDisplayInMs);
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            BaseSplashActivity.this.startNextActivity();
            BaseSplashActivity.this.andFinishThisOne();
        }

        private void sleepIfNeed(long start, int minTimeMs) {
            long elapsedTime = System.currentTimeMillis() - start;
            // Example: with the 2000 ms default and 500 ms of work, it sleeps 1500 ms; work taking
            // 2000 ms or more means no sleep.
            if (elapsedTime < minTimeMs) {
                try {
                    Thread.sleep(minTimeMs - elapsedTime);
                } catch (InterruptedException e) {
                    // Keeps the interrupt, so run() stops without starting the next activity.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

}
