package com.elnezo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnezo.activity.MainActivity;
import com.elnezo.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs each test against a fresh stand-in server, and waits for its answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    /** A phone with shared storage (the all-files access MainActivity asks for is allowed here unless a test refuses it). */
    @Before
    public void sharedStorage() {
        ShadowEnvironment.addExternalDir("storage");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run until the condition holds, or fails after ten seconds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Taps a view and lets what the tap posted run (dialog buttons post their click). */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a signed-in user as LoginAfterActivity does. */
    protected static void signIn(String userId, String roleId) {
        app().getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).putString("user_role_id", roleId).commit();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the app from its launcher and follows it to MainActivity, as a user would. */
    protected static MainActivity startApp() {
        SplashActivity splash = open(SplashActivity.class, new Intent());
        waitUntil("the splash screen to open MainActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return open(MainActivity.class, nextStarted(splash));
    }

    /** The texts that the rows of a list show in the view with the given id, once it has rows. */
    protected static List<String> rowTexts(Activity activity, int listId, int textId) {
        waitUntil("the list", () -> activity.findViewById(listId) != null
                && ((ViewGroup) activity.findViewById(listId)).getChildCount() > 0);
        ViewGroup list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
