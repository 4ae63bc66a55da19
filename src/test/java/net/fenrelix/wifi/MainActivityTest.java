/*
 * Robolectric tests that drive MainActivity through the AppLauncher rule and check which
 * bottom-tab fragment is visible, whether the light status-bar flag follows the tab, the
 * privacy-agreement dialog flow saved under "privacy_showed" in the "wifi" SPUtils file, and which
 * URLs open in WebActivity. Helpers read the activity's state directly: currentFragment, the three
 * mHomeBinding tabs, the fragment tagged "privacy-dialog" and the shadow's next started intent.
 * Each test launches its own activity with an optional EXTRA_ACTIVE_TAB value and a flag that is
 * false in every test that needs the agreement dialog. Clicks and new intents are followed by
 * idle() before asserting.
 */
package net.fenrelix.wifi;

import static net.fenrelix.wifi.AppLauncher.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;

import net.fenrelix.charge.ui.audit.AuditChargeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit only applies a rule held in a public field; tests also reach the activity controller
     * through app.controller to send new intents and recreate.
     */
    @Rule
    public final AppLauncher app = new AppLauncher();

    /**
     * Passes only when the current fragment has the given type and is visible, and exactly
     * selectedTab among the three tabs is selected; passing null requires that no tab be selected,
     * which the unknown-tab case relies on.
     */
    private static void assertShown(MainActivity activity, Class<?> type, View selectedTab) {
        assertTrue(type.isInstance(activity.currentFragment));
        assertTrue(activity.currentFragment.isVisible());
        for (View tab : new View[]{activity.mHomeBinding.navTabCharge, activity.mHomeBinding.navTabCalendar,
                activity.mHomeBinding.navTabWallet}) {
            assertEquals(tab == selectedTab, tab.isSelected());
        }
    }

    /**
     * True when the decor view carries SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; the tests expect it off on
     * the charge and calendar tabs and on only for the wallet tab.
     */
    private static boolean lightStatusBar(MainActivity activity) {
        return (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    /**
     * Gives null both when no fragment holds the tag and when that fragment has no view, so the
     * tests read null as "the agreement is closed".
     */
    private static View privacyDialog(MainActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("privacy-dialog");
        return dialog == null ? null : dialog.getView();
    }

    /**
     * Each call consumes one started intent from the shadow. If nothing was started, the null
     * intent fails the test with a NullPointerException rather than an assertion message.
     */
    private static Intent nextPage(MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void launchShowsChargeTab() {
        MainActivity activity = app.launch(null, true);
        assertShown(activity, AuditChargeFragment.class, activity.mHomeBinding.navTabCharge);
        assertFalse(lightStatusBar(activity));
    }

    @Test
    public void tabTapsShowEachFragmentCreatedOnceAndHideTheOthers() {
        MainActivity activity = app.launch(null, true);
        Fragment charge = activity.currentFragment;
        activity.mHomeBinding.navTabCalendar.performClick();
        idle();
        assertShown(activity, AuditCalendarFragment.class, activity.mHomeBinding.navTabCalendar);
        assertTrue(charge.isAdded() && charge.isHidden());
        assertFalse(lightStatusBar(activity));
        Fragment calendar = activity.currentFragment;
        activity.mHomeBinding.navTabWallet.performClick();
        idle();
        assertShown(activity, AuditMineFragment.class, activity.mHomeBinding.navTabWallet);
        assertTrue(calendar.isHidden());
        assertTrue(lightStatusBar(activity));
        activity.mHomeBinding.navTabCharge.performClick();
        idle();
        activity.mHomeBinding.navTabCalendar.performClick();
        idle();
        assertSame(calendar, activity.currentFragment);
        assertTrue(calendar.isVisible() && charge.isHidden());
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void activeTabExtraSelectsTheTabAtLaunchAndOnNewIntent() {
        // The extra is honoured both at launch and through onNewIntent. "wifi" shows
        // AuditWifiFragment while the charge tab is the one selected.
        MainActivity activity = app.launch("wallet", true);
        assertShown(activity, AuditMineFragment.class, activity.mHomeBinding.navTabWallet);
        app.controller.newIntent(new Intent().putExtra(MainActivity.EXTRA_ACTIVE_TAB, "calendar"));
        idle();
        assertShown(activity, AuditCalendarFragment.class, activity.mHomeBinding.navTabCalendar);
        app.controller.newIntent(new Intent().putExtra(MainActivity.EXTRA_ACTIVE_TAB, "wifi"));
        idle();
        assertShown(activity, AuditWifiFragment.class, activity.mHomeBinding.navTabCharge);
    }

    @Test
    public void reselectedUnknownMissingAndEmptyTabs() {
        // An empty extra acts like none and shows charge. "HOME" keeps charge with its tab
        // selected. "nowhere" keeps the charge fragment but leaves every tab unselected. An intent
        // without the extra selects charge again, and the same charge instance survives all four
        // steps.
        MainActivity activity = app.launch("", true);
        assertShown(activity, AuditChargeFragment.class, activity.mHomeBinding.navTabCharge);
        Fragment charge = activity.currentFragment;
        app.controller.newIntent(new Intent().putExtra(MainActivity.EXTRA_ACTIVE_TAB, "HOME"));
        idle();
        assertShown(activity, AuditChargeFragment.class, activity.mHomeBinding.navTabCharge);
        app.controller.newIntent(new Intent().putExtra(MainActivity.EXTRA_ACTIVE_TAB, "nowhere"));
        idle();
        assertShown(activity, AuditChargeFragment.class, null);
        app.controller.newIntent(new Intent());
        idle();
        assertShown(activity, AuditChargeFragment.class, activity.mHomeBinding.navTabCharge);
        assertSame(charge, activity.currentFragment);
    }

    @Test
    public void agreeingSavesTheFlagAsksPermissionsAndIsNotAskedAgain() {
        // Agreeing must store the flag, close the dialog and request permissions whose third entry
        // is ACCESS_FINE_LOCATION. The second launch in the same test reads the stored flag and
        // must not show the dialog again.
        MainActivity activity = app.launch(null, false);
        privacyDialog(activity).findViewById(R.id.btn_enter).performClick();
        idle();
        assertTrue(SPUtils.getInstance("wifi").getBoolean("privacy_showed"));
        assertNull(privacyDialog(activity));
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[2]
                .equals(Manifest.permission.ACCESS_FINE_LOCATION));
        assertNull(privacyDialog(app.launch(null, false)));
    }

    @Test
    public void skippingShowsTheMustAgreeMessageWhoseButtonReopensTheAgreement() {
        // Skipping closes the agreement and opens a message dialog whose text ends with the app
        // name and whose cancel button is gone. Its confirm button closes it and brings the
        // agreement back, and the flag stays false.
        MainActivity activity = app.launch(null, false);
        privacyDialog(activity).findViewById(R.id.btn_skip).performClick();
        idle();
        assertNull(privacyDialog(activity));
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) message.findViewById(R.id.tv_msg)).getText().toString()
                .endsWith(activity.getString(R.string.app_name)));
        assertEquals(View.GONE, message.findViewById(R.id.btn_cancel).getVisibility());
        message.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertFalse(message.isShowing());
        assertNotNull(privacyDialog(activity));
        assertFalse(SPUtils.getInstance("wifi").getBoolean("privacy_showed"));
    }

    @Test
    public void afterRecreationOneTabShowsAndTheAgreementOpensOnce() {
        // The activity must be fetched again after recreate, because the controller then holds a
        // new instance. Counting the visible fragments in fragment_container catches a restored
        // fragment left visible beside the selected one; exactly one may be visible after each tab
        // switch.
        app.launch(null, false);
        app.controller.newIntent(new Intent().putExtra(MainActivity.EXTRA_ACTIVE_TAB, "calendar"));
        idle();
        app.controller.recreate();
        idle();
        MainActivity activity = app.controller.get();
        assertNotNull(privacyDialog(activity));
        for (String tab : new String[]{"home", "wallet"}) {
            app.controller.newIntent(new Intent().putExtra(MainActivity.EXTRA_ACTIVE_TAB, tab));
            idle();
            long shown = activity.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getId() == R.id.fragment_container && f.isVisible()).count();
            assertTrue(activity.currentFragment.isVisible() && shown == 1);
        }
    }

    @Test
    public void theRedKeysOpenTheirPages() {
        // For each key phrase, the test finds its first occurrence in the tips text, requires a
        // red colour span covering that offset and ending exactly at the phrase's end, then fires
        // the clickable span there and expects WebActivity with the paired URL.
        MainActivity activity = app.launch(null, false);
        TextView tips = privacyDialog(activity).findViewById(R.id.tv_privacy_tips);
        Spanned text = (Spanned) tips.getText();
        String[][] keys = {{activity.getString(R.string.privacy_tips_key1), activity.getString(R.string.URL_AGREEMENT)},
                {activity.getString(R.string.privacy_tips_key2), activity.getString(R.string.URL_PRIVACY)}};
        for (String[] key : keys) {
            int start = text.toString().indexOf(key[0]);
            ForegroundColorSpan colour = text.getSpans(start, start, ForegroundColorSpan.class)[0];
            assertEquals(activity.getColor(R.color.color_red), colour.getForegroundColor());
            assertEquals(start + key[0].length(), text.getSpanEnd(colour));
            text.getSpans(start, start, ClickableSpan.class)[0].onClick(tips);
            assertEquals(key[1], nextPage(activity).getStringExtra(WebActivity.EXTRA_URL));
        }
    }

    @Test
    public void grantedPermissionsAreNotAskedAndAnyDenialIsNotAGrant() throws Exception {
        // Granting all four permissions up front means that agreeing must request nothing. The
        // private hasAllPermissionsGranted is then called by reflection: 0 is
        // PackageManager.PERMISSION_GRANTED and -1 PERMISSION_DENIED, so {0, -1} must give false
        // and {0, 0} true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = app.launch(null, false);
        privacyDialog(activity).findViewById(R.id.btn_enter).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        Method granted = MainActivity.class.getDeclaredMethod("hasAllPermissionsGranted", int[].class);
        granted.setAccessible(true);
        assertEquals(false, granted.invoke(activity, (Object) new int[]{0, -1}));
        assertEquals(true, granted.invoke(activity, (Object) new int[]{0, 0}));
    }

    @Test
    public void calendarTabShowsAMonthCalendar() {
        // The calendar page's second child must be a CalendarView that is actually shown, not
        // merely present.
        MainActivity activity = app.launch(null, true);
        activity.mHomeBinding.navTabCalendar.performClick();
        idle();
        ViewGroup page = (ViewGroup) activity.currentFragment.getView();
        assertTrue(page.getChildAt(1) instanceof CalendarView);
        assertTrue(page.getChildAt(1).isShown());
    }

    @Test
    public void walletTabShowsTheVersionAndOpensBothPages() {
        // The version label is the fixed prefix followed by BuildConfig.VERSION_NAME. Each row
        // click starts WebActivity, and nextPage consumes the intents in click order: agreement
        // first, then privacy.
        MainActivity activity = app.launch(null, true);
        activity.mHomeBinding.navTabWallet.performClick();
        idle();
        View page = activity.currentFragment.getView();
        assertEquals("版本 " + BuildConfig.VERSION_NAME, ((TextView) page.findViewById(R.id.mine_version)).getText().toString());
        page.findViewById(R.id.mine_agreement).performClick();
        assertEquals(activity.getString(R.string.URL_AGREEMENT), nextPage(activity).getStringExtra(WebActivity.EXTRA_URL));
        page.findViewById(R.id.mine_privacy).performClick();
        assertEquals(activity.getString(R.string.URL_PRIVACY), nextPage(activity).getStringExtra(WebActivity.EXTRA_URL));
    }
}
