/*
 * A Dialog that implements the controller by keeping each setter value in a field and building its
 * whole view inside showOn. showOn stacks rows in a white vertical layout: a channel-name header,
 * an optional speed row, one row for each item type except speed, and the custom row. An item
 * click dismisses the dialog and sends its type to listener; a speed or custom click dismisses it
 * and goes to callback. fromBottom chooses bottom or centre gravity.
 */
package com.mm.lc.media.professional.operasort

import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.media.DeviceChannel
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.baseplaymodule.utils.PlayUtils
import com.mm.lc.media.professional.R
import com.mm.lc.media.recordplay.dialog.SpeedPopupWindow

/**
 * 回放页的“更多”操作菜单：自下而上弹出，一排倍速（云录像可慢放，当前倍速高亮，播放时可选）、宿主给出的操作项
 * （不能播放时不可点；录像与剪辑只在正常倍速播放时可点；上一段、下一段要前后还有录像），末尾是“自定义”入口。
 */
class OperaSortDialog(private val activity: FragmentActivity, private val fromBottom: Boolean) :
    Dialog(activity), OperaSortController {

    /** 倍速选择与“自定义”入口 */
    interface OperaSortCallback {
        fun onCustomClick()

        fun onSpeedSelected(speed: Float)
    }

    private var items: List<String> = emptyList()
    private var isCloud = false
    /**
     * 1f is normal speed. The speed row highlights whichever option equals this value.
     */
    private var playSpeed = 1f
    private var speedItemVisible = true
    private var playEnabled = true
    private var mediaChannel: DeviceChannel? = null
    private var recordInfo: RecordInfo? = null
    private var recordInfoList: List<RecordInfo> = emptyList()
    private var playing = false
    /**
     * Starts false, so the record and clip rows stay disabled unless the host reports normal
     * speed.
     */
    private var normalSpeed = false
    private var sourcePlaying = false
    /** 播放器状态（PLAYING、PAUSE 等），暂停时倍速仍可选 */
    private var playStatus = ""
    private var listener: OperaSortController.SortCallback? = null
    private var callback: OperaSortCallback? = null

    override fun setOperaItems(items: List<String>) {
        this.items = items
    }

    override fun setCloud(isCloud: Boolean) {
        this.isCloud = isCloud
    }

    override fun setPlaySpeed(speed: Float) {
        playSpeed = speed
    }

    override fun setSpeedItemVisible(visible: Boolean) {
        speedItemVisible = visible
    }

    override fun setPlayEnabled(enabled: Boolean) {
        playEnabled = enabled
    }

    override fun setMediaChannel(channel: DeviceChannel?) {
        mediaChannel = channel
    }

    override fun setRecordInfo(recordInfo: RecordInfo?) {
        this.recordInfo = recordInfo
    }

    override fun setRecordInfoList(list: List<RecordInfo>) {
        recordInfoList = list
    }

    override fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    override fun setNormalSpeed(normalSpeed: Boolean) {
        this.normalSpeed = normalSpeed
    }

    override fun setSourcePlaying(sourcePlaying: Boolean) {
        this.sourcePlaying = sourcePlaying
    }

    override fun setPlayStatus(status: String) {
        playStatus = status
    }

    override fun setListener(listener: OperaSortController.SortCallback) {
        this.listener = listener
    }

    override fun setCallback(callback: OperaSortCallback) {
        this.callback = callback
    }

    /** 上一段、下一段只在当前录像之前、之后还有录像时可点 */
    private fun hasNeighbour(type: String): Boolean {
        // indexOf compares with equals. A null recordInfo, or one not in the list, gives -1 and
        // disables both previous and next.
        val index = recordInfoList.indexOf(recordInfo)
        return when (type) {
            OperaItem.LAST_8.getType() -> index > 0
            // Example with three records: the current at index 0 turns previous off and next on;
            // the current at index 2 turns previous on and next off.
            OperaItem.NEXT_8.getType() -> index >= 0 && index < recordInfoList.size - 1
            else -> true
        }
    }

    override fun showOn(anchor: View?) {
        // With a null anchor nothing is built or shown. Otherwise the anchor is not used, because
        // the window is placed by gravity.
        anchor ?: return
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        // The header row is disabled and its click does nothing; it only shows the channel name.
        root.addView(row(PlayUtils.getChannelName(mediaChannel), false) {})
        if (speedItemVisible) {
            val speeds = LinearLayout(activity)
            for (speed in SpeedPopupWindow.speeds(isCloud)) {
                // The speed options are enabled while playing, while the source is playing, or
                // when the status is exactly "PAUSE". Any other status disables them.
                val item = row(SpeedPopupWindow.speedText(speed), playing || sourcePlaying || playStatus == "PAUSE") {
                    dismiss()
                    callback?.onSpeedSelected(speed)
                }
                // The highlight uses exact float equality, so it appears only when playSpeed
                // matches one of the listed values exactly.
                item.setTextColor(if (speed == playSpeed) Color.parseColor("#FFFF8A00") else Color.DKGRAY)
                speeds.addView(item)
            }
            root.addView(speeds)
        }
        for (type in items) {
            // Speed is offered through the speed row instead of an item row, so its type is
            // skipped here. If speedItemVisible is false, speed does not appear at all.
            if (type == OperaItem.SPEED.getType()) {
                continue
            }
            val needsNormalSpeed = type == OperaItem.RECORD.getType() || type == OperaItem.CLIP.getType()
            // A row is enabled only when all three hold: playEnabled, normal speed (checked for
            // record and clip only), and a neighbouring record (checked for previous and next
            // only). Example: playing at 2x with playEnabled true leaves capture enabled and
            // record disabled.
            root.addView(row(activity.getString(OperaSortProvider.labelOf(type)), playEnabled && (!needsNormalSpeed || normalSpeed) && hasNeighbour(type)) {
                dismiss()
                listener?.onItemClick(type)
            })
        }
        root.addView(row(activity.getString(R.string.play_opera_custom), true) {
            dismiss()
            callback?.onCustomClick()
        })
        // The content is rebuilt on every showOn, so calling it again shows the latest setter
        // values.
        setContentView(root)
        window?.setGravity(if (fromBottom) Gravity.BOTTOM else Gravity.CENTER)
        // The window spans the full width and wraps the height of the rows.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        show()
    }

    /**
     * Disabled rows are dimmed to 0.4 alpha. A disabled view does not deliver clicks, so onClick
     * runs only for enabled rows.
     */
    private fun row(text: String, enabled: Boolean, onClick: () -> Unit): TextView {
        val view = TextView(activity)
        view.text = text
        view.setPadding(32, 24, 32, 24)
        view.setTextColor(Color.DKGRAY)
        view.isEnabled = enabled
        view.alpha = if (enabled) 1f else 0.4f
        view.setOnClickListener { onClick() }
        return view
    }
}
