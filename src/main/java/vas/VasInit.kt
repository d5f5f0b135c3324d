/*
 * During app start, resolves the provider by its router path and stores it, or null, on the
 * channel navigator.
 */
package vas

import android.app.Application
import com.lc.lf.api.init.BaseInit
import navigation.ChannelNavigator
import router.Router
import service.IVasService

/**
 * 增值服务模块的初始化：应用启动时找到本模块的服务（/VasApi/provider/VasProviderPath）并注册给通道导航，
 * 之后的权益查询、购买弹窗和服务页都经它进行。服务不在构建中时不注册。
 */
class VasInit : BaseInit() {
    override fun doInit(application: Application): Boolean {
        // as? yields null when the provider is missing or has another type.
        val service = Router.getInstance().build("/VasApi/provider/VasProviderPath").navigation() as? IVasService
        ChannelNavigator.get().vasService = service
        return true
    }
}
