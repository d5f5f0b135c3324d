/*
 * One shared instance answers both questions by reading UserSession and FamilyRolePermission on
 * every call, so nothing is cached here.
 */
package j6

import app.host.UserSession
import com.lc.lib.annotation.FamilyRoleFunc
import com.lc.lib.helper.FamilyRolePermission

/**
 * 当前用户的状态：是否登录，以及当前家庭中的角色能否调整房间里的设备顺序。
 */
class UserStateManager private constructor() {

    fun isLoggedIn(): Boolean? = UserSession.getInstance().isLogin

    /**
     * Sorting is allowed exactly when the role may use FamilyRoomSetting.
     */
    fun isSortEnabled(): Boolean? = FamilyRolePermission.canUseFunc(FamilyRoleFunc.FamilyRoomSetting)

    companion object {
        private val instance = UserStateManager()

        @JvmStatic
        fun getInstance(): UserStateManager = instance
    }
}
