/*
 * The constructor inflates the recommendation layout once, unattached because attachToRoot is
 * false, and wires its close button to the listener. The caller adds rootView() to the screen
 * itself. rnView() looks up the RN list on each call.
 */
package recommend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lc.lib.rn.react.LCReactView
import com.mm.lc.media.professional.R

/**
 * 专业播放页的增值服务推荐页：一个 RN 列表和它的关闭按钮（点击交给插件）。
 */
class RecommendView(fragment: Fragment, clickListener: View.OnClickListener, inflater: LayoutInflater, container: ViewGroup?) {

    private val root: View = inflater.inflate(R.layout.biz_professional_service_recommend_layout, container, false)

    init {
        root.findViewById<View>(R.id.service_bus_close).setOnClickListener(clickListener)
    }

    fun rootView(): View = root

    fun rnView(): LCReactView? = root.findViewById(R.id.professional_service_recommend_rn)
}
