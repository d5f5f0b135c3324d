/*
 * Finishes the given activity when the EventBus string event evCloseIoTPreviewActivity arrives on
 * the main thread, but only while the activity is in picture-in-picture mode. EventBus delivers to
 * onMessageEvent only after this object is registered.
 */
package app.pip

import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PreviewActivityCloser(private var activity: ComponentActivity) {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String?) {
        if (event == "evCloseIoTPreviewActivity") {
            // 只有在已经最小化（画中画模式）的时候，才被关闭
            if (isInPipMode) {
                closeActivity()
            }
        }
    }

    val isInPipMode: Boolean
        get() = if (isPipSupported(activity)) activity.isInPictureInPictureMode else false

    companion object {
        /**
         * Needs API 26 or later and the device feature. Otherwise isInPipMode is false without
         * reading isInPictureInPictureMode.
         */
        fun isPipSupported(activity: ComponentActivity): Boolean {
            return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && activity.packageManager.hasSystemFeature(
                PackageManager.FEATURE_PICTURE_IN_PICTURE
            )
        }
    }


    fun closeActivity() {
        activity.finish()
    }
}
