package feature

import app.cache.download.MediaProviderLocator

/**
 * The app's feature switches: the value-added service upgrade reminders are on where the app
 * sells value-added services.
 */
object FeatureSwitch {
    @JvmStatic
    fun getInstance(): FeatureSwitch = this

    fun isVasUpgradeEnabled(): Boolean = MediaProviderLocator.getMediaMessageDiff().isVas()

    /** The cloud record tab is shown where the app sells value-added services (cloud storage is one). */
    @JvmStatic
    fun isEnabled(): Boolean = MediaProviderLocator.getMediaMessageDiff().isVas()
}
