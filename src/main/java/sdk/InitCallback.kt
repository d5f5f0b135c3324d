package sdk

import com.mm.android.unifiedapimodule.entity.user.UniUserInfo

/** Told when the app's SDK is up for the signed-in user; the module, service and message registries each hold one. */
open class InitCallback {
    var userInfo: UniUserInfo? = null
        private set

    open fun onInit(userInfo: UniUserInfo?) {
        this.userInfo = userInfo
    }
}
