package observer

/** 播放插件的观察者（BasePlayPlugin 的 T）：即播放器事件的观察者 */
typealias PlayerPlugin = app.player.observer.PlayerObserver
