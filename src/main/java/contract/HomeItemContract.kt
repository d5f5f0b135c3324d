/*
 * An implementer keeps the latest binding in its own properties; bindItem stores them and calls
 * refresh, which calls update, so drawing goes in an override of update or refresh. Event
 * subscription is idempotent: registerEventBus and every register-style alias check the default
 * bus first, so repeat calls are harmless and the calls may pair in any order.
 */
package contract

import com.chad.library.adapter.base.BaseViewHolder
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.template.ext.ItemEntity
import event.BaseEvent
import org.greenrobot.eventbus.EventBus

/**
 * 首页设备列表中一个模板视图与列表的约定：列表绑定时交给它分组、适配器、行与位置，
 * 它据此刷新自己；挂到窗口时订阅事件，离开时取消。
 */
interface HomeItemContract {
    /**
     * Interface properties carry no storage, so each implementer must back them, since bindItem
     * writes all six.
     */
    var mAdapter: HomeListItemAdapter?
    var mHolder: BaseViewHolder?
    var mEntity: ItemEntity?
    var mColumnIndex: Int
    var mItemPosition: Int
    var mGroupId: Long

    /** 记下本次绑定的数据后按它刷新视图 */
    fun bindItem(groupId: Long, adapter: HomeListItemAdapter, holder: BaseViewHolder,
                 entity: ItemEntity, columnIndex: Int, itemPosition: Int) {
        mGroupId = groupId
        mAdapter = adapter
        mHolder = holder
        mEntity = entity
        mColumnIndex = columnIndex
        mItemPosition = itemPosition
        refresh()
    }

    /** 按当前绑定的数据刷新视图 */
    fun refresh() {
        // update is empty by default, so unless an implementer overrides it or refresh, a bind
        // redraws nothing.
        update()
    }

    /** 行进入屏幕时调用 */
    fun onExpose() {
    }

    fun registerEventBus() {
        // EventBus rejects registering the same subscriber twice, so this check turns repeat calls
        // into no-ops.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun unregisterEventBus() {
        // Unregistering a subscriber that is not registered is skipped in the same way.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /* The cards name the same subscription registerHelp, register and registerBus (and unregister so). */
    fun registerHelp() = subscribe()

    fun unregisterHelp() = unsubscribe()

    fun register() = subscribe()

    fun unregister() = unsubscribe()

    fun registerBus() = subscribe()

    fun attachToBus() = subscribe()

    fun detachFromBus() = unsubscribe()

    fun unregisterBus() = unsubscribe()

    fun registerEvents() = subscribe()

    fun unregisterEvents() = unsubscribe()

    fun onAttach() = subscribe()

    fun onDetach() = unsubscribe()

    private fun subscribe() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun unsubscribe() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /** 订阅的事件；实现类按需处理 */
    fun onMessageEvent(event: BaseEvent) {
    }

    // home channel items
    /** 通道卡片（ChannelItemView）的刷新名：refresh 调它 */
    fun update() {
    }
}
