/*
 * Groups optional event callbacks, each receiving an Int first; a null field means that event is
 * not handled.
 */
package app.recordplay.presenter

data class PlayListener(
    val onWindowSelected: ((Int) -> Unit)? = null,
    val onTranslateBegin: ((Int) -> Unit)? = null,
    val onTranslateEnd: ((Int) -> Unit)? = null,
    val onTranslate: ((Int, Float, Float) -> Unit)? = null,
    val onEzoomWithScale: ((Int, Float) -> Unit)? = null,
)
