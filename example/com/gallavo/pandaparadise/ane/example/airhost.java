/*
 * Drives one call of the extension's ane_bridge function under Robolectric, then plays the Android
 * side until it settles. load sets up a host activity, registers the box service so binds by its
 * action reach its binder, creates the extension context with a listener that records status
 * events, and looks up ane_bridge. call must come after load. play then turns the main looper: an
 * activity started for a result is either built and pushed on a stack or, when it belongs to
 * another app, answered from answers; finished activities are popped with their results handed
 * back. events, started and answers are shared with callers that script or inspect a run.
 */
package com.gallavo.pandaparadise.ane.example;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dalsaria.payserver.payserver;
import com.gallavo.pandaparadise.ane.android.aneextension;
import com.ott.plugin.service.boxservice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

// Does AIR's part for the extension (the app's activity, loading the extension, calling ane_bridge, hearing its
// status events) and Android's part for what the extension starts: its activities and their results, the
// Yueme box's service, and the answers of other apps. Run: mvn test -Dtest=airhost -Dane='FUNC TRACE JSON'
@RunWith(RobolectricTestRunner.class)
public class airhost {
    /**
     * Appended by the status listener as "code level" and read by play's conditions and by pay;
     * copy-on-write lets readers size or iterate it while the listener adds from any thread.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Intents for activities this app has no class for, in start order, printed at the end of run.
     */
    public final List<Intent> started = new ArrayList<>();
    /**
     * Canned results keyed by intent action: an outside activity started with that action and a
     * non-negative request code gets this intent back with RESULT_OK.
     */
    public final Map<String, Intent> answers = new HashMap<>();
    /**
     * Controllers of the live activities, top first; the bottom one is the host pushed by load and
     * is never popped, so a size of 1 means idle.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Request code each pushed activity was started with; back removes it to route the finished
     * activity's result to its starter.
     */
    private final Map<Activity, Integer> requestcodes = new HashMap<>();
    private FREContext context;
    private FREFunction bridge;

    @Test
    public void run() throws Exception {
        // Splits into at most three parts so the JSON may hold spaces: "3 true {\"a\": 1}" gives
        // func 3, trace true, json {"a": 1}; the default is func 1, trace on, an empty object.
        String[] args = System.getProperty("ane", "1 true {}").split(" ", 3);
        load();
        ShadowLog.stream = System.out;
        FREObject result = call(Integer.parseInt(args[0]), Boolean.parseBoolean(args[1]), args[2]);
        System.out.println("ane_bridge returned: " + (null == result ? null : result.getAsString()));
        // Waits up to 10 s until either every started activity is gone or a status event has
        // arrived.
        play(10000, () -> idle() || !events.isEmpty());
        // Neither happened: an activity is still waiting for input, so its texts are printed, back
        // is pressed and 5 s are given for the stack to unwind.
        if (events.isEmpty() && !idle()) {
            System.out.println("screen: " + screen());
            key(KeyEvent.KEYCODE_BACK);
            play(5000, this::idle);
        }
        for (Intent intent : started) {
            System.out.println("started: " + intent.toUri(0));
        }
    }

