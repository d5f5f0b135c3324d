/*
 * Binds message_cloud_upgrade_callback, a LinearLayout root holding a Button, a ConstraintLayout
 * and a TextView. The inflate overloads inflate the layout and delegate to bind. bind resolves
 * btn_action, cl_container and tv_desc in that order and returns a fully populated binding. If any
 * is missing, it throws a NullPointerException carrying that view's resource name.
 */
package com.mm.lc.media.base.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.lc.media.base.message.R;

/**
 * Binding for message_cloud_upgrade_callback.
 */
public final class MessageCloudUpgradeCallbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAction;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final TextView tvDesc;

  private MessageCloudUpgradeCallbackBinding(@NonNull LinearLayout rootView, @NonNull Button btnAction, @NonNull ConstraintLayout clContainer, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.clContainer = clContainer;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageCloudUpgradeCallbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageCloudUpgradeCallbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching, while parent still shapes the layout
    // params. The manual addView requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.message_cloud_upgrade_callback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageCloudUpgradeCallbackBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id on the missing child. With both btn_action and tv_desc absent, only
    // btn_action is reported because it is checked first.
    missingId: {
      id = R.id.btn_action;
      Button btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.cl_container;
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new MessageCloudUpgradeCallbackBinding((LinearLayout) rootView, btnAction, clContainer, tvDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
