package vn.pellerio.bomgame;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.acra.ACRA;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import vn.pellerio.bomgame.audio.MediaPlaybackService;
import vn.pellerio.bomgame.config.Config;
import vn.pellerio.bomgame.service.IVipService;
import vn.pellerio.bomgame.stub.server.StandInServer;
import vn.pellerio.bomgame.ui.activity.LoginActivity;
import vn.pellerio.bomgame.ui.activity.SplashActivity;
import vn.pellerio.bomgame.ui.activity.StartActivity;
import vn.pellerio.bomgame.ui.activity.home.GameHome;
import vn.pellerio.ivip.R;
import vn.pellerio.bomgame.util.ThreadManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric: it does the part of the host that Robolectric leaves out.
 * It starts the stand-in server on a loopback port and points the app at it, starts the launcher
 * as Android would, creates each service the app starts (once) and hands it every start intent,
 * makes each started activity the current screen, drops finished ones, and runs the main looper.
 * Each screen is printed as it opens.
 */
public class AppHost {

    /** IVipService reads Config.host and Config.port once, so one port serves the whole run. */
    private static int port;

    public final StandInServer server;
    private final Application app;
    private final ShadowApplication shadowApp;
    /**
     * This is the back stack, bottom first, and the last entry is the current screen.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * There is one controller per service class name, so a second start reaches the service
     * already created, as on Android.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * This lists every service started so far, for ActivityManager.getRunningServices.
     */
    private final List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
    /** Intents the app sent outside itself (settings, browser, SMS, share). */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * Start ids rise across all services, and each start gets a new one.
     */
    private int startId;

