/*
 * Binds message_no_linked_record_callback, a LinearLayout root with a help TextView and a
 * LinearLayout container. The inflate overloads inflate the layout and hand the root to bind. bind
 * resolves tv_no_linked_record_help and then ll_no_linked_record, and throws NullPointerException
 * with the resource name of the first one missing.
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
 * Binding for message_no_linked_record_callback.
 */
public final class MessageNoLinkedRecordCallbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvNoLinkedRecordHelp;

  /**
   * This is a nested LinearLayout found by id, distinct from the root returned by getRoot.
   */
  @NonNull
  public final LinearLayout llNoLinkedRecord;

  private MessageNoLinkedRecordCallbackBinding(@NonNull LinearLayout rootView, @NonNull TextView tvNoLinkedRecordHelp, @NonNull LinearLayout llNoLinkedRecord) {
    this.rootView = rootView;
    this.tvNoLinkedRecordHelp = tvNoLinkedRecordHelp;
    this.llNoLinkedRecord = llNoLinkedRecord;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageNoLinkedRecordCallbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageNoLinkedRecordCallbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent provide layout params without attaching. addView then needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.message_no_linked_record_callback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageNoLinkedRecordCallbackBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id holds the lookup that failed. The help text is checked first, so it is named
    // if both views are missing.
    missingId: {
      id = R.id.tv_no_linked_record_help;
      TextView tvNoLinkedRecordHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvNoLinkedRecordHelp == null) {
        break missingId;
      }

      id = R.id.ll_no_linked_record;
      LinearLayout llNoLinkedRecord = ViewBindings.findChildViewById(rootView, id);
      if (llNoLinkedRecord == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new MessageNoLinkedRecordCallbackBinding((LinearLayout) rootView, tvNoLinkedRecordHelp, llNoLinkedRecord);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
