package com.brarenex.yx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarenex.yx.ui.activity.g.GLoginActivity;
import com.brarenex.yx.utils.OnMultiClickListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Runs the app under Robolectric against the server stand-in: one server for the whole JVM. */
public final class AppRun {

    /** The store account ("3") and its password in the stand-in's records. */
    public static final String STORE_ACCOUNT = "13800000001";
    public static final String PASSWORD = "123456";

    private static StubServer server;

    private AppRun() {
    }

    /**
     * Starts the server stand-in once and points the app at it (the "yx.server" setting); the fixed
     * picture hosts reach it as the JVM's HTTP proxy (loopback addresses stay direct).
     */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("yx.server", server.baseUrl());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /**
     * Logs in through the app's own log-in screen, as a person would, and returns the screen it
     * opens (UTabActivity for a store account).
     */
    public static Activity login(String account, String password) {
        server();
        Activity login = Robolectric.buildActivity(GLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(account);
        ((EditText) login.findViewById(R.id.et_userpwd)).setText(password);
        tap(login.findViewById(R.id.btn_login));
        Intent next = nextStarted(10000);
        return next == null ? null : launch(next);
    }

    /** Logs in with the stand-in's store account. */
    public static Activity login() {
        return login(STORE_ACCOUNT, PASSWORD);
    }

    /**
     * Taps a view as a person would. Buttons with OnMultiClickListener ignore a tap within a second
     * of the last one; that time is static and outlives a test's clock, so it starts over here as in
     * a new process.
     */
    public static void tap(View view) {
        ReflectionHelpers.setStaticField(OnMultiClickListener.class, "lastClickTime", Long.MIN_VALUE / 2);
        view.performClick();
    }

    /**
     * Steps the main looper (and its clock) until the condition holds or the time runs out. With no
     * condition, both the real time and the looper's clock move on by the given time.
     */
    public static boolean settle(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        long stepped = 0;
        while (System.currentTimeMillis() < end || (done == null && stepped < millis)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            stepped += 100;
            if (done != null && done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return done == null;
    }

    /** The next activity the app started, or null once the wait is over. */
    public static Intent nextStarted(long millis) {
        final Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                millis);
        return next[0];
    }

    /** Creates, starts and resumes the activity that an intent names. */
    public static Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts that show on an activity's screen. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
