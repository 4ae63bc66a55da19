/*
 * Shows whether Wi-Fi is connected and lists nearby networks. refreshWifiList redraws the status
 * header and, if Wi-Fi is on, starts a scan. The scan callback deduplicates the results by SSID in
 * prepareList, sorts them, and hands them to the adapter. A broadcast receiver lives from
 * onViewCreated to onDestroyView and refreshes the list when the network connects or disconnects.
 * A "more" tap on a row opens a popup naming that network; the selection is held in mCurrentItem
 * until the popup is dismissed.
 */
package net.fenrelix.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.thanosfisherman.wifiutils.WifiUtils;
import com.thanosfisherman.wifiutils.wifiScan.ScanResultsListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrelix.wifi.adapter.WifiListAdapter;
import net.fenrelix.wifi.databinding.AuditFragmentWifiBinding;

/**
 * wifi mainfragment
 */
public class AuditWifiFragment extends BaseFragment {

    static final String TAG = "luckywifi";

    AuditFragmentWifiBinding mBinding;
    WifiListAdapter mWifiAdapter;
    /**
     * Holds the last deduplicated, sorted scan; it is replaced only when a scan returns at least
     * one network.
     */
    List<ScanResult> mLatestWifiList;
    /**
     * The network whose popup is open; set on a "more" tap and cleared whenever the popup is
     * dismissed.
     */
    ScanResult mCurrentItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned root to the
        // container.
        mBinding = AuditFragmentWifiBinding.inflate(inflater);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWifiAdapter = new WifiListAdapter();
        mWifiAdapter.setItemListener(new WifiListAdapter.ItemListener() {
            @Override
            public void onItemClick(View v, int position) {

            }

            @Override
            public void onItemMoreClick(View v, int position) {
                // position indexes the adapter's current list, so the popup names the row as
                // sorted at the last refresh.
                mCurrentItem = mWifiAdapter.getItem(position);
                mBinding.wifiMorePop.setVisibility(View.VISIBLE);
                mBinding.wifiMorePopName.setText(mCurrentItem.SSID);
            }
        });
        mBinding.wifiListRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mBinding.wifiListRecyclerview.setAdapter(mWifiAdapter);

        mBinding.wifiListRefresh.setOnClickListener(v -> {
            refreshWifiList();
        });

        mBinding.wifiMorePopClose.setOnClickListener(v -> {
            mBinding.wifiMorePop.setVisibility(View.GONE);
            mCurrentItem = null;
        });

        // Tapping anywhere on the popup, not only its close control, hides it and forgets the
        // selected network.
        mBinding.wifiMorePop.setOnClickListener(v -> {
            mBinding.wifiMorePop.setVisibility(View.GONE);
            mCurrentItem = null;
        });

