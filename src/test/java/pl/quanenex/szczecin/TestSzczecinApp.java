package pl.quanenex.szczecin;

import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;

import pl.melteren.android.model.DatabaseManager;

/**
 * Robolectric uses "Test" + the manifest's application class when such a class exists. Fresco's
 * SoLoader has no native library dir under Robolectric, so it runs in test mode; and each test
 * gets a database of its own, as a fresh install would.
 */
public class TestSzczecinApp extends SzczecinApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            Field instance = DatabaseManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
