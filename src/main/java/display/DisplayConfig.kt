package display

/**
 * A display setting that a ConfigApplier applies within one navigation event.
 */
open class DisplayConfig
