/*
 * Binds message_no_record_callback, a LinearLayout root with a help TextView and a LinearLayout
 * container. Both inflate overloads delegate to bind. bind finds tv_no_record_help and then
 * ll_no_record, and either returns a binding with both set or throws naming the first missing id.
 */
package com.mm.lc.media.base.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.lc.media.base.message.R;

/**
 * Binding for message_no_record_callback.
 */
public final class MessageNoRecordCallbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvNoRecordHelp;

  /**
   * This is a nested LinearLayout looked up by ll_no_record, separate from the root returned by
   * getRoot.
   */
  @NonNull
  public final LinearLayout llNoRecord;

  private MessageNoRecordCallbackBinding(@NonNull LinearLayout rootView, @NonNull TextView tvNoRecordHelp, @NonNull LinearLayout llNoRecord) {
    this.rootView = rootView;
    this.tvNoRecordHelp = tvNoRecordHelp;
    this.llNoRecord = llNoRecord;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageNoRecordCallbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageNoRecordCallbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. The view is attached by addView, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.message_no_record_callback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageNoRecordCallbackBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block stops at the first absent child, so id identifies it for the exception
    // message.
    missingId: {
      id = R.id.tv_no_record_help;
      TextView tvNoRecordHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvNoRecordHelp == null) {
        break missingId;
      }

      id = R.id.ll_no_record;
      LinearLayout llNoRecord = ViewBindings.findChildViewById(rootView, id);
      if (llNoRecord == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new MessageNoRecordCallbackBinding((LinearLayout) rootView, tvNoRecordHelp, llNoRecord);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
