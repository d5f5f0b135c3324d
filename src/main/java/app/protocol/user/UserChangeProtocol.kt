/*
 * Starts UserChangeActivity for verification, choosing the flag and request code from the
 * parameter's type. With a parameter it reports success and returns; with none it takes the normal
 * branch, reports success and finishes the calling activity.
 */
package app.protocol.user

import android.app.Activity
import app.util.FlagUtil
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.mm.android.usermodule.bind.UserChangeActivity
import com.mm.android.usermodule.react.param.BindParam
import storage.JsonUtils
import callback.ProtocolCallback

/**
 * 换绑协议
 *
 */
class UserChangeProtocol : BaseProtocol<Any?>() {

    /**
     * 普通请求码
     */
    private val normalRequestCode = 1

    /**
     * 更换认证方式请求码
     */
    private val changeTypeRequestCode = 6

    override fun doExecute(iAct: Activity?, iCallBack: ProtocolCallback?, param: Any?) {
        if (iAct == null) {
            return
        }

        if (param != null) {
            // Round-trips the untyped parameter through JSON to read it as BindParam; a null
            // result takes the normal branch.
            val bindParam = JsonUtils.fromJson(JsonUtils.toJson(param), BindParam::class.java)
            // Example: type 3 uses the second flag value 3 and request code 6, while type 2 or any
            // other value uses 2 and request code 1.
            if (bindParam != null && bindParam.type == 3) {
                UserChangeActivity.startForVerification(
                    iAct,
                    FlagUtil.buildFlags(
                        1073741824,
                        3
                    ),
                    changeTypeRequestCode
                )
            } else {
                UserChangeActivity.startForVerification(
                    iAct,
                    FlagUtil.buildFlags(
                        1073741824,
                        2
                    ),
                    normalRequestCode
                )
            }
            success(iCallBack)
            return
        }
        UserChangeActivity.startForVerification(
            iAct,
            FlagUtil.buildFlags(
                1073741824,
                2
            ),
            normalRequestCode
        )
        success(iCallBack)
        iAct.finish()
    }
}
