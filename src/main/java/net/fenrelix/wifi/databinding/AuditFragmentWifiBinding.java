/*
 * Holds typed references to the views of the audit_fragment_wifi layout. The inflate methods
 * inflate that layout and pass its root to bind. bind looks up thirteen required child views by id
 * in a fixed order and throws NullPointerException naming the first id it cannot find, so every
 * view field is non-null once an instance exists. The root must be a ConstraintLayout.
 */
package net.fenrelix.wifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import net.fenrelix.wifi.R;

public final class AuditFragmentWifiBinding implements ViewBinding {
  /**
   * The inflated root view, returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout wifiListContainer;

  @NonNull
  public final LinearLayout wifiListDisconnect;

  @NonNull
  public final TextView wifiListDisconnectAction;

  @NonNull
  public final RecyclerView wifiListRecyclerview;

  @NonNull
  public final ImageView wifiListRefresh;

  @NonNull
  public final FrameLayout wifiMorePop;

  @NonNull
  public final ImageView wifiMorePopClose;

  @NonNull
  public final TextView wifiMorePopConnect;

  @NonNull
  public final TextView wifiMorePopDetail;

  @NonNull
  public final TextView wifiMorePopName;

  @NonNull
  public final TextView wifiName;

  @NonNull
  public final TextView wifiStatus;

  @NonNull
  public final ImageView wifiStatusIc;

  /**
   * Private, so bind is the only way to get an instance, and it supplies each view after its null
   * check.
   */
  private AuditFragmentWifiBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout wifiListContainer, @NonNull LinearLayout wifiListDisconnect,
      @NonNull TextView wifiListDisconnectAction, @NonNull RecyclerView wifiListRecyclerview,
      @NonNull ImageView wifiListRefresh, @NonNull FrameLayout wifiMorePop,
      @NonNull ImageView wifiMorePopClose, @NonNull TextView wifiMorePopConnect,
      @NonNull TextView wifiMorePopDetail, @NonNull TextView wifiMorePopName,
      @NonNull TextView wifiName, @NonNull TextView wifiStatus, @NonNull ImageView wifiStatusIc) {
    this.rootView = rootView;
    this.wifiListContainer = wifiListContainer;
    this.wifiListDisconnect = wifiListDisconnect;
    this.wifiListDisconnectAction = wifiListDisconnectAction;
    this.wifiListRecyclerview = wifiListRecyclerview;
    this.wifiListRefresh = wifiListRefresh;
    this.wifiMorePop = wifiMorePop;
    this.wifiMorePopClose = wifiMorePopClose;
    this.wifiMorePopConnect = wifiMorePopConnect;
    this.wifiMorePopDetail = wifiMorePopDetail;
    this.wifiMorePopName = wifiMorePopName;
    this.wifiName = wifiName;
    this.wifiStatus = wifiStatus;
    this.wifiStatusIc = wifiStatusIc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes are not resolved and the view is
   * attached nowhere.
   */
  @NonNull
  public static AuditFragmentWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuditFragmentWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and adds the root to the parent itself when asked. A null
    // parent with attachToParent true makes addView throw.
    View root = inflater.inflate(R.layout.audit_fragment_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuditFragmentWifiBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that a failed lookup can name it.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and reaching the
    // throw below.
    missingId: {
      id = R.id.wifi_list_container;
      LinearLayout wifiListContainer = rootView.findViewById(R.id.wifi_list_container);
      if (wifiListContainer == null) {
        break missingId;
      }

      id = R.id.wifi_list_disconnect;
      LinearLayout wifiListDisconnect = rootView.findViewById(R.id.wifi_list_disconnect);
      if (wifiListDisconnect == null) {
        break missingId;
      }

      id = R.id.wifi_list_disconnect_action;
      TextView wifiListDisconnectAction = rootView.findViewById(R.id.wifi_list_disconnect_action);
      if (wifiListDisconnectAction == null) {
        break missingId;
      }

      id = R.id.wifi_list_recyclerview;
      RecyclerView wifiListRecyclerview = rootView.findViewById(R.id.wifi_list_recyclerview);
      if (wifiListRecyclerview == null) {
        break missingId;
      }

      id = R.id.wifi_list_refresh;
      ImageView wifiListRefresh = rootView.findViewById(R.id.wifi_list_refresh);
      if (wifiListRefresh == null) {
        break missingId;
      }

      id = R.id.wifi_more_pop;
      FrameLayout wifiMorePop = rootView.findViewById(R.id.wifi_more_pop);
      if (wifiMorePop == null) {
        break missingId;
      }

      id = R.id.wifi_more_pop_close;
      ImageView wifiMorePopClose = rootView.findViewById(R.id.wifi_more_pop_close);
      if (wifiMorePopClose == null) {
        break missingId;
      }

      id = R.id.wifi_more_pop_connect;
      TextView wifiMorePopConnect = rootView.findViewById(R.id.wifi_more_pop_connect);
      if (wifiMorePopConnect == null) {
        break missingId;
      }

      id = R.id.wifi_more_pop_detail;
      TextView wifiMorePopDetail = rootView.findViewById(R.id.wifi_more_pop_detail);
      if (wifiMorePopDetail == null) {
        break missingId;
      }

      id = R.id.wifi_more_pop_name;
      TextView wifiMorePopName = rootView.findViewById(R.id.wifi_more_pop_name);
      if (wifiMorePopName == null) {
        break missingId;
      }

      id = R.id.wifi_name;
      TextView wifiName = rootView.findViewById(R.id.wifi_name);
      if (wifiName == null) {
        break missingId;
      }

      id = R.id.wifi_status;
      TextView wifiStatus = rootView.findViewById(R.id.wifi_status);
      if (wifiStatus == null) {
        break missingId;
      }

      id = R.id.wifi_status_ic;
      ImageView wifiStatusIc = rootView.findViewById(R.id.wifi_status_ic);
      if (wifiStatusIc == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even after every child
      // was found.
      return new AuditFragmentWifiBinding((ConstraintLayout) rootView, wifiListContainer,
          wifiListDisconnect, wifiListDisconnectAction, wifiListRecyclerview, wifiListRefresh,
          wifiMorePop, wifiMorePopClose, wifiMorePopConnect, wifiMorePopDetail, wifiMorePopName,
          wifiName, wifiStatus, wifiStatusIc);
    }
    // Turns the id into its full resource name in the form package:type/entry for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
