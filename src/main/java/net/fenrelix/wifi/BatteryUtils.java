/*
 * Keeps one static listener list and one static receiver. The first registration registers the
 * receiver for ACTION_BATTERY_CHANGED on utilcodex's application, and the last removal unregisters
 * it. Each broadcast becomes a Status with the level scaled to a percent, delivered to a copy of
 * the list. ACTION_BATTERY_CHANGED is sticky, so registering the receiver delivers the current
 * state straight away. utilcodex's Utils.getApp must already return the application before the
 * first registration.
 */
package net.fenrelix.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the platform's battery broadcasts into a Status for each registered listener, on the main
 * thread. The receiver is registered on the application context while any listener is.
 */
public final class BatteryUtils {

    public interface OnBatteryStatusChangedListener {
        void onBatteryStatusChanged(Status status);
    }

    /**
     * An immutable snapshot of one broadcast; its constructor is package-private, so only this
     * package builds one.
     */
    public static final class Status {
        private final int status;
        private final int level;

        Status(int status, int level) {
            this.status = status;
            this.level = level;
        }

        /** One of BatteryManager.BATTERY_STATUS_*. */
        public int getStatus() {
            return status;
        }

        /** Percent. */
        public int getLevel() {
            return level;
        }

        @Override
        public String toString() {
            // Codes not listed, BATTERY_STATUS_UNKNOWN among them, fall to the default text, which
            // still shows the level.
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    return "正在充电 " + level + "%";
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    return "正在放电 " + level + "%";
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    return "未充电 " + level + "%";
                case BatteryManager.BATTERY_STATUS_FULL:
                    return "已充满 " + level + "%";
                default:
                    return "电池状态未知 " + level + "%";
            }
        }
    }

    /**
     * Shared by every caller with no locking; the receiver reads it on the main thread.
     */
    private static final List<OnBatteryStatusChangedListener> sListeners = new ArrayList<>();

    private static final BroadcastReceiver sReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing scale defaults to 100 and a missing level to 0. level*100/scale truncates,
            // so level 161 of scale 200 gives 80.
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            Status status = new Status(intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN),
                    intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale);
            // Iterating a copy lets a listener unregister itself or another listener during the
            // callback without a ConcurrentModificationException.
            for (OnBatteryStatusChangedListener listener : new ArrayList<>(sListeners)) {
                listener.onBatteryStatusChanged(status);
            }
        }
    };

    public static void registerBatteryStatusChangedListener(OnBatteryStatusChangedListener listener) {
        // Duplicates are ignored, so a single unregister always removes a listener completely.
        if (sListeners.contains(listener)) {
            return;
        }
        sListeners.add(listener);
        // A size of 1 means the list was empty until now, so the receiver is registered only once
        // however many listeners join.
        if (sListeners.size() == 1) {
            com.blankj.utilcode.util.Utils.getApp().registerReceiver(sReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    public static void unregisterBatteryStatusChangedListener(OnBatteryStatusChangedListener listener) {
        // remove returns false for a listener that is not in the list, so a second unregister
        // never unregisters the receiver again.
        if (sListeners.remove(listener) && sListeners.isEmpty()) {
            com.blankj.utilcode.util.Utils.getApp().unregisterReceiver(sReceiver);
        }
    }
}
