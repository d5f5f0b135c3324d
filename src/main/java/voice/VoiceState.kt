package voice

/**
 * The live window's talk voice as the page posts it: talk voice changing on, the chosen voice type
 * and its pitch.
 */
data class VoiceState(val isChanging: Boolean, val voiceType: Int, val pitch: Float)
