package childwindow

/** 子窗口（跟踪画面）的回调：即 window.ChildWindowListener */
typealias ChildWindowListener = window.ChildWindowListener
