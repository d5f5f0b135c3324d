package observer

/** The bottom bar's page observer (onPageChanged with the page code), as the service plugin names it. */
typealias PageCodeObserver = navpage.PageListener
