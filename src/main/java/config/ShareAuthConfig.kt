package config

/**
 * Which entries the device home shows to this app (share, cloud, messages, upgrade, scan, groups,
 * adverts, add device, search); the home init sets them at start.
 */
class ShareAuthConfig private constructor() {
    private var showShare = false
    private var showCloud = false
    private var showMessage = false
    private var showUpgrade = false
    private var showScan = false
    private var showGroup = false
    private var showAd = false
    private var showAddDevice = false
    private var showSearch = false

    fun setShowShare(show: Boolean) { showShare = show }
    fun setShowCloud(show: Boolean) { showCloud = show }
    fun setShowMessage(show: Boolean) { showMessage = show }
    fun setShowUpgrade(show: Boolean) { showUpgrade = show }
    fun setShowScan(show: Boolean) { showScan = show }
    fun setShowGroup(show: Boolean) { showGroup = show }
    fun setShowAd(show: Boolean) { showAd = show }
    fun setShowAddDevice(show: Boolean) { showAddDevice = show }
    fun setShowSearch(show: Boolean) { showSearch = show }

    companion object {
        private val instance = ShareAuthConfig()

        fun getInstance(): ShareAuthConfig? = instance
    }
}
