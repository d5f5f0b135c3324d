/*
 * Base for a page plugin that keeps one portrait and one landscape toolbar holder and fills them
 * through onInit, refresh and onRefresh once the page has bound them. It also routes clicks on
 * either holder to a callback that gets the clicked view's id, and it uses the hosting activity's
 * view model store.
 */
package com.mm.lc.media.message.plugin

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.mm.lc.media.message.viewholder.BaseToolBarViewHolder
import org.koin.core.component.KoinComponent
import screen.ScreenUtils

open class BaseMessagePlugin<Vertical : BaseToolBarViewHolder, Land : BaseToolBarViewHolder>(
    val fragment: Fragment
) : KoinComponent, ViewModelStoreOwner {
    /**
     * Null until the page binds a holder; the click setters do nothing while it is null.
     */
    var vertical: Vertical? = null
    var land: Land? = null


    /** The page hands the plugin its portrait and landscape holders as it makes its views. */
    fun bindVerticalHolder(holder: Vertical) {
        vertical = holder
    }

    fun bindLandHolder(holder: Land) {
        land = holder
    }

    fun verticalHolder(): Vertical? = vertical

    fun landHolder(): Land? = land

    /** The page's views are bound: the plugin fills its holders. */
    open fun onInit() {
        refresh()
    }

    open fun refresh() {
        onRefresh()
    }

    /**
     * Empty hook that subclasses override to fill the holders; refresh only forwards here.
     */
    open fun onRefresh() {

    }

    /**
     * Needs the fragment to be attached, because requireActivity throws otherwise.
     */
    override fun getViewModelStore()
        = fragment.requireActivity().viewModelStore

    /**
     * Call this after bindLandHolder, or no listener is set. Clicks that
     * ScreenUtils.isRapidClick(500) reports as rapid are dropped.
     */
    fun setLandClickListener(action: (Int) -> Unit) {
        land?.setClickListener {
            if(ScreenUtils.isRapidClick(500)) return@setClickListener
            action.invoke(it.id)
        }
    }

    fun setVerticalClickListener(action: (Int) -> Unit) {
        vertical?.setClickListener {
            // 点击事件防抖动
            if(ScreenUtils.isRapidClick(500)) return@setClickListener
            action.invoke(it.id)
        }
    }
}
