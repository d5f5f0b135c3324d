/*
 * Binds the dialog_swp_contact_guide layout: a FrameLayout root holding the smart_context
 * LinearLayout and a close ImageView. inflate builds the views and passes the root to bind, which
 * finds both by id.
 */
package com.mm.android.sweeper.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.mm.android.sweeper.base.R;

/**
 * Binding for dialog_swp_contact_guide.
 */
public final class DialogSwpContactGuideBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout smartContext;

  @NonNull
  public final ImageView btnClose;

  private DialogSwpContactGuideBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout smartContext, @NonNull ImageView btnClose) {
    this.rootView = rootView;
    this.smartContext = smartContext;
    this.btnClose = btnClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSwpContactGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout's own root; since the root is then added by
    // hand, attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_swp_contact_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSwpContactGuideBinding bind(@NonNull View rootView) {
    LinearLayout smartContext = rootView.findViewById(R.id.smart_context);
    ImageView btnClose = rootView.findViewById(R.id.btn_close);
    // Both views are required. The message names one id only: if both are missing, smart_context
    // is checked first and is the one reported.
    if (smartContext == null || btnClose == null) {
      throw new NullPointerException("Missing required view with ID: " + (smartContext == null ? "smart_context" : "btn_close"));
    }
    // The root must be a FrameLayout, or the cast throws ClassCastException.
    return new DialogSwpContactGuideBinding((FrameLayout) rootView, smartContext, btnClose);
  }
}
