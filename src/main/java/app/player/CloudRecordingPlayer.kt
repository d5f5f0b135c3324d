package app.player

import com.biz.media.player.base.helper.CloseStateStore
import com.biz.media.player.base.helper.WindowPriorityStore
import com.biz.media.player.base.report.CloudRecordingLook
import com.lc.media.components.source.RecordRemoteSource
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import look.LookConfig
import view.BusPlayListener
import view.PlayerListener
import view.VisibilityListener
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 描述 封装 云录比的播放
 */
class CloudRecordingPlayer(private val enter_from: String) {

    /**
     * Both helpers are built on first use, not when the player is constructed.
     */
    val lookConfig by lazy { LookConfig() }
    val helper by lazy { CloseStateStore() }

    var recordList: List<RecordInfo>? = null
    /**
     * Starts at 0.
     */
    var playIndex = 0

    var remoteSource: RecordRemoteSource? = null
    var listener: PlayerListener? = null
    var busPlayListener: BusPlayListener? = null
    var playerCallback: VisibilityListener? = null

    var autoPlay = true

    val stateHolder by lazy {
        PlayerInfo()
    }

    /**
     * Tagged with the enter_from value passed to the constructor.
     */
    val recordingLook: CloudRecordingLook by lazy {
        CloudRecordingLook(enter_from)
    }

    /**
     * An AtomicBoolean, so threads can claim it with compareAndSet.
     */
    val busy = AtomicBoolean(false)
    var enabled = true
        /**
         * Writable only from inside this class.
         */
        private set

    /** The last play error's code (0 until one comes); 1014 and 3026 mean the play was interrupted. */
    private var errorCode = 0
    private val priorities by lazy { WindowPriorityStore() }
    private var launchVisible = true

    fun playerInfo(): PlayerInfo = stateHolder

    fun closeHelper(): CloseStateStore = helper

    fun recordingLook(): CloudRecordingLook = recordingLook

    /** Set while a thumbnail frame is shown on a window during a drag of the progress bar. */
    fun thumbShowing(): AtomicBoolean = busy

    fun windowPriority(): WindowPriorityStore = priorities

    fun visibilityListener(): VisibilityListener? = playerCallback

    fun setVisibilityListener(listener: VisibilityListener?) {
        playerCallback = listener
    }

    fun busPlayListener(): BusPlayListener? = busPlayListener

    fun recordInfos(): List<RecordInfo>? = recordList

    fun setRecordInfos(recordInfos: List<RecordInfo>) {
        recordList = recordInfos
    }

    /** The source last handed to the player, for a password given before the window has one. */
    fun lastSource(): RecordRemoteSource? = remoteSource

    fun setLastSource(source: RecordRemoteSource?) {
        remoteSource = source
    }

    fun errorCode(): Int = errorCode

    fun setErrorCode(code: Int) {
        errorCode = code
    }

    fun isControlEnabled(): Boolean = enabled

    /** The page shows the player's toolbar; the spread button goes with it. */
    fun setLaunchVisible(isVisible: Boolean) {
        launchVisible = isVisible
    }

    fun isSpreadEnabled(): Boolean = launchVisible
}
