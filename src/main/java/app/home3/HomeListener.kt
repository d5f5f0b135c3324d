package app.home3

/**
 * 首页设备缓存的监听者，由 HomeListenerHost 登记与移除。
 */
interface HomeListener
