// Stand-in for the device and its activity manager, for the start command (see Launcher). It runs
// the app in Robolectric from its launcher activity, opens each intent the app starts the way
// Android would (back stack, results handed back, CLEAR_TOP / SINGLE_TOP), and prints each screen
// it reaches: activity, visible texts ([x] marks what can be tapped), list rows, toasts, dialogs,
// and the intents that leave the app. It browses as a device would: a page a WebView is given
// over http is fetched and its refresh redirect followed through the WebViewClient. Steps: tap:<text or id name>, longtap:<text or id name>,
// type:<id name>=<text>, swipe (to the next page), back, rotate, wait:<ms>, location:<lat>,<lng>,
// face:<degrees>. An image whose tag is a view is a picture of that view (a map's info window): its
// texts can be tapped, by a touch on the picture where the text is drawn. The texts that a view draws
// itself on its canvas are listed and tapped the same way. Its accelerometer and magnetic field
// report the phone held upright, in portrait or landscape as it is turned, facing a compass heading
// (north until a face step turns it).
package devicehost;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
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
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
public class Device {

    static final String STEPS = "device.steps";

    /** Where the device is, until a location step moves it: Szczecin's centre, in its time zone. */
    private static final double START_LAT = 53.4285, START_LNG = 14.5528;
    private double lat, lng;
    /** The heading the phone faces, in degrees from true north, and whether it is held in landscape. */
    private double facing;
    private boolean turned;

    private static class Entry {
        ActivityController<? extends Activity> controller;
        /** The screen that asked for a result; Android hands it to the screen's activity at that time. */
        Entry caller;
        Intent request;
        int requestCode;
        /** The orientation the screen was last shown in. */
        int orientation;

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
        SensorManager sensors = (SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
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
            else if (view != null && touchAt != null) touch(touchAt);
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
        } else if (step.equals("rotate")) {
            turned = !turned;
            if (!stack.isEmpty()) turn(top());
        } else if (step.startsWith("wait:")) {
            settle(Long.parseLong(arg));
        } else if (step.startsWith("location:")) {
            String[] latLng = arg.split(",");
            moveTo(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
        } else if (step.startsWith("face:")) {
            facing = Double.parseDouble(arg);
        } else {
            events.add("unknown step " + step);
        }
    }

