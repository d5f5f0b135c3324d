/*
 * A TextureView subclass that only forwards the three standard View constructors, so it can be
 * built in code or inflated from XML with attributes and a style.
 */
package com.lc.rn.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class LCCameraTextureView extends TextureView {
    public LCCameraTextureView(Context context) {
        super(context);
    }

    public LCCameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LCCameraTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
