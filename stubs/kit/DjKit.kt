// Stand-in for the maker's kit of feature switches (not served): its server turns switches on for an
// app; here none is on.
package kit

/**
 * The kit's feature switches. isErrorReasonEnabled: an empty message list may show why it is empty.
 */
class DjKit private constructor() {

    fun isErrorReasonEnabled(): Boolean = false

    companion object {
        private val instance = DjKit()

        @JvmStatic
        fun getInstance(): DjKit = instance
    }
}
