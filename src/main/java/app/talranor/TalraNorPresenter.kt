/*
 * Loads and saves a grid of on and off cells for one device channel, either its motion detection
 * area or its non-pass region, as chosen by isMotionDetectRegion. parseArguments or
 * setDeviceSource records the device, and destroyWindow starts the load. On the motion path the
 * decoded grid is kept in loadedGrid, so hasPendingChanges can compare it with what the view
 * draws. save encodes the view's grid into comma-separated row numbers and writes it back through
 * saveRegion. The companion's decodeRegion and encodeRegion convert between that text and the
 * grid.
 */
package app.talranor

import android.os.Bundle
import app.channel.cache.ChannelCache
import app.mediasettings.view.NonPassRegionView
import app.mediasettings.view.MotionRegionView
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import media.MediaChannel
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.CoroutinePresenter
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import com.mm.lc.mediasettingsmodule.R
import com.mm.lc.mediasettingsmodule.entity.NonPassRegionInfo
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder
import com.mm.lc.mediasettingsmoduleapi.entity.TalraNorInfo

class TalraNorPresenter : BasePresenter<NonPassRegionView>(), CoroutinePresenter<NonPassRegionView> {
    /**
     * Found through ChannelCache in parseArguments and returned by getMediaChannel. It stays null
     * until parseArguments runs with non-null arguments, or when the cache has no such channel.
     */
    private var mediaChannel: MediaChannel? = null
    /**
     * The numeric channel used for every load and save, kept as 0 until parsed.
     */
    private var channelId = 0
    /** The device whose stream the page plays, whose grid is loaded and saved. */
    private var deviceId: String? = null
    /** The motion grid as the device last gave it. */
    private var loadedGrid: Array<ByteArray>? = null
    /** false on the remind region page: the device's non-pass region is loaded and saved instead. */
    var isMotionDetectRegion = true

    /** The channel named by the page's arguments (device_id, channel_id, productId). */
    fun parseArguments(args: Bundle?) {
        if (args == null) return
        // Missing keys fall back to an empty device id, channel "0" and an empty product id.
        val did = args.getString("device_id", "")
        val cid = args.getString("channel_id", "0")
        val pid = args.getString("productId", "")
        // When the cached basic device has NVR info, that NVR's product and device ids become part
        // of the channel UUID; otherwise empty strings take their place.
        val nvr = BasicInfoCacheManager.getBasicDevice(pid, did)?.nvrDevInfo
        mediaChannel = ChannelCache.getChannel(
            BasicDeviceHelper.getChannelUUID(pid, did, cid, nvr?.productId ?: "", nvr?.deviceId ?: ""))
        deviceId = did
        // A channel id that is not an integer, such as "a1", becomes 0.
        channelId = cid.toIntOrNull() ?: 0
    }

    fun getMediaChannel(): MediaChannel? = mediaChannel

    /** The stream of this device plays in the page's window. */
    fun setDeviceSource(pid: String?, did: String, psk: String?, isShared: Boolean) {
        // Only deviceId changes here, and the later loads and saves use it.
        deviceId = did
    }

    /** The window shows no grid: the device's motion grid is loaded for it. */
    fun destroyWindow() {
        // Nothing is loaded while deviceId is null. The flag decides between the motion grid and
        // the non-pass region.
        deviceId?.let { loadRegion(it, channelId, isMotionDetectRegion) }
    }

    /** Whether the grid drawn differs from the one the device gave. */
    fun hasPendingChanges(): Boolean {
        // Reports no changes until a motion grid has loaded, or when the view is not a
        // MotionRegionView.
        val loaded = loadedGrid ?: return false
        val view = viewRef?.get() as? MotionRegionView ?: return false
        // contentDeepEquals compares the rows cell by cell, so a redraw that yields the same cells
        // counts as unchanged.
        return !loaded.contentDeepEquals(view.getTalraNor())
    }

    /** The grid drawn is saved to the device as its motion detection area. */
    fun save() {
        // Does nothing without a device id or a MotionRegionView. For a drawn 2×4 grid
        // [[0,1,0,1],[1,1,1,1]], the saved text is "5,15".
        val did = deviceId ?: return
        val view = viewRef?.get() as? MotionRegionView ?: return
        saveRegion(did, channelId, encodeRegion(view.getTalraNor()), isMotionDetectRegion)
    }

    fun releaseResources() {
        release()
    }

