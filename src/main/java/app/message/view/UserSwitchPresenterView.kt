/*
 * Callbacks for the user-switch screen: a loading state, the loaded switch settings, a single
 * switch changed to its target status, and the receive-time text.
 */
package app.message.view

import com.lc.message.bean.UserSwitchType
import com.lc.message.model.response.GetUserSwitchResponse
import mvp.BaseCallback

interface UserSwitchPresenterView: BaseCallback {
    fun showSwitchLoading()
    fun onReceiveTimeSet(receiveTime: String)
    fun onSwitchUpdated(switchType: UserSwitchType, targetStatus: Boolean)
    fun onUserSwitchLoaded(userSwitchResponse: GetUserSwitchResponse)
}
