/*
 * Inflates the home advertise layout once and routes clicks on its close button and ad image to
 * the plugin's onClick. It exposes the root view and the image so callers can attach, fill and
 * later detach the banner.
 */
package advertise

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.mm.android.adv.R
import com.mm.android.adv.homelist.AdvertisePlugin

class AdvertiseBannerView(private val plugin: AdvertisePlugin) : View.OnClickListener {

    private val rootView: View = LayoutInflater.from(plugin.context)
        .inflate(R.layout.device_home_advertise_view, null, false)

    private val closeButton: ImageView = rootView.findViewById(R.id.close_btn)
    private val adImage: ImageView = rootView.findViewById(R.id.adv_img)

    init {
        closeButton.setOnClickListener(this)
        adImage.setOnClickListener(this)
    }

    /**
     * Detaches only when the parent is a ViewGroup; a banner with no parent is left unchanged.
     */
    fun removeFromParent() {
        val p = rootView.parent
        if (p is ViewGroup) {
            p.removeView(rootView)
        }
    }

    fun getAdImage(): ImageView {
        return adImage
    }

    fun getRootView(): View {
        return rootView
    }

    override fun onClick(v: View?) {
        plugin.onClick(v)
    }
}
