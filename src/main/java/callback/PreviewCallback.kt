package callback

import view.factory.ViewFactory

/**
 * A live page asked for the factory of the views laid over and around its player.
 */
interface PreviewCallback {
    fun getPlayFinished(): ViewFactory
}
