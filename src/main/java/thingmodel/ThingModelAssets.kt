package thingmodel

/** The files the thing models are read from: the standard models' and the platform's. */
object ThingModelAssets {
    private val models = LinkedHashSet<String>()
    private val platforms = LinkedHashSet<String>()

    @JvmStatic
    fun registerModel(path: String) {
        models.add(path)
    }

    @JvmStatic
    fun registerPlatform(path: String) {
        platforms.add(path)
    }

    fun modelPaths(): List<String> = models.toList()

    fun platformPaths(): List<String> = platforms.toList()
}
