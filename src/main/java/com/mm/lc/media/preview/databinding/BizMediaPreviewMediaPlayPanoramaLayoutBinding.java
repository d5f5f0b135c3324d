/*
 * Binding for a layout whose root is a FrameLayout; getRoot returns that root, and no child views
 * are exposed.
 */
package com.mm.lc.media.preview.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BizMediaPreviewMediaPlayPanoramaLayoutBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
