/*
 * Binds message_agent_list_load_more_item, a LinearLayout root with two required FrameLayouts,
 * loadingLy and noMoreDataLy. Both inflate overloads end in bind, which finds each by id and
 * throws if either is missing, so both fields are non-null once the binding exists.
 */
package com.mm.lc.media.base.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.lc.media.base.message.R;

/**
 * Binding for message_agent_list_load_more_item.
 */
public final class MessageAgentListLoadMoreItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout loadingLy;

  @NonNull
  public final FrameLayout noMoreDataLy;

  private MessageAgentListLoadMoreItemBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout loadingLy, @NonNull FrameLayout noMoreDataLy) {
    this.rootView = rootView;
    this.loadingLy = loadingLy;
    this.noMoreDataLy = noMoreDataLy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageAgentListLoadMoreItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageAgentListLoadMoreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only contributes layout params; attaching is the addView below and needs parent
    // non-null.
    View root = inflater.inflate(R.layout.message_agent_list_load_more_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageAgentListLoadMoreItemBinding bind(@NonNull View rootView) {
    int id;
    // loading_ly is checked first, so when both ids are absent the message names loading_ly.
    missingId: {
      id = R.id.loading_ly;
      FrameLayout loadingLy = ViewBindings.findChildViewById(rootView, id);
      if (loadingLy == null) {
        break missingId;
      }

      id = R.id.no_more_data_ly;
      FrameLayout noMoreDataLy = ViewBindings.findChildViewById(rootView, id);
      if (noMoreDataLy == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; otherwise this cast throws ClassCastException.
      return new MessageAgentListLoadMoreItemBinding((LinearLayout) rootView, loadingLy, noMoreDataLy);
    }
    // The error text carries the failed id's resource name, for example the one for
    // no_more_data_ly if only that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
