/*
 * Holds the Bluetooth connect page's views, including this module's DrawableTopTextView for the
 * empty or Bluetooth-off state and LoadingView for the list area. Each view is looked up once by
 * id in the constructor, from a root inflated with no parent. The title bar is reached through
 * titleLayout.
 */
package com.mm.android.iotdeviceadd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lc.lib.ui.widget.CommonTitle;
import com.mm.android.iotdeviceadd.R;
import com.mm.android.iotdeviceadd.common.view.DrawableTopTextView;
import com.mm.android.iotdeviceadd.common.view.LoadingView;

/**
 * Binding for calvarex_ac_bluetooth_connect: the Bluetooth devices found (list, empty or
 * Bluetooth-off state, loading), the product's icon, title and tips, the reset help and next; the
 * title bar as its own part.
 */
public final class CalvarexAcBluetoothConnectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleLayout titleLayout;

  @NonNull
  public final ImageView ivDeviceIcon;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final ListView listDevice;

  /**
   * Taps on its top drawable go to the listener set through setDrawableTopListener, not to a
   * normal click listener.
   */
  @NonNull
  public final DrawableTopTextView tvEmptyStatus;

  /**
   * Adds its own progress bar and starts hidden, so the layout needs no child for it.
   */
  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final TextView tvHowToReset;

  @NonNull
  public final TextView next;

  /** The title bar part of the page. */
  public static final class TitleLayout {
    @NonNull
    public final CommonTitle title;

    TitleLayout(@NonNull CommonTitle title) {
      this.title = title;
    }
  }

  private CalvarexAcBluetoothConnectBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // The title bar uses the same id as on the SIM type page, calvarex_common_title, but here its
    // field is named title.
    this.titleLayout = new TitleLayout(rootView.findViewById(R.id.calvarex_common_title));
    this.ivDeviceIcon = rootView.findViewById(R.id.iv_device_icon);
    this.tvTitle = rootView.findViewById(R.id.tv_title);
    this.tvSubTitle = rootView.findViewById(R.id.tv_sub_title);
    this.listDevice = rootView.findViewById(R.id.list_device);
    this.tvEmptyStatus = rootView.findViewById(R.id.tv_empty_status);
    this.loadingView = rootView.findViewById(R.id.loading_view);
    this.tvHowToReset = rootView.findViewById(R.id.tv_how_to_reset);
    this.next = rootView.findViewById(R.id.next);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalvarexAcBluetoothConnectBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.calvarex_ac_bluetooth_connect, null, false);
    // The root must be a LinearLayout or the cast throws; any id the layout lacks leaves its field
    // null.
    return new CalvarexAcBluetoothConnectBinding((LinearLayout) root);
  }
}
