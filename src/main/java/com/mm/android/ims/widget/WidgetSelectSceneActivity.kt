/*
 * Lets the user pick one scene for the home-screen widget whose id arrives in the launch bundle,
 * then saves that choice for the widget. The lifecycle hooks run in order: the widget id is read,
 * then the views are wired, then the list is set up and scenes are loaded for the account's
 * current family. Each load ends in one of three mutually exclusive screens: list, empty or
 * network error. Tapping the family title opens a dialog that switches the family and reloads.
 * currentFamilyInfo is shared by the title icon and the refresh button, and isShow guards against
 * showing the dialog twice.
 */
package com.mm.android.ims.widget

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.device.router.RouterKeys
import app.host.AccountManager
import app.host.UserSession
import app.http.MessageFailureInterceptor
import app.widget2.WidgetApi

import com.lc.base.ui.LCActivity
import com.lc.lib.helper.FamilyRolePermission
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter
import com.lc.stl.http.HttpResponse
import com.mm.android.business.ui.LineItemDecoration
import com.mm.android.ims.R
import com.mm.android.ims.widget.adapter.WidgetSelectSceneAdapter
import com.mm.android.selronia.api.entity.SceneInfo

import family.FamilyInfo
import scene.AppConfig
import ui.ViewUtils

/**
 * 功能描述: 小组件选择情景
 */
class WidgetSelectSceneActivity : LCActivity(), View.OnClickListener, CommonRecyclerViewAdapter.OnItemClickListener {
    /**
     * Widget being configured; stays 0 when the bundle has no "app_widget_id" entry, and is used
     * as the key when the choice is saved.
     */
    private var appWidgetId = 0
    private var familyTitleTV: TextView? = null
    private var sceneList: RecyclerView? = null
    private var emptyView: View? = null
    private var netWorkErrorView: View? = null
    private var completeBtn: TextView? = null

    //情景列表
    private var sceneAdapter: WidgetSelectSceneAdapter? = null
    /**
     * Created on the first open and reused afterwards; its listeners are set again on every open.
     */
    private var mFamilyListDialog: WidgetFamilyListDialog? = null
    /**
     * Set just before the dialog is shown and cleared in onDialogDismissed, so repeated taps on
     * the title cannot add the dialog a second time.
     */
    private var isShow = false
    /**
     * Family whose scenes are listed; it selects the title icon and is reused by the refresh
     * button.
     */
    private var currentFamilyInfo: FamilyInfo? = null

    override fun initParam(bundle: Bundle) {
        super.initParam(bundle)
        appWidgetId = bundle.getInt("app_widget_id", 0)
    }

    override fun getRootLayoutId(): Int {
        return R.layout.widget_select_scene_activity
    }

    override fun bindView(view: View) {
        super.bindView(view)
        familyTitleTV = view.findViewById(R.id.tv_family_name)
        sceneList = view.findViewById(R.id.rv_scene_list)
        emptyView = view.findViewById(R.id.view_scene_empty)
        netWorkErrorView = view.findViewById(R.id.view_network_error)
        completeBtn = findViewById(R.id.tv_complete)
        view.findViewById<View>(R.id.title_back).setOnClickListener(this)
        familyTitleTV?.setOnClickListener(this)
        view.findViewById<View>(R.id.btn_refresh)?.setOnClickListener(this)
        completeBtn?.setOnClickListener(this)
    }

    override fun afterViewBind(view: View, savedInstanceState: Bundle?) {
        super.afterViewBind(view, savedInstanceState)
        val gridLayoutManager = LinearLayoutManager(this)
        gridLayoutManager.orientation = LinearLayoutManager.VERTICAL
        sceneList?.setLayoutManager(gridLayoutManager)
        sceneList?.addItemDecoration(LineItemDecoration(ContextCompat.getColor(this.baseContext, R.color.c54a)))
        // The adapter has to exist before updateComplete runs, since the button's enabled state is
        // read from its selection.
        sceneAdapter = WidgetSelectSceneAdapter(sceneList!!, R.layout.widget_select_item_scene_list)
        sceneAdapter!!.setOnItemClickListener(this)
        sceneList?.adapter = sceneAdapter
        // Runs before any data arrives, so the complete button starts disabled until a scene is
        // tapped.
        updateComplete()
        handleData()
    }

    private fun handleData() {
        // Returns without loading anything when the user is logged out or logged in locally.
        if (UserSession.getInstance().isLoggedIn().not() || UserSession.getInstance().isLocalLogin()) {
            return
        }

        if (UserSession.getInstance().isLocalLogin()) {
            loadScenes("")
        } else {
            // Shows the current family's name and loads its scenes; if there is no current family,
            // or its id is null, nothing is requested.
            val info = AccountManager.getInstance().getCurrentFamily()
            if (info != null) {
                showFamilyName(info)
                info.familyId?.let { loadScenes(it) }
            }
        }
    }

