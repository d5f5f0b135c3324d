package app.message.view

import com.lc.message.bean.UserSwitchType
import mvp.BasePresenter2

/**
 * Like MessageListView, this extends BasePresenter2, so implementers are presenters.
 */
interface UserSwitchView: BasePresenter2 {
    fun refreshSwitches()
    fun updateSwitch(switchType: UserSwitchType, targetStatus: Boolean)
    fun showSwitchError()
    fun setDndTime(beginTime:String, endTime: String)
}
