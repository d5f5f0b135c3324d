/*
 * Shows an image slider by handing the stored device id, password, URL list and slider listener to
 * a SliderController when the view is bound. Callers configure it through chainable setData before
 * binding, and onRelease releases the controller.
 */
package app.message.callback

import app.base.BaseWindowPart
import app.slider.SliderController
import app.util.BooleanUtils
import android.view.View
import com.lc.lib.ui.widget.imageslider.ImageSliderView
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.databinding.MessageImageSliderCallbackBinding

class ImageSliderCallback : BaseWindowPart() {
    private var binding: MessageImageSliderCallbackBinding? = null
    private val sliderController: SliderController by lazy { SliderController() }
    private var did: String = ""
    private var password: String = ""
    private val urls: ArrayList<String> by lazy { ArrayList<String>() }
    private var listener: ImageSliderView.SliderListener? = null

    override fun getLayoutRes() = R.layout.message_image_slider_callback

    override fun onViewReady(view: View) {
        binding = MessageImageSliderCallbackBinding.bind(view)
    }


    override fun onBind(view: View) {
        // Uses whatever setData stored last, and before any setData call the id, password and URL
        // list are all empty.
        sliderController.show(view, did, password, urls, listener)
    }

    override fun onRelease() {
        sliderController.release()
    }

    /**
     * Sets the controller's own listener, separate from the slider view listener passed to
     * setData.
     */
    fun setSliderListener(lintener: SliderController.Listener) {
        this.sliderController.setListener(lintener)
    }

    fun setData(
        did: String?,
        password: String,
        urls: List<String>?,
        listener: ImageSliderView.SliderListener?,
    ): ImageSliderCallback {
        this.did = BooleanUtils.nonNull(did)
        this.password = password
        // Clearing first makes repeated calls replace the list instead of appending, and null urls
        // leave it empty.
        this.urls.clear()
        if (urls != null)
            this.urls.addAll(urls)
        this.listener = listener
        return this
    }
}
