package catalog

/**
 * Device catalogs left out of a camera's own features: recorders (NVR, DVR, HCVR), whose
 * channels are the cameras behind them.
 */
object CatalogFilter {
    private val recorders = setOf("NVR", "DVR", "HCVR")

    @JvmStatic
    fun isExcluded(catalog: String): Boolean = catalog in recorders
}
