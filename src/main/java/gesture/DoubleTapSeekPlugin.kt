package gesture

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.base.BaseWindowPart
import com.mm.lc.media.preview.R

/**
 * The feedback of a double tap on a record window: the backward mark on the start side (zone 0),
 * the forward mark on the end side (zone 1), neither in the middle (-1); it leaves after 600 ms.
 */
class DoubleTapSeekPlugin : BaseWindowPart() {
    private var zone = -1
    private var backward: TextView? = null
    private var forward: TextView? = null
    private val handler = Handler(Looper.getMainLooper())
    private val hide = Runnable {
        backward?.visibility = View.GONE
        forward?.visibility = View.GONE
    }

    override fun getLayoutRes(): Int = R.layout.live_record_double_tap_seek_part

    override fun onViewReady(root: View) {
        backward = root.findViewById(R.id.tv_seek_backward)
        forward = root.findViewById(R.id.tv_seek_forward)
    }

    override fun onBind(root: View) {
        backward?.visibility = if (zone == 0) View.VISIBLE else View.GONE
        forward?.visibility = if (zone == 1) View.VISIBLE else View.GONE
        handler.removeCallbacks(hide)
        handler.postDelayed(hide, 600L)
    }

    override fun onRelease() {
        handler.removeCallbacks(hide)
        hide.run()
    }

    fun setClickZone(zone: Int): DoubleTapSeekPlugin {
        this.zone = zone
        view?.let { onBind(it) }
        return this
    }
}
