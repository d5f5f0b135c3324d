package push

import pushpage.PageFilter

/**
 * Holds the page filter the app's start installs for push notifications.
 */
object PageFilterHolder {
    @JvmStatic
    var pageFilter: PageFilter? = null
        private set

    @JvmStatic
    fun setPageFilter(filter: PageFilter) {
        pageFilter = filter
    }
}