    private void moveTo(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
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

    /**
     * Reports the accelerometer and the magnetic field here, of the phone held upright and facing
     * the heading: its axes x (to its right side), y (to its top) and z (out of the screen) in
     * (east, north, up); in landscape its top is to the left.
     */
    private void sense() {
        double sin = Math.sin(Math.toRadians(facing)), cos = Math.cos(Math.toRadians(facing));
        double[] x = turned ? new double[]{0, 0, 1} : new double[]{cos, -sin, 0};
        double[] y = turned ? new double[]{-cos, sin, 0} : new double[]{0, 0, 1};
        double[] z = {-sin, -cos, 0};
        GeomagneticField earth = new GeomagneticField((float) lat, (float) lng, 0, System.currentTimeMillis());
        double[] field = {earth.getY() / 1000, earth.getX() / 1000, -earth.getZ() / 1000}; // in microtesla
        double[] up = {0, 0, SensorManager.GRAVITY_EARTH};
        SensorManager sensors = (SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            double[] world = type == Sensor.TYPE_ACCELEROMETER ? up : field;
            float[] values = {(float) dot(world, x), (float) dot(world, y), (float) dot(world, z)};
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(type)).setValues(values)
                    .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        }
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    /**
     * Where to touch the window for the view find() returned last (shown in a picture, or drawing
     * the text itself), or null to tap the view.
     */
    private float[] touchAt;

    /** A view on the top dialog or, failing that, the top screen: by text, id name or description. */
    private View find(String what) {
        touchAt = null;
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
        if (drawsItself(view) && onScreen(view)) {
            for (Drawn drawn : drawnTexts(view)) {
                if (exact ? drawn.text.equalsIgnoreCase(what) : drawn.text.toLowerCase().contains(what.toLowerCase())) {
                    touchAt = inWindow(view, drawn.x, drawn.y);
                    return view;
                }
            }
        }
        if (view instanceof ImageView && view.getTag() instanceof View && onScreen(view)) {
            View found = find((View) view.getTag(), what, exact, false);
            if (found != null) {
                // the picture shows the view laid out in the pictured view's frame
                float x = found.getWidth() / 2f, y = found.getHeight() / 2f;
                for (View v = found; v != view.getTag() && v != null; v = parentView(v)) {
                    x += v.getLeft();
                    y += v.getTop();
                }
                touchAt = inWindow(view, x, y);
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

    private static float[] inWindow(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[]{at[0] + x, at[1] + y};
    }

    /** Touches the screen at that point of the window, as a finger would. */
    private void touch(float[] at) {
        Activity activity = top().activity();
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
    }

    /** A text a view draws on its canvas, and the middle of where it is drawn, in the view. */
    private static class Drawn {
        String text;
        float x, y;
    }

    /** A view that paints its content itself, not with child views or a text view's layout. */
    private static boolean drawsItself(View view) {
        return !(view instanceof ViewGroup) && !(view instanceof TextView);
    }

    /** Draws the view, as the display does, and keeps the texts it draws where it draws them. */
    private static List<Drawn> drawnTexts(View view) {
        List<Drawn> texts = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                float width = paint.measureText(text);
                float left = paint.getTextAlign() == Paint.Align.CENTER ? x - width / 2
                        : paint.getTextAlign() == Paint.Align.RIGHT ? x - width : x;
                float[] middle = {left + width / 2, y + (paint.ascent() + paint.descent()) / 2};
                getMatrix().mapPoints(middle);
                Drawn drawn = new Drawn();
                drawn.text = text.trim();
                drawn.x = middle[0];
                drawn.y = middle[1];
                if (!drawn.text.isEmpty()) texts.add(drawn);
                super.drawText(text, x, y, paint);
            }
        };
        view.draw(canvas);
        return texts;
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

    private void open(Intent intent, Entry caller, int requestCode) throws Exception {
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
        entry.orientation = app.getResources().getConfiguration().orientation;
        entry.controller = Robolectric.buildActivity(type, intent);
        stack.add(entry);
        entry.controller.setup();
        if (below != null && !below.activity().isFinishing()) below.controller.stop();
        shadowOf(Looper.getMainLooper()).idle();
        show("opens " + type.getSimpleName());
    }

    /** Destroys a finished screen, hands its result back, and shows the one below. */
    private void close(Entry entry, boolean deliverResult) throws Exception {
        boolean wasTop = entry == top();
        if (wasTop) entry.controller.pause();
        entry.controller.stop().destroy();
        stack.remove(entry);
        Entry shown = wasTop && !stack.isEmpty() && !top().activity().isFinishing() ? top() : null;
        Activity before = shown == null ? null : shown.activity();
        if (shown != null) {
            shown.controller.restart();
            turn(shown);
        }
        if (deliverResult && entry.requestCode >= 0 && entry.caller != null) {
            ShadowActivity finished = shadowOf(entry.activity());
            shadowOf(entry.caller.activity())
                    .receiveResult(entry.request, finished.getResultCode(), finished.getResultIntent());
        }
        // a recreated screen is resumed already
        if (shown != null && shown.activity() == before) shown.controller.resume();
    }

    /**
     * Shows the screen in the orientation the phone is held in, unless its manifest fixes one: the
     * display turns, and a screen that Android recreates for it shows its new window.
     */
    private void turn(Entry entry) throws Exception {
        int fixed = app.getPackageManager().getActivityInfo(entry.activity().getComponentName(), 0).screenOrientation;
        if (fixed == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || fixed == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return;
        }
        if (turned != (app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            RuntimeEnvironment.setQualifiers(turned ? "+land" : "+port");
        }
        Configuration now = new Configuration(app.getResources().getConfiguration());
        Activity before = entry.activity();
        if (entry.orientation != now.orientation) {
            entry.orientation = now.orientation;
            entry.controller.configurationChange(now);
            if (entry.activity() != before) entry.controller.visible();
        }
        // a screen that shows again is laid out at the display's size of this moment
        if (entry.activity() == before) {
            ((ShadowViewRootImpl) Shadow.extract(before.getWindow().getDecorView().getParent())).callDispatchResized();
        }
    }

    /** Runs the main looper and waits for the app's background work until all is quiet. */
    private void settle(long atLeastMs) throws Exception {
        long start = System.currentTimeMillis();
        long quietSince = start;
        long shown = start;
        while (System.currentTimeMillis() - start < 60000) {
            sense();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            boolean changed = false;
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
                open(started.intent, stack.isEmpty() ? null : top(), started.requestCode);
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

    /** Draws a frame of the screen at this time, as the display does; scrolls and animations run with it. */
    private static void draw(View screen) {
        if (screen.getWidth() > 0 && screen.getHeight() > 0) {
            // the frame's time, which the window sets before each frame on a phone (here it has no surface)
            Object attachInfo = ReflectionHelpers.getField(screen, "mAttachInfo");
            if (attachInfo != null) ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * True while a thread other than main runs the app's own code or one of its requests. A thread
     * that only sleeps out a time and then ends is no work in progress.
     */
    private static boolean appWorking() throws IOException {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Looper.getMainLooper().getThread()) continue;
            boolean app = false;
            for (StackTraceElement frame : thread.getValue()) {
                String c = frame.getClassName();
                app |= c.startsWith("pl.") || c.startsWith("org.valtano") || c.startsWith("retrofit2.");
            }
            if (app && !onlySleepsOut(thread.getValue())) return true;
        }
        return false;
    }

    /**
     * True if the thread sleeps and, once the sleep returns or is interrupted, each of its methods
     * returns without calling anything more, so the thread then ends.
     */
    private static boolean onlySleepsOut(StackTraceElement[] frames) throws IOException {
        int i = 0;
        while (i < frames.length && frames[i].getClassName().equals(Thread.class.getName())) i++;
        if (i == 0 || !frames[i - 1].getMethodName().equals("sleep")) return false;
        for (; i < frames.length; i++) {
            if (frames[i].getClassName().equals(Thread.class.getName())) continue; // the thread's own run
            if (!returnsAfter(frames[i], frames[i - 1].getMethodName())) return false;
        }
        return true;
    }

    /** True if the frame's method, after its call of the called method, returns calling nothing. */
    private static boolean returnsAfter(StackTraceElement frame, String called) throws IOException {
        InputStream in = ClassLoader.getSystemResourceAsStream(frame.getClassName().replace('.', '/') + ".class");
        if (in == null) return false;
        ClassNode type = new ClassNode();
        try (in) {
            new ClassReader(in).accept(type, 0);
        }
        boolean found = false;
        for (MethodNode method : type.methods) {
            if (!method.name.equals(frame.getMethodName())) continue;
            int line = -1;
            for (AbstractInsnNode insn : method.instructions) {
                if (insn instanceof LineNumberNode) line = ((LineNumberNode) insn).line;
                if (line == frame.getLineNumber() && insn instanceof MethodInsnNode
                        && ((MethodInsnNode) insn).name.equals(called)) {
                    found = true;
                    List<AbstractInsnNode> next = new ArrayList<>(List.of(insn.getNext()));
                    int at = method.instructions.indexOf(insn);
                    for (TryCatchBlockNode handler : method.tryCatchBlocks) {
                        if (method.instructions.indexOf(handler.start) <= at && at < method.instructions.indexOf(handler.end)) {
                            next.add(handler.handler);
                        }
                    }
                    if (!returnsCallingNothing(next)) return false;
                }
            }
        }
        return found;
    }

    /** True if every path from these instructions returns without calling a method or throwing. */
    private static boolean returnsCallingNothing(List<AbstractInsnNode> starts) {
        List<AbstractInsnNode> seen = new ArrayList<>();
        List<AbstractInsnNode> todo = new ArrayList<>(starts);
        while (!todo.isEmpty()) {
            AbstractInsnNode insn = todo.remove(todo.size() - 1);
            if (insn == null || seen.contains(insn)) continue;
            seen.add(insn);
            int op = insn.getOpcode();
            if (insn instanceof MethodInsnNode || insn instanceof InvokeDynamicInsnNode || op == Opcodes.ATHROW) {
                return false;
            }
            if (op >= Opcodes.IRETURN && op <= Opcodes.RETURN) continue;
            if (insn instanceof JumpInsnNode) todo.add(((JumpInsnNode) insn).label);
            if (insn instanceof TableSwitchInsnNode) {
                todo.add(((TableSwitchInsnNode) insn).dflt);
                todo.addAll(((TableSwitchInsnNode) insn).labels);
            }
            if (insn instanceof LookupSwitchInsnNode) {
                todo.add(((LookupSwitchInsnNode) insn).dflt);
                todo.addAll(((LookupSwitchInsnNode) insn).labels);
            }
            if (op != Opcodes.GOTO && !(insn instanceof TableSwitchInsnNode) && !(insn instanceof LookupSwitchInsnNode)) {
                todo.add(insn.getNext());
            }
        }
        return true;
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
        if (drawsItself(view) && onScreen(view)) {
            for (Drawn drawn : drawnTexts(view)) lines.add(takesTouches(view) ? "[" + drawn.text + "]" : drawn.text);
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

    /** Tappable, or a view that handles touches itself. */
    private static boolean takesTouches(View view) {
        try {
            return tappable(view)
                    || view.getClass().getMethod("onTouchEvent", MotionEvent.class).getDeclaringClass() != View.class;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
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
