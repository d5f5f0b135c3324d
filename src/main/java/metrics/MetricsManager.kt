package metrics

/** The modules whose metrics are kept, by name. */
class MetricsManager private constructor() {
    private val modules = LinkedHashSet<String>()

    fun register(module: String) {
        modules.add(module)
    }

    companion object {
        private val instance = MetricsManager()

        @JvmStatic
        fun get(): MetricsManager = instance
    }
}
