/*
 * One lazily built instance answers inlet settings and the service switch by asking the shared
 * ChannelNavigator on every call, and it keeps no state of its own.
 */
package vas

import com.mm.lc.vasapi.entity.VasInletInfo
import com.mm.lc.vasapi.enums.VasInletName
import navigation.ChannelNavigator

/**
 * 增值服务配置：各入口（inlet）的配置与增值服务总开关，均取自已注册的增值服务实现。
 */
class VasConfigManager private constructor() {

    /** 入口的配置；没有增值服务实现或该入口未配置时为 null。 */
    fun getInletInfo(inletName: VasInletName): VasInletInfo? =
        ChannelNavigator.get().vasService?.getVasInletInfo(inletName)

    fun isVasEnabled(): Boolean = ChannelNavigator.get().isEnabled()

    companion object {
        private val INSTANCE by lazy { VasConfigManager() }

        fun getInstance(): VasConfigManager = INSTANCE
    }
}
