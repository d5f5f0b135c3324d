package app.player

import com.biz.media.player.base.helper.CloseStateStore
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

}
