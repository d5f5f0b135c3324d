package device

/**
 * 媒体通道：即 app.media.MediaChannel，调用方以此包名引用
 */
typealias MediaChannel = app.media.MediaChannel
