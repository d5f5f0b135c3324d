package cover

import app.action.MessageCoverBuilder

/** The cover's click actions of a message player: the config filled in by block. */
fun loadMsgCoverClickConfig(
    config: MessageCoverBuilder.MessageCoverClickConfig,
    block: MessageCoverBuilder.() -> Unit
): MessageCoverBuilder = MessageCoverBuilder(config).apply(block)
