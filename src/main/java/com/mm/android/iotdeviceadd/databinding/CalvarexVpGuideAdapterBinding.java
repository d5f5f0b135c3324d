/*
 * Wraps one pager page's view that the caller has already inflated, instead of inflating it. bind
 * looks up the picture by id, and a view lacking that id gives a null field.
 */
package com.mm.android.iotdeviceadd.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.mm.android.iotdeviceadd.R;

/**
 * Binding for calvarex_vp_guide_adapter: one page of the add guide's banner, its picture.
 */
public final class CalvarexVpGuideAdapterBinding implements ViewBinding {
  /**
   * Declared as View, so the page's root may be any view class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView calvarexIvGuideAdapter;

  private CalvarexVpGuideAdapterBinding(@NonNull View rootView, @NonNull ImageView calvarexIvGuideAdapter) {
    this.rootView = rootView;
    this.calvarexIvGuideAdapter = calvarexIvGuideAdapter;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalvarexVpGuideAdapterBinding bind(@NonNull View rootView) {
    return new CalvarexVpGuideAdapterBinding(rootView, rootView.findViewById(R.id.calvarex_iv_guide_adapter));
  }
}
