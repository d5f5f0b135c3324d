/*
 * Carries one flag telling listeners whether the cloud storage page shows first.
 */
package app.error

/**
 * isDefaultShowCloud 是否默认展示云存储页面
 *
 */
data class SetPageIndexEvent(val isDefaultShowCloud: Boolean) {

    override fun toString(): String {
        return "SetPageIndexEvent(isDefaultShowCloud=$isDefaultShowCloud)"
    }

}
