/*
 * Builds the service banner on demand. createRootView inflates it unattached, wires its close
 * button to the given listener and keeps it. A later call inflates a fresh view and replaces the
 * kept one.
 */
package recommend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lc.lib.rn.react.LCReactView
import com.mm.lc.media.professional.R

/**
 * 专业播放页增值服务的横幅：一个 RN 视图和它的关闭按钮（点击交给插件）。
 */
class ReactViewHelper(private val clickListener: View.OnClickListener, private val inflater: LayoutInflater, private val container: ViewGroup?) {

    private var rootView: View? = null

    fun createRootView(): View? {
        val view = inflater.inflate(R.layout.biz_professional_service_banner_layout, container, false)
        view.findViewById<View>(R.id.iv_professional_rn_close).setOnClickListener(clickListener)
        rootView = view
        return view
    }

    fun setVisible(isShow: Boolean) {
        // Before createRootView runs, this does nothing, because rootView is still null.
        rootView?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun bannerView(): LCReactView? = rootView?.findViewById(R.id.professional_service_banner_rn)
}
