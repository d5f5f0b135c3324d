/*
 * Pages through a list supplied by the caller using a single button. Each tap advances index and
 * redraws the same views, and a tap on the last page dismisses the dialog. index is the only
 * state, and it is not written to savedInstanceState.
 */
package com.media.lcmediauicomponent.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.lc.base.BaseDialogFragment
import com.media.lcmediauicomponent.entity.PageListInfo
import com.mm.lc.media.professional.R

/**
 * 全屏引导：依次显示各页（标题、动画、说明），底部按钮翻到下一页，最后一页时关闭。
 */
class CommonFullScreenDialog(private val pages: ArrayList<PageListInfo>) : BaseDialogFragment() {
    private var index = 0

    override fun getRootLayoutId(): Int = R.layout.common_full_screen_dialog

    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        showPage(rootView)
        rootView.findViewById<TextView>(R.id.full_screen_dialog_button).setOnClickListener {
            // With one page or none, the first tap dismisses. With 3 pages, the index goes 0, then
            // 1, then 2, and the next tap dismisses.
            if (index + 1 < pages.size) {
                index++
                showPage(rootView)
            } else {
                dismiss()
            }
        }
    }

    private fun showPage(rootView: View) {
        // An empty list leaves the layout's own texts in place.
        val page = pages.getOrNull(index) ?: return
        rootView.findViewById<TextView>(R.id.full_screen_dialog_title).text = page.title
        rootView.findViewById<TextView>(R.id.full_screen_dialog_content).text = page.content
        rootView.findViewById<TextView>(R.id.full_screen_dialog_button).text = page.buttonText
        val animation = rootView.findViewById<LottieAnimationView>(R.id.full_screen_dialog_animation)
        // Only the first Lottie path is used, and an empty list hides the animation view.
        val path = page.lottiePaths.firstOrNull()
        animation.visibility = if (path == null) View.GONE else View.VISIBLE
        if (path != null) {
            // 动画文件缺失时只是不显示动画
            animation.setFailureListener { animation.visibility = View.GONE }
            animation.setAnimation(path)
            animation.playAnimation()
        }
    }
}
