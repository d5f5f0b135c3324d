/*
 * Binding for a layout whose root is a RelativeLayout; getRoot returns it, and no child view
 * fields exist.
 */
package com.mm.lc.media.preview.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BizMediaPreviewPanoramaTipsBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
