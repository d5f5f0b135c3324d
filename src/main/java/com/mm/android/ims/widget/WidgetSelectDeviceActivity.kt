/*
 * Lets the user pick one device for the app widget whose id arrives in the launching intent, then
 * stores the choice and broadcasts a widget refresh. onCreate reads the widget id, wires the views
 * in initView, and calls handleData, which checks the session and loads devices for the current
 * family. loadDevices is the single path that fills the adapter, and it switches between the list,
 * empty and no-network layouts. The retry button, load-more and the family dialog all feed back
 * into loadDevices. The chosen device lives in the adapter's selectedDevice, and the complete
 * button is enabled only while that is non-null.
 */
package com.mm.android.ims.widget

import app.host.AccountManager
import app.host.AnalyticsReporter
import app.host.UserSession

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.device.router.RouterKeys
import app.widget2.WidgetApi
import com.google.gson.Gson
import com.lc.base.ui.LCActivity
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter
import com.mm.android.business.ui.LineItemDecoration
import com.mm.android.ims.R
import com.mm.android.ims.widget.adapter.WidgetSelectedDeviceAdapter
import com.mm.android.ims.widget.entity.WidgetDeviceInfo
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import family.FamilyInfo

import toast.ToastUtils

class WidgetSelectDeviceActivity : LCActivity(), View.OnClickListener,
    CommonRecyclerViewAdapter.OnItemClickListener {

    /**
     * Family whose devices are listed; set through setCurrentFamily, or fetched from
     * AccountManager on retry or load-more if it is still null then.
     */
    private var currentFamily: FamilyInfo? = null

    private var refreshLayout: SmartRefreshLayout? = null
    private var deviceList: RecyclerView? = null
    private var footer: ClassicsFooter? = null
    private var emptyLayout: ConstraintLayout? = null
    private var noNetLayout: ConstraintLayout? = null

    private var titleBackView: ImageView? = null
    private var imsLifeView: TextView? = null

    private var completeButton: TextView? = null
    private var adapter: WidgetSelectedDeviceAdapter? = null

    /**
     * Key under which the selection is saved; stays 0 when the intent carries no "app_widget_id"
     * extra.
     */
    private var appWidgetId: Int = 0

    override fun getRootLayoutId(): Int {
        return R.layout.widget_select_device_activity
    }

    override fun initView() {
        titleBackView = findViewById(R.id.title_back)
        imsLifeView = findViewById(R.id.ims_life)

        deviceList = findViewById(R.id.select_device_list)
        footer = findViewById(R.id.select_device_list_footer)
        emptyLayout = findViewById(R.id.sence_empty_layout)
        noNetLayout = findViewById(R.id.cl_no_net_connection)
        findViewById<View>(R.id.btn_refresh)?.setOnClickListener(this)

        completeButton = findViewById(R.id.tv_complete)
        val linearLayoutManager = LinearLayoutManager(this@WidgetSelectDeviceActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        deviceList?.layoutManager = linearLayoutManager
        deviceList?.addItemDecoration(
            LineItemDecoration(
                ContextCompat.getColor(
                    baseContext,
                    R.color.c54a
                )
            )
        )
        // The adapter's data list is cleared and refilled by loadDevices, and the adapter holds
        // the current selection.
        adapter = WidgetSelectedDeviceAdapter(deviceList)
        adapter!!.setOnItemClickListener(this)
        deviceList?.adapter = adapter

        // The button starts enabled only if the adapter already reports a selection.
        setCompleteEnabled(adapter?.selectedDevice != null)
        completeButton?.setOnClickListener(this)

        imsLifeView?.setOnClickListener(this)
        titleBackView?.setOnClickListener(this)

        imsLifeView?.setOnClickListener(this)

        refreshLayout = findViewById(R.id.refresh_layout)
        // Pull-to-refresh stays off; only the load-more gesture is used, and setRefreshEnabled
        // turns it on or off after each load.
        refreshLayout?.setEnableRefresh(false)
        // Load-more passes true as the last argument to loadDevices, while the first load, retry
        // and family switch pass false. With no family at all it loads with an empty id; a family
        // with a null id loads nothing.
        refreshLayout?.setOnLoadMoreListener {
            RouterKeys.APP_WIDGET.log("onLoadMore-----")
            if (currentFamily == null) {
                currentFamily = AccountManager.getInstance().getCurrentFamily()
            }
            if (currentFamily != null) {
                currentFamily!!.familyId?.let { familyId -> loadDevices(familyId, true) }
            } else {
                loadDevices("", true)
            }
        }

    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        // The widget id must be read before handleData can start a load and before the complete
        // button can be used.
        appWidgetId = intent.getIntExtra("app_widget_id", 0)
        initView()
        handleData()
    }

    override fun onClick(view: View) {
        if (view.id == R.id.ims_life) {
            // The dialog gets a fresh copy of the account's family list on every open.
            val familyInfoList = ArrayList<FamilyInfo>()
            familyInfoList.addAll(AccountManager.getInstance().getFamilyList())
            toggleFamilyDialog(true, familyInfoList)
        } else if (view.id == R.id.tv_complete) {
            adapter!!.selectedDevice?.let {
                AppWidgetUtil.getSingleDeviceMap().put(appWidgetId.toString(), it)
            }
            adapter!!.selectedDevice?.let {
                AppWidgetUtil.saveSingleDevice(this, appWidgetId, it)
            }
            AppWidgetUtil.loadSingleDeviceMap(this)
            WidgetApi.getInstance().sendWidgetBroadcast(this, "com.mm.android.lc.singleDeviceRefresh")
            finish()
        } else if (view.id == R.id.title_back) {
            finish()
        } else if (view.id == R.id.btn_refresh) {
            if (currentFamily == null) {
                currentFamily = AccountManager.getInstance().getCurrentFamily()
            }
            if (currentFamily != null) {
                currentFamily!!.familyId?.let { loadDevices(it, false) }
            } else {
                loadDevices("", false)
            }
        }
    }

    override fun onItemClick(viewGroup: ViewGroup?, view: View?, i: Int) {
        RouterKeys.APP_WIDGET.log("onRecylerViewItemClick")
        // A tapped row replaces the selection, and the whole list is notified so the adapter can
        // redraw every row against the new selection.
        if (i >= 0) {
            val deviceInfo =
                adapter?.data?.get(i)
            if (deviceInfo != null && adapter?.data?.size!! > i) {
                adapter?.selectedDevice = deviceInfo
            }
            setCompleteEnabled(adapter?.selectedDevice != null)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * An invalid or restricted session closes the screen without loading anything.
     */
    private fun handleData() {
        if (!UserSession.getInstance().isValidate()) {
            finish()
            return
        }
        if (UserSession.getInstance().isRestricted()) {
            finish()
            return
        }
        if (!UserSession.getInstance().isRestricted()) {
            // With no current family nothing is loaded, so the list keeps its initial contents and
            // layout.
            val currentFamily = AccountManager.getInstance().getCurrentFamily()
            if (currentFamily != null) {
                setCurrentFamily(currentFamily)
                currentFamily.familyId?.let { loadDevices(it, false) }
            }
            return
        }
        loadDevices("", false)
    }

    /**
     * Shows the family name, or the default home string when the name is null, and sets the
     * closed-state icon.
     */
    private fun setCurrentFamily(familyInfo: FamilyInfo) {
        currentFamily = familyInfo
        updateFoldIcon(true)
        imsLifeView!!.text =
            currentFamily?.name ?: resources.getString(R.string.homepage_home_mode_my_home)
    }

    private fun setCompleteEnabled(isEnable: Boolean) {
        completeButton?.setEnabled(isEnable)
    }

    /**
     * Controls load-more, not pull-to-refresh.
     */
    private fun setRefreshEnabled(enable: Boolean) {
        refreshLayout?.setEnableLoadMore(enable)
    }

    /**
     * Each of the three state methods shows one layout and hides the other two, so exactly one of
     * the list, empty and no-network views is visible.
     */
    private fun showEmptyState() {
        deviceList?.visibility = View.GONE
        noNetLayout?.visibility = View.GONE
        emptyLayout?.visibility = View.VISIBLE
    }

    private fun showNoNetworkState() {
        deviceList?.visibility = View.GONE
        emptyLayout?.visibility = View.GONE
        noNetLayout?.visibility = View.VISIBLE
    }

    private fun showListState() {
        deviceList?.visibility = View.VISIBLE
        emptyLayout?.visibility = View.GONE
        noNetLayout?.visibility = View.GONE
    }

    /**
     * Blocks a second show in the gap before the dialog reports isAdded; it is cleared only by the
     * dismiss listener.
     */
    private var dialogShown = false
    private var familyDialog: WidgetFamilyListDialog? = null

    /**
     * The end drawable comes from WidgetSelectSceneActivity.getHomeIconRes: false while the dialog
     * is open, true otherwise.
     */
    private fun updateFoldIcon(isFold: Boolean) {
        imsLifeView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            WidgetSelectSceneActivity.getHomeIconRes(
                isFold,
                currentFamily
            ),
            0
        )
    }

    private fun toggleFamilyDialog(
        isShow: Boolean,
        familyInfoList: MutableList<FamilyInfo>
    ) {
        if (isShow) {
            // One dialog instance is reused across opens, and its list and listeners are set again
            // each time.
            if (familyDialog == null) {
                familyDialog = WidgetFamilyListDialog()
            }
            updateFoldIcon(false)
            familyDialog?.setWithSelection(true)
            familyDialog!!.setFamilyInfos(familyInfoList)
            familyDialog!!.setCancelableOnTouchOutside(true)
            familyDialog!!.setOnClickListener(object : WidgetFamilyListDialog.ActionListener {
                override fun onActionClick(i: Int) {
                    familyDialog!!.dismissAllowingStateLoss()
                }

                // A family switch updates the title, drops the old selection and reloads the list
                // for the new family id.
                override fun onFamilySelected(familityInfo: FamilyInfo, position: Int) {
                    familyDialog!!.selectFamily(familityInfo)
                    familyDialog!!.dismissAllowingStateLoss()
                    setCurrentFamily(familityInfo)
                    adapter?.selectedDevice = null
                    val familyId = familityInfo.familyId
                    familyId?.let { loadDevices(it, false) }
                    // After a family change, the selection is cleared and this is recomputed
                    // from it.
                    setCompleteEnabled(adapter?.selectedDevice != null)
                }
            })
            // Dismissal by any route resets the guard flag and restores the closed icon.
            familyDialog!!.setOnDismissListener { dialogInterface: DialogInterface? ->
                dialogShown = false
                updateFoldIcon(true)
            }
            try {
                if (!familyDialog!!.isAdded && !dialogShown) {
                    showFamilyDialog(familyDialog!!, this)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            updateFoldIcon(true)
        }
    }

    private fun showFamilyDialog(dialog: WidgetFamilyListDialog, fragmentActivity: FragmentActivity) {
        try {
            // The same guard is checked again here, so a direct call cannot stack a second dialog.
            if (!dialog.isAdded && !dialogShown) {
                RouterKeys.APP_WIDGET.log("showHomeModeSeceneDialog$dialogShown")
                dialogShown = true
                dialog.show(
                    fragmentActivity.supportFragmentManager,
                    WidgetFamilyListDialog::class.java.simpleName
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the loading indicator and asks AnalyticsReporter to load devices for the family. On
     * success the devices are read back from its cache as JSON for the same id, not from the
     * callback value.
     */
    private fun loadDevices(familyId: String, isFirstPull: Boolean) {
        showLoading()
        AnalyticsReporter.getInstance().loadWidgetDevices(familyId, object : Callback<Any> {
            override fun onSuccess(t: Any) {
                dismissLoading()
                val result = AnalyticsReporter.getInstance().getCachedWidgetDevices(familyId)
                val gson = Gson()
                var deviceList: MutableList<WidgetDeviceInfo>? =
                    gson.fromJson(result, WidgetDeviceListTypeToken().getType())
                // A null or empty result shows the empty layout.
                if (deviceList != null && deviceList!!.size > 0) {
                    showListState()
                } else {
                    showEmptyState()
                }
                // The adapter's list is replaced, not appended to, so after load-more it holds
                // exactly what the cache returned.
                adapter!!.getData().clear()
                if (deviceList != null) {
                    adapter!!.getData().addAll(deviceList!!)
                }
                adapter?.notifyDataSetChanged()
                // Ends the load-more animation on both the success and failure paths.
                refreshLayout!!.finishLoadMore()
                // loading more stays possible while the list holds whole pages of 32
                footer?.setVisibility(if (adapter!!.getData().size%32==0) View.VISIBLE else View.GONE)
                // For example, 32 devices give 32 % 32 = 0, so the footer shows and load-more
                // stays on, while 40 devices give 8 and both are turned off. An empty list also
                // gives 0, so load-more stays on alongside the empty layout.
                setRefreshEnabled(adapter!!.getData().size%32==0)
            }

            // On failure the adapter keeps its old rows but they are hidden behind the no-network
            // layout. Load-more follows the same multiple-of-32 rule as on success.
            override fun onFail(errorCode: String, errorMessage: String) {
                dismissLoading()
                showNoNetworkState()
                ToastUtils.showToast(R.string.device_manager_no_network_tip)
                refreshLayout!!.finishLoadMore()
                setRefreshEnabled(adapter!!.getData().size%32==0)
            }
        }, isFirstPull)

    }

}
