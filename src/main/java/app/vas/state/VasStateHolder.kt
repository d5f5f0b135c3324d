/*
 * Holds the current channel and four service info responses in one lazily created shared holder,
 * reached through getInstance or instance. Callers fill it through the put-named setters and reset
 * it with clear, which also drops the shared holder, so the next getInstance creates a fresh one.
 */
package app.vas.state

import app.media.MediaChannel
import com.mm.android.vas.entity.VasServiceInfoResponse

class VasStateHolder {

    var channel: MediaChannel? = null
    var cloudInfo: VasServiceInfoResponse? = null
    var aiInfo: VasServiceInfoResponse? = null
    var faceInfo: VasServiceInfoResponse? = null
    var packageInfo: VasServiceInfoResponse? = null

    // Kotlin callers set these as functions (the service plugin of the professional page).
    @JvmName("putChannel") fun setChannel(channel: MediaChannel?) { this.channel = channel }
    /**
     * Each var already has a JVM setter with the same name and type, so these explicit setters are
     * renamed to avoid a signature clash.
     */
    @JvmName("putCloudInfo") fun setCloudInfo(info: VasServiceInfoResponse?) { cloudInfo = info }
    @JvmName("putAiInfo") fun setAiInfo(info: VasServiceInfoResponse?) { aiInfo = info }
    @JvmName("putFaceInfo") fun setFaceInfo(info: VasServiceInfoResponse?) { faceInfo = info }
    @JvmName("putPackageInfo") fun setPackageInfo(info: VasServiceInfoResponse?) { packageInfo = info }

    fun clear() {
        channel = null
        cloudInfo = null
        aiInfo = null
        faceInfo = null
        packageInfo = null
        holder = null
    }

    companion object {
        private var holder: VasStateHolder? = null

        /** The shared holder, as callers read it (VasStateHolder.instance). */
        val instance: VasStateHolder
            /**
             * This getter would compile to getInstance, so it is renamed to sit beside the
             * function of that name.
             */
            @JvmName("instanceOf") get() = getInstance()

        fun getInstance(): VasStateHolder {
            if (holder == null) {
                holder = VasStateHolder()
            }
            return holder!!
        }
    }
}
