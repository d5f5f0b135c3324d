package com.mm.lc.media.professional.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for professional_no_sdcard_and_imsprotect_tip_layout, the tip included in the landscape
 * message layout. The layout has no child with an id, so only its root is bound.
 */
public final class ProfessionalNoSdcardAndImsprotectTipLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ProfessionalNoSdcardAndImsprotectTipLayoutBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfessionalNoSdcardAndImsprotectTipLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ProfessionalNoSdcardAndImsprotectTipLayoutBinding((ConstraintLayout) rootView);
  }
}
