package app.vas.state

import app.media.MediaChannel
import com.mm.android.vas.entity.VasServiceInfoResponse

class VasStateHolder {

    var channel: MediaChannel? = null
    var cloudInfo: VasServiceInfoResponse? = null
    var aiInfo: VasServiceInfoResponse? = null
    var faceInfo: VasServiceInfoResponse? = null
    var packageInfo: VasServiceInfoResponse? = null

    fun clear() {
        channel = null
        cloudInfo = null
        aiInfo = null
        faceInfo = null
        packageInfo = null
        // This also drops the shared instance, so the next getInstance() builds a new holder.
        // Callers still holding the old one see only nulls.
        instance = null
    }

    companion object {
        private var instance: VasStateHolder? = null

        fun getInstance(): VasStateHolder {
            if (instance == null) {
                instance = VasStateHolder()
            }
            return instance!!
        }
    }
}
