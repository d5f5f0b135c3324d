package com.mm.lc.media.recordbase.download

class DownloadConfig(
    private val helper: DownloadHelper2
) {
    var businessType: Int = 0
        private set
    var enterFrom: String = ""
        private set

    /**
     * Each setter pushes the whole config into the helper at once, so the helper's copies never
     * lag behind.
     */
    fun setBusinessType(businessType: Int): DownloadConfig {
        this.businessType = businessType
        helper.applyConfig(this)
        return this
    }

    /** The event key the downloads are tracked under (where they were entered from). */
    fun setEventKey(eventKey: String): DownloadConfig = setEnterFrom(eventKey)

    /** The page the downloads start from, as the playback page names it. */
    fun setPageName(pageName: String): DownloadConfig = setEnterFrom(pageName)

    /** The page the downloads were entered from, as the record page's bus names it. */
    fun setEntrance(entrance: String): DownloadConfig = setEnterFrom(entrance)

    fun setEnterFrom(enterFrom: String): DownloadConfig {
        this.enterFrom = enterFrom
        helper.applyConfig(this)
        return this
    }
}
