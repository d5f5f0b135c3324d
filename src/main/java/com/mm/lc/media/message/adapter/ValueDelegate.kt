/*
 * Forwards each read and write of the delegated property to the holder's get and set, and stores
 * no value itself.
 */
package com.mm.lc.media.message.adapter

import state.SelectableHolder
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class ValueDelegate(private val holder: SelectableHolder) :
    ReadWriteProperty<Any?, Any?> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        return holder.get()
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        holder.set(value)
    }
}
