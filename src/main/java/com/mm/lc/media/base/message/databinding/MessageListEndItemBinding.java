/*
 * Holds the single required child of the message_list_end_item layout next to its ConstraintLayout
 * root. inflate builds the tree and always passes its root to bind, which checks for the
 * no_more_data_ly view before constructing.
 */
package com.mm.lc.media.base.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mm.lc.media.base.message.R;

public final class MessageListEndItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout noMoreDataLy;

  private MessageListEndItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout noMoreDataLy) {
    this.rootView = rootView;
    this.noMoreDataLy = noMoreDataLy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageListEndItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached by hand below, so the inflater returns the inflated root and not the
    // parent.
    View root = inflater.inflate(R.layout.message_list_end_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageListEndItemBinding bind(@NonNull View rootView) {
    // With only one child to check, a plain if replaces the labeled block; its absence throws
    // NullPointerException naming the ID.
    int id = R.id.no_more_data_ly;
    LinearLayout noMoreDataLy = ViewBindings.findChildViewById(rootView, id);
    if (noMoreDataLy == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a ConstraintLayout or the cast throws.
    return new MessageListEndItemBinding((ConstraintLayout) rootView, noMoreDataLy);
  }
}
