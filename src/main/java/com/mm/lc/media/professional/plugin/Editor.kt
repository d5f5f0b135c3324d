/*
 * setChanged runs before each notify, so every call reaches the observers, even when the value has
 * not changed.
 */
package com.mm.lc.media.professional.plugin

import java.util.Observable

/**
 * 回放页的编辑状态：状态改变时通知注册的观察者（参数为是否在编辑）
 */
class Editor : Observable() {

    fun setEdit(isEdit: Boolean) {
        setChanged()
        notifyObservers(isEdit)
    }
}
