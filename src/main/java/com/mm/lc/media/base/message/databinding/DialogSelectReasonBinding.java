/*
 * Binds the dialog_select_reason layout, whose LinearLayout root must contain six views: two
 * reason labels, a close icon, a submit label, a RecyclerView for the person list and its title.
 * bind resolves them in a fixed order and throws on the first one missing; both inflate overloads
 * build the tree and pass it to bind. The private constructor only stores what bind found, so the
 * public fields never hold null.
 */
package com.mm.lc.media.base.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.lc.media.base.message.R;

/**
 * Binding for dialog_select_reason.
 */
public final class DialogSelectReasonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvContentInaccurate;

  @NonNull
  public final TextView tvBodyRecognitionInaccurate;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final RecyclerView rvPersonList;

  @NonNull
  public final TextView tvPersonTitle;

  private DialogSelectReasonBinding(@NonNull LinearLayout rootView, @NonNull TextView tvContentInaccurate, @NonNull TextView tvBodyRecognitionInaccurate, @NonNull ImageView ivClose, @NonNull TextView tvSubmit, @NonNull RecyclerView rvPersonList, @NonNull TextView tvPersonTitle) {
    this.rootView = rootView;
    this.tvContentInaccurate = tvContentInaccurate;
    this.tvBodyRecognitionInaccurate = tvBodyRecognitionInaccurate;
    this.ivClose = ivClose;
    this.tvSubmit = tvSubmit;
    this.rvPersonList = rvPersonList;
    this.tvPersonTitle = tvPersonTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectReasonBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from any container and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent informs layout params only; the attach step is the addView below, which needs parent
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_select_reason, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectReasonBinding bind(@NonNull View rootView) {
    int id;
    // If rv_person_list is absent, the four lookups before it succeed and the exception names
    // rv_person_list.
    missingId: {
      id = R.id.tv_content_inaccurate;
      TextView tvContentInaccurate = ViewBindings.findChildViewById(rootView, id);
      if (tvContentInaccurate == null) {
        break missingId;
      }

      id = R.id.tv_body_recognition_inaccurate;
      TextView tvBodyRecognitionInaccurate = ViewBindings.findChildViewById(rootView, id);
      if (tvBodyRecognitionInaccurate == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.rv_person_list;
      RecyclerView rvPersonList = ViewBindings.findChildViewById(rootView, id);
      if (rvPersonList == null) {
        break missingId;
      }

      // tv_person_title is checked last, after the RecyclerView, so it is named only when the five
      // views before it exist.
      id = R.id.tv_person_title;
      TextView tvPersonTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonTitle == null) {
        break missingId;
      }

      // Cast to LinearLayout; a root of another type throws ClassCastException here.
      return new DialogSelectReasonBinding((LinearLayout) rootView, tvContentInaccurate, tvBodyRecognitionInaccurate, ivClose, tvSubmit, rvPersonList, tvPersonTitle);
    }
    // The message uses the resource name of id rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
