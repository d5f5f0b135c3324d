/*
 * Shows a full-screen guide dialog that anchors its content to the bottom centre and moves the
 * content panel once, down and back. onCreate picks the dialog style. initView sets the panel
 * background by layout direction, wires the close button and starts the motion. onStart sizes the
 * window after the dialog exists.
 */
package com.mm.android.sweeper.base.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout
import com.mm.android.sweeper.base.R
import com.mm.android.sweeper.base.base.SweeperBaseDialogFragment
import com.mm.android.sweeper.base.databinding.DialogSwpContactGuideBinding
import screen.ScreenUtils

class SwpContactGuideDialog : SweeperBaseDialogFragment<DialogSwpContactGuideBinding>() {

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogSwpContactGuideBinding {
        return DialogSwpContactGuideBinding.inflate(inflater, container, false)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is built, or it has no effect.
        setStyle(STYLE_NORMAL,R.style.mobile_common_checks_dialog)
    }

    override fun onStart() {
        super.onStart()
        // The dialog and its window exist by onStart. Earlier, the dialog!! in adjustWindowLayout
        // could throw.
        adjustWindowLayout()
    }

    override fun initView() {
        // Right-to-left layouts get their own background drawable.
        if (ScreenUtils.isRtl(context)) {
            vBinding.smartContext.setBackgroundResource(R.drawable.swp_contact_guide_corner_abr_white_15)
        } else {
            vBinding.smartContext.setBackgroundResource(R.drawable.swp_contact_guide_corner_white_15)
        }
        vBinding.btnClose.setOnClickListener {
            dismiss()
        }
        animateTranslation(vBinding.smartContext)
    }

    private fun animateTranslation(smartContext: LinearLayout) {
        // The panel moves 20 px down over 2 s, then back over 2 s, for 4 s in total. With no
        // repeat set, this happens once. AccelerateInterpolator(2f) makes each leg start slow and
        // speed up.
        val upAnim = ObjectAnimator.ofFloat(smartContext, "translationY", 0f, 20f)
        upAnim.setDuration(2000)
        upAnim.interpolator = AccelerateInterpolator(2f)
        val downAnim = ObjectAnimator.ofFloat(smartContext, "translationY", 20f, 0f)
        downAnim.setDuration(2000)
        downAnim.interpolator = AccelerateInterpolator(2f)
        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(upAnim, downAnim)
        animatorSet.start()
    }

    private fun adjustWindowLayout() {
        val window = dialog!!.window
        val params = window!!.attributes
        // Width and height both equal the full screen size in pixels.
        params.width = ScreenUtils.getScreenWidth(context)
        params.height = ScreenUtils.getScreenHeight(context)
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        window.attributes = params
    }


    override fun initData() {

    }
}
