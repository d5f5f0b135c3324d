package app.talranor

import app.mediasettings.view.NonPassRegionView
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.CoroutinePresenter
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import com.mm.lc.mediasettingsmodule.R
import com.mm.lc.mediasettingsmodule.entity.NonPassRegionInfo
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder
import com.mm.lc.mediasettingsmoduleapi.entity.TalraNorInfo

/**
 * Loads and saves the region grid for a channel. Both region sources are delivered to
 * NonPassRegionView as NonPassRegionInfo.
 */
class TalraNorPresenter : BasePresenter<NonPassRegionView>(), CoroutinePresenter {
    fun loadRegion(did: String, cid: Int, getMotionDetectWindow: Boolean) {
        // getMotionDetectWindow picks between the motion-detect region and the non-pass region.
        if (getMotionDetectWindow) {
            executeAsync(
                object : ResultCallback<TalraNorInfo>() {
                public override fun onSuccess(alarmRegionInfo: TalraNorInfo) {
                    // Copies the motion region into a NonPassRegionInfo so the view handles one
                    // type. Row goes into setRaw and column into setCol.
                    val regionInfo: NonPassRegionInfo = NonPassRegionInfo()
                    regionInfo.setRaw(alarmRegionInfo.row)
                    regionInfo.setCol(alarmRegionInfo.column)
                    regionInfo.setRegion(alarmRegionInfo.region)
                    val viewReference = viewRef
                    if (viewReference != null) {
                        val homeView = viewReference.get()
                        if (homeView != null) {
                            homeView.onNonPassRegionLoaded(regionInfo)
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
                getTalraNor(
                    did,
                    cid
                )
            }
        } else {
            executeAsync(
                object : ResultCallback<NonPassRegionInfo>() {
                public override fun onSuccess(nonPassRegionInfo: NonPassRegionInfo) {
                    val viewReference = viewRef
                    if (viewReference != null) {
                        val homeView = viewReference.get()
                        if (homeView != null) {
                            // getNonPassRegion catches its own exceptions. A failed fetch
                            // therefore arrives here as an empty NonPassRegionInfo, not through
                            // onFailure.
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
     * mHasMobileDetectAbility selects the motion-region save instead of the non-pass-region save.
     * The view is called the same way either way.
     */
    fun saveRegion(
        did: String, cid: Int, region: String,
        mHasMobileDetectAbility: Boolean
    ) {
        val viewReference = viewRef
        if (viewReference != null) {
            val homeView = viewReference.get()
            if (homeView != null) {
                // Unlike the PTZ presenter, this path never makes the dialog non-cancelable.
                homeView.setLayout(R.layout.activity_signal_guide)
            }
        }
        if (mHasMobileDetectAbility) {
            executeAsync(
                object : ResultCallback<Boolean>() {
                // The Boolean value is not checked, so false also ends in onNonPassRegionEmpty.
                public override fun onSuccess(response: Boolean) {
                    val viewReference = viewRef
                    if (viewReference != null) {
                        val homeView = viewReference.get()
                        if (homeView != null) {
                            homeView.showProgressDialog()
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
                            homeView.showProgressDialog()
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
                saveTalraNor(
                    did,
                    cid,
                    region
                )
            }
        } else {
            executeAsync(
                object : ResultCallback<Boolean>() {
                public override fun onSuccess(response: Boolean) {
                    val viewReference = viewRef
                    if (viewReference != null) {
                        val homeView = viewReference.get()
                        if (homeView != null) {
                            homeView.showProgressDialog()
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
                            homeView.showProgressDialog()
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
        // The !! throws NullPointerException inside the async block when no helper is registered.
        // The channel id is sent as its decimal string.
        return ErrorHelperHolder.get()!!.checkRegionValid(
            did,
            cid.toString(),
            region,
            15 * 1000
        )
    }

    @Throws(Exception::class)
    private fun saveNonPassRegion(did: String, cid: Int, region: String): Boolean {
        // Unlike the motion save, no 15 * 1000 value is passed here.
        return ErrorHelperHolder.get()!!.checkRegion(
            did,
            cid.toString(),
            region
        )
    }

    @Throws(Exception::class)
    private fun getTalraNor(did: String, cid: Int): TalraNorInfo {
        return ErrorHelperHolder.get()!!.getTalraNor(
            did,
            cid.toString(),
            15 * 1000
        )
    }

    /**
     * 获取禁行区域，出现异常时返回空的区域信息
     */
    @Throws(Exception::class)
    private fun getNonPassRegion(did: String, cid: Int): NonPassRegionInfo {
        // Any exception, including the NullPointerException from !!, is printed and replaced by an
        // empty NonPassRegionInfo.
        try {
            return ErrorHelperHolder.get()!!.getNonPassRegion(did, cid.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return NonPassRegionInfo()
    }

    fun verifyDevicePassword(
        productId: String,
        deviceSn: String,
        password: String,
        isPasswordCheck: Boolean
    ) {
        // Does nothing when ErrorHelperHolder.get() returns null.
        ErrorHelperHolder.get()
            ?.changePassword(productId, deviceSn, password, isPasswordCheck)
    }

    public override fun release() {
        super.release()
    }
}
