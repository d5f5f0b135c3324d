package gesture

import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * 实况页播放区手势的持有者：页面与它的播放布局。
 */
class GestureHelperHolder(private val fragment: Fragment, private val playLayout: ViewGroup?)
