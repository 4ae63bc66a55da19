/*
 * Stand-in for WifiUtils of com.thanosfisherman.wifiutils, which no registry here serves: the calls
 * the app makes, written from its callers, scanning and turning Wi-Fi on through WifiManager.
 */
package com.thanosfisherman.wifiutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.thanosfisherman.wifiutils.wifiScan.ScanResultsListener;

import java.util.ArrayList;
import java.util.List;

public final class WifiUtils {
    private final Context mContext;
    private final WifiManager mWifiManager;
    private ScanResultsListener mScanResultsListener;

    private WifiUtils(Context context) {
        mContext = context.getApplicationContext();
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtils withContext(Context context) {
        return new WifiUtils(context);
    }

    public WifiUtils scanWifi(ScanResultsListener scanResultsListener) {
        mScanResultsListener = scanResultsListener;
        return this;
    }

    /** Starts a scan; its results go to the listener once, when the platform says they are ready. */
    public void start() {
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mContext.unregisterReceiver(this);
                List<ScanResult> results = mWifiManager.getScanResults();
                mScanResultsListener.onScanResults(results == null ? new ArrayList<>() : results);
            }
        }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        mWifiManager.startScan();
    }

    public void enableWifi() {
        mWifiManager.setWifiEnabled(true);
    }
}
