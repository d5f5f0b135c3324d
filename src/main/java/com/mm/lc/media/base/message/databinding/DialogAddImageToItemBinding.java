/*
 * Binds the dialog_add_image_to_item layout, a LinearLayout root with five required children held
 * in single-letter fields. bind fills those fields from fixed ids and throws on the first absent
 * one, and both inflate overloads end in bind, so a built instance has every field non-null.
 */
package com.mm.lc.media.base.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.lc.media.base.message.R;

/**
 * Binding for dialog_add_image_to_item.
 */
public final class DialogAddImageToItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set from R.id.tv_name in bind.
   */
  @NonNull
  public final TextView g;

  /**
   * Set from R.id.fl_avatar in bind.
   */
  @NonNull
  public final FrameLayout c;

  /**
   * Set from R.id.iv_add in bind.
   */
  @NonNull
  public final ImageView b;

  /**
   * Set from R.id.iv_avatar in bind.
   */
  @NonNull
  public final ImageView e;

  /**
   * Set from R.id.iv_selected in bind.
   */
  @NonNull
  public final ImageView f;

  private DialogAddImageToItemBinding(@NonNull LinearLayout rootView, @NonNull TextView g, @NonNull FrameLayout c, @NonNull ImageView b, @NonNull ImageView e, @NonNull ImageView f) {
    this.rootView = rootView;
    this.g = g;
    this.c = c;
    this.b = b;
    this.e = e;
    this.f = f;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddImageToItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddImageToItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params to the inflated root; adding it to parent happens below
    // and needs parent non-null.
    View root = inflater.inflate(R.layout.dialog_add_image_to_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddImageToItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run tv_name, fl_avatar, iv_add, iv_avatar, iv_selected; with several ids absent, the
    // message names the earliest in that order.
    missingId: {
      id = R.id.tv_name;
      TextView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.fl_avatar;
      FrameLayout c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.iv_selected;
      ImageView f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      return new DialogAddImageToItemBinding((LinearLayout) rootView, g, c, b, e, f);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
