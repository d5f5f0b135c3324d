package messagestate

/**
 * The current channel's message configuration, as the play helper hands it to the message view
 * model (its playerConfig).
 */
class MessageType
