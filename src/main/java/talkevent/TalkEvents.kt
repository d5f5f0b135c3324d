package talkevent

/** Talk has started loading. */
class LoadingEvent

/** Talk is up: the device hears the phone. */
class TalkingEvent

/** Talk has stopped. */
class StoppedEvent

/** Talk failed with the given error code. */
class TalkErrorEvent(val code: Int)

/** A log line of the talk SDK. */
class TalkLogEvent(val logMessage: String)

/** A stream log line of the talk SDK. */
class TalkStreamLogEvent(val streamLog: String)

/** Length of the talk data sent so far. */
class DataLengthEvent(val length: Int)

/** Volume (dB) of the talk audio. */
class SoundDbEvent(val soundDb: Int)
