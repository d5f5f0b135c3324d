/*
 * The items field, getDataList and getList all hand out the same list, so a change through one is
 * seen by all.
 */
package app.base

/**
 * 内存中的数据列表，子类按业务键增删改
 */
abstract class BaseDataList<T, K> {

    @JvmField
    val items: MutableList<T> = ArrayList()

    fun getDataList(): MutableList<T> = items

    fun getList(): MutableList<T> = items

    fun addAll(list: List<T>?) {
        if (list != null) items.addAll(list)
    }

    open fun removeItem(data: T): Boolean = items.remove(data)
}
