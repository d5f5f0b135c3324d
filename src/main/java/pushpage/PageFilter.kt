package pushpage

/**
 * Tells whether a page (by its class name) is one on which a push notification is handled.
 */
interface PageFilter {
    fun accept(page: String): Boolean
}
