/*
 * Describes one selectable option: display text, icon and check-mark resources, and a generic key,
 * plus a mutable selected flag and icon URL. Whether an option stands for "all" is judged only
 * from the key's string form.
 */
package com.mm.lc.media.preview.entity

import com.lc.btl.lf.bean.DataInfo
import com.mm.lc.media.preview.R

class CommonData<T>(
    val description: String,
    val drawableResId: Int = -1,
    val selectResId: Int = R.drawable.grid_dialog_bottom_check,
    val key: T
) : DataInfo() {
    var isSelect: Boolean = false
    var iconUrl: String? = null

    /**
     * Builds a separate object holding all six values, so toggling isSelect on the copy leaves
     * this one unchanged.
     */
    fun copy(): CommonData<T> {
        val data = CommonData<T>(description, drawableResId, selectResId, key)
        data.isSelect = isSelect
        data.iconUrl = iconUrl
        return data
    }

    fun isAllItem(): Boolean {
        return key.toString().equals(ALL, ignoreCase = true) || key.toString()
            .equals("allAlarm", ignoreCase = true) || key.toString()
            .equals("all", ignoreCase = true)
    }

    fun isAllItem(type: String): Boolean {
        return key.toString().equals(type, ignoreCase = true)
    }

    companion object {
        const val ALL: String = ""
    }
}
