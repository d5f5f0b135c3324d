/*
 * Binds the dialog_swp_contact_us layout, a LinearLayout root with a copy TextView; inflate builds
 * the views and hands the root to bind, which finds the button by its id.
 */
package com.mm.android.sweeper.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.mm.android.sweeper.base.R;

/**
 * Binding for dialog_swp_contact_us.
 */
public final class DialogSwpContactUsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCopy;

  private DialogSwpContactUsBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCopy) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSwpContactUsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the layout's own root for bind; because the root is added to the
    // parent afterwards by hand, attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_swp_contact_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSwpContactUsBinding bind(@NonNull View rootView) {
    TextView btnCopy = rootView.findViewById(R.id.btn_copy);
    // A layout lacking btn_copy fails here, so btnCopy is never null afterwards.
    if (btnCopy == null) {
      throw new NullPointerException("Missing required view with ID: btn_copy");
    }
    // A root that is not a LinearLayout makes this cast throw ClassCastException.
    return new DialogSwpContactUsBinding((LinearLayout) rootView, btnCopy);
  }
}
