package messagestate

/**
 * The message cover's state, as the play helper hands it to the message view model (its
 * controlConfig) and the page sets it again.
 */
class MessageCover
