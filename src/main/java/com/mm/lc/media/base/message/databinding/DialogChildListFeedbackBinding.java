/*
 * Gives typed access to the seventeen required views of the dialog_child_list_feedback layout
 * under its LinearLayout root: a submit label, several LinearLayout containers, two parallel sets
 * of four reason labels (the second with a Vertical suffix), a thanks text and icon, and a close
 * icon. Instances come only from bind, reached directly or through either inflate overload, and
 * bind finds every view before the private constructor assigns the final fields. A view the layout
 * lacks therefore fails once, at binding time, rather than at first use of its field.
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
 * Binding for dialog_child_list_feedback.
 */
public final class DialogChildListFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final LinearLayout llFeedbackContent;

  @NonNull
  public final TextView tvMissedEvents;

  /**
   * bind requires this row and llReasonsVertical alike, each with its own four reason labels, so a
   * layout that drops either set of labels cannot be bound.
   */
  @NonNull
  public final LinearLayout llReasonsHorizontal;

  @NonNull
  public final LinearLayout llReasonsVertical;

  @NonNull
  public final TextView tvUnresolvedIssues;

  @NonNull
  public final TextView tvComplexFunctionality;

  @NonNull
  public final TextView tvInaccurateRecognition;

  @NonNull
  public final TextView tvMissedEventsVertical;

  @NonNull
  public final TextView tvUnresolvedIssuesVertical;

  @NonNull
  public final TextView tvComplexFunctionalityVertical;

  @NonNull
  public final TextView tvInaccurateRecognitionVertical;

  @NonNull
  public final LinearLayout llDialogContent;

  @NonNull
  public final LinearLayout llThanks;

  @NonNull
  public final TextView tvThanks;

  @NonNull
  public final ImageView ivThanks;

  @NonNull
  public final ImageView ivClose;

  /**
   * Ten of the parameters are TextViews; bind must pass them in this exact order, since swapping
   * two still compiles but hands each field the wrong label.
   */
  private DialogChildListFeedbackBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSubmit, @NonNull LinearLayout llFeedbackContent, @NonNull TextView tvMissedEvents, @NonNull LinearLayout llReasonsHorizontal, @NonNull LinearLayout llReasonsVertical, @NonNull TextView tvUnresolvedIssues, @NonNull TextView tvComplexFunctionality, @NonNull TextView tvInaccurateRecognition, @NonNull TextView tvMissedEventsVertical, @NonNull TextView tvUnresolvedIssuesVertical, @NonNull TextView tvComplexFunctionalityVertical, @NonNull TextView tvInaccurateRecognitionVertical, @NonNull LinearLayout llDialogContent, @NonNull LinearLayout llThanks, @NonNull TextView tvThanks, @NonNull ImageView ivThanks, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.tvSubmit = tvSubmit;
    this.llFeedbackContent = llFeedbackContent;
    this.tvMissedEvents = tvMissedEvents;
    this.llReasonsHorizontal = llReasonsHorizontal;
    this.llReasonsVertical = llReasonsVertical;
    this.tvUnresolvedIssues = tvUnresolvedIssues;
    this.tvComplexFunctionality = tvComplexFunctionality;
    this.tvInaccurateRecognition = tvInaccurateRecognition;
    this.tvMissedEventsVertical = tvMissedEventsVertical;
    this.tvUnresolvedIssuesVertical = tvUnresolvedIssuesVertical;
    this.tvComplexFunctionalityVertical = tvComplexFunctionalityVertical;
    this.tvInaccurateRecognitionVertical = tvInaccurateRecognitionVertical;
    this.llDialogContent = llDialogContent;
    this.llThanks = llThanks;
    this.tvThanks = tvThanks;
    this.ivThanks = ivThanks;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChildListFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root receives no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChildListFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true the root is added to parent by
    // hand, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_child_list_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChildListFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // break missingId skips the return and lands on the throw, with id still holding the lookup
    // that failed; a layout lacking ll_thanks reports ll_thanks after the thirteen lookups before
    // it succeed.
    missingId: {
      id = R.id.tv_submit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.ll_feedback_content;
      LinearLayout llFeedbackContent = ViewBindings.findChildViewById(rootView, id);
      if (llFeedbackContent == null) {
        break missingId;
      }

      id = R.id.tv_missed_events;
      TextView tvMissedEvents = ViewBindings.findChildViewById(rootView, id);
      if (tvMissedEvents == null) {
        break missingId;
      }

      id = R.id.ll_reasons_horizontal;
      LinearLayout llReasonsHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (llReasonsHorizontal == null) {
        break missingId;
      }

      id = R.id.ll_reasons_vertical;
      LinearLayout llReasonsVertical = ViewBindings.findChildViewById(rootView, id);
      if (llReasonsVertical == null) {
        break missingId;
      }

      id = R.id.tv_unresolved_issues;
      TextView tvUnresolvedIssues = ViewBindings.findChildViewById(rootView, id);
      if (tvUnresolvedIssues == null) {
        break missingId;
      }

      id = R.id.tv_complex_functionality;
      TextView tvComplexFunctionality = ViewBindings.findChildViewById(rootView, id);
      if (tvComplexFunctionality == null) {
        break missingId;
      }

      id = R.id.tv_inaccurate_recognition;
      TextView tvInaccurateRecognition = ViewBindings.findChildViewById(rootView, id);
      if (tvInaccurateRecognition == null) {
        break missingId;
      }

      // The Vertical-suffixed labels are looked up after their horizontal counterparts, so an
      // absent horizontal label is reported first.
      id = R.id.tv_missed_events_vertical;
      TextView tvMissedEventsVertical = ViewBindings.findChildViewById(rootView, id);
      if (tvMissedEventsVertical == null) {
        break missingId;
      }

      id = R.id.tv_unresolved_issues_vertical;
      TextView tvUnresolvedIssuesVertical = ViewBindings.findChildViewById(rootView, id);
      if (tvUnresolvedIssuesVertical == null) {
        break missingId;
      }

      id = R.id.tv_complex_functionality_vertical;
      TextView tvComplexFunctionalityVertical = ViewBindings.findChildViewById(rootView, id);
      if (tvComplexFunctionalityVertical == null) {
        break missingId;
      }

      id = R.id.tv_inaccurate_recognition_vertical;
      TextView tvInaccurateRecognitionVertical = ViewBindings.findChildViewById(rootView, id);
      if (tvInaccurateRecognitionVertical == null) {
        break missingId;
      }

      // ll_dialog_content, ll_thanks, tv_thanks and iv_thanks come after all eight reason labels
      // in the lookup order, so errors in the reason rows surface before those in the thanks area.
      id = R.id.ll_dialog_content;
      LinearLayout llDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (llDialogContent == null) {
        break missingId;
      }

      id = R.id.ll_thanks;
      LinearLayout llThanks = ViewBindings.findChildViewById(rootView, id);
      if (llThanks == null) {
        break missingId;
      }

      id = R.id.tv_thanks;
      TextView tvThanks = ViewBindings.findChildViewById(rootView, id);
      if (tvThanks == null) {
        break missingId;
      }

      id = R.id.iv_thanks;
      ImageView ivThanks = ViewBindings.findChildViewById(rootView, id);
      if (ivThanks == null) {
        break missingId;
      }

      // iv_close is checked last, so its absence is reported only when all sixteen views before it
      // were found.
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a LinearLayout; any other root throws
      // ClassCastException even though every child was found.
      return new DialogChildListFeedbackBinding((LinearLayout) rootView, tvSubmit, llFeedbackContent, tvMissedEvents, llReasonsHorizontal, llReasonsVertical, tvUnresolvedIssues, tvComplexFunctionality, tvInaccurateRecognition, tvMissedEventsVertical, tvUnresolvedIssuesVertical, tvComplexFunctionalityVertical, tvInaccurateRecognitionVertical, llDialogContent, llThanks, tvThanks, ivThanks, ivClose);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
