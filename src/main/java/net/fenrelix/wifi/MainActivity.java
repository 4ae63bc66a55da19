/*
 * Hosts a bottom-tab screen: a tab name, from the "active_tab" intent extra or a tab click, goes
 * through selectTab, which creates each tab's fragment on first use and swaps it into
 * R.id.fragment_container through showFragment and hideFragment. currentTab and currentFragment
 * are the shared state that lets these calls skip repeat selections and hide the previous
 * fragment. onCreate also opens a privacy dialog unless the "privacy_showed" flag in the "wifi"
 * preferences store is true. Accepting saves the flag and then requests the runtime permissions in
 * PERMISSIONS when Utils.needPermissions returns true. Declining shows a message dialog whose
 * confirm button opens the privacy dialog again.
 */
package net.fenrelix.wifi;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.SPUtils;
import com.jaeger.library.StatusBarUtil;

import net.fenrelix.charge.ui.audit.AuditChargeFragment;
import net.fenrelix.wifi.databinding.AuditWifiHomeBinding;
import net.fenrelix.wifi.dialog.BottomDialog;
import net.fenrelix.wifi.dialog.MsgDialog;

public class MainActivity extends AppCompatActivity {
    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED  = 1; // 权限拒绝

    /**
     * Requested together under PERMISSION_REQUEST_CODE once the privacy dialog is accepted.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * onRequestPermissionsResult acts only on results carrying this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Values read from this extra are "home", "wifi", "calendar" and "wallet", matched
     * case-insensitively; a missing or empty value means "home".
     */
    public static final String EXTRA_ACTIVE_TAB = "active_tab";

    public static final String EXTRA_DEST = "dest";

    /**
     * The fragment now showing in the container, hidden before another is shown; stays null until
     * the first tab is shown, unless a restored fragment is still showing.
     */
    Fragment currentFragment;

    /**
     * The last name passed to selectTab, kept even when it matched no tab.
     */
    String currentTab;

    AuditWifiHomeBinding mHomeBinding;

    /**
     * Each tab fragment is created the first time its tab is selected. After recreation these
     * fields start null again, and showFragment swaps in the restored instance found by tag.
     */
    AuditChargeFragment chargeFragment;

    AuditWifiFragment wifiListFragment;

    AuditCalendarFragment calendarFragment;

    AuditMineFragment mineFragment;

    Handler mHandler;