    public AppHost() throws Exception {
        server = listen();
        // These are set before any service starts, because IVipService reads them only once.
        Config.host = "127.0.0.1";
        Config.port = port;
        // Crash reports point at the loopback address, so a run never sends them off this machine.
        ACRA.getConfig().setFormUri("http://127.0.0.1:1/");
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // an hour: a looping track never ends in a run (Robolectric schedules a looping
                // player's next pass twice at each end, so the passes would double each time)
                return new ShadowMediaPlayer.MediaInfo(3600000, 0);
            }
        });
        // The music service is created once, and every bindService for it gets this binder.
        MediaPlaybackService music = Robolectric.buildService(MediaPlaybackService.class).create().get();
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlaybackService.class),
                music.onBind(new Intent(app, MediaPlaybackService.class)));
    }

    /**
     * Starts the stand-in server on the run's port: one below the range the system hands to the
     * app's own connections, picked at the first start and taken again (once it is free) later.
     */
    private static StandInServer listen() throws Exception {
        // The loop tries up to 101 times, 100 ms apart (about 10 s), while a previous run may
        // still hold the port.
        for (int i = 0; ; i++) {
            try {
                // The first start picks a random port in 20000..29999. Later starts reuse it,
                // because Config.port must not change.
                StandInServer server = new StandInServer().start(port != 0 ? port : 20000 + new java.util.Random().nextInt(10000));
                port = server.getPort();
                return server;
            } catch (java.net.BindException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** Starts the launcher activity and runs until the app waits for the user. */
    public AppHost launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        open(intent);
        return this;
    }

    /** From the launcher, logs in on the login screen as "an" with "pw", as a user does, up to the lobby. */
    public GameHome loginToLobby() throws Exception {
        launch().waitForScreen(StartActivity.class);
        click(R.id.btnStartLogin);
        waitForScreen(LoginActivity.class);
        type(R.id.edUserName, "an");
        type(R.id.edPass, "pw");
        click(R.id.btnLogin);
        return waitForScreen(GameHome.class);
    }

    /** Runs the main looper and the host's work until nothing more happens right now. */
    public void pump() {
        // Passes repeat until one changes nothing, since opening a screen or a service can post
        // more work or start others.
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowApp.getNextStartedService()) != null) {
                startService(intent);
                changed = true;
            }
            while ((intent = shadowApp.getNextStartedActivity()) != null) {
                open(intent);
                changed = true;
            }
            // This iterates over a copy, because finished screens are removed during the loop.
            for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
                if (screen.get().isFinishing()) {
                    // Only a finished top screen brings another one back. A finished screen below
                    // the top is stopped and destroyed without touching the current one.
                    boolean top = screen == screens.get(screens.size() - 1);
                    screens.remove(screen);
                    if (top) {
                        // as Android does: the finished screen pauses, the one below comes back,
                        // and only then is the finished one stopped and destroyed
                        screen.pause();
                        if (!screens.isEmpty()) {
                            ActivityController<? extends Activity> back = screens.get(screens.size() - 1);
                            back.restart().resume();
                            print(back.get());
                        }
                    }
                    // destroy also puts back shared receivers that Robolectric dropped.
                    destroy(screen.stop());
                    changed = true;
                }
            }
        }
    }

    /** Pumps until the condition holds (the server answers on other threads); fails after 10 s. */
    public void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline uses the wall clock, since server replies arrive on other threads in real
        // time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            pump();
            if (condition.call()) {
                return;
            }
            // This advances the looper's clock 50 ms so delayed posts fire. The sleep below gives
            // the server threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " on " + current().getClass().getSimpleName()
                        + " " + texts());
            }
            Thread.sleep(20);
        }
    }

    /** Pumps until the current screen or its dialogs show this text. */
    public void waitForText(final String text) throws Exception {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts().contains(text);
            }
        });
    }

    /** Pumps until the current screen is of this class. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitForScreen(final Class<T> screen) throws Exception {
        waitFor(screen.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // screens is empty after the last screen finishes, and current() would then be
                // null.
                return !screens.isEmpty() && screen.isInstance(current());
            }
        });
        return (T) current();
    }

    /** Pumps until the server has a request with this mid, and returns the first one. */
    public org.json.JSONObject waitForRequest(final int mid) throws Exception {
        waitFor("request " + mid, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.awaitRequest(mid, 0) != null;
            }
        });
        return server.awaitRequest(mid, 0);
    }

    /** Lets the app run for a while (delayed posts, replies) and pumps. */
    public void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            pump();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        pump();
    }

    public Activity current() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    public boolean isClosed() {
        return screens.isEmpty();
    }

    /** Clicks the view with this id on the current screen, or in its dialogs. */
    public void click(int id) {
        View view = find(id);
        if (view == null) {
            throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " on " + current());
        }
        // performClick runs the listener directly, with no touch events; tap goes through the
        // window instead.
        view.performClick();
        pump();
    }

    /** Touches the middle of this view with a finger (down, then up), through its window, as a tap does. */
    public void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // Both events share one down time, so the window takes them as one gesture. The up comes
        // at once, so it is a tap and not a long press.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        pump();
    }

    /** Draws the current screen once, as the display does (Robolectric lays views out but never draws them). */
    public void draw() {
        View root = current().getWindow().getDecorView();
        // Each side is at least 1, as createBitmap rejects a zero size before the first layout.
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()),
                Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** Drags a finger from a view's centre by dx, dy (in ten moves), then lifts it. */
    public void swipe(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Moves are 20 ms apart in ten equal steps, e.g. dx = -300 gives -30 per move. The up
            // at 250 ms lands at the full offset.
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + i * 20,
                    android.view.MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 250, android.view.MotionEvent.ACTION_UP,
                x + dx, y + dy, 0));
        pump();
    }

    /** Presses the Back key on the current screen. */
    public void back() {
        current().onBackPressed();
        pump();
    }

    /** The user leaves the app (Home) and comes back to the same screen. */
    public void leaveAndReturn() {
        // Only the top screen goes through pause, stop, restart and resume; the screens below are
        // not touched.
        ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
        top.pause().stop();
        top.restart().resume();
        pump();
    }

    public void type(int id, String text) {
        ((TextView) find(id)).setText(text);
    }

    /** Finds a view on the current screen or in one of its dialog fragments, top dialog first. */
    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        List<View> roots = roots();
        // Roots are added screen first and dialogs after, so walking backwards finds a dialog's
        // view before the screen's.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }

    /** The support dialog fragment with this tag on the current screen, if it shows. */
    public DialogFragment dialog(String tag) {
        Fragment fragment = ((FragmentActivity) current()).getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment still in the manager but not added counts as not showing.
        return fragment instanceof DialogFragment && fragment.isAdded() ? (DialogFragment) fragment : null;
    }

    /** Every text that the current screen and its dialogs show. */
    public String texts() {
        StringBuilder out = new StringBuilder();
        for (View root : roots()) {
            out.append(texts(root));
        }
        return out.toString();
    }

    /** Every text that this view and the views in it show. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Activity activity = current();
        roots.add(activity.getWindow().getDecorView());
        if (activity instanceof FragmentActivity) {
            addDialogs(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), roots);
        }
        return roots;
    }

    /** Adds the showing dialogs among these fragments and the fragments they hold. */
    private static void addDialogs(List<Fragment> fragments, List<View> roots) {
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof DialogFragment && fragment.isAdded()) {
                    Dialog dialog = ((DialogFragment) fragment).getDialog();
                    if (dialog != null && dialog.isShowing()) {
                        roots.add(dialog.getWindow().getDecorView());
                    }
                }
                // Child managers are searched for nested dialogs only while their fragment is
                // added.
                if (fragment != null && fragment.isAdded()) {
                    addDialogs(fragment.getChildFragmentManager().getFragments(), roots);
                }
            }
        }
    }

    private static void collect(View view, StringBuilder out) {
        // Invisible or gone views and everything inside them are left out, so texts() holds only
        // what the user can see.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                // Each text appears as "[text] ", which the tests match, e.g. "[vua] [30] [900M]".
                out.append('[').append(text).append("] ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private void print(Activity activity) {
        // Posted work runs first, so the printed texts include what the screen fills in right
        // after it is created.
        pumpLooperOnly();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts());
    }

    private void pumpLooperOnly() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(Intent intent) {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> type = null;
        // Only components of this app's package open as screens. Everything else is recorded in
        // outside.
        if (component != null && component.getPackageName().equals(app.getPackageName())) {
            type = classOf(component, Activity.class);
        }
        if (type == null) {
            outside.add(intent);
            System.out.println("== outside the app: " + intent);
            return;
        }
        if (!screens.isEmpty()) {
            // as on a device, the screen below is paused even when it is finishing (so its receivers go)
            ActivityController<? extends Activity> below = screens.get(screens.size() - 1).pause();
            // current() is still the screen below here, since the new one is added afterwards. A
            // finishing screen is only paused, and pump later stops and destroys it.
            if (!current().isFinishing()) {
                below.stop();
            }
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        // setup runs create, start, postCreate, resume and visible.
        screen.setup();
        print(screen.get());
    }

    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        // An intent without a component cannot be matched to a class and counts as going outside
        // the app.
        Class<? extends Service> type = component == null ? null : classOf(component, Service.class);
        if (type == null) {
            outside.add(intent);
            return;
        }
        ServiceController<? extends Service> service = services.get(component.getClassName());
        if (service == null) {
            service = Robolectric.buildService(type, intent).create();
            services.put(component.getClassName(), service);
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = component;
            running.add(info);
            // The whole list is set again each time, so getRunningServices sees every service
            // started so far.
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        }
        // Each start reaches the same service instance with the new intent and a rising start id.
        service.withIntent(intent).startCommand(0, ++startId);
    }

    /**
     * Android keeps a receiver's registrations per context, while Robolectric drops all of them at
     * the first unregister: those that other screens made of a shared receiver are put back.
     */
    private void destroy(ActivityController<? extends Activity> screen) {
        // This is copied, because the live list changes when the screen is destroyed.
        List<ShadowApplication.Wrapper> before = new ArrayList<>(shadowApp.getRegisteredReceivers());
        screen.destroy();
        List<ShadowApplication.Wrapper> left = shadowApp.getRegisteredReceivers();
        Set<BroadcastReceiver> dropped = new HashSet<>();
        for (ShadowApplication.Wrapper wrapper : before) {
            // The first lost registration of a receiver is taken as the one this screen's
            // unregister meant. Any further lost ones belonged to other contexts and are
            // registered again.
            if (!left.contains(wrapper) && !dropped.add(wrapper.broadcastReceiver)) {
                wrapper.context.registerReceiver(wrapper.broadcastReceiver, wrapper.intentFilter);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<? extends T> classOf(ComponentName component, Class<T> base) {
        try {
            Class<?> type = Class.forName(component.getClassName());
            // The result is null both when the class is missing and when it is of another kind,
            // and either way the intent counts as outside the app.
            return base.isAssignableFrom(type) ? (Class<? extends T>) type : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Ends the run: closes the screens and the services, and stops the stand-in server. */
    public void close() throws Exception {
        try {
            for (int i = screens.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> screen = screens.get(i);
                // Only the top screen is still resumed and needs a pause before it stops.
                if (i == screens.size() - 1) {
                    screen.pause();
                }
                destroy(screen.stop());
            }
            screens.clear();
            ServiceController<? extends Service> session = services.get(IVipService.class.getName());
            if (session != null) {
                // ends the session as the app's own disconnect does, until its socket jobs are over, so
                // that the next run's socket job can start
                CountDownLatch over = new CountDownLatch(1);
                // The latch job runs on the single job thread only after the socket jobs ahead of
                // it end. Until then the session is asked to disconnect every 50 ms, at most 100
                // times (about 5 s).
                ThreadManager.offer(over::countDown);
                for (int i = 0; i < 100 && !over.await(50, TimeUnit.MILLISECONDS); i++) {
                    ((IVipService) session.get()).disconnectSessionIfItNeeds();
                }
            }
            for (ServiceController<? extends Service> service : services.values()) {
                service.destroy();
            }
        } finally {
            // This is in finally, so the port is freed even when closing the screens throws, and
            // the next run's listen can take it.
            server.close();
        }
    }
}
