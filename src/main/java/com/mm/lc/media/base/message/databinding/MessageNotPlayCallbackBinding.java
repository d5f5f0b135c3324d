/*
 * Binds message_not_play_callback, a LinearLayout root with a single required ImageView, play_iv.
 * inflate inflates the layout and calls bind, which returns the binding or throws naming play_iv
 * when it is absent.
 */
package com.mm.lc.media.base.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.lc.media.base.message.R;

/**
 * Binding for message_not_play_callback.
 */
public final class MessageNotPlayCallbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView playIv;

  private MessageNotPlayCallbackBinding(@NonNull LinearLayout rootView, @NonNull ImageView playIv) {
    this.rootView = rootView;
    this.playIv = playIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageNotPlayCallbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageNotPlayCallbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens through addView, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.message_not_play_callback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageNotPlayCallbackBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is kept even for one lookup. A missing play_iv breaks out with id still
    // set, so its name can be reported.
    missingId: {
      id = R.id.play_iv;
      ImageView playIv = ViewBindings.findChildViewById(rootView, id);
      if (playIv == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new MessageNotPlayCallbackBinding((LinearLayout) rootView, playIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
