package app.message.view

import com.lc.message.bean.UserSwitchType
import mvp.IntentPresenter

/**
 * Like MessageListView, this extends IntentPresenter, so implementers are presenters.
 */
interface UserSwitchView: IntentPresenter {
    fun refreshSwitches()
    fun updateSwitch(switchType: UserSwitchType, targetStatus: Boolean)
    fun showSwitchError()
    fun setDndTime(beginTime:String, endTime: String)
}
