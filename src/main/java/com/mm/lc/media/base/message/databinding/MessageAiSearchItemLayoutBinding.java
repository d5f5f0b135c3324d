/*
 * Wraps the inflated message_ai_search_item_layout tree, whose root is a LinearLayout, and exposes
 * four of its child views as final fields. Both inflate overloads inflate the layout and pass the
 * root to bind. bind looks up each child by id and throws if one is absent, so a returned binding
 * always has every field set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.lc.media.base.message.R;

/**
 * Binding for message_ai_search_item_layout.
 */
public final class MessageAiSearchItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind fills g from tv_lens_name, i from tv_message_title, h from tv_message_time and d from the
   * ImageView iv_cover.
   */
  @NonNull
  public final TextView g;

  @NonNull
  public final TextView i;

  @NonNull
  public final TextView h;

  @NonNull
  public final ImageView d;

  private MessageAiSearchItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView g, @NonNull TextView i, @NonNull TextView h, @NonNull ImageView d) {
    this.rootView = rootView;
    this.g = g;
    this.i = i;
    this.h = h;
    this.d = d;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageAiSearchItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageAiSearchItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the parent supply only layout params, and addView below does the
    // attaching. A non-null parent is therefore required when attachToParent is true.
    View root = inflater.inflate(R.layout.message_ai_search_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageAiSearchItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block exits at the first child that is not found and leaves id set to it, so
    // when several are missing only the first in lookup order is named.
    missingId: {
      id = R.id.tv_lens_name;
      TextView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.tv_message_title;
      TextView i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.tv_message_time;
      TextView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout.
      return new MessageAiSearchItemLayoutBinding((LinearLayout) rootView, g, i, h, d);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
