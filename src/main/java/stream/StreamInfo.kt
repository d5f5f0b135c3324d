package stream

/**
 * One stream of a channel as the live page keeps it by its key: the stream's name and its clarity.
 */
data class StreamInfo(val streamName: String, val clarity: String)
