/*
 * Binding whose root view is a PanoramaView; getRoot returns it with that type, and no child views
 * are exposed.
 */
package com.mm.lc.media.preview.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.mm.lc.media.preview.ui.PanoramaView;

public final class BizMediaPreviewPanoramaLayoutBinding implements ViewBinding {
  @NonNull
  private PanoramaView rootView;

  @Override
  @NonNull
  public PanoramaView getRoot() {
    return rootView;
  }
}
