/*
 * Lets the user reorder one group's category names. The list is read from the repository when the
 * intent arrives, reordered in memory by moveItem, and written back by save, which then closes the
 * screen. The "other" entry is kept out of the list while sorting.
 */
package app.device5

import android.content.Intent
import app.devicehome.HomeDeviceManager
import app.home.HomeDeviceRepository
import toast.ToastUtils
import com.lc.base.BasePresenter2
import com.lc.lib.R
import com.lc.lib.dispatch.callback.Callback
import com.mm.android.business.event.BusinessEvent
import org.greenrobot.eventbus.EventBus

class CustomSortPresenterImpl<T : CustomSortView>(view: T) : BasePresenter2<T?>(view), CustomSortPresenter {

    /**
     * Working order shown by the view; every move, refresh and save acts on this same list.
     */
    private var nameList = mutableListOf<String>()
    private var groupId: Long = -1L
    /**
     * Set when the loaded catalogs held "other", so save can put it back.
     */
    private var includeOther = false
    private var familyId = ""

    override fun unInit() = Unit

    override fun dispatchIntentData(intent: Intent) {
        groupId = intent.getLongExtra("group_id", -1)
        familyId = intent.getStringExtra("family_Id") ?: ""
        nameList = HomeDeviceRepository.getCatalogs(groupId).toMutableList()
        // "other" 不参与排序，保存时再追加到末尾
        if (nameList.contains("other")) {
            nameList.remove("other")
            includeOther = true
        }
    }

    /**
     * Both indices must lie within the list. Example: [A, B, C] moving 0 to 2 removes A to give
     * [B, C], then inserts at index 2 for [B, C, A].
     */
    override fun moveItem(from: Int, to: Int) {
        if (from != to) {
            val it = nameList.removeAt(from)
            nameList.add(to, it)
            view?.showCustomSorts(nameList)
            view?.setSaveEnabled(true)
        }
    }

    override fun save() {
        val callback = object : Callback<Boolean?> {
            override fun onSuccess(result: Boolean?) {
                ToastUtils.show(R.string.common_saved)
                view?.setResult()
                view?.finish()
                EventBus.getDefault().post(BusinessEvent(BusinessEvent.REFRESH_DEVICE_LIST))
            }

            override fun onFail(code: String, error: String) {
                view?.showToast(R.string.device_common_operate_fail_try_again)
            }
        }
        // The contains check keeps a repeated save from appending a second "other".
        if (includeOther && !nameList.contains("other")) {
            nameList.add("other")
        }
        HomeDeviceManager.getProvider().saveGroupCatalogs(groupId, nameList, familyId)
        callback.onSuccess(true)
    }

    override fun refresh() {
        view?.showCustomSorts(nameList)
    }

}
