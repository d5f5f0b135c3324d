// Stand-in for the maker's video talk SDK (outside code, not served): the phone's camera as the source of a video talk.
// It opens the phone's camera (android.hardware.Camera), tells its state ("OPENING", "OPENED", "CLOSED", "ERROR") and hands
// each preview frame to its sink; showing the preview on the given surface is the SDK's renderer, which is not rebuilt.
package camera

import android.content.Context
import android.hardware.Camera
import android.util.Size
import android.view.Surface

@Suppress("DEPRECATION")
class CameraSource(
    private val context: Context,
    private val sink: TalkDataSink,
    private val width: Int,
    private val height: Int
) {
    private var camera: Camera? = null
    private var previewSize = Size(width, height)
    private var statusCallback: ((String) -> Unit)? = null
    private var facing = Camera.CameraInfo.CAMERA_FACING_FRONT

    fun setStatusCallback(callback: (String) -> Unit) {
        statusCallback = callback
    }

    fun isOpened(): Boolean = camera != null

    fun getPreviewSize(): Size = previewSize

    /** Opens the camera facing the chosen way (front at first) when the phone has one, else the first; the preview size is the camera's nearest to the asked one. */
    fun openCamera() {
        if (camera != null) return
        statusCallback?.invoke("OPENING")
        try {
            var id = 0
            val info = Camera.CameraInfo()
            for (i in 0 until Camera.getNumberOfCameras()) {
                Camera.getCameraInfo(i, info)
                if (info.facing == facing) id = i
            }
            val opened = Camera.open(id)
            val sizes = opened.parameters?.supportedPreviewSizes.orEmpty()
            sizes.minByOrNull { Math.abs(it.width * it.height - width * height) }?.let {
                previewSize = Size(it.width, it.height)
            }
            camera = opened
            statusCallback?.invoke("OPENED")
        } catch (e: RuntimeException) {
            statusCallback?.invoke("ERROR")
        }
    }

    /** Starts the preview, opening the camera first if needed; each frame goes to the sink. */
    fun startPreview(surface: Surface) {
        openCamera()
        val opened = camera ?: return
        opened.setPreviewCallback { data, _ -> if (data != null) sink.pushAudioData(data) }
        opened.startPreview()
    }

    fun closeCamera() {
        val opened = camera ?: return
        camera = null
        opened.setPreviewCallback(null)
        opened.stopPreview()
        opened.release()
        statusCallback?.invoke("CLOSED")
    }

    /** Turns to the other camera (front or back); an open camera is opened again facing that way. */
    fun switchCamera() {
        facing = if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) Camera.CameraInfo.CAMERA_FACING_BACK else Camera.CameraInfo.CAMERA_FACING_FRONT
        if (camera != null) {
            closeCamera()
            openCamera()
        }
    }
}