    private fun loadScenes(sceneFamilyId: String) {
        AppConfig.getInstance().getSceneList(
            sceneFamilyId,
            object : MessageFailureInterceptor<List<SceneInfo>>() {
                override fun onBeforeCall() {
                    super.onBeforeCall()
                    showLoading()
                }

                override fun onAfterCall() {
                    super.onAfterCall()
                    dismissLoading()
                }

                override fun onSuccess(response: HttpResponse<List<SceneInfo>>) {
                    super.onSuccess(response)
                    // A null list and an empty list both lead to the empty screen, and the adapter
                    // keeps its old rows. Only a non-empty result replaces them.
                    val list = response.data() as List<SceneInfo>?
                    if (list.isNullOrEmpty()) {
                        showEmptyState()
                    } else {
                        sceneAdapter?.refreshData(list)
                        showSceneList()
                    }
                }

                // Shows the error screen and a no-network toast, then returns true.
                override fun onFailure(response: HttpResponse<*>): Boolean {
                    showNetworkError()
                    showToast(R.string.device_manager_no_network_tip)
                    return true
                }


            }
        )

    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.title_back) {
            finish()
        } else if (view?.id == R.id.tv_family_name) {
            // Passes the dialog a separate copy of the account's family list.
            val familyInfos: MutableList<FamilyInfo> = ArrayList()
            familyInfos.addAll(AccountManager.getInstance().getFamilyList())
            toggleFamilyList(true, familyInfos)
        } else if (view?.id == R.id.btn_refresh) {
            // Falls back to the account's current family when no family has been shown yet. A
            // family with a null id loads nothing, while having no family at all loads with an
            // empty id.
            if (currentFamilyInfo == null) {
                currentFamilyInfo = AccountManager.getInstance().getCurrentFamily()
            }
            val familyInfo = currentFamilyInfo
            if (familyInfo != null) {
                familyInfo.familyId?.let { loadScenes(it) }
            } else {
                loadScenes("")
            }
        } else if (view?.id == R.id.tv_complete) {
            val info = sceneAdapter!!.getSelectedScene()
            if (info != null) {
                // Puts the choice in the shared in-memory map keyed by the widget id as a string,
                // then stores it through saveSingleScene. With no selection both steps are
                // skipped, but the refresh action still runs and the screen closes.
                AppWidgetUtil.getSingleSceneMap()[appWidgetId.toString()] = info
            }

            val selectedScene = sceneAdapter!!.getSelectedScene()
            if (selectedScene != null) {
                AppWidgetUtil.saveSingleScene(this, appWidgetId, selectedScene)
            }
            // Asks the widget side to refresh single-scene widgets so the new choice shows up
            // before this screen finishes.
            WidgetApi.Companion.getInstance()
                .performWidgetAction(this, "com.mm.android.lc.singleSceneRefresh")
            finish()
        }

    }

    private fun showFamilyName(familyInfo: FamilyInfo?) {
        // Must be set before updateTitleIcon, because the icon depends on this family's role; a
        // null name falls back to the default home label.
        this.currentFamilyInfo = familyInfo
        updateTitleIcon(true)
        familyTitleTV?.text =
            familyInfo?.name
                ?: resources.getString(R.string.homepage_home_mode_my_home)

    }

    private fun toggleFamilyList(show: Boolean, familyInfos: List<FamilyInfo>) {
        if (show) {
            if (mFamilyListDialog == null) {
                mFamilyListDialog = WidgetFamilyListDialog()
            }
            // Passing false picks the unfolded icon while the dialog is open; onDialogDismissed
            // sets it back to folded.
            updateTitleIcon(false)
            mFamilyListDialog?.setWithSelection(true)
            currentFamilyInfo?.let {
                mFamilyListDialog?.setSelectedFamily(it)
            }
            mFamilyListDialog?.setFamilyInfos(familyInfos)
            mFamilyListDialog?.setCancelableOnTouchOutside(true)
            mFamilyListDialog?.setOnClickListener(object :
                WidgetFamilyListDialog.ActionListener {
                override fun onFamilySelected(
                    familyInfo: FamilyInfo,
                    position: Int
                ) {
                    // Marks the family, closes the dialog, retitles and reloads. The complete
                    // button then follows whatever selection the adapter still reports.
                    mFamilyListDialog!!.selectFamily(familyInfo)
                    mFamilyListDialog!!.dismissAllowingStateLoss()
                    showFamilyName(familyInfo)
                    familyInfo.familyId?.let { loadScenes(it) }
                    updateComplete()
                }

                override fun onActionClick(position: Int) {
                    mFamilyListDialog!!.dismissAllowingStateLoss()
                }
            })

            mFamilyListDialog?.setOnDismissListener { onDialogDismissed(it) }
            try {
                // Together with the same check inside showFamilyListDialog, a dialog already added
                // or shown is left alone.
                if (mFamilyListDialog?.isAdded == false && !isShow) {
                    showFamilyListDialog(
                        mFamilyListDialog!!,
                        this
                    )
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else {
            updateTitleIcon(true)
        }
    }

    private fun showFamilyListDialog(
        dialog: WidgetFamilyListDialog,
        activity: FragmentActivity
    ) {
        try {
            if (!dialog.isAdded && !isShow) {
                RouterKeys.APP_WIDGET.log("showHomeModeSeceneDialog$isShow")
                // Flagged before show() so that a second call arriving before the dismiss callback
                // is ignored.
                isShow = true
                dialog.show(
                    activity.supportFragmentManager,
                    WidgetFamilyListDialog::class.java.simpleName
                )
            }
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
        }
    }

    private fun onDialogDismissed(dialog: DialogInterface?) {
        isShow = false
        updateTitleIcon(true)
    }

    private fun updateTitleIcon(shouldFold: Boolean) {
        val drawableId = getHomeIconRes(shouldFold, this.currentFamilyInfo)
        // Sets only the end drawable, after the text, and clears the other three positions.
        familyTitleTV?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            drawableId,
            0
        )
    }

    override fun onItemClick(parent: ViewGroup?, view: View?, position: Int) {
        // Negative positions are ignored. A scene is selected only when the position is within the
        // adapter's data.
        if (position < 0) {
            return
        }
        val info = sceneAdapter?.data?.get(position) as SceneInfo?
        info?.let {
            if (sceneAdapter?.data?.size!! > position) {
                sceneAdapter?.selectScene(info)
            }
        }
        // Rebinds every row rather than one, so the row that was selected before also redraws.
        sceneAdapter?.notifyItemRangeChanged(0, sceneAdapter?.itemCount ?: 0)
        updateComplete()
    }


    private fun updateComplete() {
        // Enabled only while the adapter reports a selected scene.
        completeBtn?.isEnabled = sceneAdapter?.getSelectedScene() != null
    }

    /**
     * The complete button is visible only in the list state. The empty and error states both hide
     * it.
     */
    private fun showSceneList() {
        sceneList?.let { ViewUtils.show(it) }
        emptyView?.let { ViewUtils.hide(it) }
        netWorkErrorView?.let { ViewUtils.hide(it) }
        completeBtn?.let { ViewUtils.show(it) }
    }

    private fun showNetworkError() {
        sceneList?.let { ViewUtils.hide(it) }
        emptyView?.let { ViewUtils.hide(it) }
        netWorkErrorView?.let { ViewUtils.show(it) }
        completeBtn?.let { ViewUtils.hide(it) }
    }

    private fun showEmptyState() {
        sceneList?.let { ViewUtils.hide(it) }
        emptyView?.let { ViewUtils.show(it) }
        netWorkErrorView?.let { ViewUtils.hide(it) }
        completeBtn?.let { ViewUtils.hide(it) }
    }

    companion object {
        /**
         * Owners and a null family get the plain home icon; admins, members and any other role get
         * the shared variant. For example, an admin with isFold true gets
         * common_homeicon_flod_and_shared, and the same admin with isFold false gets
         * common_homeicon_unflod_and_shared.
         */
        fun getHomeIconRes(isFold: Boolean, familyInfo: FamilyInfo?): Int {
            return if (familyInfo != null) {
                if (FamilyRolePermission.isOwner(familyInfo)) {
                    if (isFold) R.drawable.common_homeicon_flod else R.drawable.common_homeicon_unflod
                } else if (FamilyRolePermission.isAdmin(familyInfo)) {
                    if (isFold) R.drawable.common_homeicon_flod_and_shared else R.drawable.common_homeicon_unflod_and_shared
                } else if (FamilyRolePermission.isMember(familyInfo)) {
                    if (isFold) R.drawable.common_homeicon_flod_and_shared else R.drawable.common_homeicon_unflod_and_shared
                } else {
                    if (isFold) R.drawable.common_homeicon_flod_and_shared else R.drawable.common_homeicon_unflod_and_shared
                }
            } else {
                if (isFold) R.drawable.common_homeicon_flod else R.drawable.common_homeicon_unflod
            }
        }
    }

}
