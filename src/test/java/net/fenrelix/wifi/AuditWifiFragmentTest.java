/*
 * Checks the Wi-Fi tab by faking connectivity, the connection's SSID and the scan results on
 * Robolectric shadows. It launches MainActivity on the wifi tab and reads the fragment's binding
 * and adapter. connectTo, networkState and scanResults set up the platform side; listed and row
 * read back the adapter's list and the bound rows.
 */
package net.fenrelix.wifi;

import static net.fenrelix.wifi.AppLauncher.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuditWifiFragmentTest {
    @Rule
    public final AppLauncher app = new AppLauncher();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Looked up once per test instance; JUnit creates a new instance for every test.
     */
    private final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    private AuditWifiFragment fragment;

    private AuditWifiFragment launchWifiTab() {
        // currentFragment is the tab MainActivity shows after starting with the wifi extra.
        fragment = (AuditWifiFragment) app.launch("wifi", true).currentFragment;
        return fragment;
    }

    private void connectTo(String ssid) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ssid clears the active network. Otherwise a connected Wi-Fi network is set, and
        // the connection info gets the SSID.
        shadowOf(connectivity).setActiveNetworkInfo(ssid == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        if (ssid != null) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(ssid);
            shadowOf(wifiManager).setConnectionInfo(info);
        }
    }

    private void networkState(NetworkInfo.State state) {
        // The broadcast carries only the state; the SSID shown afterwards comes from the shadows,
        // so connectTo runs first.
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state)));
        idle();
    }

    /**
     * Arguments alternate SSID and level: ("Cafe", -70, "Home", -60) gives two results. An odd
     * count fails when the last level is read.
     */
    private void scanResults(Object... ssidsAndLevels) {
        List<ScanResult> results = new ArrayList<>();
        for (int i = 0; i < ssidsAndLevels.length; i += 2) {
            ScanResult result = new ScanResult();
            result.SSID = (String) ssidsAndLevels[i];
            result.level = (Integer) ssidsAndLevels[i + 1];
            results.add(result);
        }
        shadowOf(wifiManager).setScanResults(results);
    }

    private List<String> listed() {
        List<String> ssids = new ArrayList<>();
        for (int i = 0; i < fragment.mWifiAdapter.getItemCount(); i++) {
            ssids.add(fragment.mWifiAdapter.getItem(i).SSID);
        }
        return ssids;
    }

    private View row(int position) {
        return fragment.mBinding.wifiListRecyclerview.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theListShowsTheConnectedNetworkFirstThenTheStrongest() {
        connectTo("Home");
        // The scan includes an empty SSID and a second Cafe. The expected list drops the empty
        // one, keeps Cafe once at its first level of -70, and puts the connected Home before
        // Office at -40.
        scanResults("Cafe", -70, "Office", -40, "", -30, "Home", -60, "Cafe", -50);
        launchWifiTab();
        assertEquals("已连接", fragment.mBinding.wifiStatus.getText().toString());
        assertEquals("Home", fragment.mBinding.wifiName.getText().toString());
        assertEquals(Arrays.asList("Home", "Office", "Cafe"), listed());
        assertEquals(-70, fragment.mWifiAdapter.getItem(2).level);

        assertEquals(View.VISIBLE, row(0).findViewById(R.id.wifi_item_connected).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.wifi_item_connected).getVisibility());
        // Tapping more on row 1 opens the popup for that row's network.
        row(1).findViewById(R.id.wifi_item_more).performClick();
        assertEquals(View.VISIBLE, fragment.mBinding.wifiMorePop.getVisibility());
        assertEquals("Office", fragment.mBinding.wifiMorePopName.getText().toString());
        fragment.mBinding.wifiMorePopClose.performClick();
        assertEquals(View.GONE, fragment.mBinding.wifiMorePop.getVisibility());

        // A refresh replaces the whole list with the new scan.
        scanResults("Lab", -20);
        fragment.mBinding.wifiListRefresh.performClick();
        idle();
        assertEquals(Arrays.asList("Lab"), listed());

        connectTo(null);
        // A disconnect with no active network shows the not-connected status and hides the name.
        networkState(NetworkInfo.State.DISCONNECTED);
        assertEquals("未连接", fragment.mBinding.wifiStatus.getText().toString());
        assertEquals(View.GONE, fragment.mBinding.wifiName.getVisibility());
        connectTo("Lab");
        networkState(NetworkInfo.State.CONNECTED);
        assertEquals("Lab", fragment.mBinding.wifiName.getText().toString());
    }

    @Test
    public void wifiOffShowsTheEnableActionWhichTurnsWifiOn() {
        // Wi-Fi is off before launch, so the tab starts in its off state.
        wifiManager.setWifiEnabled(false);
        launchWifiTab();
        assertEquals(View.VISIBLE, fragment.mBinding.wifiListDisconnect.getVisibility());
        assertEquals(View.GONE, fragment.mBinding.wifiListContainer.getVisibility());
        fragment.mBinding.wifiListDisconnectAction.performClick();
        assertTrue(wifiManager.isWifiEnabled());
    }

    @Test
    public void emptyScansOtherStatesAndTapsOnThePopupKeepTheList() {
        scanResults("Cafe", -70);
        launchWifiTab();
        // An empty scan, whether from a refresh or from a broadcast, must not clear the list.
        scanResults();
        fragment.mBinding.wifiListRefresh.performClick();
        context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
        assertEquals(Arrays.asList("Cafe"), listed());

        row(0).findViewById(R.id.wifi_item_more).performClick();
        // A tap on the popup's own background closes it and clears the selected item.
        fragment.mBinding.wifiMorePop.performClick();
        assertEquals(View.GONE, fragment.mBinding.wifiMorePop.getVisibility());
        assertNull(fragment.mCurrentItem);

        connectTo("Cafe");
        networkState(NetworkInfo.State.CONNECTING);
        // A CONNECTING state and an intent without an action both leave the status as not
        // connected, even though connectTo set a connected network.
        fragment.wifiReceiver.onReceive(context, new Intent());
        assertEquals("未连接", fragment.mBinding.wifiStatus.getText().toString());
    }
}
