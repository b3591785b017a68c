/*
 * Harness shared by the Robolectric tests: one server per JVM, a per-test reset of server and
 * static session state, and helpers that drive the app as a user would. Helpers chain through
 * Intents: a click makes the app start an activity, nextStarted takes that Intent from
 * Robolectric's queue, and launch builds the named activity with it, so tests walk the screens one
 * hop at a time. waitFor is the only way time passes, running queued main-thread work while real
 * HTTP threads reply.
 */
package com.pelvolix.jianxin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolix.jianxin.activity.HomeActivity;
import com.pelvolix.jianxin.activity.LoadingActivity;
import com.pelvolix.jianxin.dataClass.CustTd;
import com.pelvolix.jianxin.dataClass.LoginState;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

/**
 * Runs the app's own classes under Robolectric against the replacement server of stubs/, which starts
 * once before any app class reads URLCity (the setting jianxin.server points it there).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static and started once per JVM, so every test class in a run shares it; tests change it
     * through reset, down and store.
     */
    protected static ReplacementServer server;

    static {
        try {
            server = ReplacementServer.start();
            System.setProperty("jianxin.server", server.baseUrl());
        } catch (Exception e) {
            // Rethrowing makes initialization of this class fail, so every test built on it errors
            // instead of running without a server.
            throw new IllegalStateException(e);
        }
    }

    /** Seeded in stubs/data/customers.json. */
    protected static final String USER = "zhangwei01";
    protected static final String PASSWORD = "abc123";

    @Before
    public void resetServerAndSession() throws Exception {
        // Runs before each test because the server's store, the login flag and CustTd's fields are
        // static and may still hold values from an earlier test.
        server.reset();
        LoginState.getLoginState().setLs(false);
        // getFields lists public fields only, and set(null, ...) works only on static non-final
        // ones, so every public String field of CustTd must be static and non-final, except
        // TIME_HTML, which keeps its value.
        for (java.lang.reflect.Field field : CustTd.class.getFields()) {
            if (field.getType() == String.class && !field.getName().equals("TIME_HTML")) {
                field.set(null, "");
            }
        }
    }

    /** A later launch without an ad (the guide was seen before): the splash, then home. */
    protected static HomeActivity startApp() throws Exception {
        // commit writes synchronously, so the splash reads the flag as false; the empty
        // startbanner makes it go to home rather than to the ad page.
        RuntimeEnvironment.getApplication().getSharedPreferences("ShowNote", Context.MODE_PRIVATE).edit()
                .putBoolean("station", false).commit();
        server.store.get("start").put("startbanner", "");
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // A ClassCastException follows if the splash starts anything but HomeActivity, and nothing
        // started within 8 s fails inside launch.
        return (HomeActivity) launch(nextStarted(8000));
    }

    /** From home, the 我的资产 tile while logged out opens the login screen; logs in there. */
    protected static MainActivity logIn(String user, String password) throws Exception {
        HomeActivity home = startApp();
        home.findViewById(R.id.homepage_imageView2).performClick();
        Intent next = submitLogIn(launch(nextStarted(2000)), user, password);
        // Null means no activity followed the login click within 8 s.
        if (next == null) {
            return null;
        }
        MainActivity main = (MainActivity) launch(next);
        // my property's holdings tab loads first: its reply must not reach a tab already switched away
        waitFor(() -> main.findViewById(R.id.property_hold_listView) instanceof ListView
                && ((ListView) main.findViewById(R.id.property_hold_listView)).getAdapter() != null,
                8000);
        return main;
    }

    /** Types the user and password into the login screen's account tab and logs in: what it starts next. */
    protected static Intent submitLogIn(Activity login, String user, String password) {
        // Runs 200 ms of queued main-thread work so the login screen finishes setting up before
        // its fields are filled.
        waitFor(() -> false, 200);
        ((TextView) login.findViewById(R.id.account_login_account_editText1)).setText(user);
        ((TextView) login.findViewById(R.id.account_login_account_editText2)).setText(password);
        login.findViewById(R.id.account_login_account_button1).performClick();
        return nextStarted(8000);
    }

    /** Runs the main looper (and its clock) until the condition holds, for real HTTP replies too. */
    protected static boolean waitFor(BooleanSupplier condition, long millis) {
        // Each pass advances the looper clock 50 ms and runs what falls due, then sleeps 20 ms of
        // real time so network threads can post, so looper time can run up to 2.5 times ahead of
        // wall time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once with false, skipping the final check.
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** The next activity the app starts, within the time given, or null. */
    protected static Intent nextStarted(long millis) {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so each started activity is seen
        // once and an Intent left unread by an earlier step comes back first; the one-element
        // array carries the value out of the lambda.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                millis);
        return next[0];
    }

    /** Starts the activity an intent names, as the system would. */
    protected static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The Intent must name a component; setup drives create, start and resume and makes the
        // window visible, and passing the Intent lets the activity read its extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the shown TextViews (buttons and fields too) under a view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        // Depth-first in child order; a view that is not VISIBLE hides its whole subtree, and
        // buttons and edit fields count because they extend TextView.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The text of the TextView with that id under the activity or view, or "" when there is none. */
    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        View view = root.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