    /**
     * The flag picks the remote call. Neither branch shows a progress dialog, and both report
     * failures as the same toast.
     */
    fun loadRegion(did: String, cid: Int, getMotionDetectWindow: Boolean) {
        if (getMotionDetectWindow) {
            executeAsync(
                object : ResultCallback<TalraNorInfo> {
                public override fun onSuccess(alarmRegionInfo: TalraNorInfo) {
                    // The motion result is copied into a NonPassRegionInfo, so the view receives
                    // one type from both branches. Note that row goes through setRaw.
                    val regionInfo: NonPassRegionInfo = NonPassRegionInfo()
                    regionInfo.setRaw(alarmRegionInfo.row)
                    regionInfo.setCol(alarmRegionInfo.column)
                    regionInfo.setRegion(alarmRegionInfo.region)
                    // Only the motion branch records loadedGrid, and it does so before notifying
                    // the view. A non-pass load leaves it as it was.
                    loadedGrid = decodeRegion(regionInfo.raw, regionInfo.col, regionInfo.region)
                    val viewReference = viewRef
                    if (viewReference != null) {
                        val homeView = viewReference.get()
                        if (homeView != null) {
                            homeView.onNonPassRegionLoaded(regionInfo)
                        }
                    }
                }

                // On failure loadedGrid keeps any earlier grid.
                public override fun onFailure(e: Exception) {
                    val viewReference = viewRef
                    if (viewReference != null) {
                        val homeView = viewReference.get()
                        if (homeView != null) {
                            homeView.showToast(R.string.media_play_get_region_failed)
                        }
                    }
                }
            }) {
                getTalraNor(
                    did,
                    cid
                )
            }
        } else {
            executeAsync(
                object : ResultCallback<NonPassRegionInfo> {
                public override fun onSuccess(nonPassRegionInfo: NonPassRegionInfo) {
                    val viewReference = viewRef
                    if (viewReference != null) {
                        val homeView = viewReference.get()
                        if (homeView != null) {
                            // getNonPassRegion rethrows its exceptions. A failed fetch
                            // therefore arrives through onFailure, not here.
                            homeView.onNonPassRegionLoaded(nonPassRegionInfo)
                        }
                    }
                }

                public override fun onFailure(e: Exception) {
                    val viewReference = viewRef
                    if (viewReference != null) {
                        val homeView = viewReference.get()
                        if (homeView != null) {
                            homeView.showToast(R.string.media_play_get_region_failed)
                        }
                    }
                }
            }) {
                getNonPassRegion(
                    did,
                    cid
                )
            }
        }
    }

    /**
     * Writes the encoded region, choosing the motion or non-pass call with the Boolean flag, which
     * save passes as isMotionDetectRegion.
     */
    fun saveRegion(
        did: String, cid: Int, region: String,
        mHasMobileDetectAbility: Boolean
    ) {
        val viewReference = viewRef
        if (viewReference != null) {
            val homeView = viewReference.get()
            if (homeView != null) {
                // Shown before either branch starts. Each callback of both branches dismisses it
                // first.
                homeView.showProgressDialog()
            }
        }
        if (mHasMobileDetectAbility) {
            executeAsync(
                object : ResultCallback<Boolean> {
                // The returned Boolean is not inspected: true and false both lead to
                // onNonPassRegionEmpty. loadedGrid is not refreshed after a save.
                public override fun onSuccess(response: Boolean) {
                    val viewReference = viewRef
                    if (viewReference != null) {
                        val homeView = viewReference.get()
                        if (homeView != null) {
                            homeView.dismissProgressDialog()
                        }
                    }
                    val viewReference1 = viewRef
                    if (viewReference1 != null) {
                        val homeView = viewReference1.get()
                        if (homeView != null) {
                            homeView.onNonPassRegionEmpty()
                        }
                    }
                }

                // Any failure reports the same save-failed toast, and no error code reaches the
                // view.
                public override fun onFailure(e: Exception) {
                    val viewReference = viewRef
                    if (viewReference != null) {
                        val homeView = viewReference.get()
                        if (homeView != null) {
                            homeView.dismissProgressDialog()
                        }
                    }
                    val viewReference1 = viewRef
                    if (viewReference1 != null) {
                        val homeView = viewReference1.get()
                        if (homeView != null) {
                            homeView.showToast(R.string.device_manager_save_failed)
                        }
                    }
                }
            }) {
                // Writes the motion grid text through checkRegionValid.
                saveTalraNor(
                    did,
                    cid,
                    region
                )
            }
        } else {
            executeAsync(
                object : ResultCallback<Boolean> {
                public override fun onSuccess(response: Boolean) {
                    val viewReference = viewRef
                    if (viewReference != null) {
                        val homeView = viewReference.get()
                        if (homeView != null) {
                            homeView.dismissProgressDialog()
                        }
                    }
                    val viewReference1 = viewRef
                    if (viewReference1 != null) {
                        val homeView = viewReference1.get()
                        if (homeView != null) {
                            homeView.onNonPassRegionEmpty()
                        }
                    }
                }

                public override fun onFailure(e: Exception) {
                    val viewReference = viewRef
                    if (viewReference != null) {
                        val homeView = viewReference.get()
                        if (homeView != null) {
                            homeView.dismissProgressDialog()
                        }
                    }
                    val viewReference1 = viewRef
                    if (viewReference1 != null) {
                        val homeView = viewReference1.get()
                        if (homeView != null) {
                            homeView.showToast(R.string.device_manager_save_failed)
                        }
                    }
                }
            }) {
                // Writes the non-pass region through checkRegion.
                saveNonPassRegion(
                    did,
                    cid,
                    region
                )
            }
        }
    }

