/*
 * Turns gesture callbacks for one play window into presenter calls and window events tagged with
 * winId. Pinch zoom goes to the presenter when the window is playing and zoom is supported. A pan
 * goes to the presenter only while playing and zoomed (zoomScale above 1); otherwise it is posted
 * as an event after prepareEvent, like taps, long presses and swipes. addListener attaches an
 * observer that maps some of these events onto a GestureListener, and reset removes all observers.
 * The flags inverted, swipeEnabled and supportZoom gate or reshape what is posted.
 */
package playback3

import event.DoubleClickEvent
import event.LongClickEvent
import event.LongClickUpEvent
import event.SensorTouchEvent
import event.SwipeDownEvent
import event.SwipeHorizontalEvent
import event.SwipeRightEvent
import event.SwipeUpEvent
import event.TranslateBeginEvent
import event.TranslateEndEvent
import event.TranslateEvent
import event.WindowSelectedEvent
import event.ZoomEvent
import android.view.MotionEvent
import logging.Logger
import app.playback.BasePlayPresenter
import app.playback.PlayerListener
import gesture.GestureCallback
import gesture.GestureListener
import talker.BaseTalker

/**
 * 窗口手势
 */
open class GestureHandler(
    var winId: Int,
    private val playPresenter: BasePlayPresenter<out PlayerListener>,
    private val listener: PlayerListener
) : BaseTalker(), GestureCallback {

    // 滑动是否反向
    private var inverted: Boolean = false

    /**
     * 锁定手势
     */
    private var gestureLocked: Boolean = false

    /**
     * 是否响应手势方向（上下左右）
     */
    private var swipeEnabled: Boolean = false

    /**
     * 是否支持缩放
     */
    private var supportZoom: Boolean = true

    /**
     * The two click flags start true. onDoubleClick, onLongClick and onLongClickUp post nothing
     * when their flag is false.
     */
    private var doubleClickEnabled: Boolean = true

    private var longClickEnabled: Boolean = true


    /**
     * 直接设置放大倍数
     */
    open fun zoomBy(scale: Float) {
        // Unlike onZoom, this applies the scale without checking isPlaying or supportZoom. It then
        // posts the presenter's resulting scale rather than the requested one.
        Logger.instance.log(4, "LCGestureCallback", "doDoingZoomEx:$scale---- winId:$winId")
        playPresenter.doZoom(scale)
        prepareEvent()
        postEvent(ZoomEvent(winId, playPresenter.scale))

    }

    fun getListener(): PlayerListener {
        return listener
    }

    /**
     * Gates onSensorTouch, onZoom and the presenter path of onTranslate, reading playState from
     * the listener passed to the constructor.
     */
    val isPlaying: Boolean
        get() {
            return listener.playState === "PLAYING" || listener.playState === "PAUSE"
        }

    /**
     * When true, onTranslate negates both deltas before posting: dx 5, dy -3 is posted as -5, 3.
     * Deltas sent to the presenter while zoomed are not negated.
     */
    var isInverted: Boolean
        get() = inverted
        set(inverted) {
            this.inverted = inverted
        }

    var isSwipeEnabled: Boolean
        get() = swipeEnabled
        set(swipeEnabled) {
            this.swipeEnabled = swipeEnabled
        }

    var isSupportZoom: Boolean
        get() = supportZoom
        set(supportZoom) {
            this.supportZoom = supportZoom
        }

    /**
     * 框选缩放等手势回调：窗口的手势事件按窗口号转给 listener
     */
    fun addListener(listener: GestureListener) {
        // Each call wraps the given listener in a new anonymous observer. SensorTouch, LongClickUp
        // and swipe events have no branch here, so this observer ignores them.
        addObserver(object : app.talker.Observer {
            override fun update(o: app.talker.BaseTalker, arg: Any?) {
                when (arg) {
                    is ZoomEvent -> listener.onScale(arg.winId, arg.scale)
                    is DoubleClickEvent -> listener.onDoubleTap(arg.winId)
                    is LongClickEvent -> listener.onLongPress(arg.winId)
                    is WindowSelectedEvent -> listener.onSingleTap(arg.winId)
                    is TranslateBeginEvent -> listener.onTranslateStart(arg.winId)
                    is TranslateEvent -> listener.onTranslate(arg.winId, arg.dx, arg.dy)
                    is TranslateEndEvent -> listener.onTranslateEnd(arg.winId)
                }
            }
        })
    }

    /**
     * 播放释放时：不再转出手势事件，锁定解除
     */
    fun reset() {
        // Removes every observer, including those added by addListener, so later events no longer
        // reach listeners added earlier. inverted, swipeEnabled and supportZoom keep their values.
        deleteObservers()
        gestureLocked = false
    }

    /**
     * Posts the touch point before asking the presenter to move the fish-eye position, then
     * returns the presenter's result. When not playing, nothing is posted and false is returned.
     */
    override fun onSensorTouch(x: Long, y: Long, has360SensorIntel: Boolean): Boolean {
        if (!isPlaying) {
            return false
        }
        prepareEvent()
        postEvent(SensorTouchEvent(winId, x, y, has360SensorIntel))
        return playPresenter.setFishEyePos(x, y)
    }

    /**
     * The event type is ignored; interception depends only on isZoomed.
     */
    override fun onTouchIntercept(event: Int): Boolean {
        return isZoomed()
    }

    /**
     * Calls endEZoom regardless of zoomType or play state.
     */
    override fun onZoomEnd(zoomType: Int) {
        playPresenter.endEZoom()
        Logger.instance.log(4, "LCGestureCallback", "doZoomEnd")
    }

    override fun onZoom(scale: Float) {
        Logger.instance.log(
            4,
            "LCGestureCallback",
            "doDoingZoom:$scale  winId:$winId supportZoom:$supportZoom"
        )
        // A window that is not playing ignores pinch input entirely, before the supportZoom check
        // and the event post.
        if (!isPlaying) {
            return
        }
        if (supportZoom) {
            Logger.instance.log(4, "LCGestureCallback", "doDoingZoom:$scale---- winId:$winId")
            playPresenter.doZoom(scale)
            prepareEvent()
            postEvent(ZoomEvent(winId, playPresenter.scale))

        }
    }

    /**
     * Only logs and returns false. e1 or e2 may be null, hence the safe calls in the message.
     */
    override fun onCellMove(
        e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float, dir: Int
    ): Boolean {
        Logger.instance.log(
            4,
            "LCGestureCallback",
            "onCellMoveDown:${e1?.action}  ${e2?.action}  distanceX:$distanceX distanceY:$distanceY dir:$dir"
        )
        return false
    }

    /**
     * While zoomed, the presenter's translateEnded result is returned and no event is posted.
     * Otherwise a TranslateEndEvent is posted and true is returned.
     */
    override fun onTranslateEnd(direction: Int): Boolean {
        Logger.instance.log(4, "LCGestureCallback", "onTranslateEnd direction:$direction")
        if (isZoomed()) {
            return playPresenter.translateEnded()
        } else {
            prepareEvent()
            postEvent(TranslateEndEvent(winId))
        }
        return true
    }

    override fun onLongClickUp() {
        Logger.instance.log(4, "LCGestureCallback", "onLongClickUp")
        if (longClickEnabled) {
            prepareEvent()
            postEvent(LongClickUpEvent(winId))
        }
    }

    /**
     * When not playing, the possibly inverted deltas are posted and false is returned, the same
     * outcome as the unzoomed branch below.
     */
    override fun onTranslate(dx: Float, dy: Float): Boolean {
        Logger.instance.log(4, "LCGestureCallback", "onTranslate dx:$dx dy:$dy")
        if (!isPlaying) {
            prepareEvent()
            postEvent(
                TranslateEvent(
                    winId, if (inverted) (-dx) else dx, if (inverted) (-dy) else dy
                )
            )
            return false
        }

        // Only a zoomed, playing picture is panned by the presenter, using the raw deltas, and
        // true reports the move as consumed.
        if (isZoomed()) {
            playPresenter.translate(dx, dy)
            return true
        } else {
            prepareEvent()
            postEvent(
                TranslateEvent(
                    winId, if (inverted) (-dx) else dx, if (inverted) (-dy) else dy
                )
            )
            return false
        }
    }

    override fun onCellMoveEnd(
        e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float, dir: Int, bMustTans: Boolean
    ): Boolean {
        Logger.instance.log(4, "onCellMoveEnd", "dir:$dir")
        // A locked gesture or dir -1 ends here with true and posts nothing; reset is what clears
        // the lock.
        if (gestureLocked || dir == -1) {
            return true
        }
        if (!swipeEnabled) {
            return true
        }
        // Direction codes map as follows: 0 is up, 1 is down, 2, 4 and 5 are horizontal, and 3, 6
        // and 7 are right. For example, dir 6 posts SwipeRightEvent.
        when (dir) {
            0 -> {
                prepareEvent()
                postEvent(SwipeUpEvent(winId))
            }

            1 -> {
                prepareEvent()
                postEvent(SwipeDownEvent(winId))
            }

            2, 4, 5 -> {
                prepareEvent()
                postEvent(SwipeHorizontalEvent(winId))
            }

            3, 6, 7 -> {
                prepareEvent()
                postEvent(SwipeRightEvent(winId))
            }
        }
        // Reached for any direction other than -1 when swipes are enabled, including codes with no
        // branch above, which post nothing.
        return false
    }

    /**
     * Uses zoomScale, while zoom events report scale. For example, zoomScale 1.0 counts as not
     * zoomed and 1.5 as zoomed.
     */
    override fun isZoomed(): Boolean {
        return playPresenter.zoomScale > 1.0f
    }

    override fun onCellMoveDown(event: MotionEvent?): Boolean {
        Logger.instance.log(4, "LCGestureCallback", "onCellMoveDown:" + event?.action)
        return false
    }

    override fun onZoomBegin() {
        Logger.instance.log(4, "LCGestureCallback", "doZoomBegin")
    }

    /**
     * Posted on every selection with no play-state or flag check; addListener turns it into
     * onSingleTap.
     */
    override fun onWindowSelected(event: MotionEvent?) {
        Logger.instance.log(4, "LCGestureCallback", "onWindowSelected")
        prepareEvent()
        postEvent(WindowSelectedEvent(winId))
    }

    override fun onDoubleClick(x: Float, y: Float) {
        if (doubleClickEnabled) {
            Logger.instance.log(4, "LCGestureCallback", "onDoubleClick")
            prepareEvent()
            postEvent(DoubleClickEvent(winId, x, y))
        }
    }

    /**
     * Returns true only when an event was posted.
     */
    override fun onLongClick(): Boolean {
        Logger.instance.log(4, "LCGestureCallback", "onLongClick")
        if (longClickEnabled) {
            prepareEvent()
            postEvent(LongClickEvent(winId))
            return true
        }
        return false
    }

    /**
     * The begin event is posted only when not zoomed, matching the unzoomed branch of onTranslate,
     * and true is returned either way.
     */
    override fun onTranslateBegin(): Boolean {
        Logger.instance.log(4, "LCGestureCallback", "onTranslateBegin")
        if (!isZoomed()) {
            prepareEvent()
            postEvent(TranslateBeginEvent(winId))
        }
        return true
    }

    companion object {

    }

}
