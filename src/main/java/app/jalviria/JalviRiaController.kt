/*
 * Shows popups that list door locks over a fragment's view, and sends an open request for the lock
 * the user picks. There are two flows: bell locks are queried by device, product and family ids,
 * and VDP locks are queried by a media channel. Each flow uses the orientation helper to pick a
 * landscape or portrait popup, creates that popup on first use and reuses it later. The nested
 * open-door callbacks refresh the matching popup through the controller. release() closes and
 * drops every popup, advances a generation counter that VDP query callbacks check, and cancels the
 * relate-lock query.
 */
package app.jalviria

import android.content.res.Configuration
import android.view.View
import androidx.fragment.app.Fragment
import app.http.FailureInterceptor
import app.iot.lock.DoorLockManager
import app.media.DeviceChannel
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.media.live.preview.R
import com.mm.lc.media.live.preview.entity.BellRelateLockList
import com.mm.lc.media.live.preview.entity.VdpLockChannel
import ui.jalviria.FlipVdpPopup
import ui.jalviria.MultiLockHorizontalPopup
import ui.jalviria.MultiLockVerticalPopup
import ui.jalviria.VdpPopup

class JalviRiaController(
    private val fragment: Fragment,
    private val flipScreenHelper: FragmentOrientationHelper
) {
    private var lockRepository: DoorLockManager? = DoorLockManager()

    /**
     * Portrait and landscape bell popups. Each is built the first time it is shown in its
     * orientation and kept until release().
     */
    private var bellPopup: MultiLockVerticalPopup? = null
    private var flipBellPopup: MultiLockHorizontalPopup? = null

    /**
     * Same pattern for the VDP lock lists: portrait and landscape popups, built lazily.
     */
    private var vdpPopup: VdpPopup? = null
    private var flipVdpPopup: FlipVdpPopup? = null

    /**
     * Only loadBellLocks sets this flag. It is read only when a portrait popup is constructed, so
     * a change does not reach a popup that already exists, and a VDP popup built before any bell
     * load sees false.
     */
    private var showSetting = false
    /**
     * Both the bell and VDP setting handlers call this listener, but only loadBellLocks assigns
     * it.
     */
    private var settingClickListener: (() -> Unit)? = null
    /**
     * Counts release() calls. A VDP query records the value when it starts and drops its response
     * if the value has changed. For example, a query starts at 0, release() makes it 1, and the
     * late response returns early.
     */
    private var releaseGeneration = 0
    /**
     * Reassigned on every VDP show. The item lambdas read it at click time, so a popup created for
     * an earlier channel opens locks on the latest channel.
     */
    private lateinit var vdpChannel: DeviceChannel
    /**
     * Popups are closed but the references are kept, so the next show reuses the same instances.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        bellPopup?.close()
        flipBellPopup?.close()
        vdpPopup?.close()
        flipVdpPopup?.close()
    }

    /**
     * Popups are closed and dropped here. Callbacks arriving later find null popups, so their
     * refresh does nothing. VDP list responses for queries started before this call are ignored.
     */
    fun release() {
        // Bumped before anything else so that VDP responses still in flight see a mismatch.
        releaseGeneration++
        bellPopup?.close()
        flipBellPopup?.close()
        vdpPopup?.close()
        flipVdpPopup?.close()

        // Dropping the references makes later refresh calls from the open-door callbacks do
        // nothing, and makes the next load build new popups.
        bellPopup = null
        flipBellPopup = null
        vdpPopup = null
        flipVdpPopup = null

        lockRepository?.cancelRelateLockQuery()
    }

    fun loadBellLocks(
        isShowSetting: Boolean,
        did: String,
        pid: String,
        familyId: String,
        mSettingListener: () -> Unit
    ) {
        // Both values are stored before the query, so a popup built in the response callback sees
        // them.
        settingClickListener = mSettingListener
        showSetting = isShowSetting
        // Every outcome shows the popup: success passes the response's locks, and an exception or
        // failure passes a null list. These callbacks do not compare generations.
        lockRepository?.queryRelatedLocks(did, pid, familyId, object : FailureInterceptor<BellRelateLockList>() {
            override fun onSuccess(result: HttpResponse<BellRelateLockList>?) {
                super.onSuccess(result)
                showBellPopup(fragment.requireView(), result?.data()?.locks)
            }

            override fun onException(t: Throwable?) {
                super.onException(t)
                showBellPopup(fragment.requireView(), null)
            }

            // The popup is shown first, and the superclass's result is returned unchanged.
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                showBellPopup(fragment.requireView(), null)
                return super.onFailure(result)
            }
        })
    }

    private fun showBellPopup(
        view: View,
        openDoorInfoList: List<BellRelateLockList.BellRelateLockItem?>?
    ) {
        // Orientation is checked on each show, so a load after rotation shows the other popup.
        // That popup is created only if it is still null.
        if (flipScreenHelper.isLandscape) {
            if (flipBellPopup == null) {
                flipBellPopup = MultiLockHorizontalPopup(
                    fragment.requireActivity(),
                    flipScreenHelper
                ) { item -> onFlipBellItemSelected(item) }
            }
            flipBellPopup?.showWithChannels(view, openDoorInfoList)
        } else {
            if (bellPopup == null) {
                bellPopup = MultiLockVerticalPopup(
                    fragment.requireActivity(),
                    flipScreenHelper,
                    showSetting,
                    { view -> onBellSettingClick(view) }
                ) { item -> onBellItemSelected(item) }
            }
            bellPopup?.showWithChannels(view, openDoorInfoList)
        }
    }

    private fun onBellSettingClick(view: View) {
        // Only the two setting view ids trigger the listener; clicks on any other view are
        // ignored.
        if (view.id == R.id.multi_lock_setting || view.id == R.id.multi_lock_setting_corner) {
            settingClickListener?.invoke()
        }
    }

    /**
     * The landscape path differs from the portrait one only in its callback, which refreshes the
     * landscape bell popup.
     */
    private fun onFlipBellItemSelected(item: BellRelateLockList.BellRelateLockItem) {
        lockRepository?.openDoorLock(item, FlipBellCallback(this@JalviRiaController))
    }

    private fun onBellItemSelected(item: BellRelateLockList.BellRelateLockItem) {
        lockRepository?.openDoorLock(item, BellCallback(this@JalviRiaController))
    }

    fun loadVdpLocks(mediaChannel: DeviceChannel) {
        // Records the generation when the query starts, so the callbacks below can detect a
        // release() that happened since.
        val generation = releaseGeneration
        lockRepository?.queryDoorLockList(mediaChannel, object : FailureInterceptor<VdpLockChannel>() {
            override fun onSuccess(result: HttpResponse<VdpLockChannel>?) {
                super.onSuccess(result)
                if (generation != releaseGeneration) return
                showVdpPopup(fragment.requireView(), mediaChannel, result?.data()?.vi_doorLocksList)
            }

            override fun onException(t: Throwable?) {
                super.onException(t)
                if (generation != releaseGeneration) return
                showVdpPopup(fragment.requireView(), mediaChannel, null)
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                // A stale failure still returns the superclass's result, so that handling runs,
                // but no popup is shown.
                if (generation != releaseGeneration) return super.onFailure(result)
                showVdpPopup(fragment.requireView(), mediaChannel, null)
                return super.onFailure(result)
            }
        })
    }

    private fun showVdpPopup(view: View, mediaChannel: DeviceChannel, openDoorInfoList: List<VdpLockChannel.ChannelItem?>?) {
        // The channel is stored before the popup is built or reused, so item clicks target this
        // channel.
        vdpChannel = mediaChannel
        if (flipScreenHelper.isLandscape) {
            if (flipVdpPopup == null) {
                flipVdpPopup = FlipVdpPopup(
                    fragment.requireActivity(),
                    flipScreenHelper
                ) { item -> onFlipVdpItemSelected(vdpChannel, item) }
            }
            flipVdpPopup?.showWithChannels(view, openDoorInfoList)
        } else {
            if (vdpPopup == null) {
                vdpPopup = VdpPopup(
                    fragment.requireActivity(),
                    flipScreenHelper,
                    showSetting,
                    { v -> onVdpSettingClick(v) }
                ) { item -> onVdpItemSelected(vdpChannel, item) }
            }
            vdpPopup?.showWithChannels(view, openDoorInfoList)
        }
    }

    private fun onVdpSettingClick(view: View) {
        if (view.id == R.id.multi_lock_setting || view.id == R.id.multi_lock_setting_corner) {
            settingClickListener?.invoke()
        }
    }

    private fun onFlipVdpItemSelected(mediaChannel: DeviceChannel, item: VdpLockChannel.ChannelItem) {
        lockRepository?.openVdpDoorLock(mediaChannel, item, FlipVdpCallback(this@JalviRiaController))
    }

    private fun onVdpItemSelected(mediaChannel: DeviceChannel, item: VdpLockChannel.ChannelItem) {
        lockRepository?.openVdpDoorLock(mediaChannel, item, VdpCallback(this@JalviRiaController))
    }

    fun getFragment(): Fragment {
        return fragment
    }


    /**
     * Refreshes the landscape bell popup after either success or failure. If the popup has been
     * released, the refresh does nothing.
     */
    class FlipBellCallback(private val controller: JalviRiaController?) : FailureInterceptor<Void?>() {
        override fun onSuccess(result: HttpResponse<Void?>?) {
            super.onSuccess(result)
            controller?.flipBellPopup?.refresh()
        }

        override fun onFailure(result: HttpResponse<*>?): Boolean {
            controller?.flipBellPopup?.refresh()
            return super.onFailure(result)
        }
    }

    /**
     * Portrait counterpart of the callback above: it refreshes the portrait bell popup on success
     * and on failure.
     */
    class BellCallback(private val controller: JalviRiaController?) : FailureInterceptor<Void?>() {
        override fun onSuccess(result: HttpResponse<Void?>?) {
            super.onSuccess(result)
            controller?.bellPopup?.refresh()
        }

        override fun onFailure(result: HttpResponse<*>?): Boolean {
            controller?.bellPopup?.refresh()
            return super.onFailure(result)
        }
    }

    /**
     * Refreshes the landscape VDP popup on success only. On failure it only returns the
     * superclass's result.
     */
    class FlipVdpCallback(private val controller: JalviRiaController?) : FailureInterceptor<Any?>() {
        override fun onSuccess(result: HttpResponse<Any?>?) {
            super.onSuccess(result)
            controller?.flipVdpPopup?.refresh()
        }

        override fun onFailure(result: HttpResponse<*>?): Boolean {
            return super.onFailure(result)
        }
    }

    /**
     * Refreshes the portrait VDP popup after either success or failure.
     */
    class VdpCallback(private val controller: JalviRiaController?) : FailureInterceptor<Any?>() {
        override fun onSuccess(result: HttpResponse<Any?>?) {
            super.onSuccess(result)
            controller?.vdpPopup?.refresh()
        }

        override fun onFailure(result: HttpResponse<*>?): Boolean {
            controller?.vdpPopup?.refresh()
            return super.onFailure(result)
        }
    }
}