    @Throws(Exception::class)
    private fun saveTalraNor(did: String, cid: Int, region: String): Boolean {
        // The !! throws a NullPointerException inside the async block when the holder is null.
        return ErrorHelperHolder.get()!!.checkRegionValid(
            did,
            cid.toString(),
            region,
            15 * 1000
        )
    }

    @Throws(Exception::class)
    private fun saveNonPassRegion(did: String, cid: Int, region: String): Boolean {
        // Unlike the other three remote calls, this one passes no 15 * 1000 argument.
        return ErrorHelperHolder.get()!!.checkRegion(
            did,
            cid.toString(),
            region
        )
    }

    @Throws(Exception::class)
    private fun getTalraNor(did: String, cid: Int): TalraNorInfo {
        // The channel id is sent as text, so 0 becomes "0".
        return ErrorHelperHolder.get()!!.getTalraNor(
            did,
            cid.toString(),
            15 * 1000
        )
    }

    /**
     * 获取禁行区域，出现异常时抛出异常
     */
    @Throws(Exception::class)
    private fun getNonPassRegion(did: String, cid: Int): NonPassRegionInfo {
        // Any exception, including the NullPointerException from !!, is printed and rethrown.
        try {
            return ErrorHelperHolder.get()!!.getNonPassRegion(did, cid.toString())
        } catch (e: Exception) {
            // The trace is printed here, and the rethrow passes the same exception object onward.
            e.printStackTrace()
            throw e
        }
    }

    fun verifyDevicePassword(
        productId: String,
        deviceSn: String,
        password: String,
        isPasswordCheck: Boolean
    ) {
        ErrorHelperHolder.get()
            ?.changePassword(productId, deviceSn, password, isPasswordCheck)
    }

    public override fun release() {
        super.release()
    }

    /**
     * Converts between a region string of comma-separated row numbers and a grid of 0 and 1 cells.
     */
    companion object {
        /**
         * The grid of the region text: one decimal number a row, its binary digits (the highest in
         * column 0) the row's cells; a value over the row's width fills the row. Rows the text
         * lacks stay empty.
         */
        @JvmStatic
        fun decodeRegion(row: Int, column: Int, region: String?): Array<ByteArray> {
            // Every cell starts at 0. A null or empty region returns this empty grid, of the
            // requested size.
            val grid = Array(row) { ByteArray(column) }
            if (region.isNullOrEmpty()) return grid
            // max has every one of the column bits set: with column = 4 it is 15.
            val max = (1L shl column) - 1
            // Entries beyond row are dropped. Text that is not a number decodes as 0, an empty
            // row.
            region.split(",").take(row).forEachIndexed { i, text ->
                val value = minOf(text.trim().toLongOrNull() ?: 0L, max)
                for (j in 0 until column) {
                    // Cell j takes bit (column - 1 - j). With column = 4, "5" (binary 0101) gives
                    // [0,1,0,1], and "20" is capped to 15, giving [1,1,1,1].
                    grid[i][j] = ((value shr (column - 1 - j)) and 1L).toByte()
                }
            }
            // encodeRegion reverses this, folding each row as value * 2 + cell. [0,1,0,1] gives 0,
            // 1, 2, 5, which is "5".
            return grid
        }

        /** The region text of the grid, as decodeRegion reads it. */
        @JvmStatic
        fun encodeRegion(grid: Array<ByteArray>): String =
            grid.joinToString(",") { row -> row.fold(0L) { value, cell -> value * 2 + cell }.toString() }
    }
}
