/*
 * Fills a shared MessageCoverClickConfig with click handlers through chained setter calls. The
 * builder keeps the config it was given and writes each handler straight into that same object, so
 * the caller's config sees every change as soon as the setter runs and no final build step is
 * needed. The config exposes most handlers again under their action names, and those getters read
 * the current field, so handlers set after the getters are first used are still seen.
 */
package app.action

class MessageCoverBuilder(val config: MessageCoverClickConfig) {

    // The cover callbacks also reach the click config as the builder's callback.
    val callback: MessageCoverClickConfig
        get() = config

    // Runs the action and returns this builder for chaining
    private fun apply(action: () -> Unit): MessageCoverBuilder {
        // The action runs at once, before this is returned, so each setter call has already
        // updated config when the chain continues.
        action()
        return this
    }

    fun playLocalRecordClick(onPlayLocalRecordClick: (() -> Unit)?): MessageCoverBuilder  = apply {
        config.onPlayLocalRecordClick = onPlayLocalRecordClick
    }

    /**
     * Takes a non-null lambda, so unlike the nullable setters such as replayClick this one cannot
     * be used to clear the handler.
     */
    fun previousPlayClick(onPreviousPlayClick: () -> Unit): MessageCoverBuilder  = apply {
        config.onPreviousPlayClick = onPreviousPlayClick
    }

    /**
     * Passing null clears any handler set earlier, because the field is simply overwritten.
     */
    fun replayClick(onReplayClick: (() -> Unit)?): MessageCoverBuilder  = apply {
        config.onReplayClick = onReplayClick
    }

    fun startPlayClick(onStartPlayClick: (() -> Unit)?): MessageCoverBuilder  = apply {
        config.onStartPlayClick = onStartPlayClick
    }

    fun cloudCloseClick(onCloudCloseClick: (() -> Unit)?): MessageCoverBuilder  = apply {
        config.onCloudCloseClick = onCloudCloseClick
    }

    fun gotoBuyPage(onGotoBuyPage: ((String) -> Unit)?): MessageCoverBuilder  = apply {
        config.onGotoBuyPage = onGotoBuyPage
    }

    fun gotoCloudGuide(onCloudGuide: ((String) -> Unit)?): MessageCoverBuilder  = apply {
        config.onGotoCloudGuide = onCloudGuide
    }

    fun msgClick(onMsgClick: ((Int,String) -> Unit)?): MessageCoverBuilder = apply {
        config.onMsgClick = onMsgClick
    }

    fun nextPlayClick(onNextPlayClick: () -> Unit): MessageCoverBuilder  = apply {
        config.onNextPlayClick = onNextPlayClick
    }

    fun noLinkRecordHelpClick(onNoLinkRecordHelpClick: (() -> Unit)?): MessageCoverBuilder  = apply {
        config.onNoLinkRecordHelpClick = onNoLinkRecordHelpClick
    }

    fun noRecordHelpClick(onNoRecordHelpClick: (() -> Unit)?): MessageCoverBuilder  = apply {
        config.onNoRecordHelpClick = onNoRecordHelpClick
    }

    /**
     * showPlayFinishAttach is a val with no builder setter, so it can only be given when the
     * config is constructed.
     */
    data class MessageCoverClickConfig(
        var onGotoBuyPage: ((String) -> Unit)? = null,
        var onGotoCloudGuide: ((String) -> Unit)? = null,
        var onPlayLocalRecordClick: (() -> Unit)? = null,
        var onNextPlayClick: (() -> Unit)? = null,
        var onPreviousPlayClick: (() -> Unit)? = null,
        val showPlayFinishAttach: (() -> Unit)? = null,
        var onCloudCloseClick: (() -> Unit)? = null,
        var onNoRecordHelpClick: (() -> Unit)? = null,
        var onNoLinkRecordHelpClick: (() -> Unit)? = null,
        var onMsgClick: ((Int,String) -> Unit)? = null,
        var onReplayClick: (() -> Unit)? = null,
        var onStartPlayClick: (() -> Unit)? = null
    ) {
        // The cover callbacks read the handlers by their action names.
        val cloudCloseClick get() = onCloudCloseClick
        val gotoBuyPage get() = onGotoBuyPage
        val gotoCloudGuide get() = onGotoCloudGuide
        val noLinkRecordHelpClick get() = onNoLinkRecordHelpClick
        val noRecordHelpClick get() = onNoRecordHelpClick
        val playLocalRecordClick get() = onPlayLocalRecordClick
        val startPlayClick get() = onStartPlayClick
        val nextPlayClick get() = onNextPlayClick
        val previousPlayClick get() = onPreviousPlayClick
        val replayClick get() = onReplayClick
    }
}
