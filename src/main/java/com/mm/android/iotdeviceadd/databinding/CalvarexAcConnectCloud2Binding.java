/*
 * Holds the connect-to-cloud page's views for three steps: router, cloud and bind. Each step has a
 * status text and one or two state icons. Every view is looked up once by id when the binding is
 * created, from a root inflated with no parent, and the fields never change afterwards.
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
 * Binding for calvarex_ac_connect_cloud2: the connect-to-router, connect-to-cloud and bind steps
 * with their states, and the connection-keep texts.
 */
public final class CalvarexAcConnectCloud2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The router step has a success icon and a loading icon, the cloud step has success and pending
   * icons, and the bind step has only a pending icon.
   */
  @NonNull
  public final ImageView routerSuccessIcon;

  @NonNull
  public final ImageView routerLoadingIcon;

  @NonNull
  public final TextView routerStatusText;

  @NonNull
  public final ImageView cloudSuccessIcon;

  @NonNull
  public final ImageView cloudPendingIcon;

  @NonNull
  public final TextView cloudStatusText;

  @NonNull
  public final ImageView bindPendingIcon;

  @NonNull
  public final TextView bindStatusText;

  @NonNull
  public final TextView connectionKeepTitle;

  @NonNull
  public final TextView connectionKeepDesc;

  /**
   * connectStepLayout and bindStepLayout contain the step rows, with bindStepLine between them;
   * setting a container's visibility affects every row inside it.
   */
  @NonNull
  public final LinearLayout connectStepLayout;

  @NonNull
  public final View bindStepLine;

  @NonNull
  public final LinearLayout bindStepLayout;

  private CalvarexAcConnectCloud2Binding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.routerSuccessIcon = rootView.findViewById(R.id.router_success_icon);
    this.routerLoadingIcon = rootView.findViewById(R.id.router_loading_icon);
    this.routerStatusText = rootView.findViewById(R.id.router_status_text);
    this.cloudSuccessIcon = rootView.findViewById(R.id.cloud_success_icon);
    this.cloudPendingIcon = rootView.findViewById(R.id.cloud_pending_icon);
    this.cloudStatusText = rootView.findViewById(R.id.cloud_status_text);
    this.bindPendingIcon = rootView.findViewById(R.id.bind_pending_icon);
    this.bindStatusText = rootView.findViewById(R.id.bind_status_text);
    this.connectionKeepTitle = rootView.findViewById(R.id.connection_keep_title);
    this.connectionKeepDesc = rootView.findViewById(R.id.connection_keep_desc);
    this.connectStepLayout = rootView.findViewById(R.id.connect_step_layout);
    this.bindStepLine = rootView.findViewById(R.id.bind_step_line);
    this.bindStepLayout = rootView.findViewById(R.id.bind_step_layout);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalvarexAcConnectCloud2Binding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.calvarex_ac_connect_cloud2, null, false);
    // The cast throws ClassCastException if the root is not a LinearLayout; a missing id leaves
    // its field null.
    return new CalvarexAcConnectCloud2Binding((LinearLayout) root);
  }
}
