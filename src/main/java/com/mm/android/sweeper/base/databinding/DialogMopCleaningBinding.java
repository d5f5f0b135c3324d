/*
 * Binds the dialog_mop_cleaning layout, a LinearLayout root with a confirm TextView; inflate
 * builds the views and hands the root to bind, which finds the button by its id.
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
 * Binding for dialog_mop_cleaning.
 */
public final class DialogMopCleaningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  private DialogMopCleaningBinding(@NonNull LinearLayout rootView, @NonNull TextView btnConfirm) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMopCleaningBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the layout's own root for bind; because the root is added to the
    // parent afterwards by hand, attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_mop_cleaning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMopCleaningBinding bind(@NonNull View rootView) {
    TextView btnConfirm = rootView.findViewById(R.id.btn_confirm);
    // A layout lacking btn_confirm fails here, so btnConfirm is never null afterwards.
    if (btnConfirm == null) {
      throw new NullPointerException("Missing required view with ID: btn_confirm");
    }
    // A root that is not a LinearLayout makes this cast throw ClassCastException.
    return new DialogMopCleaningBinding((LinearLayout) rootView, btnConfirm);
  }
}