    // AIR starts the app's activity and loads the extension; the box's billing service is installed to bind
    public void load() throws Exception {
        payserver.start();
        Application application = RuntimeEnvironment.getApplication();
        String action = "com.ott.plugin.service.IMyService";
        ComponentName box = new ComponentName(application, boxservice.class);
        // Registers boxservice with an intent filter on the action so resolving the implicit
        // intent finds it.
        shadowOf(application.getPackageManager()).addServiceIfNotPresent(box);
        shadowOf(application.getPackageManager()).addIntentFilterForService(box, new IntentFilter(action));
        // One binder, taken once from onBind, is handed out for every matching bind.
        IBinder binder = Robolectric.setupService(boxservice.class).onBind(null);
        // Binds are matched per intent, so both the bare action and the same action pinned to this
        // package are registered.
        for (Intent intent : new Intent[]{new Intent(action), new Intent(action).setPackage(box.getPackageName())}) {
            shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, box, binder);
        }
        // A bare, fully set-up Activity becomes the bottom of the stack and the activity the
        // context is attached to.
        stack.push(Robolectric.buildActivity(Activity.class).setup());
        context = new aneextension().createContext(null);
        context.attach(top(), (code, level) -> {
            System.out.println("status event: " + code + " " + level);
            events.add(code + " " + level);
        });
        bridge = context.getFunctions().get("ane_bridge");
    }

    public FREObject call(int func, boolean trace, String json) {
        return bridge.call(context, new FREObject[]{FREObject.newObject(func), FREObject.newObject(trace), FREObject.newObject(json)});
    }

    // pays with func 3 and plays Android's part until the next status event: null when none comes
    public String pay(String json) throws InterruptedException {
        // The count before the call picks out this payment's event: with 2 events before, the
        // answer is events.get(2).
        int before = events.size();
        call(3, true, json);
        // Done only when a new event has come and every activity the payment opened has closed.
        play(5000, () -> events.size() > before && idle());
        return events.size() > before ? events.get(before) : null;
    }

    public boolean idle() {
        return 1 == stack.size();
    }

    public Activity top() {
        return stack.peek().get();
    }

    // runs the main looper, starts the activities asked for and hands results back, until done and nothing is
    // left to start or finish, or the time is out
    public void play(long millis, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        boolean busy;
        do {
            // Advances the main looper by 100 ms of simulated time, so posted delays such as a 3 s
            // hint timer need about 30 turns.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Takes, and so consumes, the next intent the top activity started.
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            // Busy when there is something to start, or the top activity has finished and is not
            // the host.
            busy = null != next || (top().isFinishing() && !idle());
            if (null != next) {
                start(next);
            } else if (busy) {
                back();
            } else {
                // Real time for background threads, such as network requests, to progress before
                // the next turn.
                Thread.sleep(20);
            }
        } while ((busy || !done.getAsBoolean()) && System.currentTimeMillis() < end);
    }

    private void start(ShadowActivity.IntentForResult next) {
        Class<? extends Activity> activity = null;
        try {
            // An explicit component whose class is on this classpath; an implicit intent has no
            // component and throws NullPointerException here.
            activity = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (NullPointerException | ClassNotFoundException e) {
            // another app's activity: an action, or a class this app doesn't have
            started.add(next.intent);
        }
        if (null == activity) {
            Intent answer = answers.get(next.intent.getAction());
            // A negative request code means the activity was not started for a result, so no
            // answer goes back.
            if (null != answer && next.requestCode >= 0) {
                shadowOf(top()).callOnActivityResult(next.requestCode, Activity.RESULT_OK, answer);
            }
            return;
        }
        // The starter is paused and stopped before the new activity is built, as on a real switch.
        stack.peek().pause().stop();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, next.intent).setup();
        requestcodes.put(controller.get(), next.requestCode);
        stack.push(controller);
    }

    // the top activity finished: its starter gets the result and comes back
    private void back() {
        ActivityController<? extends Activity> finished = stack.pop();
        finished.pause().stop().destroy();
        // Every pushed controller has an entry, so the unboxing finds a value.
        int requestcode = requestcodes.remove(finished.get());
        if (requestcode >= 0) {
            ShadowActivity shadow = shadowOf(finished.get());
            // The result code and intent the finished activity set with setResult go to its
            // starter's onActivityResult.
            shadowOf(top()).callOnActivityResult(requestcode, shadow.getResultCode(), shadow.getResultIntent());
        }
        // The revealed activity comes back through restart and resume.
        stack.peek().restart().resume();
    }

    public void key(int keycode) {
        // Both the down and up halves are sent so handlers on either onKeyDown or onKeyUp see the
        // key.
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode));
    }

    // the texts the top activity shows
    public String screen() {
        StringBuilder texts = new StringBuilder();
        collect(top().getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // Buttons and EditTexts are TextViews too; only each view's own visibility is checked, not
        // its parents'.
        if (view instanceof TextView && View.VISIBLE == view.getVisibility()) {
            texts.append('[').append(((TextView) view).getText()).append(']');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
