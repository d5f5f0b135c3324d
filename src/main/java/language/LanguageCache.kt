package language

/**
 * The cloud's fixes of the app's texts, kept for this run: by language, the text of each fixed key,
 * and the keys that have a fix.
 */
class LanguageCache private constructor() {
    private val contents = HashMap<String, Map<String, String>>()
    private val keys = LinkedHashSet<String>()

    fun putContents(items: Map<String, Map<String, String>>) {
        contents.putAll(items)
    }

    fun putKeys(fixKeys: List<String>) {
        keys.addAll(fixKeys)
    }

    companion object {
        private val instance = LanguageCache()

        @JvmStatic
        fun getInstance(): LanguageCache = instance
    }
}
