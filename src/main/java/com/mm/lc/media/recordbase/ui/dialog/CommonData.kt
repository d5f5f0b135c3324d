/*
 * Holds one choosable item for a dialog list: its text, icons, selection state and a typed key.
 * Extra keys can be grouped under the item. isAllItem and isSelectItem classify an item by
 * comparing the key's toString() without regard to case, and copy produces an independent
 * duplicate that also carries the mutable state.
 */
package com.mm.lc.media.recordbase.ui.dialog

import com.lc.btl.lf.bean.DataInfo
import com.mm.lc.media.recordbase.R

import java.util.ArrayList

/**
 * 通用choose item
 */
class CommonData<T> @JvmOverloads constructor(
    val description: String,
    val drawableResId: Int = -1,
    val selectResId: Int = R.drawable.record_base_grid_dialog_bottom_check,
    @get:JvmName("keyValue")
    val key: T,//key
    val drawableSubResId: Int = -1,
) : DataInfo() {

    companion object{
        const val ALL = "allAlarm"//标识是否是全部数据的item
        const val ADD_AI_ITEM = "addAiItem"//标识是否是添加AI的item
    }

    /**
     * 控件是否被选中
     */
    var isSelect: Boolean = false
    var iconUrl: String? = null//in img icon url
    /** The channel id of a channel-name item (the message filter's channel list). */
    @get:JvmName("cidValue")
    var cid: Int = 0

    fun getKey(): T = key

    fun getCid(): Int = cid
    /**
     * Always holds the constructor key first unless addKeys replaces the whole list.
     */
    val keys:ArrayList<T> = ArrayList()

    /**
     * Initializers run in source order, so keys must be declared above this block or add would hit
     * an uninitialised list.
     */
    init {
        keys.add(key)
    }

    fun addKey(key:T){
        keys.add(key)
    }
    /**
     * Replaces the list rather than appending, so even the constructor key is dropped unless the
     * new list contains it.
     */
    fun addKeys(keys:ArrayList<T>){
        this.keys.clear()
        this.keys.addAll(keys)
    }
    fun copy():CommonData<T>{
        // The new item's constructor puts key into its own list, and addKeys below then overwrites
        // that list with this item's keys. The copy shares no list with the original.
        val commonData = CommonData<T>(this.description,this.drawableResId,this.selectResId,this.key,this.drawableSubResId)
        commonData.isSelect = this.isSelect
        commonData.iconUrl = this.iconUrl
        commonData.cid = this.cid
        commonData.addKeys(this.keys)
        return commonData;
    }
    /**
     * 是否是全选item
     */
    fun isAllItem():Boolean{
        // Any key type matches when its toString() equals "allAlarm" in any case, for example
        // "ALLALARM".
        return key.toString().equals(ALL,ignoreCase = true);
    }

    fun isSelectItem(type:String):Boolean{
        return key.toString().equals(type,ignoreCase = true)
    }

    /**
     * Same comparison as isSelectItem; the name only tells which kind of key the caller is testing
     * for.
     */
    fun isAllItem(type:String):Boolean{
        return key.toString().equals(type,ignoreCase = true)
    }
}
