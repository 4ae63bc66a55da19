/*
 * A JUnit rule around Robolectric's ActivityController for MainActivity. before() points utilcodex
 * at this test's Application and clears the wifi preferences. launch destroys any earlier
 * activity, sets privacy_showed if asked, starts the activity with an optional tab extra and idles
 * the main looper. after() destroys the activity once the test ends.
 */
package net.fenrelix.wifi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts MainActivity as the launcher does, on a fresh app, and destroys it after the test.
 * utilcodex keeps the first test's Application and preferences in static fields: both are reset.
 */
public class AppLauncher extends ExternalResource {
    public ActivityController<MainActivity> controller;

    @Override
    protected void before() {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        SPUtils.getInstance("wifi").clear();
    }

    /** Sends the active_tab extra when tab is not null; agreed stores the privacy flag first. */
    public MainActivity launch(String tab, boolean agreed) {
        // Calling after first lets one test launch more than once; the previous activity is
        // destroyed before the new one starts.
        after();
        if (agreed) {
            // Stored before the activity is built, so the flag is already in place when
            // MainActivity is created.
            SPUtils.getInstance("wifi").put("privacy_showed", true);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (tab != null) {
            intent.putExtra(MainActivity.EXTRA_ACTIVE_TAB, tab);
        }
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs what setup posted to the main looper before the activity is returned.
        idle();
        return controller.get();
    }

    public static void idle() {
        // Runs every task that is due now; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    protected void after() {
        // controller is null when launch was never called or after has already run, so calling
        // after twice is harmless.
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
    }
}