    /**
     * Set by every checkPrivacy call that builds a dialog; the button listeners dismiss the dialog
     * through this field.
     */
    BottomDialog privacyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before dealWithRedirection, because selectTab changes the tab
        // views' selected state.
        mHomeBinding = AuditWifiHomeBinding.inflate(LayoutInflater.from(this));
        mHandler = new Handler();
        setContentView(mHomeBinding.getRoot());
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        // After recreation the manager holds the restored tab fragments; the one still showing is
        // current, so the first tab shown hides it.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getId() == R.id.fragment_container && !restored.isHidden()) {
                currentFragment = restored;
            }
        }
        // The launching intent picks the first tab, or "home" when it carries no tab.
        dealWithRedirection(getIntent());
        // The flag defaults to false, so the dialog shows on first launch and on every launch
        // until it is accepted.
        checkPrivacy(spUtils.getBoolean(sp_privacy,false));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for the tab already selected changes nothing, because selectTab returns
        // early.
        dealWithRedirection(intent);
    }

    void dealWithRedirection(Intent intent) {
        // A null intent falls back to the activity's own intent.
        String action = intent == null ? getIntent().getStringExtra(EXTRA_ACTIVE_TAB) : intent.getStringExtra(EXTRA_ACTIVE_TAB);
        selectTab(TextUtils.isEmpty(action) ? "home" : action);
    }

    void selectTab(String action) {
        // Re-selecting the current tab, compared case-insensitively, does nothing. currentTab
        // starts as null, so the first call always goes through. "home" shows the charge fragment
        // and "wifi" the Wi-Fi list, both under the charge tab.
        if (action.equalsIgnoreCase(currentTab)) return;
        // Set before any branch, so an unknown action such as "foo" still clears all three tab
        // highlights but leaves the shown fragment in place.
        currentTab = action;
        // Clear all three highlights so that only the chosen tab ends up selected.
        mHomeBinding.navTabCharge.setSelected(false);
        mHomeBinding.navTabCalendar.setSelected(false);
        mHomeBinding.navTabWallet.setSelected(false);
        if ("home".equalsIgnoreCase(action) || "wifi".equalsIgnoreCase(action)) {
            if ("wifi".equalsIgnoreCase(action)) {
                if (wifiListFragment == null) {
                    wifiListFragment = new AuditWifiFragment();
                }
                showFragment(wifiListFragment);
            } else {
                if (chargeFragment == null) {
                    chargeFragment = new AuditChargeFragment();
                }
                showFragment(chargeFragment);
            }
            // "home" and "wifi" both highlight the charge tab.
            mHomeBinding.navTabCharge.setSelected(true);
            StatusBarUtil.setDarkMode(this);
        } else if ("calendar".equalsIgnoreCase(action)) {
            if (calendarFragment == null) {
                calendarFragment = new AuditCalendarFragment();
            }
            showFragment(calendarFragment);
            mHomeBinding.navTabCalendar.setSelected(true);
            StatusBarUtil.setDarkMode(this);
        } else if ("wallet".equalsIgnoreCase(action)) {
            if (mineFragment == null) {
                mineFragment = new AuditMineFragment();
            }
            showFragment(mineFragment);
            mHomeBinding.navTabWallet.setSelected(true);
            StatusBarUtil.setLightMode(this);
        }
    }

    /**
     * A null fragment, as on the very first show, is a no-op. commitAllowingStateLoss lets the
     * hide run even after the activity's state has been saved, where commit would throw.
     */
    private void hideFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isHidden()) {
            transaction.hide(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the given fragment after hiding the current one, reusing a fragment the manager
     * already holds under the class's simple name, then makes it current.
     */
    void showFragment(Fragment fragment) {
        // After recreation the fragment restored under this class's tag stands in for the new
        // instance.
        Fragment restored = getSupportFragmentManager().findFragmentByTag(fragment.getClass().getSimpleName());
        if (restored != null) {
            fragment = restored;
        }
        // The fragment already shown stays shown, as after an unknown action and then its own tab.
        if (fragment != currentFragment) {
            // The hide transaction is committed first, so it is queued ahead of the show or add
            // below.
            hideFragment(currentFragment);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        String tag = fragment.getClass().getSimpleName();
        // A fragment already in the manager under this tag is shown, not added again.
        if (!fragment.isAdded() && fm.findFragmentByTag(tag) == null) {
            // Runs the transactions already queued, such as the hide committed above, before this
            // add is committed.
            fm.executePendingTransactions();
            // The tag is the class's simple name, the same key that the lookup at the top of this
            // method uses.
            transaction.add(R.id.fragment_container, fragment, tag);
            transaction.commitAllowingStateLoss();
        } else if (!fragment.isVisible()) {
            transaction.show(fragment);
            transaction.commitAllowingStateLoss();
        }
        currentFragment = fragment;
    }

    /**
     * The charge tab selects "home", so it shows the charge fragment and never the Wi-Fi list.
     */
    public void onTabChargeClick(View view) {
        selectTab("home");
    }

    public void onTabCalendarClick(View view) {
        selectTab("calendar");
    }

    public void onTabWalletClick(View view) {
        selectTab("wallet");
    }


    //-------------------------------------------------权限和隐私协议----------------------------------------------------//

    SPUtils spUtils = SPUtils.getInstance("wifi");
    /**
     * Preference key written as true when the privacy dialog is accepted, and read in onCreate
     * with false as its default.
     */
    String sp_privacy = "privacy_showed";

    /**
     * Does nothing when the flag is true. Otherwise it builds and shows the privacy dialog. The
     * flag is passed unchanged when the dialog reopens, so a reopen always sees false.
     */
    private void checkPrivacy(boolean isCheckPrivacy) {
        if (!isCheckPrivacy) {
            privacyDialog = BottomDialog.create(getSupportFragmentManager())
                    .setViewListener(new BottomDialog.ViewListener() {
                        @Override
                        public void bindView(View v) {
                            TextView tvMsg = v.findViewById(R.id.tv_privacy_tips);
                            TextView btnSkip = v.findViewById(R.id.btn_skip);
                            TextView btnEnter = v.findViewById(R.id.btn_enter);
                            String msg = MainActivity.this.getResources().getString(R.string.privacy_tips);
                            String key_str1 = MainActivity.this.getResources().getString(R.string.privacy_tips_key1);
                            String key_str2 = MainActivity.this.getResources().getString(R.string.privacy_tips_key2);
                            // Both key strings must occur in privacy_tips: indexOf returns -1
                            // otherwise, and setSpan rejects a negative start. For a key found at
                            // index 10 with length 6, the span covers characters 10 to 15.
                            int i1 = msg.indexOf(key_str1);
                            int i2 = msg.indexOf(key_str2);
                            SpannableString spannableString = new SpannableString(msg);
                            spannableString.setSpan(new ForegroundColorSpan(MainActivity.this.getResources().getColor(R.color.color_red)),
                                    i1, i1 + key_str1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(MainActivity.this.getResources().getColor(R.color.color_red)),
                                    i2, i2 + key_str2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            // Not calling super in updateDrawState keeps ClickableSpan's default
                            // link colour and underline off, so the red ForegroundColorSpan on the
                            // same range shows.
                            spannableString.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View v) {
                                            WebActivity.start(MainActivity.this, MainActivity.this.getString(R.string.URL_AGREEMENT));
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            ds.setUnderlineText(false);
                                        }
                                    },
                                    i1, i1 + key_str1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            spannableString.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View v) {
                                            WebActivity.start(MainActivity.this, MainActivity.this.getString(R.string.URL_PRIVACY));
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            ds.setUnderlineText(false);
                                        }
                                    },
                                    i2, i2 + key_str2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            // LinkMovementMethod is what routes taps to the ClickableSpans. The
                            // transparent highlight hides the tint drawn on a pressed link.
                            tvMsg.setHighlightColor(Color.TRANSPARENT);
                            tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
                            tvMsg.setText(spannableString);

                            //取消协议
                            btnSkip.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The message dialog cannot be closed by tapping outside and
                                    // has no cancel button, so confirm is its only button.
                                    privacyDialog.dismiss();
                                    MsgDialog msgDialog = MsgDialog.create(getSupportFragmentManager())
                                            .setCancelOutside(false)
                                            .setMsg("你需要同意本隐私权政策才能继续使用" + MainActivity.this.getResources().getString(R.string.app_name))
                                            .setConfirmText("查看协议")
                                            .showCancel(false);
                                    msgDialog.setOnConfirmListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    msgDialog.dismiss();
                                                    // Builds a new privacy dialog and stores it in
                                                    // privacyDialog.
                                                    checkPrivacy(isCheckPrivacy);
                                                }
                                            })
                                            .show();

                                }
                            });
                            //同意协议
                            btnEnter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The flag is saved before any permission request, so later
                                    // launches skip the dialog even if permissions are then
                                    // denied.
                                    spUtils.put(sp_privacy, true);
                                    privacyDialog.dismiss();
                                    //请求权限
                                    if (Utils.needPermissions(MainActivity.this, PERMISSIONS)) {
                                        requestPermissions(PERMISSIONS);
                                    } else {
                                        allPermissionsGranted();
                                    }
                                }
                            });
                        }
                    })
                    .setLayoutRes(R.layout.dialog_privacy)//dialog布局
                    .setDimAmount(0.6f) //灰度深浅
                    .setCancelOutside(false)//点击空白区域不消失
                    .setShowOnBottom(false)
                    .setTag("privacy-dialog")
            ;
            privacyDialog.show();
        }
    }

    // 请求权限
    private void requestPermissions(String... permissions) {
        // The results arrive in onRequestPermissionsResult under code 0.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    // 检查权限
    private void checkPermissions(boolean request) {
        if (!Utils.needPermissions(this, PERMISSIONS)) {
            allPermissionsGranted();
        } else {
            if (request)
                requestPermissions(PERMISSIONS);
        }
    }

    // 权限请求结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Any denial skips the granted callback; nothing else runs on denial.
                if (hasAllPermissionsGranted(grantResults)) {
                    allPermissionsGranted();
                }
                break;
        }
    }

    // 权限通过回调
    private void allPermissionsGranted() {
    }

    // 回调结果
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            // An empty array returns true.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

}
