/*
 * Inflates the title bar with back and settings buttons, a title text and a mask layout, and sends
 * taps on the two buttons to the given listener. The title and mask change only through setters,
 * and the mask view is also handed out through getMaskLayout.
 */
package app.media.fisheye

import base.BaseDialogView
import ui.ViewUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.mm.lc.media.preview.R

class FisheyeTitleLayout(
    private val inflater: LayoutInflater,
    container: ViewGroup?,
    onClickListener: View.OnClickListener
) : BaseDialogView() {

    /**
     * Must stay above the view fields, which read it through getRootView() as they initialize in
     * declaration order.
     */
    override val rootView: View =
        inflater.inflate(R.layout.biz_media_fisheye_title_layout, container, false)

    private val backIv: View = getRootView().findViewById(R.id.fisheye_iv_back)
    private val settingsIv: View = getRootView().findViewById(R.id.iv_fisheye_settings)
    private val titleTv: TextView = getRootView().findViewById(R.id.tv_fisheye_title)
    private val maskLayout: FrameLayout = getRootView().findViewById(R.id.title_mask_layout)

    init {
        backIv.setOnClickListener(onClickListener)
        settingsIv.setOnClickListener(onClickListener)
    }

    /**
     * JvmName avoids a JVM clash with the getter generated for rootView.
     */
    @JvmName("titleRootView") fun getRootView(): View = rootView

    fun setTitle(title: String) {
        titleTv.text = title
    }

    fun setMaskVisible(isShow: Boolean) {
        ViewUtils.setVisible(maskLayout, isShow)
    }

    fun getMaskLayout(): FrameLayout = maskLayout
}
