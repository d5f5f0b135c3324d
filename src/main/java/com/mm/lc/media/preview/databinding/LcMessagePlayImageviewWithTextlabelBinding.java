/*
 * Binding for a layout whose root is a LinearLayout; getRoot returns that root, and no child views
 * are exposed.
 */
package com.mm.lc.media.preview.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LcMessagePlayImageviewWithTextlabelBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
