/*
 * Drives the app once inside Robolectric from a JUnit test and saves what it shows. launch fakes
 * the battery in two ways, through the BatteryManager shadow and through a sticky
 * ACTION_BATTERY_CHANGED broadcast, then starts MainActivity with an optional tab extra and lets
 * the main looper run. It passes the activity window, and any dialog window still showing, to
 * draw. draw prints the visible texts through printTexts and writes a PNG named after the tab.
 */
package net.fenrelix.wifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The app's start in its host, Robolectric: mvn test -Dtest=Launch [-Dtab=wifi] [-Dlevel=80]
 * [-Dcharging=true]. The level and charging state stand for the device's battery. Prints the
 * texts on screen and writes the window, and a dialog's window when one shows, to target/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        // Integer.getInteger reads a system property, so -Dlevel=80 gives 80; when the property is
        // absent or not a number it falls back to 50.
        int level = Integer.getInteger("level", 50);
        // Sets the capacity property so that code asking BatteryManager directly sees the same
        // level as code listening for broadcasts.
        shadowOf((BatteryManager) RuntimeEnvironment.getApplication().getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
        // The broadcast is sticky, so a receiver registered later still gets it. A scale of 100
        // keeps the level a percent: level 80 becomes 80*100/100 = 80 in BatteryUtils.
        // Boolean.getBoolean is true only when the charging property equals "true", ignoring case.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, Boolean.getBoolean("charging")
                        ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING));
        String tab = System.getProperty("tab");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Without -Dtab no extra is sent, MainActivity picks its own start tab, and the file name
        // uses home.
        if (tab != null) {
            intent.putExtra(MainActivity.EXTRA_ACTIVE_TAB, tab);
        }
        // setup() takes the activity through create, start, resume and visible; the idle then runs
        // what that start posted to the main looper before the window is read.
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        String name = "target/screen-" + (tab == null ? "home" : tab);
        draw(activity.getWindow(), name + ".png");
        // getLatestDialog is null when no dialog was ever created, and isShowing leaves out one
        // that has already been dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            draw(dialog.getWindow(), name + "-dialog.png");
        }
    }

    /**
     * Texts are printed before drawing, so the console lists what the PNG shows. The bitmap takes
     * the decor view's current size, so the view must already be laid out: createBitmap rejects a
     * width or height of 0.
     */
    private static void draw(Window window, String file) throws Exception {
        View root = window.getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }

    /**
     * Walks the tree depth first, in child order; a view that is not visible cuts off its whole
     * subtree, so hidden texts are never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text are skipped.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
