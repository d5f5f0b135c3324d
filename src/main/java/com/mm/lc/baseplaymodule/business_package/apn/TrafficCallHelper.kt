package com.mm.lc.baseplaymodule.business_package.apn

import android.view.View
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.mm.lc.baseplaymodule.utils.PipUtils
import media.MediaChannel
import app.protocol.apn.ApnProtocol
import app.host.UserSession
import dateutil.DateUtils
import java.util.Calendar

class TrafficCallHelper(private val rootView: View) {
    /**
     * Lazy, so register(rootView), which wraps rootView in LoadSir's layout, runs only when a
     * prompt decision first needs it.
     */
    private val lazyChain: Lazy<LoadService<*>> = lazy { buildChain() }
    private val chain: LoadService<*> get() = lazyChain.value

    private fun buildChain() = LoadSir.Builder()
        .addCallback(TrafficSoonDepletionSTDCall())
        .addCallback(TrafficExpiredSTDCall())
        .addCallback(TrafficDepletionSTDCall())
        .addCallback(TrafficSoonExpiredSTDCall())
        .build().register(rootView)

    /**
     * Shows the expired or exhausted traffic page over the root view when needed.
     * Returns false if such a page is now shown, true otherwise.
     */
    fun showTrafficCall(mediaChannel: MediaChannel?): Boolean {
        if (mediaChannel == null) return true
        val vas = mediaChannel.networkCardVas
        val right = vas.vasRights
        val inlet = vas.vasInlet
        // All four must hold. Otherwise the chain is not built, and any earlier prompt is
        // cleared.
        if (right != null && inlet != null && inlet.show && PipUtils.isType2Channel(
                mediaChannel
            )
        ) {
            // Marks the prompt as shown per user, device and day
            val showKey =
                "HAS_SHOW_APN_" + UserSession.getInstance().getUserId() + "_" + mediaChannel.deviceId + "_" + DateUtils.formatDate(
                    Calendar.getInstance().getTimeInMillis(), "yyyyMMdd"
                )
            // Set before showing, so the callback's onAttach can read it from its parent.
            chain.loadLayout.setTag(ApnProtocol(inlet.cloudUrl, showKey, mediaChannel))
            // Expired wins over exhausted when both hold.
            if (right.vasCurrentStatus == "expired") {
                chain.showCallback(TrafficExpiredSTDCall::class.java)
                return false
            } else {
                if (right.dataFlowStatus == "exhausted") {
                    chain.showCallback(TrafficDepletionSTDCall::class.java)
                    return false
                }
                // Clears any earlier prompt, then falls through to return true.
                chain.showSuccess()
            }
        } else if (lazyChain.isInitialized()) {
            chain.showSuccess()
        }
        return true
    }
}
