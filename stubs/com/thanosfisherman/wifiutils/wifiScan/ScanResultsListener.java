/*
 * Stand-in for ScanResultsListener of com.thanosfisherman.wifiutils, which no registry here serves:
 * the callback WifiUtils.scanWifi hands the platform's scan results to.
 */
package com.thanosfisherman.wifiutils.wifiScan;

import android.net.wifi.ScanResult;

import androidx.annotation.NonNull;

import java.util.List;

public interface ScanResultsListener {
    void onScanResults(@NonNull List<ScanResult> scanResults);
}
