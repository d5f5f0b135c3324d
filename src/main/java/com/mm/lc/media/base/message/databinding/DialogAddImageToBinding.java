/*
 * Gives typed access to the five required children of the dialog_add_image_to layout under its
 * LinearLayout root: close icon, confirm button, title, a ConstraintLayout and a RecyclerView.
 * Either inflate overload builds the view tree and hands it to bind, and bind can also wrap a tree
 * the caller already has. bind checks every child before the private constructor runs, so each
 * public field of a built instance is non-null.
 */
package com.mm.lc.media.base.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.lc.media.base.message.R;

/**
 * Binding for dialog_add_image_to.
 */
public final class DialogAddImageToBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ConstraintLayout clNull;

  @NonNull
  public final RecyclerView rvList;

  private DialogAddImageToBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull Button btnConfirm, @NonNull TextView tvTitle, @NonNull ConstraintLayout clNull, @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.btnConfirm = btnConfirm;
    this.tvTitle = tvTitle;
    this.clNull = clNull;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddImageToBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the inflater gives the root no layout params from a container and
    // attaches it nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddImageToBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and attaches by hand below, so parent only shapes the root's
    // layout params here; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_add_image_to, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddImageToBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so break leaves id on the first absent view; a
    // layout missing both tv_title and rv_list reports tv_title.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.cl_null;
      ConstraintLayout clNull = ViewBindings.findChildViewById(rootView, id);
      if (clNull == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      return new DialogAddImageToBinding((LinearLayout) rootView, ivClose, btnConfirm, tvTitle, clNull, rvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
