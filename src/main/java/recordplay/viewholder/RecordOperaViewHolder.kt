/*
 * Builds the row of recording-operation buttons for the cloud playback screen, sends every
 * button's clicks to the one listener passed in, and offers setters for each button's enabled,
 * selected or visible state. Playback speed is kept in the speed label's tag: updateSpeed writes
 * it together with the label text and the record button's enabled state, and getSpeed reads it
 * back. distributeButtons spaces only buttons that are not GONE, so it belongs after visibility
 * changes.
 */
package recordplay.viewholder

import R5.dip2px
import R5.getViewWidth
import utils.setVisible
import base.BaseDialogView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mm.lc.media.recordplay.R
import s8.setEnableAndElseAlpha
import java.util.ArrayList

/**
 * 点播云播放界面 录像操作控件 view holder
 */
class RecordOperaViewHolder(plugin: View.OnClickListener, private val inflater: LayoutInflater, container: ViewGroup?) : BaseDialogView() {

    companion object {}

    /**
     * Must stay above the lookups below, because they call findViewById through the view getter,
     * and that getter returns this property.
     */
    override val rootView: View = inflater.inflate(R.layout.single_record_play_opera_viewholder, container, false)

    private val cutView = view.findViewById<ImageView>(R.id.iv_cut)
    private val downloadView = view.findViewById<ImageView>(R.id.iv_download)
    private val collectView = view.findViewById<ImageView>(R.id.iv_collect)
    private val speedView = view.findViewById<TextView>(R.id.iv_speed)
    private val deleteView = view.findViewById<ImageView>(R.id.iv_delete)
    private val picView = view.findViewById<ImageView>(R.id.iv_pic)
    private val recordView = view.findViewById<ImageView>(R.id.iv_record)
    private val renameView = view.findViewById<ImageView>(R.id.iv_rename)
    private val privacyView = view.findViewById<ImageView>(R.id.iv_move_privacy)

    init {
        cutView.setOnClickListener(plugin)
        downloadView.setOnClickListener(plugin)
        collectView.setOnClickListener(plugin)
        speedView.setOnClickListener(plugin)
        deleteView.setOnClickListener(plugin)
        picView.setOnClickListener(plugin)
        recordView.setOnClickListener(plugin)
        renameView.setOnClickListener(plugin)
        privacyView.setOnClickListener(plugin)

        // Stores the 1x label and tag; isPlaying defaults to true, so the record button starts
        // enabled.
        updateSpeed(1.0F)
    }

    fun setRecordEnabled(isEnable: Boolean) {
        recordView.setEnabled(isEnable)
    }

    fun setRecordSelected(isSelected: Boolean) {
        recordView.setSelected(isSelected)
    }

    fun setRecordVisible(isShow: Boolean) {
        recordView.setVisible(isShow)
    }

    fun setRenameEnabled(isEnable: Boolean) {
        renameView.setEnabled(isEnable)
    }

    fun setRenameVisible(isShow: Boolean) {
        renameView.setVisible(isShow)
    }

    fun setSpeedEnabled(isEnable: Boolean) {
        setEnableAndElseAlpha(isEnable, speedView)
    }

    fun setSpeedVisible(isShow: Boolean) {
        speedView.setVisible(isShow)
    }

    fun getSpeed(): Float {
        // Falls back to 1.0 when the tag holds no Float.
        return if (speedView?.tag is Float) {
            speedView.tag as Float
        } else {
            1.0F
        }
    }

    override val view: View get() {
        return rootView
    }

    fun isDownloadEnabled(): Boolean {
        return downloadView.isEnabled
    }

    /**
     * 设备支持播放收藏操作
     */
    fun setCollectEnabled(isEnable: Boolean) {
        collectView.setEnabled(isEnable)
    }

    fun setCollectVisible(isShow: Boolean) {
        collectView.setVisible(isShow)
    }

    /**
     * 设备录像支持截图操作
     */
    fun setCutEnabled(isEnable: Boolean) {
        cutView.setEnabled(isEnable)
    }

    fun setCutVisible(isShow: Boolean) {
        cutView.setVisible(isShow)
    }

