/*
 * Keeps a lazily created RobotPresenter in its companion; that presenter passes each result map to
 * the last RobotListener set, and notifyListener does nothing while none is set.
 */
package com.mm.android.robot.presenter

class RobotPresenter {

    companion object {
        /**
         * This is filled while the companion initialises: get() finds it null, creates the
         * presenter and returns it.
         */
        var instance: RobotPresenter? = get()

        // 双重检查加锁，保证只创建一个实例
        fun get(): RobotPresenter? {
            if (instance == null) {
                synchronized(RobotPresenter::class.java) {
                    if (instance == null) {
                        instance = RobotPresenter()
                    }
                }
            }
            return instance
        }
    }

    private var listener: RobotListener? = null

    fun notifyListener(map: Map<String, Any>) {
        listener?.onResult(map)
    }

    fun setListener(listener: RobotListener?) {
        this.listener = listener
    }

    interface RobotListener {
        fun onResult(map: Map<String, Any>)
    }
}
