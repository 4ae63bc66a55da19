/*
 * Checks MainActivity's charge tab in Robolectric by faking battery broadcasts and reading the
 * fragment's views, wave colours and toasts. Before each test AppLauncher restarts the app with
 * the privacy flag stored, and launch finds the fragment by its tag. battery() sends one broadcast
 * and idles the main looper, so BatteryUtils and the fragment have reacted before the asserts.
 * frontWaveColor draws the WaveView into a bitmap to tell the level bands apart.
 */
package net.fenrelix.charge.ui.audit;

import static net.fenrelix.wifi.AppLauncher.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import net.fenrelix.wifi.AppLauncher;
import net.fenrelix.wifi.AutoBoostActivity;
import net.fenrelix.wifi.BatteryUtils;
import net.fenrelix.wifi.MainActivity;
import net.fenrelix.wifi.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuditChargeFragmentTest {
    /**
     * Before each test the rule resets utilcodex and the preferences; after it, the rule destroys
     * the activity.
     */
    @Rule
    public final AppLauncher app = new AppLauncher();
    private MainActivity activity;
    private AuditChargeFragment fragment;

    @Before
    public void launch() {
        // No tab extra and the privacy flag stored, so the default screen opens.
        activity = app.launch(null, true);
        fragment = (AuditChargeFragment) activity.getSupportFragmentManager().findFragmentByTag("AuditChargeFragment");
    }

    /**
     * The level is sent as level*2 of scale 200 to exercise the scaling: 50 arrives as 100 of 200,
     * which BatteryUtils turns back into 50.
     */
    private static void battery(int status, int level) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level * 2)
                .putExtra(BatteryManager.EXTRA_SCALE, 200));
        // sendBroadcast delivers on the main looper, so the idle must come before any view is
        // read.
        idle();
    }

    private static String toast() {
        // Reads the toast's default view's message text; null means no toast since the last reset.
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString();
    }

    /** The colour drawn at the bottom of the wave, under the water: the front wave's. */
    private int frontWaveColor() {
        Bitmap bitmap = Bitmap.createBitmap(fragment.waveView.getWidth(), fragment.waveView.getHeight(), Bitmap.Config.ARGB_8888);
        fragment.waveView.draw(new Canvas(bitmap));
        // Samples the horizontal centre, 12 pixels above the bottom edge, where the front wave's
        // water is drawn.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() - 12);
    }

    @Test
    public void batteryBroadcastsSwitchBetweenTheWaveAndTheChargingLook() {
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50);
        assertEquals("50%", fragment.battery_txt_view.getText().toString());
        assertTrue(fragment.battery_txt_view.isShown() && fragment.waveView.isShown());
        assertEquals(View.GONE, fragment.battery_light_view.getVisibility());
        // This is the colour for levels 21 to 60, the same one levelBandsChangeAfterTwentyAndSixty
        // expects.
        assertEquals(0xFFFFA32C, frontWaveColor());
        assertEquals("正在放电 50%", toast());

        BatteryManager batteryManager = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        // Sets the capacity to match the broadcast, so both battery sources report 80.
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 80);
        assertTrue(fragment.battery_light_view.isShown());
        assertEquals(View.GONE, fragment.waveView.getVisibility());
        assertEquals(View.GONE, fragment.battery_txt_view.getVisibility());
        assertEquals("剩余电量80%", fragment.donut_progress.getInnerBottomText());
        assertEquals("正在充电 80%", toast());
    }

    @Test
    public void levelBandsChangeAfterTwentyAndSixty() {
        // Each pair holds a level and the front wave colour expected for it. 20 against 21 and 60
        // against 61 test both edges, so the bands are up to 20, 21 to 60, and above 60.
        int[][] bands = {{20, 0xFFFC462D}, {21, 0xFFFFA32C}, {60, 0xFFFFA32C}, {61, 0xFF3BE5A0}};
        for (int[] band : bands) {
            battery(BatteryManager.BATTERY_STATUS_DISCHARGING, band[0]);
            assertEquals(band[1], frontWaveColor());
        }
    }

    @Test
    public void fullAndNullStatusesChangeNothing() {
        battery(BatteryManager.BATTERY_STATUS_NOT_CHARGING, 50);
        // Not-charging is accepted and becomes the shown status. The full broadcast and the null
        // update that follow must leave that status, its text and the toast unchanged.
        BatteryUtils.Status shown = fragment.mBatteryStatus;
        // Clears the toast from the not-charging broadcast, so only later toasts count.
        ShadowToast.reset();
        battery(BatteryManager.BATTERY_STATUS_FULL, 100);
        fragment.onReceiveBatteryUpdate(null);
        assertNull(toast());
        assertSame(shown, fragment.mBatteryStatus);
        assertEquals("50%", fragment.battery_txt_view.getText().toString());
    }

    @Test
    public void anUnregisteredListenerHearsNothing() {
        List<BatteryUtils.Status> heard = new ArrayList<>();
        // The method reference makes a separate listener, registered next to the fragment's own.
        BatteryUtils.OnBatteryStatusChangedListener listener = heard::add;
        BatteryUtils.registerBatteryStatusChangedListener(listener);
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 30);
        BatteryUtils.unregisterBatteryStatusChangedListener(listener);
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 40);
        assertEquals(1, heard.size());
        // Level 30 arrives as 60 of 200 and is heard as 30; the later broadcast of 40 is not
        // heard.
        assertEquals(30, heard.get(0).getLevel());
    }

    @Test
    public void theWaveAnimatesWhileResumedAndTheDonutRuns() {
        // The donut starts full, at 100.
        assertEquals(100, fragment.donut_progress.getProgress());
        // The lifecycle ends paused after a resume, so the animator has been started and then
        // cancelled.
        app.controller.pause().resume().pause();
        fragment.waveView.setWaveShiftRatio(0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // While paused, nothing moves the ratio that was set by hand.
        assertEquals(0.5f, fragment.waveView.getWaveShiftRatio(), 0f);
        app.controller.resume();
        // Resuming starts the animator, which sets the ratio back to 0 at once.
        assertEquals(0f, fragment.waveView.getWaveShiftRatio(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After 100 ms of a 1000 ms linear cycle, the ratio has moved away from 0.
        assertNotEquals(0f, fragment.waveView.getWaveShiftRatio(), 0f);
    }

    @Test
    public void theBoostButtonClosesTheOtherAppsAndSaysHowMany() {
        // The boost button only starts AutoBoostActivity; the intent is captured here instead of
        // run.
        fragment.charging_battery_status_btn.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AutoBoostActivity.class.getName(), next.getComponent().getClassName());
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Two processes: this app's own pid, which must be skipped, and one other package, which
        // must be killed.
        shadowOf(activityManager).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), Process.myPid(), new String[]{activity.getPackageName()}),
                new ActivityManager.RunningAppProcessInfo("com.example.music", 4242, new String[]{"com.example.music"})));
        // The processes are set before the activity is built, because its onCreate reads them.
        AutoBoostActivity boost = Robolectric.buildActivity(AutoBoostActivity.class, next).setup().get();
        // The shadow records the last package passed to killBackgroundProcesses.
        assertEquals("com.example.music", shadowOf(activityManager).getBackgroundPackage());
        // One process other than this app's gives a count of 1.
        assertEquals("已关闭 1 个后台应用", ((TextView) boost.findViewById(R.id.boost_result)).getText().toString());
    }
}
