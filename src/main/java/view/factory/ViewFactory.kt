/*
 * Declares five factory methods that each inflate one view role (primary, secondary, header,
 * footer or overlay) from a LayoutInflater and an optional parent, and may return null.
 */
package view.factory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 视图工厂接口
 */
interface ViewFactory {
    fun createPrimaryView(inflater: LayoutInflater, container: ViewGroup?): View?

    fun createSecondaryView(inflater: LayoutInflater, container: ViewGroup?): View?

    fun createHeaderView(inflater: LayoutInflater, container: ViewGroup?): View?

    fun createFooterView(inflater: LayoutInflater, container: ViewGroup?): View?

    fun createOverlayView(inflater: LayoutInflater, container: ViewGroup?): View?
}