    /**
     * 设备录像支持删除操作
     */
    fun setDeleteEnabled(isEnable: Boolean) {
        deleteView.setEnabled(isEnable)
    }

    fun setDeleteVisible(isShow: Boolean) {
        deleteView.setVisible(isShow)
    }

    /**
     * 设备录像支持下载操作
     */
    fun setDownloadEnabled(isEnable: Boolean) {
        downloadView.setEnabled(isEnable)
    }

    fun setDownloadSelected(isSelected: Boolean) {
        downloadView.setSelected(isSelected)
    }

    fun setDownloadVisible(isShow: Boolean) {
        downloadView.setVisible(isShow)
    }

    /**
     * 私有空间可见
     */
    fun setPrivacyVisible(isShow: Boolean) {
        privacyView.setVisible(isShow)
    }

    /**
     * 设备录像支持实况截图操作
     */
    fun setPicEnabled(isEnable: Boolean) {
        picView.setEnabled(isEnable)
    }

    fun setPicVisible(isShow: Boolean) {
        picView.setVisible(isShow)
    }

    /**
     * 设备录像支持倍速操作
     */
    fun updateSpeed(speedLevel: Float, isPlaying: Boolean = true) {
        // Speeds of 1 or more are shown as whole numbers and slower ones keep their fraction: 2.0
        // is shown as 2, while 0.5 stays 0.5.
        val showSpeedLevel = if (speedLevel >= 1) {
            speedLevel.toInt()
        } else {
            speedLevel
        }
        if (speedLevel == 1F) {
            speedView.setText(R.string.record_play_speed)
        } else {
            speedView.text = view.context.getString(R.string.play_play_page_speed, showSpeedLevel)
        }
        speedView.setTag(speedLevel)
        // 倍速为1的时候, 录像点击可用, 状态根据播放状态有上层决定。。。 其他的就不允许点击了
        if (null != recordView) {
            // Record follows isPlaying only at exactly 1x; at 0.5 or 2.0 it is disabled whatever
            // isPlaying says.
            if (speedLevel == 1.0F) {
                recordView.setEnabled(isPlaying)
            } else {
                recordView.setEnabled(false)
            }
        }
    }

    /**
     * 使按钮均匀分布在布局上
     */
    fun distributeButtons() {
        val parentGroup = view.findViewById<ViewGroup>(R.id.iot_play_compose_record_opera_btn_layout)
        val childCount = parentGroup.childCount
        val operaList = ArrayList<View>()
        for (index in 0 until childCount) {
            val viewItem = parentGroup.getChildAt(index)
            // INVISIBLE buttons still count since they keep their space; with every button GONE
            // the method returns and the margins stay untouched.
            if (viewItem.visibility != View.GONE) {
                operaList.add(viewItem)
            }
        }
        if (operaList.size == 0) {
            return
        }
        // The first visible button's width stands for all of them.
        val buttonWidth = operaList[0].getViewWidth()
        val deviceWidth = inflater.context.resources.displayMetrics.widthPixels
        // Available width is the screen width in pixels minus the dip2px(0F) result, not the
        // parent layout's own width.
        val marginWidth = deviceWidth - view.context.dip2px(0F)

        val buttonMargin: Int
        // Up to five buttons split the free width evenly, two margins each: 1080 px with four 100
        // px buttons gives (1080 - 400) / 8 = 85, and the integer division drops any remainder.
        if (operaList.size <= 5) {
            buttonMargin = (marginWidth - operaList.size * buttonWidth) / (operaList.size * 2)
        } else {
            // Beyond five, spacing is computed as if there were six buttons with ten margins, so
            // 1080 px and 100 px buttons give (1080 - 600) / 10 = 48 however many are visible.
            buttonMargin = (marginWidth - 6 * buttonWidth) / 10
        }

        for (viewItem in operaList) {
            // The cast assumes every button sits directly in a LinearLayout and throws
            // ClassCastException otherwise; reassigning layoutParams makes the new margins take
            // effect.
            val layoutParams = viewItem.layoutParams as LinearLayout.LayoutParams
            layoutParams.leftMargin = buttonMargin
            layoutParams.rightMargin = buttonMargin
            viewItem.layoutParams = layoutParams
        }
    }

}
