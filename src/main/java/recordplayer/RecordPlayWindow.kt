/*
 * Builds the playback windows inside the page's container and shows each window's state as text on
 * a centered label, with an optional tap action that calls back into the control listener. attach
 * must come first: until it sets the container, setWindowCount does nothing and every show call
 * finds no label. windows and states are parallel lists indexed by window id and are rebuilt
 * together on each change of count; ids out of range are ignored. Selection, rotation and
 * per-window scale are kept here for the presenter.
 */
package recordplayer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.mm.lc.media.recordplay.R
import java.io.File
import java.io.FileOutputStream

/**
 * 回放的播放窗口：每路录像一个窗口，排在页面给的容器里。画面由播放器 SDK 绘制（不在此重建），
 * 窗口上只显示播放状态：封面、加载中、播放时间、暂停、失败重试、播放完毕与加密提示；点状态文字可重播或输入密码。
 */
class RecordPlayWindow(
    private val controlListener: playwindow.PlayWindowControlListener,
    private val gestureListener: PlayGestureListener
) {
    private var container: ViewGroup? = null
    /**
     * windows[i] and states[i] belong to the same window, and both lists are cleared and refilled
     * together.
     */
    private val windows = ArrayList<FrameLayout>()
    private val states = ArrayList<TextView>()
    /**
     * This is not checked against the window count, so seekToTime writes to whatever id is stored.
     */
    private var selected = 0
    /**
     * It is remembered so that windows built later by setWindowCount get the same 180-degree
     * rotation.
     */
    private var rotate = false

    fun attach(group: ViewGroup) {
        container = group
        setWindowCount(1)
    }

    /** 按路数建窗口：一路铺满，多路平分。 */
    fun setWindowCount(count: Int) {
        val group = container ?: return
        // Each window's parent is the shared vertical layout, so this removes that layout from the
        // container. Later iterations find it already gone.
        windows.forEach { group.removeView(it.parent as? ViewGroup ?: it) }
        windows.clear()
        states.clear()
        val rows = LinearLayout(group.context)
        rows.orientation = LinearLayout.VERTICAL
        // A count of 0 or less still makes one window.
        for (winId in 0 until count.coerceAtLeast(1)) {
            val window = FrameLayout(group.context)
            window.setBackgroundColor(Color.BLACK)
            window.rotation = if (rotate) 180f else 0f
            val state = TextView(group.context)
            state.id = R.id.record_play_window_state
            state.setTextColor(Color.WHITE)
            state.gravity = Gravity.CENTER
            window.addView(state, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            // The gesture listener is bound with the window's index, which is the winId used by
            // every other method.
            gestureListener.attach(window, winId)
            // A height of 0 with weight 1 gives each window an equal share of the column; for
            // example, two windows take half each.
            rows.addView(window, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            windows.add(window)
            states.add(state)
        }
        // The layout is inserted at index 0, so any other children of the container are drawn
        // above the windows.
        group.addView(rows, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun state(winId: Int, text: String, onTap: (() -> Unit)? = null) {
        // Unknown ids, including every id before attach, are ignored.
        val view = states.getOrNull(winId) ?: return
        view.text = text
        if (onTap == null) {
            view.setOnClickListener(null)
            // On Android, setting a null listener still leaves the view clickable, so clickability
            // is turned off explicitly. Without this, a label whose tap action was removed would
            // keep taking the taps.
            view.isClickable = false
        } else {
            view.setOnClickListener { onTap() }
        }
    }

    /**
     * Without a container the text is empty.
     */
    private fun text(resId: Int, vararg args: Any): String =
        container?.context?.getString(resId, *args) ?: ""

    fun showCover(winId: Int) = state(winId, "") 

    fun hideCover(winId: Int) {
        windows.getOrNull(winId)?.setBackgroundColor(Color.BLACK)
    }

    fun showLoading(winId: Int) = state(winId, text(R.string.record_play_loading))

    fun showPlaying(winId: Int, isCloud: Boolean) = state(winId, "")

    fun showPlayTime(winId: Int, time: String) = state(winId, text(R.string.record_play_playing, time))

    fun showPaused(winId: Int) = state(winId, text(R.string.record_play_paused)) { controlListener.onPlayClick(winId) }

    fun showFinished(winId: Int) = state(winId, text(R.string.record_play_finished)) { controlListener.onReplayClick(winId) }

    fun showRetry(winId: Int, code: Int) = state(winId, text(R.string.record_play_retry, code)) { controlListener.onReplayClick(winId) }

    fun showTip(winId: Int, resId: Int) = state(winId, text(resId))

    /** 停止窗口；code 非 0 时显示失败可重试。 */
    fun stopPlay(winId: Int, code: Int) {
        // For example, code 0 clears the label, while a code such as 5 shows the retry text with
        // that code and makes a tap replay.
        if (code != 0) showRetry(winId, code) else state(winId, "")
    }

    /** 加密码流：点提示输入密码（isAuth 时为 RTSP 鉴权密码）。 */
    fun showEncryptView(index: Int, isAuth: Boolean) = state(index, text(R.string.record_play_encrypted)) {
        if (isAuth) controlListener.onInputRtspPassword(index) else controlListener.onInputPassword(index)
    }

    /** The window of winId (the views a multi-window player lays its overlays on). */
    fun window(winId: Int): FrameLayout? = windows.getOrNull(winId)

    fun setSelectWindow(winId: Int) {
        selected = winId
    }

    fun getSelectWindow(): Int = selected

    /** 码流里带的时间：显示在选中的窗口上。 */
    fun seekToTime(time: String) = showPlayTime(selected, time)

    fun setRotate(rotate: Boolean) {
        this.rotate = rotate
        windows.forEach { it.rotation = if (rotate) 180f else 0f }
    }

    fun setScale(winId: Int, scale: Float) {
        windows.getOrNull(winId)?.let {
            it.scaleX = scale
            it.scaleY = scale
        }
    }

    /** 把窗口当前的样子存成 PNG。 */
    fun snapshot(winId: Int, path: String): Boolean {
        val window = windows.getOrNull(winId) ?: return false
        // Width and height are raised to at least 1 because a bitmap cannot be created with a zero
        // size, which is the case before layout.
        val bitmap = Bitmap.createBitmap(window.width.coerceAtLeast(1), window.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        File(path).parentFile?.mkdirs()
        // The method returns true once the stream closes, whatever compress returned.
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return true
    }
}
