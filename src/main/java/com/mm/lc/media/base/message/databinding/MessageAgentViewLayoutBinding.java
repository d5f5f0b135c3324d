/*
 * Binds message_agent_view_layout, whose LinearLayout root must contain a
 * MessageAgentListContentView, a fold icon, an AgentRNPageView, a text view, a FrameLayout and a
 * ConstraintLayout. Inflating the layout through either inflate overload constructs those two
 * custom views as part of the tree, and bind then looks each child up by id. bind throws on the
 * first missing one, so a built binding has all six fields non-null and typed to the classes the
 * layout must declare.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mm.lc.media.base.message.R;
import com.mm.lc.media.base.message.ui.MessageAgentListContentView;
import com.mm.lc.media.base.message.ui.AgentRNPageView;

/**
 * Binding for message_agent_view_layout.
 */
public final class MessageAgentViewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as MessageAgentListContentView, so the view with id agent_message_list_view must be that
   * class or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final MessageAgentListContentView agentMessageListView;

  @NonNull
  public final ImageView ivFold;

  /**
   * Same type rule as agentMessageListView: the rn_page_view view must be an AgentRNPageView.
   */
  @NonNull
  public final AgentRNPageView rnPageView;

  @NonNull
  public final TextView rnContent;

  @NonNull
  public final FrameLayout agentBusinessOperation;

  @NonNull
  public final ConstraintLayout clAgentListContent;

  private MessageAgentViewLayoutBinding(@NonNull LinearLayout rootView, @NonNull MessageAgentListContentView agentMessageListView, @NonNull ImageView ivFold, @NonNull AgentRNPageView rnPageView, @NonNull TextView rnContent, @NonNull FrameLayout agentBusinessOperation, @NonNull ConstraintLayout clAgentListContent) {
    this.rootView = rootView;
    this.agentMessageListView = agentMessageListView;
    this.ivFold = ivFold;
    this.rnPageView = rnPageView;
    this.rnContent = rnContent;
    this.agentBusinessOperation = agentBusinessOperation;
    this.clAgentListContent = clAgentListContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageAgentViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageAgentViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does so when asked, and needs parent non-null
    // then.
    View root = inflater.inflate(R.layout.message_agent_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageAgentViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // If rn_page_view is absent, agent_message_list_view and iv_fold are found first and the
    // exception names rn_page_view.
    missingId: {
      id = R.id.agent_message_list_view;
      MessageAgentListContentView agentMessageListView = ViewBindings.findChildViewById(rootView, id);
      if (agentMessageListView == null) {
        break missingId;
      }

      id = R.id.iv_fold;
      ImageView ivFold = ViewBindings.findChildViewById(rootView, id);
      if (ivFold == null) {
        break missingId;
      }

      id = R.id.rn_page_view;
      AgentRNPageView rnPageView = ViewBindings.findChildViewById(rootView, id);
      if (rnPageView == null) {
        break missingId;
      }

      id = R.id.rn_content;
      TextView rnContent = ViewBindings.findChildViewById(rootView, id);
      if (rnContent == null) {
        break missingId;
      }

      id = R.id.agent_business_operation;
      FrameLayout agentBusinessOperation = ViewBindings.findChildViewById(rootView, id);
      if (agentBusinessOperation == null) {
        break missingId;
      }

      id = R.id.cl_agent_list_content;
      ConstraintLayout clAgentListContent = ViewBindings.findChildViewById(rootView, id);
      if (clAgentListContent == null) {
        break missingId;
      }

      // Cast to LinearLayout; a root of another type throws ClassCastException.
      return new MessageAgentViewLayoutBinding((LinearLayout) rootView, agentMessageListView, ivFold, rnPageView, rnContent, agentBusinessOperation, clAgentListContent);
    }
    // getResourceName turns the failed id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
