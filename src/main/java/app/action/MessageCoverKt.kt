/*
 * Creates a builder over the given config and runs the DSL block on it.
 */
package app.action

fun build(config: MessageCoverBuilder.MessageCoverClickConfig, dsl: MessageCoverBuilder.() -> Unit): MessageCoverBuilder {
    val builder = MessageCoverBuilder(config)
    builder.dsl()
    return builder
}
