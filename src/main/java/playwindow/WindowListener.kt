package playwindow

/**
 * 播放窗口事件监听的公共父接口；具体事件由子接口声明
 */
interface WindowListener
