/*
 * Holds typed references to the views of the audit_wifi_home layout, whose root is a LinearLayout.
 * inflate inflates the layout and passes the root to bind, which checks four required child views
 * by id in order and throws NullPointerException naming the first one missing. The fragment
 * container and the three navigation tabs are reached through this binding.
 */
package net.fenrelix.wifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.fenrelix.wifi.R;

public final class AuditWifiHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  /**
   * The frame whose id, R.id.fragment_container, is the target for tab fragment transactions.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LinearLayout navTabCalendar;

  @NonNull
  public final LinearLayout navTabCharge;

  @NonNull
  public final LinearLayout navTabWallet;

  @NonNull
  public final LinearLayout navTabs;

  /**
   * Private, so instances come only from bind after every lookup succeeded.
   */
  private AuditWifiHomeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull FrameLayout fragmentContainer, @NonNull LinearLayout navTabCalendar,
      @NonNull LinearLayout navTabCharge, @NonNull LinearLayout navTabWallet,
      @NonNull LinearLayout navTabs) {
    this.rootView = rootView;
    this.container = container;
    this.fragmentContainer = fragmentContainer;
    this.navTabCalendar = navTabCalendar;
    this.navTabCharge = navTabCharge;
    this.navTabWallet = navTabWallet;
    this.navTabs = navTabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuditWifiHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuditWifiHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; the root is added by hand only when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.audit_wifi_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuditWifiHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root doubles as container, so container and the value getRoot returns are the same
      // view. The cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException first.
      LinearLayout container = (LinearLayout) rootView;

      // Each id is recorded before its lookup so that the throw below names the view that was
      // missing.
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(R.id.fragment_container);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.nav_tab_calendar;
      LinearLayout navTabCalendar = rootView.findViewById(R.id.nav_tab_calendar);
      if (navTabCalendar == null) {
        break missingId;
      }

      id = R.id.nav_tab_charge;
      LinearLayout navTabCharge = rootView.findViewById(R.id.nav_tab_charge);
      if (navTabCharge == null) {
        break missingId;
      }

      id = R.id.nav_tab_wallet;
      LinearLayout navTabWallet = rootView.findViewById(R.id.nav_tab_wallet);
      if (navTabWallet == null) {
        break missingId;
      }

      id = R.id.nav_tabs;
      LinearLayout navTabs = rootView.findViewById(R.id.nav_tabs);
      if (navTabs == null) {
        break missingId;
      }

      return new AuditWifiHomeBinding((LinearLayout) rootView, container, fragmentContainer,
          navTabCalendar, navTabCharge, navTabWallet, navTabs);
    }
    // Reached only through a break, and reports the id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
