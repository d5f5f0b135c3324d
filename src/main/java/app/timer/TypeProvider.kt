package app.timer

/** Tells which kind of records the page shows (TYPE_CLOUD, TYPE_LOCAL, ...). */
interface TypeProvider {
    fun getType(): String
}
