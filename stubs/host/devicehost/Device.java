// Stand-in for the device and its activity manager, for the start command (see Launcher). It runs
// the app in Robolectric from its launcher activity, opens each intent the app starts the way
// Android would (back stack, results handed back, CLEAR_TOP / SINGLE_TOP), and prints each screen
// it reaches: activity, visible texts ([x] marks what can be tapped), list rows, toasts, dialogs,
// and the intents that leave the app. It browses as a device would: a page a WebView is given
// over http is fetched and its refresh redirect followed through the WebViewClient. Steps: tap:<text or id name>, longtap:<text or id name>,
// type:<id name>=<text>, swipe (to the next page), back, rotate, wait:<ms>, location:<lat>,<lng>.
// An image whose tag is a view is a picture of that view (a map's info window): its texts can be
// tapped, by a touch on the picture where the text is drawn.
package devicehost;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
public class Device {

    static final String STEPS = "device.steps";

    /** Where the device is, until a location step moves it: Szczecin's centre, in its time zone. */
    private static final double START_LAT = 53.4285, START_LNG = 14.5528;

    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity caller;
        Intent request;
        int requestCode;

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private Application app;
    private int toastsShown;
    private final List<String> events = new ArrayList<>();
    private final Map<WebView, String> browsed = new WeakHashMap<>();
    private static final Pattern REFRESH =
            Pattern.compile("<meta http-equiv=\"refresh\" content=\"\\d+;\\s*url=([^\"]+)\"", Pattern.CASE_INSENSITIVE);
    private List<String> lastShown = new ArrayList<>();

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.RECEIVE_SMS);
        moveTo(START_LAT, START_LNG);
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
        settle(0);
        show("start");
        for (String step : System.getProperty(STEPS, "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println();
                System.out.println("> " + step.trim());
                perform(step.trim());
                settle(0);
                show(step.trim());
            }
        }
    }

    // ---------------------------------------------------------------- steps

    private void perform(String step) throws Exception {
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("tap:")) {
            MenuItem item = menuItem(arg);
            View view = item == null ? find(arg) : null;
            if (item != null) top().activity().onOptionsItemSelected(item);
            else if (view != null && pictured != null) touch(view);
            else if (view != null) tap(view);
        } else if (step.startsWith("longtap:")) {
            View view = find(arg);
            if (view != null) longTap(view);
        } else if (step.startsWith("type:")) {
            View view = find(arg.substring(0, arg.indexOf('=')));
            if (view instanceof EditText) ((EditText) view).setText(arg.substring(arg.indexOf('=') + 1));
            else events.add("no field " + arg);
        } else if (step.equals("swipe")) {
            ViewPager pager = stack.isEmpty() ? null : pager(top().activity().getWindow().getDecorView());
            if (pager != null) pager.setCurrentItem(pager.getCurrentItem() + 1);
            else events.add("nothing to swipe");
        } else if (step.equals("back")) {
            Dialog dialog = topDialog();
            if (dialog != null) dialog.onBackPressed();
            else if (!stack.isEmpty()) top().activity().onBackPressed();
        } else if (step.equals("rotate") && !stack.isEmpty()) {
            boolean land = app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
            configure(top());
        } else if (step.startsWith("wait:")) {
            settle(Long.parseLong(arg));
        } else if (step.startsWith("location:")) {
            String[] latLng = arg.split(",");
            moveTo(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
        } else {
            events.add("unknown step " + step);
        }
    }

    private void moveTo(double lat, double lng) {
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setAccuracy(10);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(location);
        }
    }

    /** The picture that shows the view find() returned last, or null when it is on screen itself. */
    private View pictured;

    /** A view on the top dialog or, failing that, the top screen: by text, id name or description. */
    private View find(String what) {
        pictured = null;
        List<View> roots = new ArrayList<>();
        Dialog dialog = topDialog();
        if (dialog != null) roots.add(dialog.getWindow().getDecorView());
        if (!stack.isEmpty()) roots.add(top().activity().getWindow().getDecorView());
        for (boolean exact : new boolean[]{true, false}) {
            for (View root : roots) {
                View found = find(root, what.trim(), exact, true);
                if (found != null) return found;
            }
        }
        events.add("nothing to tap named \"" + what + "\"");
        return null;
    }

    private View find(View view, String what, boolean exact, boolean onlyOnScreen) {
        if (view.getVisibility() != View.VISIBLE) return null;
        String text = view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
        CharSequence description = view.getContentDescription();
        if (exact ? text.equalsIgnoreCase(what) || what.equals(idName(view))
                || (description != null && what.equalsIgnoreCase(description.toString()))
                : text.toLowerCase().contains(what.toLowerCase())) {
            if (!onlyOnScreen || onScreen(view)) return view;
        }
        if (view instanceof ImageView && view.getTag() instanceof View && onScreen(view)) {
            View found = find((View) view.getTag(), what, exact, false);
            if (found != null) {
                pictured = view;
                return found;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), what, exact, onlyOnScreen);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Touches the picture where it shows the view (laid out in the pictured view's frame). */
    private void touch(View view) {
        int[] at = new int[2];
        pictured.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        for (View v = view; v != pictured.getTag() && v != null; v = parentView(v)) {
            x += v.getLeft();
            y += v.getTop();
        }
        Activity activity = top().activity();
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static ViewPager pager(View view) {
        if (view instanceof ViewPager && onScreen(view)) return (ViewPager) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = pager(((ViewGroup) view).getChildAt(i));
                if (pager != null) return pager;
            }
        }
        return null;
    }

    /** As a touch would: the nearest view that takes clicks, or the list row it lies in. */
    private void tap(View view) {
        for (View v = view; v != null; v = parentView(v)) {
            if (v.hasOnClickListeners() || v.isClickable()) {
                v.performClick();
                return;
            }
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    private void longTap(View view) {
        for (View v = view; v != null; v = parentView(v)) {
            if (v.hasOnLongClickListeners()) {
                v.performLongClick();
                return;
            }
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView && ((AdapterView<?>) parent).getOnItemLongClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        events.add("nothing to long-tap there");
    }

    /** An item of the screen's options menu, shown in its action bar, by its title. */
    private MenuItem menuItem(String title) {
        Menu menu = stack.isEmpty() ? null : shadowOf(top().activity()).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && title.trim().equalsIgnoreCase(String.valueOf(item.getTitle()))) return item;
        }
        return null;
    }

    /** Loads the pages given to the screen's WebViews as a browser would; true if it loaded one. */
    private boolean browse(View view) throws Exception {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            if (url == null || !url.startsWith("http") || url.equals(browsed.get(web))) return false;
            browsed.put(web, url);
            String page;
            try (InputStream in = new URL(url).openStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                events.add("page not reachable: " + url);
                return false;
            }
            WebViewClient client = shadowOf(web).getWebViewClient();
            if (client != null) {
                client.onPageStarted(web, url, null);
                client.onPageFinished(web, url);
            }
            Matcher refresh = REFRESH.matcher(page);
            if (refresh.find()) {
                String next = refresh.group(1).replace("&amp;", "&");
                if (client == null || !client.shouldOverrideUrlLoading(web, next)) web.loadUrl(next);
            }
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (browse(group.getChildAt(i))) return true;
        }
        return false;
    }

    private static View parentView(View v) {
        return v.getParent() instanceof View ? (View) v.getParent() : null;
    }

    // ---------------------------------------------------------------- activity manager

    private Entry top() {
        return stack.get(stack.size() - 1);
    }

    private void open(Intent intent, Activity caller, int requestCode) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            events.add("leaves the app: " + describe(intent));
            return;
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        int flags = intent.getFlags();
        int existing = -1;
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).activity().getClass() == type && !stack.get(i).activity().isFinishing()) existing = i;
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && existing >= 0) {
            while (stack.size() > existing + 1) close(top(), false);
            if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                top().controller.newIntent(intent);
                return;
            }
            close(top(), false);
        } else if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && existing >= 0 && existing == stack.size() - 1) {
            top().controller.newIntent(intent);
            return;
        }
        Entry below = stack.isEmpty() ? null : top();
        if (below != null && !below.activity().isFinishing()) below.controller.pause();
        Entry entry = new Entry();
        entry.caller = caller;
        entry.request = intent;
        entry.requestCode = requestCode;
        entry.controller = Robolectric.buildActivity(type, intent);
        stack.add(entry);
        entry.controller.setup();
        if (below != null && !below.activity().isFinishing()) below.controller.stop();
        shadowOf(Looper.getMainLooper()).idle();
        show("opens " + type.getSimpleName());
    }

    /** Destroys a finished screen, hands its result back, and shows the one below. */
    private void close(Entry entry, boolean deliverResult) {
        boolean wasTop = entry == top();
        if (wasTop) entry.controller.pause();
        entry.controller.stop().destroy();
        stack.remove(entry);
        if (deliverResult && entry.requestCode >= 0 && entry.caller != null) {
            ShadowActivity finished = shadowOf(entry.activity());
            shadowOf(entry.caller).receiveResult(entry.request, finished.getResultCode(), finished.getResultIntent());
        }
        if (wasTop && !stack.isEmpty() && !top().activity().isFinishing()) {
            Entry shown = top();
            shown.controller.restart();
            if (shown.activity().getResources().getConfiguration().orientation
                    != app.getResources().getConfiguration().orientation) {
                configure(shown);
            }
            shown.controller.resume();
        }
    }

    /** Hands the device's configuration to a screen; one that Android recreates shows its new window. */
    private void configure(Entry entry) {
        Activity before = entry.activity();
        entry.controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
        if (entry.activity() != before) entry.controller.visible();
    }

    /** Runs the main looper and waits for the app's background work until all is quiet. */
    private void settle(long atLeastMs) throws Exception {
        long start = System.currentTimeMillis();
        long quietSince = start;
        long shown = start;
        while (System.currentTimeMillis() - start < 60000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            boolean changed = false;
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
                open(started.intent, stack.isEmpty() ? null : top().activity(), started.requestCode);
                changed = true;
            }
            if (!stack.isEmpty()) {
                View screen = top().activity().getWindow().getDecorView();
                draw(screen);
                if (browse(screen)) changed = true;
            }
            for (Entry entry : new ArrayList<>(stack)) {
                if (entry.activity().isFinishing()) {
                    close(entry, true);
                    changed = true;
                }
            }
            long now = System.currentTimeMillis();
            if (now - shown > 500) {
                show("meanwhile");
                shown = now;
            }
            if (changed || appWorking() || !shadowOf(Looper.getMainLooper()).isIdle()) quietSince = now;
            if (now - quietSince > 300 && now - start >= atLeastMs) return;
            Thread.sleep(20);
        }
        events.add("still busy after 60 s");
    }

    /** Draws a frame of the screen, as the display does; scrolls and animations advance with it. */
    private static void draw(View screen) {
        if (screen.getWidth() > 0 && screen.getHeight() > 0) {
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** True while a thread other than main runs the app's own code or one of its requests. */
    private static boolean appWorking() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Looper.getMainLooper().getThread()) continue;
            for (StackTraceElement frame : thread.getValue()) {
                String c = frame.getClassName();
                if (c.startsWith("pl.") || c.startsWith("org.valtano") || c.startsWith("retrofit2.")) return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- printing

    /** Prints the screen when it differs from the last one printed, then what happened since. */
    private void show(String when) throws ReflectiveOperationException {
        List<String> lines = new ArrayList<>();
        if (stack.isEmpty()) {
            lines.add("== the app is closed");
        } else {
            Activity activity = top().activity();
            lines.add("== " + activity.getClass().getName()
                    + (activity.getTitle() != null ? "  \"" + activity.getTitle() + "\"" : ""));
            List<String> texts = new ArrayList<>();
            describe(activity.getWindow().getDecorView(), texts);
            for (String text : texts) lines.add("   " + text);
            Menu menu = shadowOf(activity).getOptionsMenu();
            List<String> items = new ArrayList<>();
            for (int i = 0; menu != null && i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) items.add("[" + menu.getItem(i).getTitle() + "]");
            }
            if (!items.isEmpty()) lines.add("   menu: " + String.join(" ", items));
        }
        Dialog dialog = topDialog();
        if (dialog != null) {
            List<String> texts = new ArrayList<>();
            describe(dialog.getWindow().getDecorView(), texts);
            lines.add("   dialog: " + String.join(" / ", texts));
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            events.add("toast: " + toastText(toasts.get(toastsShown)));
        }
        if (!lines.equals(lastShown)) {
            System.out.println("   (" + when + ")");
            for (String line : lines) System.out.println(line);
            lastShown = lines;
        }
        for (String event : events) System.out.println("   " + event);
        events.clear();
    }

    private void describe(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof AdapterView || view instanceof RecyclerView) {
            ViewGroup list = (ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                describe(list.getChildAt(i), texts);
                if (!texts.isEmpty()) lines.add("row: " + String.join(" | ", texts));
            }
            return;
        }
        if (view instanceof WebView) {
            ShadowWebView.LoadData data = shadowOf((WebView) view).getLastLoadData();
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            if (data != null) lines.add("page: " + data.data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
            else if (url != null) lines.add("page: " + url);
            return;
        }
        CharSequence description = view.getContentDescription();
        if (!(view instanceof TextView) && description != null && tappable(view) && onScreen(view)) {
            lines.add("[" + description + "]");
        }
        if (view instanceof TextView && onScreen(view)) {
            String text = ((TextView) view).getText().toString().trim().replaceAll("\\s+", " ");
            if (view instanceof EditText) lines.add(idName(view) + " = \"" + text + "\"");
            else if (!text.isEmpty()) lines.add(tappable(view) ? "[" + text + "]" : text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), lines);
        }
    }

    private static boolean tappable(View view) {
        for (View v = view; v != null; v = parentView(v)) {
            if (v.hasOnClickListeners() || v.isClickable() || v.getParent() instanceof AdapterView) return true;
        }
        return false;
    }

    private static boolean onScreen(View view) {
        return view.getGlobalVisibleRect(new Rect());
    }

    private Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    private String idName(View view) {
        if (view.getId() <= 0) return "";
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** A toast's text, as Robolectric's toast keeps it. */
    private static String toastText(Toast toast) throws ReflectiveOperationException {
        Object shadow = Shadow.extract(toast);
        Field text = shadow.getClass().getDeclaredField("text");
        text.setAccessible(true);
        return String.valueOf(text.get(shadow));
    }

    private static String describe(Intent intent) {
        StringBuilder out = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) out.append(' ').append(intent.getData());
        if (intent.getType() != null) out.append(" type=").append(intent.getType());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                out.append(' ').append(key).append('=')
                        .append(value instanceof Intent ? "{" + describe((Intent) value) + "}" : value);
            }
        }
        return out.toString();
    }
}
