/*
 * Gives typed access to the message edit screen. inflate builds message_edit_fragment_layout, and
 * bind looks up six child views by id under the root LinearLayout, keeping them with the root in
 * one immutable object. A binding is returned only when every lookup succeeds; otherwise bind
 * throws, naming the first absent id. Callers reach the list and the other views through the
 * public fields.
 */
package com.mm.lc.media.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.lc.media.message.R;

/**
 * Binding for message_edit_fragment_layout.
 */
public final class MessageEditFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout selectAll;

  @NonNull
  public final TextView tvMarkAsRead;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvSelectedCount;

  private MessageEditFragmentLayoutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull FrameLayout selectAll, @NonNull TextView tvMarkAsRead, @NonNull ImageView ivBack, @NonNull TextView tvDelete, @NonNull TextView tvSelectedCount) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.selectAll = selectAll;
    this.tvMarkAsRead = tvMarkAsRead;
    this.ivBack = ivBack;
    this.tvDelete = tvDelete;
    this.tvSelectedCount = tvSelectedCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageEditFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root's layout_ attributes are not applied
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageEditFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the returned view always the layout root; attaching, when
    // asked, is done by the addView below.
    View root = inflater.inflate(R.layout.message_edit_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageEditFragmentLayoutBinding bind(@NonNull View rootView) {
    // id lives outside the labeled block, so a break leaves it on the failed lookup. Checks run in
    // field order: with recycler_view present and both select_all and tv_delete absent, the
    // message names select_all.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.select_all;
      FrameLayout selectAll = ViewBindings.findChildViewById(rootView, id);
      if (selectAll == null) {
        break missingId;
      }

      id = R.id.tv_mark_as_read;
      TextView tvMarkAsRead = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkAsRead == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_selected_count;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails.
      return new MessageEditFragmentLayoutBinding((LinearLayout) rootView, recyclerView, selectAll, tvMarkAsRead, ivBack, tvDelete, tvSelectedCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
