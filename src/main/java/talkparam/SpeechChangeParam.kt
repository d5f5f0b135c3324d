package talkparam

/** The voice change of a talk: on or off, the voice type (0 original, 1 uncle, 3 electronic) and its pitch. */
class SpeechChangeParam(val isEnabled: Boolean, val voiceType: Int, val pitch: Float)
