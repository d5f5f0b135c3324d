/*
 * Builds, in code, a full-size overlay layer holding two hidden views: a thumbnail box pinned
 * bottom-start with an image and a caption under it, and a red recording sign at top centre.
 * inflate must run first, because it creates the views and stores them in fields, and every show
 * and hide method acts only through those fields. showSnapshot and showRecordCover both go through
 * showThumb, which moves the box by the given margins, decodes the image file and sets the
 * caption. The recording sign is switched on its own, and hideCover hides both.
 */
package coverview

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.media.MediaChannel
import com.biz.media.player.base.R

/**
 * The layer over the record player's windows: the thumbnail of a snapshot or of a recording just
 * saved (bottom left, with the window's channel name and the recorded seconds) and the recording
 * sign while a recording runs. isLandscape lays the thumbnail out for the full-screen player.
 */
class CoverView(
    private val context: Context,
    private val isLandscape: Boolean,
    private val channelOf: (Int) -> MediaChannel?
) {
    /**
     * All five views stay null until inflate creates them, and the methods below reach them
     * through ?. calls, so calls made before inflate have no effect.
     */
    private var root: FrameLayout? = null
    private var thumbLayout: LinearLayout? = null
    private var thumb: ImageView? = null
    private var label: TextView? = null
    private var recording: TextView? = null

    fun inflate(inflater: LayoutInflater, container: ViewGroup?): View? {
        val layer = FrameLayout(context)
        layer.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        box.setBackgroundColor(Color.parseColor("#CC1F2A3A"))
        box.visibility = View.GONE
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        // The image size is fixed in pixels, 240 by 135 in landscape and 160 by 90 otherwise, both
        // 16:9.
        box.addView(image, LinearLayout.LayoutParams(if (isLandscape) 240 else 160, if (isLandscape) 135 else 90))
        val text = TextView(context)
        text.setTextColor(Color.WHITE)
        box.addView(text)
        // These FrameLayout params are the ones showThumb later reads back to change the box's
        // margins.
        layer.addView(box, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START))
        val sign = TextView(context)
        sign.setTextColor(Color.RED)
        sign.setText(R.string.media_player_cover_recording)
        sign.visibility = View.GONE
        layer.addView(sign, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        root = layer
        thumbLayout = box
        thumb = image
        label = text
        recording = sign
        return layer
    }

    private fun showThumb(winId: Int, path: String, marginStart: Int, marginBottom: Int, text: String) {
        val box = thumbLayout ?: return
        (box.layoutParams as? FrameLayout.LayoutParams)?.let {
            it.marginStart = marginStart
            it.bottomMargin = marginBottom
            box.layoutParams = it
        }
        // decodeFile reads the file on the calling thread. It returns null when the file cannot be
        // decoded, and the image is then cleared.
        thumb?.setImageBitmap(BitmapFactory.decodeFile(path))
        label?.text = text
        box.visibility = View.VISIBLE
    }

    /** The snapshot of window winId (the main window's shows no channel name). */
    fun showSnapshot(winId: Int, path: String, isMain: Boolean, marginStart: Int, marginBottom: Int, isAnimated: Boolean) {
        // The main window gets an empty caption. Other windows take their name from channelOf, and
        // fall back to an empty caption when there is no channel or no name.
        val name = if (isMain) "" else channelOf(winId)?.channelName ?: ""
        showThumb(winId, path, marginStart, marginBottom, name)
    }

    fun showRecording() {
        recording?.visibility = View.VISIBLE
    }

    fun hideRecording() {
        recording?.visibility = View.GONE
    }

    /** A saved recording's cover with its length in seconds. */
    fun showRecordCover(winId: Int, coverPath: String, duration: Int, marginStart: Int, marginBottom: Int, isAnimated: Boolean, isMain: Boolean) {
        // The caption is the string resource formatted with duration, for example 12 passed as the
        // seconds argument.
        showThumb(winId, coverPath, marginStart, marginBottom, context.getString(R.string.media_player_cover_record_saved, duration))
    }

    /**
     * Only visibility changes here: the bitmap and caption stay in place until the next show call
     * replaces them.
     */
    fun hideCover() {
        thumbLayout?.visibility = View.GONE
        recording?.visibility = View.GONE
    }
}
