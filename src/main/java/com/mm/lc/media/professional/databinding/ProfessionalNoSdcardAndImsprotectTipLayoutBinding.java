/*
 * Wraps a tip view that has already been inflated elsewhere; no inflate method is offered. bind
 * looks up the text, action and close views by id and passes them, with the root, to the private
 * constructor, which only stores them.
 */
package com.mm.lc.media.professional.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mm.lc.media.professional.R;

/**
 * Binding for professional_no_sdcard_and_imsprotect_tip_layout, the tip included in the landscape
 * message layout: its text, its action (to the protection service) and its close button.
 */
public final class ProfessionalNoSdcardAndImsprotectTipLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView actionButton;

  @NonNull
  public final ImageView closeButton;

  private ProfessionalNoSdcardAndImsprotectTipLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tipText, @NonNull TextView actionButton, @NonNull ImageView closeButton) {
    this.rootView = rootView;
    this.tipText = tipText;
    this.actionButton = actionButton;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfessionalNoSdcardAndImsprotectTipLayoutBinding bind(@NonNull View rootView) {
    // A null root is rejected before any lookup is made, with the parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root must be a ConstraintLayout. The field names differ from the resource ids:
    // tv_no_sdcard_tip becomes tipText, tv_no_sdcard_action becomes actionButton and
    // iv_no_sdcard_close becomes closeButton.
    return new ProfessionalNoSdcardAndImsprotectTipLayoutBinding((ConstraintLayout) rootView,
        rootView.findViewById(R.id.tv_no_sdcard_tip), rootView.findViewById(R.id.tv_no_sdcard_action),
        rootView.findViewById(R.id.iv_no_sdcard_close));
  }
}
