/*
 * Shows the device's battery state and switches the screen between a charging look and a
 * not-charging look whenever a battery status update arrives. Views are looked up in
 * onViewCreated, which then registers the fragment with BatteryUtils and EventBus and starts an
 * endless 0-to-100 sweep on the donut ring. Both registrations and the sweep are undone in
 * onDestroyView. The wave animation runs only between onResume and onPause. Each status is stored
 * in mBatteryStatus and drawn by onReceiveBatteryUpdate. The status button opens
 * AutoBoostActivity.
 */
package net.fenrelix.charge.ui.audit;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gelitenight.waveview.library.WaveView;
import com.github.lzyzsd.circleprogress.DonutProgress;

import net.fenrelix.charge.R;
import net.fenrelix.wifi.AutoBoostActivity;
import net.fenrelix.wifi.BaseFragment;
import net.fenrelix.wifi.BatteryUtils;
import net.fenrelix.wifi.MessageEvent;
import net.fenrelix.wifi.WaveHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuditChargeFragment extends BaseFragment implements BatteryUtils.OnBatteryStatusChangedListener {

    /**
     * The leading 00 byte is the alpha in Color.parseColor's #AARRGGBB form, so the wave border is
     * fully transparent while still taking its 10-pixel width.
     */
    private int mBorderColor = Color.parseColor("#00FFFFFF");
    private int mBorderWidth = 10;
    private WaveHelper mWaveHelper;
    WaveView waveView;
    ImageView charging_battery_iv;
    ImageView battery_light_view;
    TextView battery_txt_view;
    DonutProgress donut_progress;
    ObjectAnimator progressAnimator;
    View charging_battery_status_btn;
    TextView charging_battery_status_btn_txt;
    /**
     * Milliseconds for one 0-to-100 sweep of the donut ring; because the animator repeats
     * endlessly, 6000 makes the ring refill every six seconds.
     */
    int progressDuration = 6000;
    Handler mHandler = new Handler();
    BatteryManager batteryManager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once, before any view exists, because updateChargeInfo reads the capacity
        // percentage from this service on every charging update.
        batteryManager = (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.audit_ch_frag_charge, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        waveView = view.findViewById(R.id.battery_progress_view);
        waveView.setBorder(mBorderWidth, mBorderColor);
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        mWaveHelper = new WaveHelper(waveView);
        charging_battery_iv = view.findViewById(R.id.charging_battery_iv);
        battery_light_view = view.findViewById(R.id.battery_light_view);
        battery_txt_view = view.findViewById(R.id.battery_txt_view);
        charging_battery_status_btn = view.findViewById(R.id.charging_battery_status_btn);
        charging_battery_status_btn_txt = view.findViewById(R.id.charging_battery_status_btn_txt);
        donut_progress = view.findViewById(R.id.donut_progress);

        charging_battery_status_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoBoostActivity.start(getActivity());
            }
        });
        // Registration comes after every view is looked up, since each status callback writes into
        // those views.
        BatteryUtils.registerBatteryStatusChangedListener(this);
        updateProgressAnimator(progressDuration);
        // EventBus.register throws when a class has no @Subscribe method, so the empty
        // onMessageEvent below is what lets this call succeed.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here keeps later status callbacks from touching views of the destroyed
        // layout.
        BatteryUtils.unregisterBatteryStatusChangedListener(this);
        stopProgressAnimator();
        EventBus.getDefault().unregister(this);
    }

    void updateProgressAnimator(long duration) {
        // Ending any previous animator first keeps two animators from driving the same ring at
        // once.
        stopProgressAnimator();
        // The animator sets the donut's "progress" property through its setter by name, stepping
        // from 0 to 100 over the given duration and restarting from 0 on each repeat.
        progressAnimator = ObjectAnimator.ofInt(donut_progress, "progress", 0, 100);
        progressAnimator.setDuration(duration);
        progressAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        progressAnimator.start();
    }

    void stopProgressAnimator() {
       if(progressAnimator != null){
           // end() jumps the ring to its final value and stops the repeats; the field keeps the
           // ended animator, so a second call just ends it again.
           progressAnimator.end();
       }
    }

    void updateChargeInfo(){
        // The percentage comes from BatteryManager rather than from the status object, so a
        // capacity of 87 puts "87%" after the label.
        donut_progress.setInnerBottomText("剩余电量" + batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + "%");
    }

    void updateWaveView() {

        waveView.setWaveColor(
                Color.parseColor("#FF9F89"),
                Color.parseColor("#FC462D"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The wave animation runs only while the fragment is resumed; onResume starts it again.
        mWaveHelper.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWaveHelper.start();
    }

    BatteryUtils.Status mBatteryStatus;

    /**
     * False until the first status arrives, since mBatteryStatus starts as null.
     */
    boolean isCharging() {
        return mBatteryStatus != null && mBatteryStatus.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    void onReceiveBatteryUpdate(BatteryUtils.Status status) {
        // A null status leaves both the stored status and the screen unchanged.
        if (status == null) {
            return;
        }
        mBatteryStatus = status;
        // While charging, the wave and percentage text are hidden and the light view shows
        // instead; the level appears inside the donut through updateChargeInfo.
        if (status.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING) {
            charging_battery_iv.setImageResource(R.drawable.ic_charge_zhengzaichongdian);
            battery_light_view.setVisibility(View.VISIBLE);
            waveView.setVisibility(View.GONE);
            battery_txt_view.setVisibility(View.GONE);
            charging_battery_status_btn.setBackgroundResource(R.drawable.ic_charge_button_chongdian);
            charging_battery_status_btn_txt.setText("充电加速");
            charging_battery_status_btn_txt.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            charging_battery_status_btn_txt.setTextColor(Color.parseColor("#A04C08"));
            donut_progress.setBackgroundResource( R.drawable.ic_charge_jindu_chongdian);
            donut_progress.setFinishedStrokeColor( Color.parseColor("#70F1B0"));
            donut_progress.setUnfinishedStrokeColor(  Color.parseColor("#D37E0F"));
            updateChargeInfo();
        } else {
            charging_battery_iv.setImageResource(R.drawable.ic_charge_dianliangbuzu);
            battery_light_view.setVisibility(View.GONE);
            waveView.setVisibility(View.VISIBLE);
            charging_battery_status_btn.setBackgroundResource(R.drawable.ic_charge_button);
            charging_battery_status_btn_txt.setText("充电加速");
            charging_battery_status_btn_txt.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            charging_battery_status_btn_txt.setTextColor(Color.parseColor("#1DA390"));
            donut_progress.setBackgroundResource( R.drawable.ic_charge_jindu);
            donut_progress.setFinishedStrokeColor( Color.parseColor("#FFC63D"));
            donut_progress.setUnfinishedStrokeColor(  Color.parseColor("#1DA390"));

            // Example: a level of 45 shows "45%", fills the wave to 0.45, and takes the second
            // color pair because 45 is above 20 but at most 60; the bounds are inclusive, so 20
            // gets the first pair and 60 the second.
            int batteryLevel = status.getLevel();
            battery_txt_view.setVisibility(View.VISIBLE);
            battery_txt_view.setText(batteryLevel + "%");
            waveView.setWaterLevelRatio(batteryLevel / 100f);

            if (batteryLevel <= 20) {
                waveView.setWaveColor(Color.parseColor("#FF9F89"),
                        Color.parseColor("#FC462D"));
            } else if (batteryLevel <= 60) {
                waveView.setWaveColor(Color.parseColor("#FFE164"),
                        Color.parseColor("#FFA32C"));
            } else {
                waveView.setWaveColor(Color.parseColor("#78FFBD"),
                        Color.parseColor("#3BE5A0"));
            }
        }
    }

    @Override
    public void onBatteryStatusChanged(BatteryUtils.Status batteryStatus) {
        // A full battery is logged but then ignored, so the screen keeps whatever the previous
        // update drew.
        LogUtils.d("Charge", batteryStatus.toString());
        if (batteryStatus.getStatus() == BatteryManager.BATTERY_STATUS_FULL) {
            return;
        }
        // Every status except a full one is shown as a toast and then drawn.
        ToastUtils.showShort(batteryStatus.toString());
        onReceiveBatteryUpdate(batteryStatus);

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event)  {
    }
}
