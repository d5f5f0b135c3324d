package app.base

/**
 * 界面契约：即 mvp.BasePresenter2，调用方以此包名引用
 */
typealias BasePresenter2 = mvp.BasePresenter2
