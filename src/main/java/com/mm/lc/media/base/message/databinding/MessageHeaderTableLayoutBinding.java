/*
 * Binds message_header_table_layout, a FrameLayout root holding one required RecyclerView with id
 * rv_table_layout. inflate inflates the layout and calls bind, which either returns the binding or
 * throws naming the missing id.
 */
package com.mm.lc.media.base.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mm.lc.media.base.message.R;

/**
 * Binding for message_header_table_layout: the row of message tabs (latest, AI, risk).
 */
public final class MessageHeaderTableLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvTableLayout;

  private MessageHeaderTableLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvTableLayout) {
    this.rootView = rootView;
    this.rvTableLayout = rvTableLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * This binding has only the three-argument inflate, so callers must pass a parent, or null, and
   * the attach flag explicitly. A non-null parent is required when attachToParent is true.
   */
  @NonNull
  public static MessageHeaderTableLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_header_table_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageHeaderTableLayoutBinding bind(@NonNull View rootView) {
    // With only one child, the missing-view check is inline and needs no labelled block.
    int id = R.id.rv_table_layout;
    RecyclerView rvTableLayout = ViewBindings.findChildViewById(rootView, id);
    if (rvTableLayout == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Throws ClassCastException if the root is not a FrameLayout.
    return new MessageHeaderTableLayoutBinding((FrameLayout) rootView, rvTableLayout);
  }
}
