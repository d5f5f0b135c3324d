/*
 * Holds the views of message_child_list_layout, a LinearLayout root with a close icon, a title, a
 * message RecyclerView, a content FrameLayout, and like, dislike and feedback rows plus like and
 * dislike texts. Both inflate overloads end in bind, which resolves the nine required children by
 * id in a fixed order. bind either builds the binding with all nine or throws NullPointerException
 * naming the first id it could not find. The fields are final and set once, so a binding never has
 * to be refreshed.
 */
package com.mm.lc.media.base.message.databinding;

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
import com.mm.lc.media.base.message.R;

/**
 * Binding for message_child_list_layout.
 */
public final class MessageChildListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  /**
   * llLike and tvLike are found under separate ids, ll_like and tv_like, and bind requires both,
   * so the layout must declare each one. The same holds for the dislike pair.
   */
  @NonNull
  public final LinearLayout llLike;

  @NonNull
  public final LinearLayout llDislike;

  @NonNull
  public final LinearLayout llFeedback;

  @NonNull
  public final RecyclerView rvMessages;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final TextView tvLike;

  @NonNull
  public final TextView tvDislike;

  private MessageChildListLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull LinearLayout llLike, @NonNull LinearLayout llDislike, @NonNull LinearLayout llFeedback, @NonNull RecyclerView rvMessages, @NonNull TextView tvTitle, @NonNull FrameLayout contentContainer, @NonNull TextView tvLike, @NonNull TextView tvDislike) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llLike = llLike;
    this.llDislike = llDislike;
    this.llFeedback = llFeedback;
    this.rvMessages = rvMessages;
    this.tvTitle = tvTitle;
    this.contentContainer = contentContainer;
    this.tvLike = tvLike;
    this.tvDislike = tvDislike;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageChildListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageChildListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView keeps the attach step explicit. It needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.message_child_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageChildListLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step reassigns id before searching, so on break the variable holds the child that was
    // absent. findChildViewById searches the descendants of rootView but not rootView itself.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_like;
      LinearLayout llLike = ViewBindings.findChildViewById(rootView, id);
      if (llLike == null) {
        break missingId;
      }

      id = R.id.ll_dislike;
      LinearLayout llDislike = ViewBindings.findChildViewById(rootView, id);
      if (llDislike == null) {
        break missingId;
      }

      id = R.id.ll_feedback;
      LinearLayout llFeedback = ViewBindings.findChildViewById(rootView, id);
      if (llFeedback == null) {
        break missingId;
      }

      id = R.id.rv_messages;
      RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvMessages == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.tv_like;
      TextView tvLike = ViewBindings.findChildViewById(rootView, id);
      if (tvLike == null) {
        break missingId;
      }

      id = R.id.tv_dislike;
      TextView tvDislike = ViewBindings.findChildViewById(rootView, id);
      if (tvDislike == null) {
        break missingId;
      }

      // This point is reached only when all nine lookups succeeded. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new MessageChildListLayoutBinding((LinearLayout) rootView, ivClose, llLike, llDislike, llFeedback, rvMessages, tvTitle, contentContainer, tvLike, tvDislike);
    }
    // getResourceName turns the numeric id into its package:type/name text for the exception
    // message. This line is reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
