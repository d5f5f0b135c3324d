package services

import app.devicehome.FamilyProvider
import router.Router

/** The device home module's family provider (/DeviceHome/provider/FamilyProviderPath). */
object FamilyManagerProvider {
    @JvmStatic
    fun getFamilyManager(): FamilyProvider =
        Router.getInstance().build("/DeviceHome/provider/FamilyProviderPath").navigation() as FamilyProvider
}