        // Draws the initial state before the receiver starts delivering network changes.
        refreshWifiList();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(wifiReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must pair with the registration in onViewCreated, since unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        getContext().unregisterReceiver(wifiReceiver);
    }


    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are dropped before any comparison.
            if (intent == null || StringUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
                Log.i(TAG, "wifi信号强度变化");

            }
            // Only a network-state change that reaches CONNECTED or DISCONNECTED triggers a
            // refresh; intermediate states such as CONNECTING, and the other filtered actions,
            // pass through without effect.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo == null) {
                    return;
                }
                if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    refreshWifiList();
                } else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    refreshWifiList();
                }
            }
        }
    };


    /**
     * 扫描wifi列表
     */
    void refreshWifiList() {
        LogUtils.d(TAG, "refreshwifilist..........");
        // Read once and captured by the scan callback, so the sort and the adapter use the SSID
        // from the start of this refresh even if the connection changes during the scan.
        String currentSsid = this.currentSsid();


        if (NetworkUtils.isWifiConnected()) {
            mBinding.wifiStatus.setText("已连接");
            mBinding.wifiStatusIc.setImageResource(R.drawable.ic_wifi_big);
            mBinding.wifiName.setVisibility(View.VISIBLE);
            mBinding.wifiName.setText(currentSsid);
        } else {
            mBinding.wifiStatus.setText("未连接");
            mBinding.wifiStatusIc.setImageResource(R.drawable.ic_wifi_big_disconnect);
            mBinding.wifiName.setVisibility(View.GONE);
        }

        LogUtils.d(TAG, "wifienable: " + NetworkUtils.getWifiEnabled());

        // When Wi-Fi is off, no scan starts and the list area is swapped for a prompt whose action
        // turns Wi-Fi on.
        if (NetworkUtils.getWifiEnabled()) {
            mBinding.wifiListContainer.setVisibility(View.VISIBLE);
            mBinding.wifiListDisconnect.setVisibility(View.GONE);

            WifiUtils.withContext(getActivity()).scanWifi(new ScanResultsListener() {
                @Override
                public void onScanResults(@NonNull List<ScanResult> scanResults) {
                    // An empty scan returns early, so the adapter keeps showing the previous list.
                    if (scanResults.size() == 0) {
                        return;
                    }

                    List<ScanResult> finalWifis = prepareList(scanResults);
                    // The connected network sorts first and the rest by descending level; for
                    // levels -40 and -70, o2.level - o1.level is -30, so the -40 network comes
                    // first.
                    Collections.sort(finalWifis, new Comparator<ScanResult>() {
                        @Override
                        public int compare(ScanResult o1, ScanResult o2) {
                            if (o1.SSID.equals(currentSsid)) {
                                return -1;
                            } else if (o2.SSID.equals(currentSsid)) {
                                return 1;
                            } else {
                                return o2.level - o1.level;
                            }
                        }
                    });
                    LogUtils.d(TAG, GsonUtils.toJson(finalWifis));
                    mLatestWifiList = finalWifis;
                    mWifiAdapter.replace(finalWifis);
                    mWifiAdapter.currentWifiSsid = currentSsid;
                }
            }).start();
        } else {
            mBinding.wifiListContainer.setVisibility(View.GONE);
            mBinding.wifiListDisconnect.setVisibility(View.VISIBLE);
        }

        // Set on every refresh whether or not Wi-Fi is on; each call replaces the previous
        // listener.
        mBinding.wifiListDisconnectAction.setOnClickListener(v -> WifiUtils.withContext(getActivity()).enableWifi());

    }

    /**
     * Keeps the first result for each non-empty SSID in scan order and skips hidden networks,
     * which have empty names. Example: A at -70, A at -50, an empty SSID and B give [A at -70, B];
     * the first A stays even though the later one is stronger. Each result is checked against
     * every kept one, so the work grows with the square of the result count.
     */
    List<ScanResult> prepareList(List<ScanResult> scanResults) {

        List<ScanResult> finalWifis = new ArrayList<>();
        StringBuilder wifiNames = new StringBuilder();

        if (scanResults != null) {

            for (int i = 0; i < scanResults.size(); ++i) {
                ScanResult wifiResource = scanResults.get(i);
                // Every SSID, empty ones included, is collected for the debug log, so the logged
                // names can outnumber the kept results.
                wifiNames.append(wifiResource.SSID).append("\n");

                if (TextUtils.isEmpty(wifiResource.SSID)) {
                    continue;
                }
                boolean isSaved = false;
                for (int j = 0; j < finalWifis.size(); ++j) {
                    if (wifiResource.SSID.equals(finalWifis.get(j).SSID)) {
                        isSaved = true;
                        break;
                    }
                }
                if (!isSaved)
                    finalWifis.add(wifiResource);
            }
        }
        LogUtils.d(TAG, "prepareList: " + scanResults.size() + ", " + finalWifis.size(), wifiNames.toString());
        return finalWifis;
    }

    String currentSsid() {
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getSSID wraps a UTF-8 name in double quotes, as in "\"Home\"", while ScanResult.SSID has
        // none; removing every quote makes the two comparable in the sort and the adapter.
        return wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");

    }

}
