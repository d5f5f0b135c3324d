/*
 * Holds the QR code page's views, each looked up once by id. The root is inflated with no parent,
 * so its layout_ params take effect only when the caller attaches it, for example through
 * setContentView(getRoot()).
 */
package com.mm.android.iotdeviceadd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.mm.android.iotdeviceadd.R;

/**
 * Binding for activity_apn_show_qr_code: the APN settings' QR code for a 4G device to scan, its help
 * and next.
 */
public final class ActivityApnShowQrCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final TextView tvHelp;

  @NonNull
  public final TextView next;

  private ActivityApnShowQrCodeBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.ivQrCode = rootView.findViewById(R.id.iv_qr_code);
    this.tvHelp = rootView.findViewById(R.id.tv_help);
    this.next = rootView.findViewById(R.id.next);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityApnShowQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.activity_apn_show_qr_code, null, false);
    // The cast throws ClassCastException if the layout's root is not a LinearLayout; findViewById
    // returns null for an id the layout lacks, leaving that field null.
    return new ActivityApnShowQrCodeBinding((LinearLayout) root);
  }
}
