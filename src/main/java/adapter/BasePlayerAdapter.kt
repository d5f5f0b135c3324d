package adapter

import android.util.SparseArray
import android.content.Context
import android.view.View
import android.view.ViewGroup
import java.util.Locale
import player.DataReceiver

/**
 * A window adapter that keeps one holder per window id; subclasses make the view and put its
 * holder in holders().
 */
abstract class BasePlayerAdapter<H : BasePlayerAdapter.BaseHolder> : PlayerAdapter {
    private val holders = SparseArray<H>()

    abstract override fun getView(winID: Int, contentView: View?, viewGroup: ViewGroup): View

    fun holders(): SparseArray<H> = holders

    fun getHolders(): SparseArray<H> = holders

    /** Forgets every window's holder. */
    open fun releaseAll() {
        holders.clear()
    }

    /** releaseAll under the name the live bus player calls. */
    fun release() = releaseAll()

    /** Holds the views of one window. */
    open class BaseHolder(val rootView: View) {
        /** The context of the window's views. */
        val context: Context
            get() = rootView.context

        /** Counts the window's stream bytes for a speed shown on it; a holder that shows none has none. */
        open fun getDataReceiver(): DataReceiver? = null
    }

    companion object {
        /** A duration in seconds as HH:mm:ss. */
        @JvmStatic
        fun formatDuration(seconds: Long): String {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        }
    }
}
