/*
 * Posts the refresh callback to the main thread only when a stream URL is present. release drops
 * posts that have not yet run.
 */
package live

import android.os.Handler
import android.os.Looper
import android.text.TextUtils

/**
 * 回到实况页时重新取流：通道有取流地址时，在主线程上刷新鉴权后重新开流。
 */
class StreamUrlRefresher {
    private val handler = Handler(Looper.getMainLooper())

    fun refresh(onRefreshed: () -> Unit, streamUrl: String?) {
        // A null or empty URL skips the callback completely.
        if (!TextUtils.isEmpty(streamUrl)) {
            handler.post(onRefreshed)
        }
    }

    fun release() {
        handler.removeCallbacksAndMessages(null)
    }
}
