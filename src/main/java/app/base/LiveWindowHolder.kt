/*
 * Binds one live-view window cell of a player list, driving its cover image, channel name,
 * enter/leave text, close and spread controls and a zoom-ratio label. The constructor tags
 * binding.c and binding.d with the window id and routes their clicks to the shared playAction,
 * after binding.d first toggles its own selected state. Zoom works in two parts: applyScale
 * animates a ratio that applyTextScale spreads over the overlay views, while scheduleLayout posts
 * a repositioning of binding.j that reads the measured height of binding.e. One ImageConfig is
 * shared by every cover load on this holder.
 */
package app.base

import appcontext.AppContextHolder
import ui.DensityUtils
import ui.ViewUtils
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import app.anim.animateScale
import app.anim.offsetView
import app.anim.transformView
import com.biz.media.player.base.R
import com.biz.media.player.base.databinding.MediaPlayerLiveWindowAdapterBinding
import com.biz.media.player.base.helper.ScaleHelper
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.clearImage
import com.lc.btl.image.impl.util.imageConfig
import com.lc.btl.image.impl.util.loadImage
import com.mm.android.business.ui.CommonItem
import logging.AppLogger
import transform.ImageTransform
import filter.ChineseLengthFilter
import adapter.BasePlayerAdapter
import screen.ScreenUtils
import signature.ObjectSignatureKey
import java.util.Locale

/**
 * winId is kept only as a view tag and playAction only as a click listener, so neither is stored
 * as a field.
 */
