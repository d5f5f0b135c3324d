package app.base

/**
 * 界面回调：即 mvp.BaseCallback，调用方以此包名引用
 */
typealias BaseCallback = mvp.BaseCallback
