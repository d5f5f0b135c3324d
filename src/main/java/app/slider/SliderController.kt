/*
 * Puts one ViewPager2 of pictures into a given root view and forwards page changes and picture
 * taps to a single listener. show() creates the pager once, adds it if it has no parent, and gives
 * it a new adapter built from the device id, password and urls. release() drops the adapter and
 * detaches the pager, which is kept for a later show().
 */
package app.slider

import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.lc.lib.ui.widget.imageslider.ImageSliderView
import slider.ImageSliderAdapter

/**
 * Shows an image alarm's pictures as pages of a slider in the window part's root, decrypted with
 * the device's password; the listener hears the page selected and a tapped picture.
 */
class SliderController {

    interface Listener {
        fun onPageSelected(position: Int) {}

        fun onItemClick(view: View) {}
    }

    private var listener: Listener? = null
    private var pager: ViewPager2? = null
    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            listener?.onPageSelected(position)
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun show(root: View, did: String, password: String, urls: List<String>, sliderListener: ImageSliderView.SliderListener?) {
        // A root that is not a ViewGroup shows nothing.
        val group = root as? ViewGroup ?: return
        val slider = pager ?: ViewPager2(root.context).also {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Registered only when the pager is created, so repeated show() calls never add the
            // callback twice.
            it.registerOnPageChangeCallback(pageCallback)
            pager = it
        }
        // A pager that is still attached is not moved; after release() it has no parent and is
        // added again.
        if (slider.parent == null) group.addView(slider)
        // The urls are copied into a new list, and taps go to whatever listener is set when they
        // happen.
        slider.adapter = ImageSliderAdapter(did, password, ArrayList(urls), object : ImageSliderView.OnItemClickListener {
            override fun onItemClick(view: View) {
                listener?.onItemClick(view)
            }
        })
    }

    fun release() {
        pager?.let {
            it.adapter = null
            (it.parent as? ViewGroup)?.removeView(it)
        }
    }
}
