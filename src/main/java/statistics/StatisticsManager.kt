package statistics

/** The modules whose statistics are kept, by name. */
class StatisticsManager private constructor() {
    private val modules = LinkedHashSet<String>()

    fun register(module: String) {
        modules.add(module)
    }

    companion object {
        private val instance = StatisticsManager()

        @JvmStatic
        fun get(): StatisticsManager = instance
    }
}
