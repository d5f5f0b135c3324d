package app.ptz

/**
 * 实况控制的云台管理：即播放控制器的云台组件，调用方以此包名引用
 */
typealias PtzManager = component.PtzComponent
