package base

import androidx.fragment.app.FragmentActivity
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter
import com.mm.lc.baseplaymodule.base_presenter.PlayView

/**
 * 播放页插件的基类：插件属于一个页面（activity），视图与 presenter 的类型由子类给出。
 */
open class BasePlugin<V : PlayView?, P : BasePresenter<V>?>(val activity: FragmentActivity)
