package driver;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.device.manager.BasicInfoCacheManager;
import com.media.component.agg.protocol.param.ExtParamInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.host.HostManager;
import app.jump.PlaybackJumpProtocol;
import app.mediaprovider.MediaProviders;
import cloudserver.CloudServer;
import dateutil.DateUtils;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part: starts the app's launcher activity from the manifest, then takes one action a
 * line from standard input: tap, switch, type, enter, drag, longdrag, rotate, back, grant, deny (the last permission request), wait, screen, shot. Activities the app starts are
 * opened in turn and closed when they finish, with their results handed back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneSession {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final java.util.Set<Activity> createdOnly = new java.util.HashSet<>();
    /** The activities opened so far, by class name, in order. */
    public final List<String> opened = new java.util.ArrayList<>();

    @Test
    public void run() throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                act(line);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            settle();
        }
    }

    /** The clock starts again with each test, the app's double-tap guards keep an earlier test's last tap: no tap is behind the phone. */
    public static void forgetTheLastTap() throws Exception {
        for (String guard : new String[]{"lastClickTime", "lastRapidClickTime"}) {
            field(screen.ScreenUtils.class, guard).setLong(null, 0L);
        }
    }

    /**
     * The event bus hands background threads' events to the main thread by one message, and keeps for the process that
     * it is on its way: an earlier test's end drops it with the main looper's queue, and the bus would hand none again.
     * The events it kept, an earlier test's, go with it.
     */
    private static void forgetTheBusMessage() throws Exception {
        Object poster = field(org.greenrobot.eventbus.EventBus.class, "mainThreadPoster").get(org.greenrobot.eventbus.EventBus.getDefault());
        synchronized (poster) {
            Object queue = field(poster.getClass(), "queue").get(poster);
            java.lang.reflect.Method poll = queue.getClass().getDeclaredMethod("poll");
            poll.setAccessible(true);
            while (poll.invoke(queue) != null) {
                // an earlier test's event
            }
            field(poster.getClass(), "handlerActive").setBoolean(poster, false);
        }
    }

    /** A field of the class, made reachable: the app's and libraries' state that outlives a test. */
    private static java.lang.reflect.Field field(Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Starts the activity that the manifest marks as the launcher.
     */
    public Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone's storage: 4 GB free where the app keeps its files (downloads check the room left).
        java.io.File files = app.getExternalFilesDir(null);
        ShadowStatFs.registerStats(files == null ? app.getFilesDir() : files, 1 << 20, 1 << 20, 1 << 20);
        forgetTheLastTap();
        // AppCompat keeps an earlier test's activities as active: a night mode change would make them again.
        ((java.util.Collection<?>) field(androidx.appcompat.app.AppCompatDelegate.class, "sActivityDelegates").get(null)).clear();
        forgetTheBusMessage();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        Intent intent = new Intent(main).setClassName(app, found.get(0).activityInfo.name);
        open(intent);
        settle();
        return top();
    }

    /** From the launcher, as a person starts: notices allowed, the app started and its privacy notice agreed to. */
    public static PhoneSession startAndAgree() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PhoneSession phone = new PhoneSession();
        phone.start();
        phone.act("tap privacy_agree");
        phone.settle();
        return phone;
    }

    /** Started and agreed, with the app's server setting pointed at the cloud stand-in. */
    public static PhoneSession startOnTheCloud() throws Exception {
        PhoneSession phone = startAndAgree();
        HostManager.Companion.getInstance().changeEnvironment(phone.top(), "Custom", CloudServer.hostPort(), 0);
        return phone;
    }

    /** On the login page: types the account and password, ticks the terms box and taps log in. */
    public void logIn(String account, String password) throws Exception {
        act("type login_username " + account);
        act("type login_password " + password);
        ((CheckBox) find("protocol_cb")).setChecked(true);
        act("tap login_login");
    }

    /** From the launcher, the demo account logs in (a login kept from an earlier test goes straight to the main window). */
    public static PhoneSession logInDemo() throws Exception {
        PhoneSession phone = startOnTheCloud();
        if (phone.find("login_login") != null) {
            phone.logIn("demo@example.com", "Demo1234");
        }
        return phone;
    }

    /** Lets the phone run (up to 20 s) until the condition holds. */
    public void waitUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            act("wait 200");
            settle();
        }
    }

    /** Lets the phone run until a view with the id name or text shows; fails when none does. */
    public View waitFor(String key) throws Exception {
        waitUntil(() -> find(key) != null);
        assertNotNull(key, find(key));
        return find(key);
    }

    /**
     * Taps the home tab's card of the named device a moment after it shows (on a phone's screen, the tap guard
     * counting from the app's start): the page it opens is on top.
     */
    public void tapHomeCard(String name) throws Exception {
        waitForHomeCard(name);
        assertNotNull(name, find(name));
        act("wait 1000");
        settle();
        layOutHomeList();
        RecyclerView list = (RecyclerView) find("device_list");
        View card = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View shown = find(list.getChildAt(i), name);
            if (shown != null) {
                // a camera's card opens from its channel's picture under the title row; a doorbell's from under its name
                View picture = list.getChildAt(i).findViewById(com.lc.lib.R.id.content);
                card = picture != null ? picture : shown;
            }
        }
        assertNotNull(name, card);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        tap(card);
        settle();
        act("wait 1000");
        settle();
    }

    /** Lays the home tab's device list out on a phone's screen, so its cards below the first screen show too; false while it isn't there. */
    private boolean layOutHomeList() {
        View list = find("device_list");
        if (list != null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        return list != null;
    }

    /**
     * Opens the camera's records of the day (yyyy-MM-dd HH:mm:ss) as the playback link does, once its home card
     * shows and the main window has cached the camera and its channel, which the link reads.
     */
    public void openRecords(String name, String deviceId, String day) throws Exception {
        waitUntil(() -> find(name) != null
                && BasicInfoCacheManager.INSTANCE.getBasicDevice("", deviceId) != null
                && app.channel.cache.ChannelCache.INSTANCE.getChannel("_" + deviceId + "_0") != null);
        ExtParamInfo param = new ExtParamInfo();
        param.setParam("\"{\\\"productId\\\":\\\"\\\",\\\"deviceId\\\":\\\"" + deviceId + "\\\",\\\"channelId\\\":\\\"0\\\","
                + "\\\"playType\\\":1,\\\"selectDate\\\":\\\"" + DateUtils.parseTime(day) + "\\\"}\"");
        // the router keeps its providers for the process: the first test's application would open the page
        MediaProviders.getMediaAggProvider().init(RuntimeEnvironment.getApplication());
        new PlaybackJumpProtocol().doExecute(top(), result -> { }, param);
        settle();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (!stack.isEmpty() && !createdOnly.contains(stack.peek().get())) {
            stack.peek().pause();
        }
        stack.push(controller);
        opened.add(type.getName());
        controller.create();
        // An activity that finishes in onCreate goes straight to onDestroy, as on a phone.
        if (controller.get().isFinishing()) {
            createdOnly.add(controller.get());
        } else {
            controller.start().postCreate(null).resume().visible();
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Runs what is due on the main thread, opens what was started and closes what finished,
     * until nothing changes.
     */
    public void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = top();
            if (top == null) {
                return;
            }
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null) {
                for (ActivityController<? extends Activity> c : stack) {
                    Intent started = shadowOf(c.get()).getNextStartedActivity();
                    if (started != null) {
                        next = started;
                        break;
                    }
                }
            }
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                try {
                    open(next);
                } catch (ClassNotFoundException e) {
                    System.out.println("not in the build: " + next.getComponent().getClassName());
                }
                continue;
            }
            // Activities that finished under the top one are gone, destroyed as on a phone.
            for (java.util.Iterator<ActivityController<? extends Activity>> i = stack.iterator(); i.hasNext(); ) {
                ActivityController<? extends Activity> c = i.next();
                if (c.get() != top && c.get().isFinishing()) {
                    i.remove();
                    if (createdOnly.remove(c.get())) {
                        c.destroy();
                    } else {
                        c.stop().destroy();
                    }
                }
            }
            if (top.isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                ShadowActivity shadow = shadowOf(top);
                int resultCode = shadow.getResultCode();
                Intent data = shadow.getResultIntent();
                if (createdOnly.remove(top)) {
                    done.destroy();
                } else {
                    done.pause().stop().destroy();
                }
                if (!stack.isEmpty()) {
                    ActivityController<? extends Activity> below = stack.peek();
                    ShadowActivity.IntentForResult forResult = shadowOf(below.get()).getNextStartedActivityForResult();
                    if (forResult != null) {
                        shadowOf(below.get()).receiveResult(forResult.intent, resultCode, data);
                    } else {
                        deliverResult(below.get(), top.getIntent(), resultCode, data);
                    }
                    below.resume();
                }
                continue;
            }
            return;
        }
    }


    private void deliverResult(Activity below, Intent startedIntent, int resultCode, Intent data) {
        try {
            shadowOf(below).receiveResult(startedIntent, resultCode, data);
        } catch (RuntimeException e) {
            // the activity below did not start it for a result
        }
    }

    public void act(String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        switch (parts[0]) {
            case "tap": {
                View view = find(line.substring(4).trim());
                if (view == null) {
                    System.out.println("not found: " + line.substring(4).trim());
                } else if (!view.isEnabled()) {
                    System.out.println("disabled: " + line.substring(4).trim());
                } else {
                    tap(view);
                }
                break;
            }
            case "switch": {
                // the switch a settings row holds: its image that takes a tap of its own
                View view = find(parts[1]);
                View knob = view instanceof ViewGroup ? switchIn((ViewGroup) view) : null;
                if (knob == null) {
                    System.out.println("no switch: " + parts[1]);
                } else if (!knob.isEnabled()) {
                    System.out.println("disabled: " + parts[1]);
                } else {
                    tap(knob);
                }
                break;
            }
            case "type":
            case "enter": {
                // a field, or the one a view holds (a code input made of a field and its boxes)
                View view = find(parts[1]);
                while (view instanceof ViewGroup && !(view instanceof EditText) && field((ViewGroup) view) != null) {
                    view = field((ViewGroup) view);
                }
                if (!(view instanceof EditText)) {
                    System.out.println("no text field: " + parts[1]);
                } else if (parts[0].equals("type")) {
                    ((EditText) view).setText(parts.length > 2 ? parts[2] : "");
                } else {
                    // the keyboard's action key: the field's own action (search, done...), done where it names none
                    int action = ((EditText) view).getImeOptions() & EditorInfo.IME_MASK_ACTION;
                    ((EditText) view).onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
                }
                break;
            }
            case "drag":
            case "longdrag": {
                View view = find(parts[1]);
                if (view == null) {
                    System.out.println("not found: " + parts[1]);
                } else {
                    drag(view, parts.length > 2 ? parts[2] : "", parts[0].equals("longdrag"));
                }
                break;
            }
            case "rotate": {
                // the phone turns: the top activity takes the change itself where its manifest says so, else it is made again
                boolean land = RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation
                        == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
                RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
                if (!stack.isEmpty()) {
                    stack.peek().configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
                }
                System.out.println(land ? "portrait" : "landscape");
                break;
            }
            case "back": {
                Dialog dialog = dialog();
                View popup = popup();
                if (popup != null) {
                    // an open popup window takes the back key and closes
                    popup.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                    popup.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                } else if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else if (top() != null) {
                    top().onBackPressed();
                }
                break;
            }
            case "grant":
            case "deny": {
                ShadowActivity.PermissionsRequest request = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
                if (request == null) {
                    System.out.println("no permission request");
                    break;
                }
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, parts[0].equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (parts[0].equals("grant")) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                }
                // As the system's dispatch of the answer does, the activity may ask again after it.
                org.robolectric.util.ReflectionHelpers.setField(top(), "mHasCurrentPermissionsRequest", false);
                top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            }
            case "wait":
                // Time passes for the main thread's clock and for the app's worker threads alike.
                for (long left = Long.parseLong(parts[1]); left > 0; left -= 20) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, left)));
                    Thread.sleep(Math.min(20, left));
                }
                break;
            case "screen":
                System.out.print(screen());
                // the last toast shown since the previous screen
                android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
                if (toast != null && toast != lastToast) {
                    CharSequence text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
                    if ((text == null || text.length() == 0) && toast.getView() != null) {
                        StringBuilder shown = new StringBuilder();
                        describe(toast.getView(), 1, shown);
                        text = shown.toString().trim();
                    }
                    System.out.println("toast \"" + text + '"');
                }
                lastToast = toast;
                break;
            case "shot":
                shot(parts[1]);
                System.out.println("saved " + parts[1]);
                break;
            default:
                System.out.println("unknown action: " + parts[0]);
        }
    }

    private android.widget.Toast lastToast;

    private View root() {
        View popup = popup();
        if (popup != null) {
            return popup;
        }
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        return top() == null ? null : top().getWindow().getDecorView();
    }

    /** The last shown dialog, unless it is one of an activity under the top one (a pop-up the home page showed as a card was tapped), which is not on screen. */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.content.Context context = dialog == null ? null : dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        for (ActivityController<? extends Activity> below : stack) {
            if (below.get() == context && context != top()) {
                return null;
            }
        }
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The last shown popup window (a menu, a bubble) of the top activity, if one is open. */
    private View popup() {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View view = windows.getRootView(names[i]);
            int type = view == null || !(view.getLayoutParams() instanceof android.view.WindowManager.LayoutParams) ? 0
                    : ((android.view.WindowManager.LayoutParams) view.getLayoutParams()).type;
            android.content.Context context = view == null ? null : view.getContext();
            while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && type <= android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW
                    && view.isAttachedToWindow() && context == top()) {
                return view;
            }
        }
        return null;
    }

    /** The first text field inside the group. */
    private static EditText field(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            EditText found = child instanceof EditText ? (EditText) child
                    : child instanceof ViewGroup ? field((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first visible image inside the group that takes a click of its own (a settings row's switch). */
    private static View switchIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child.getVisibility() != View.VISIBLE ? null
                    : child instanceof android.widget.ImageView && child.hasOnClickListeners() ? child
                    : child instanceof ViewGroup ? switchIn((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger on the view: a click where it takes one, a list's item click on a row of a list, else a touch. */
    private static void tap(View view) {
        if (view.isClickable() || view.hasOnClickListeners()) {
            view.performClick();
            return;
        }
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
            if (row != view && (row.isClickable() || row.hasOnClickListeners())) {
                break;
            }
        }
        touch(view);
    }

    /**
     * A finger put on the view's centre and moved across it to its edge (up, down, left, right), through the
     * window as a phone's screen hands it on, then lifted. Held, it first stays past a long press, then is carried
     * a view and a half that way (past the next view) and lifted with no time passing between: a list's long-press
     * move; an item held past the list's edge scrolls the list on each frame, and Robolectric's frames would then
     * run without end.
     */
    private void drag(View view, String direction, boolean held) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        float dx = direction.equals("left") ? -1 : direction.equals("right") ? 1 : 0;
        float dy = direction.equals("up") ? -1 : direction.equals("down") ? 1 : 0;
        if (dx == 0 && dy == 0) {
            System.out.println("no direction: " + direction);
            return;
        }
        float size = dx != 0 ? view.getWidth() : view.getHeight();
        float reach = held ? size * 1.5f : size / 2f - 1;
        View window = view.getRootView();
        long start = android.os.SystemClock.uptimeMillis();
        long time = start;
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(start, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        if (held) {
            act("wait " + (android.view.ViewConfiguration.getLongPressTimeout() + 100));
        }
        for (int step = 1; step <= 10; step++) {
            if (!held) {
                act("wait 20");
            }
            time = android.os.SystemClock.uptimeMillis();
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(start, time, android.view.MotionEvent.ACTION_MOVE,
                    x + dx * reach * step / 10, y + dy * reach * step / 10, 0));
        }
        if (!held) {
            act("wait 20");
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(start, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x + dx * reach, y + dy * reach, 0));
    }

    /**
     * A visible view whose id name or text is the given one; a dialog on top is searched first.
     */
    /**
     * A finger on a view that takes no click: a view that handles touches itself gets them; any other
     * (a card's name) falls through to what lies under it: the
     * nearest clickable view drawn before it in its parents (a card's background), the list a row lies in, or a clickable parent.
     * The placeholder layouts stack a card's background beside its content, so this goes by drawing
     * order, not by position.
     */
    private static void touch(View view) {
        // A view that takes touches itself (its own touch listener) gets the finger down and up.
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        if (view.dispatchTouchEvent(down)) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
            return;
        }
        View child = view;
        for (android.view.ViewParent parent = view.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
            ViewGroup group = (ViewGroup) parent;
            // a list's row: the finger goes down and up through the list at the row, as its item touch listeners (and their gesture detectors) see a phone's
            if (group instanceof RecyclerView) {
                float x = child.getX() + child.getWidth() / 2f;
                float y = child.getY() + child.getHeight() / 2f;
                group.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                group.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
            for (int i = group.indexOfChild(child) - 1; i >= 0; i--) {
                View under = group.getChildAt(i);
                if (under.getVisibility() == View.VISIBLE && under.hasOnClickListeners()) {
                    under.performClick();
                    return;
                }
            }
            // a tab selects itself on a click, without a listener
            if (group.hasOnClickListeners() || group instanceof com.google.android.material.tabs.TabLayout.TabView) {
                group.performClick();
                return;
            }
            child = group;
        }
    }

    public View find(String key) {
        View root = root();
        View found = root == null ? null : find(root, key);
        if (found == null && top() != null && root != top().getWindow().getDecorView()) {
            found = find(top().getWindow().getDecorView(), key);
        }
        return found;
    }

    private View find(View view, String key) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key.equals(idName(view)) || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The top activity's name, then each visible view that has an id name or a text.
     */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        out.append("screen ").append(top == null ? "(none)" : top.getClass().getName()).append('\n');
        View root = root();
        if (root != null) {
            if (top != null && root != top.getWindow().getDecorView()) {
                out.append(root == popup() ? "popup\n" : "dialog\n");
            }
            describe(root, 1, out);
        }
        return out.toString();
    }

    private void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        // a picked view showing no text (a switch that is on) says so
        boolean selected = view.isSelected() && !(view instanceof TextView);
        boolean shown = id != null || (text != null && text.length() > 0) || selected;
        if (shown) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(view.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text).append('"');
            }
            if (selected) {
                out.append(" selected");
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), shown ? depth + 1 : depth, out);
            }
        }
    }

    private void shot(String file) throws Exception {
        View root = root();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /**
     * RxJava's I/O pool hands a disposed worker to the next subscriber even while that worker's
     * thread still runs an earlier test's task: a load started next would wait behind it. A new
     * pool leaves that leftover work to its old threads.
     */
    public static void restartTheIoPool() {
        io.reactivex.schedulers.Schedulers.io().shutdown();
        io.reactivex.schedulers.Schedulers.io().start();
    }

    /** Lets the phone run until the home tab's card of the named device shows, the list laid out on a phone's screen. */
    public void waitForHomeCard(String name) throws Exception {
        waitUntil(() -> layOutHomeList() && find(name) != null);
    }
}
