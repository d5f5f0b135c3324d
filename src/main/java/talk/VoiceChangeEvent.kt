package talk

/**
 * 对讲变声的设置：是否变声、变声类型（0 原声、1 大叔、3 电子音）与音调，发在实况页的对讲总线上。
 */
class VoiceChangeEvent(val enabled: Boolean, val voiceType: Int, val pitch: Float)
