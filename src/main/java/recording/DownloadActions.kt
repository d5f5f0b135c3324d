package recording

import app.base.BaseApi
import records.RecordTaskHost
import app.media.DeviceChannel
import androidx.fragment.app.FragmentActivity
import com.lc.lib.entity.IOTDevInfo
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordbase.download.LCDiscoverDeviceHelper
import storage.PreferenceStore
import java.util.UUID

/**
 * startLanDownload declares no defaults, so every flag and discovery callback must be passed
 * explicitly.
 */
interface DownloadActions : BaseApi {

    /**
     * Defaulted isShare and isClip come before required parameters, so callers passing
     * discoverDeviceHelper or onDevAction must name them or give every argument. Both discovery
     * callbacks may be null.
     */
    fun goDownloadByLan(activity: FragmentActivity,
                        mediaChannel: DeviceChannel?,
                        did: String?,
                        pid: String?,
                        isShare: Boolean = false,
                        isClip: Boolean = false,
                        discoverDeviceHelper: LCDiscoverDeviceHelper,
                        onDevAction: (IOTDevInfo?) -> Unit,
                        onStartDiscoveryAction: (() -> Unit)? = null,
                        onStopDiscoveryAction: (() -> Unit)? = null)

    /**
     * Same inputs as goDownloadByLan, except a RecordInfo replaces the did and pid strings. The
     * same named-argument rule applies after the defaulted flags.
     */
    fun doDownloadByLAN(activity: FragmentActivity, mediaChannel: DeviceChannel?, recordInfo: RecordInfo, isShare: Boolean = false, isClip: Boolean = false,  discoverDeviceHelper : LCDiscoverDeviceHelper, onDevAction: (IOTDevInfo?) -> Unit, onStartDiscoveryAction: (() -> Unit)? = null, onStopDiscoveryAction: (() -> Unit)? = null)

    /** The id of this installation of the app (a LAN device search names its searcher by it), made once and kept. */
    fun getInstallUuid(): String {
        val store = PreferenceStore.getInstance()
        return store.getString(INSTALL_UUID_KEY, "").ifEmpty {
            UUID.randomUUID().toString().also { store.putString(INSTALL_UUID_KEY, it) }
        }
    }

    /** Return the download feature state. */
    fun getDownloadState(): RecordTaskHost?

    /** The collector of downloaded records to the album and the cloud: the record module's, none in this build. */
    fun getRecordCollector(): records.RecordCollector? = app.cache.download.MediaProviderLocator.getMediaRecordDiff().recordSession

    /** Return whether downloading is available for the given channel. */
    fun isDownloadable(mediaChannel: DeviceChannel?): Boolean

    /** Return whether the given record type can be downloaded.
     * @param recordType Record type set
     * @return true: support, false: not support*/
    fun canDownloadType(mediaChannel: DeviceChannel?, recordType: String?): Boolean

    /**Return whether to support downloading.*/
    fun canDownloadRecord(mediaChannel: DeviceChannel?, recordInfo: RecordInfo?): Boolean

    /** Return whether the provided record type is downloadable on the current device. */
    fun isTypeAllowed(mediaChannel: DeviceChannel?, type: Int?): Boolean

    /** Return whether a record can be shared on the current device. */
    fun canShareRecord(mediaChannel: DeviceChannel?, recordInfo: RecordInfo?): Boolean

    /** Return whether LAN download is available. */
    fun isLanAvailable(): Boolean

    /** LAN download as the record download helper calls it. */
    fun downloadByLan(activity: FragmentActivity, mediaChannel: DeviceChannel?, did: String?, pid: String?, isShare: Boolean,
                      isClip: Boolean, discoverDeviceHelper: LCDiscoverDeviceHelper, onDevAction: (IOTDevInfo?) -> Unit,
                      onStartDiscoveryAction: (() -> Unit)? = null, onStopDiscoveryAction: (() -> Unit)? = null) =
        goDownloadByLan(activity, mediaChannel, did, pid, isShare, isClip, discoverDeviceHelper, onDevAction,
            onStartDiscoveryAction, onStopDiscoveryAction)

    /** LAN download is offered for the channel. */
    fun supportLan(mediaChannel: DeviceChannel?, channelIndex: String?): Boolean = isLanAvailable() && isDownloadable(mediaChannel)

    /** The channel's records of the kind may be managed here: a kind it downloads, on the account's own device. */
    fun canManageRecord(mediaChannel: DeviceChannel?, recordType: String?): Boolean =
        mediaChannel != null && !mediaChannel.isSharedDevice && canDownloadType(mediaChannel, recordType)

    /** Return whether a record can be clipped on the current device. */
    fun canClipRecord(mediaChannel: DeviceChannel?, recordInfo: RecordInfo?,recordTab: String): Boolean

    // The record page's bus asks by the type of the record in play.
    fun isDownloadSupported(mediaChannel: DeviceChannel?, recordType: String?): Boolean = canDownloadType(mediaChannel, recordType)

    fun isClipSupported(mediaChannel: DeviceChannel?, recordType: String?): Boolean =
        canClipRecord(mediaChannel, null, recordType.orEmpty())

    /** Return whether a record can be played on the current device. */
    fun canPlayRecord(mediaChannel: DeviceChannel?, recordInfo: RecordInfo?): Boolean

    /** Start a LAN download for the given device. */
    fun startLanDownload(
        activity: FragmentActivity,
        mediaChannel: DeviceChannel?,
        did: String?,
        pid: String?,
        isShare: Boolean,
        isClip: Boolean,
        discoverDeviceHelper: LCDiscoverDeviceHelper,
        onDevAction: (IOTDevInfo?) -> Unit,
        onStartDiscoveryAction: (() -> Unit)?,
        onStopDiscoveryAction: (() -> Unit)?,
    )

    companion object {
        private const val INSTALL_UUID_KEY = "install_uuid"
    }
}
