/*
 * Wraps an inflated feedback layout whose root is a FrameLayout and keeps its ConstraintLayout and
 * ExpandableTextView children as fields. inflate builds the view tree and hands it to bind, which
 * looks up both children and builds the binding. The play-page binding also calls bind on its
 * included error_feedback view.
 */
package com.mm.lc.media.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.lc.media.message.R;
import com.mm.lc.media.message.widget.ExpandableTextView;

/**
 * Binding for message_error_feedback_layout.
 */
public final class MessageErrorFeedbackLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final ExpandableTextView tvFeedback;

  private MessageErrorFeedbackLayoutBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout clLayout,
      @NonNull ExpandableTextView tvFeedback) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.tvFeedback = tvFeedback;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageErrorFeedbackLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, but a given parent still supplies layout params.
    // Attaching happens next, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.message_error_feedback_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageErrorFeedbackLayoutBinding bind(@NonNull View rootView) {
    ConstraintLayout clLayout = ViewBindings.findChildViewById(rootView, R.id.cl_layout);
    ExpandableTextView tvFeedback = ViewBindings.findChildViewById(rootView, R.id.tv_feedback);
    // Both children are required. If either is missing, bind throws one shared message that does
    // not say which child was absent.
    if (clLayout == null || tvFeedback == null) {
      throw new NullPointerException("Missing required view in message_error_feedback_layout");
    }
    // The root passed in must be a FrameLayout, or this cast throws.
    return new MessageErrorFeedbackLayoutBinding((FrameLayout) rootView, clLayout, tvFeedback);
  }
}