class LiveWindowHolder(
    rootView: View,
    private val binding: MediaPlayerLiveWindowAdapterBinding,
    winId: Int,
    playAction: View.OnClickListener
) : BasePlayerAdapter.BaseHolder(rootView) {

    /**
     * Placeholder, error and fallback use the same drawable, so a pending, failed or null load all
     * look alike; the success and failure callbacks only log.
     */
    private val imageConfig: ImageConfig = imageConfig(AppContextHolder.getAppContext()) {
        placeholder(R.drawable.media_player_adapter_error_bg)
        error(R.drawable.media_player_adapter_error_bg)
        fallback(R.drawable.media_player_adapter_error_bg)
        transform(ImageTransform())
        onLoadSuccess { model, target ->
            AppLogger.image().debug("load success")
        }
        onLoadFail { model, e, errorCode ->
            AppLogger.image().debug("load fail errorCode:$errorCode")
        }
    }

    init {
        //给mTvChannelName添加自定义过滤器
        binding.g.filters = arrayOf<InputFilter>(ChineseLengthFilter(20))
        // Both clickable views carry winId under R.id.win_id, so the one shared playAction can
        // read the window id from the clicked view's tag.
        binding.c.setTag(R.id.win_id, winId)
        binding.c.setOnClickListener(playAction)
        binding.d.setTag(R.id.win_id, winId)
        binding.d.setOnClickListener { v: View? ->
            binding.d.run{
                // The flip happens before playAction runs, so the listener sees the new selected
                // state.
                isSelected = !isSelected
                // This is the same margin rule as setSpreadSelected: only the second margin
                // argument changes, 60dp when selected and 18dp when not.
                if (isSelected) {
                    CommonItem.setMargins(binding.d, 0, DensityUtils.dp2px(context, 60f), DensityUtils.dp2px(context, 12f), 0)
                } else {
                    CommonItem.setMargins(binding.d, 0, DensityUtils.dp2px(context, 18f), DensityUtils.dp2px(context, 12f), 0)
                }
                playAction.onClick(v)
            }

        }
    }

    /**
     * 设置缩放比例标识的位置
     * @param smallWindow 是否是小窗模式
     */
    private fun applyScaleLayout(smallWindow: Boolean) {
        // In a small window, binding.j is centered vertically at the start edge, 38dp in.
        if (smallWindow) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL or Gravity.START
            )
            params.setMargins(ScreenUtils.dp2px(38f), 0, 0, 0)
            binding.j.layoutParams = params
        } else {
            // Otherwise binding.j sits at the top start, lowered by half the height beyond 199dp.
            // For example, a 600px container with dp2px(199) = 398px gives tmpHeight 202 and a
            // 101px top margin; zero or a negative value falls back to 2dp.
            val tmpHeight = containerHeight - ScreenUtils.dp2px(199f)
            AppLogger.ui().debug("setScaleSizeLocation tmpHeight:$tmpHeight")
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.START
            )
            params.setMargins(
                ScreenUtils.dp2px(4f),
                if (tmpHeight > 0) tmpHeight / 2 else ScreenUtils.dp2px(2f), 0, 0
            )
            binding.j.layoutParams = params
        }
    }

    /**
     * 设置展开按钮是否可见
     * @param isShow 是否显示
     */
    fun setSpreadVisible(isShow: Boolean) {
        ViewUtils.setVisible(binding.d, isShow)
    }

    /**
     * 设置放大缩小显示标志
     *
     * @param scaleSize   缩放状态
     */
    @SuppressLint("DefaultLocale")
    fun setScaleSize(scaleSize: Float) {
        // The text is written even when the label is hidden, so a later show reveals the current
        // ratio.
        val visible = ScaleHelper.shouldShow(scaleSize)
        ViewUtils.setVisible(binding.j, visible)
        // Locale.US keeps a dot as the decimal separator; 1.5f becomes "1.5X" and 2f becomes
        // "2.0X".
        binding.j
            .setText(String.format(Locale.US, "%.1f", scaleSize) + "X")
    }

    /**
     * 设置图片遮罩
     * @param picURL 图片地址
     */
    fun showCover(picURL: String) {
        ViewUtils.show(binding.b)
        // TextUtils.isEmpty treats null and "" alike, so only a non-empty URL is loaded.
        if (!TextUtils.isEmpty(picURL)) {
            loadImage(
                binding.b, picURL,
                imageConfig.signature(ObjectSignatureKey(System.currentTimeMillis()))
                    .onLoadSuccess { model, target ->
                        AppLogger.ui().debug("showCover onLoadSuccess picURL:$picURL ")
                    }
                    .onLoadFail { model, e, errorCode ->
                        AppLogger.ui()
                            .debug("showCover onLoadFail errorCode:$errorCode picURL:$picURL ")
                    }
            )
        } else {
            // For an empty URL, the image is cleared and binding.b shows the c72 color instead of
            // a picture.
            clearImage(binding.b, imageConfig)
            binding.b.setImageDrawable(null)
            binding.b.setBackgroundResource(R.color.c72)
        }
    }

    /**
     * 隐藏遮罩
     */
    fun hideCover() {
        ViewUtils.hide(binding.b)
    }

    /**
     * 设置频道名称
     * @param name 频道名称
     */
    fun setChannelName(name: String) {
        binding.g.text = name
    }

    /**
     * 设置用户是否可以窗口关闭图标
     */
    fun setCloseVisible(isShow: Boolean) {
        ViewUtils.setVisible(binding.c, isShow)
    }

    /**
     * 设置上下车信息
     *
     * @param textEnter 上车文本
     * @param textLeave 下车文本
     */
    fun setEnterLeaveText(textEnter: String, textLeave: String) {
        binding.h.text = textEnter
        binding.i.text = textLeave
    }

    /**
     * 设置展开按钮选中状态
     *
     * @param isSelected 是否选中
     */
    fun setSpreadSelected(isSelected: Boolean) {
        binding.d.isSelected = isSelected
        val context = binding.d.context
        if (isSelected) {
            CommonItem.setMargins(binding.d, 0, DensityUtils.dp2px(context, 60f), DensityUtils.dp2px(context, 12f), 0)
        } else {
            CommonItem.setMargins(binding.d, 0, DensityUtils.dp2px(context, 18f), DensityUtils.dp2px(context, 12f), 0)
        }
    }

    /**
     * 计划执行布局任务
     *
     * @param isReset 是否重置为默认位置
     */
    fun scheduleLayout(isReset: Boolean) {
        // Posting defers the work, so containerHeight is read later. Before layout the height is
        // 0, and the large-window branch would fall back to the 2dp margin. isReset is passed
        // through as smallWindow, so true picks the vertically centered placement.
        binding.e
            .post(Runnable { applyScaleLayout(isReset) })
    }

    /**
     * 包含缩放大小的父容器高度
     */
    val containerHeight: Int
        get() = binding.e.height

    /**
     * 隐藏缩放大小比例状态
     */
    fun hideScaleSize() {
        ViewUtils.hide(binding.j)
    }

    /**
     * This callback receives each ratio from animateScale and reapplies offsets and transforms to
     * the overlay views at that ratio; binding.c is only offset, not transformed.
     */
    private fun applyTextScale(
        scale: Float
    ) {
        offsetView(binding.g, scale, 4)
        offsetView(binding.f, scale, 6)
        offsetView(binding.j, scale, 2)
        offsetView(binding.c, scale, 4)
        offsetView(binding.d, scale, 6)
        binding.g.transformView(scale, 16f, 16f)
        binding.f.transformView(scale, top = 35f, right = 15f)
        binding.j
            .transformView(scale, 38f)
        binding.d.transformView(scale, top = 18f, right = 12f)
    }

    /**
     * 重新修改放大缩小比率
     * @param isEnlarge  是否放大
     * @param scale  缩放比例
     */
    fun applyScale(isEnlarge: Boolean, scale: Float) {
        // Enlarging runs from scale back to 1, and shrinking runs from 1 to scale. For example,
        // applyScale(false, 0.6f) animates 1 → 0.6, and applyScale(true, 0.6f) animates 0.6 → 1.
        val defaultScale = if (isEnlarge) scale else 1f
        val target = if (isEnlarge) 1f else scale
        animateScale(
            binding.root,
            defaultScale,
            target
        ) { ratio ->
            applyTextScale(ratio)
        }
    }

    fun onConfigurationChanged(newConfig: Configuration?) {
        // Passes 1 as both start and target, so the overlay views are reapplied at ratio 1
        // whatever zoom they had before.
        applyScale(true, 1f)
    }

}
