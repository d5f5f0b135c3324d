/*
 * Runs a per-room custom cleaning-plan editor on a robot map. It builds the map view, observes a
 * shared view model for device properties, map data and load state, and writes edits back as the
 * "area_clean_plan" device property. Property updates fill allCaseInfos with every plan,
 * deduplicated, and caseInfos with the current plan; filterCaseInfoByMap narrows caseInfos to the
 * displayed map before pushCaseInfo hands it to the map SDK. The first edit gesture after each
 * sync pushes the cases and selects their rooms, then clears synced. Unsaved edits are detected by
 * comparing the SDK's auto areas with caseInfos as JSON.
 */
package com.mm.android.sweeper.presenter

import android.os.Bundle
import logging.AppLogger
import appcontext.AppContextHolder as ResUtils
import com.lc.lib.http.bean.IOTPropSetParam
import com.lc.lib.map.bean.AutoArea
import com.lc.lib.map.showcase.CaseInfo
import com.lc.lib.map.showcase.IShowCase
import com.lc.stl.exception.BusinessException
import com.mm.android.sweeper.R
import com.mm.android.sweeper.base.base.AsyncCallback
import com.mm.android.sweeper.base.base.SweeperBasePresenter
import com.mm.android.sweeper.base.base.hostViewModels
import com.mm.android.sweeper.base.base.launchInHost
import com.mm.android.sweeper.base.base.showToast
import com.mm.android.sweeper.base.base.showToastRes
import com.mm.android.sweeper.base.base.submitInHost
import com.mm.android.sweeper.base.constant.MapLoadState
import com.mm.android.sweeper.base.middleware.config.MapConfig.ShowCase
import com.mm.android.sweeper.bean.SetPropertyBean
import com.mm.android.sweeper.bean.SweeperMapData
import com.mm.android.sweeper.bean.SweeperPropertyBean
import com.mm.android.sweeper.service.SweeperService
import com.mm.android.sweeper.viewmodel.SweeperViewModel
import sweeper.view.AutoAreaView
import sweeper.view.CleanParamView
import storage.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import app.map.area.AutoAreaInfo as AreaInfo
import robotmap.AreaUtils
import app.map.area.EmptyAreaListener
import robotmap.SweepMapArea
import robotmap.SweepMapView
import robotsdk.RobotSdkManager
import sweeper.status.SweeperStatusHelper
import logging.Logger
import sweeperutil.ShowCaseConfigs
import sweeperutil.SweeperFeatures
import app.sweep.SweepMapKeys
import java.util.ArrayList
import java.util.HashMap

/**
 * Serves as both the presenter for CleanParamView and the AutoAreaView target, so the view's area
 * dialogs call the overridden methods below directly.
 */
class SwpCleanPlanPresenter(view: CleanParamView) : SweeperBasePresenter<CleanParamView>(view), AutoAreaView {
    /**
     * Assigned in initMapView, which onCreate runs before initData. Any use before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var robotSdkManager: RobotSdkManager // 机器人地图SDK
    private var fanLevel = 0 //吸力等级
    private var mopLevel = 0
    private var mopSpeed = 0 //拖地强度
    private var cleanMopSetting = 0
    /**
     * workStatus and cleanStatus start at -1 and 5 until applyProperty replaces them.
     * saveCleanPlan refuses to write while SweeperStatusHelper.isCleaningActive reports this pair
     * as active.
     */
    private var workStatus = -1 //工作状态
    private var cleanStatus = 5 //清扫状态
    private var mopEnabled = true
    /**
     * Only the value 1 is passed to setCleanParams as true.
     */
    private var waterStatus = -1 //水箱状态
    /**
     * Holds the plan for the displayed map and is the baseline checkHasEdit compares against. It
     * is replaced wholesale by filterCaseInfoByMap, applyProperty and refreshAutoAreas, and
     * emptied by resetAreas.
     */
    private var caseInfos = ArrayList<IShowCase>()
    /**
     * Null when the last property update had no allCleanPlan; filterCaseInfoByMap then leaves
     * caseInfos as it is.
     */
    private var allCaseInfos: MutableList<IShowCase>? = null
    /**
     * True while the map SDK has not yet been given caseInfos. resetRobotMap and the delayed
     * replay in initData set it; onEditStart clears it after pushing.
     */
    private var synced = true

    /**
     * Scoped to the host activity's ViewModelStore, so map and property data are shared with other
     * presenters of that activity. sweeperActivity must be non-null when the value is first read.
     */
    private val viewModelLazy: Lazy<SweeperViewModel> = hostViewModels(
        this,
        SweeperViewModel::class,
        { sweeperActivity!!.getViewModelOwner().viewModelStore },
        { sweeperActivity!!.getViewModelOwner().defaultViewModelProviderFactory }
    )

    private val viewModel: SweeperViewModel
        get() = viewModelLazy.value

    /**
     * Refilters caseInfos by the current map first, which also runs resetShowCases on them, then
     * returns their ids in list order for use as room ids.
     */
    private fun getCleanPlanIds(): List<Int> {
        val ids = ArrayList<Int>()
        filterCaseInfoByMap(robotSdkManager.sweepMap.id)
        for (caseInfo in caseInfos) {
            ids.add(caseInfo.id)
        }
        return ids
    }


    /**
     * Order matters: initMapView assigns robotSdkManager, and the observers registered in initData
     * use it.
     */
    override fun onCreate(savedInstanceState: Bundle?, extras: Bundle?) {
        super.onCreate(savedInstanceState, extras)
        view.showMapLoadingView()
        initMapView()
        initData()
    }


    override fun hideAreaDialog() {
        // With unsaved edits the view asks for confirmation instead of closing the page.
        if (checkHasEdit()) {
            view.showExitConfirm()
        } else {
            closePage()
        }
    }

    /**
     * Converts the SDK's current auto areas into property maps and saves them as the plan, with
     * isClear false so success runs refreshAutoAreas.
     */
    override fun showEmptyAreas() {
        val autoAreas = AreaUtils.toShowCaseList(
            robotSdkManager.autoAreas,
            cleanPlanIdsKey() == "GAVWNQEA" || SweeperFeatures.isMopSpeedEnabled(cleanPlanIdsKey(), sweeperKey())
        )
        val caseInfos = ArrayList<Map<String, Any?>>()
        for (value in autoAreas) {
            val map = HashMap<String, Any?>()
            map["mapId"] = robotSdkManager.sweepMap.id
            map["id"] = value.id
            map["cleanTimes"] = value.cleanTimes
            map["fanLevel"] = value.fanLevel
            // Optional fields are written only when set: mopSpeed when >= 0, speed when > 0, and
            // clean_mode when not -1.
            if (value.mopSpeed >= 0) {
                map["mopSpeed"] = value.mopSpeed
            }
            if (value.speed > 0) {
                map["speed"] = value.speed
            }
            if (value.clean_mode != -1) {
                map["clean_mode"] = value.clean_mode
            }
            // In the default mode, an area is kept only with mopSpeed > -1. Otherwise both speed
            // and clean_mode must be > -1. For example, speed 2 with clean_mode -1 is dropped.
            if (cleanPlanIdsKey() != "GAVWNQEA" && !SweeperFeatures.isMopSpeedEnabled(cleanPlanIdsKey(), sweeperKey())) {
                if (value.mopSpeed > -1) {
                    caseInfos.add(map)
                }
            } else {

                if (value.speed > -1 && value.clean_mode > -1) {
                    caseInfos.add(map)
                }
            }
        }
        Logger.info("保存的定制方案 " + JsonUtils.toJson(caseInfos))
        saveCleanPlan(false, caseInfos)

    }

    /**
     * Setting the loading state first lets the observer show the loading view before loadMap runs.
     * Results come back through the mapData and mapLoadState observers.
     */
    override fun dismissDialog() {
        viewModel.setMapLoadState(MapLoadState.STATE_MAP_LOAD_LOADING)
        viewModel.loadMap(context, cleanPlanIdsKey(), sweeperKey())

    }

    override fun clearAreas() {
        // The confirmation is offered only when rooms are selected; otherwise the call does
        // nothing.
        if (robotSdkManager.getSelectedRoomIds().isNotEmpty()) {
            view.showClearConfirm()
        }
    }

    /**
     * The SDK's map is keyed by area id, so an existing entry with the same id is replaced before
     * the map is pushed back.
     */
    override fun addAutoArea(area: AutoArea) {
        val autoAreas = robotSdkManager.autoAreas
        autoAreas[area.id] = AreaInfo(area)
        robotSdkManager.updateAutoAreas(autoAreas)
        refreshEditState()
    }

    override fun removeAutoArea(area: AutoArea) {
        val currentAreas = AreaUtils.toShowCaseList(
            robotSdkManager.autoAreas,
            cleanPlanIdsKey() == "GAVWNQEA" || SweeperFeatures.isMopSpeedEnabled(cleanPlanIdsKey(), sweeperKey())
        )
        val foundItem = currentAreas.firstOrNull { it.id ==  area.id }
        // The selection is rebuilt only when the area has no show case. The SDK is reset and
        // redrawn, then the remaining rooms are reselected: removing 5 from selected [3,5,7]
        // reselects [3,7].
        if (foundItem == null) {
            val currRoomIds = robotSdkManager.getSelectedRoomIds()
            val roomIds = ArrayList<Int>()
            for (roomId in currRoomIds) {
                if (roomId != area.id) {
                    roomIds.add(roomId)
                }
            }
            robotSdkManager.resetData()
            robotSdkManager.invalidateMap()
            robotSdkManager.selectRooms(roomIds)

        }


    }

    /**
     * Empties caseInfos and gives every auto area a fresh CaseInfo keyed by its map key, so
     * checkHasEdit then compares the SDK areas against an empty list.
     */
    private fun resetAreas() {
        caseInfos.clear()
        for ((key, value) in AreaUtils.sweepMapAreas(robotSdkManager.autoAreas)) {
            value.setShowCase(CaseInfo(key, 1, -1, -1, -1,-1))
        }
        robotSdkManager.updateAreas()
        robotSdkManager.setDrawMode(2)
        refreshEditState()
    }

    override fun startDrawing() {
        // An existing plan is first cleared on the device by writing an empty list; resetAreas
        // then runs in SaveCleanPlanCallback only on success. With no plan, the reset is purely
        // local.
        if (caseInfos.isNotEmpty()) {
            saveCleanPlan(true, ArrayList())
        } else {
            resetAreas()
        }
    }

    /** 定制方案保存  */
    private fun saveCleanPlan(isClear: Boolean, caseInfoList: ArrayList<Map<String, Any?>>) {
        // The device refuses edits while cleaning, so the write is skipped with a toast.
        if (SweeperStatusHelper.isCleaningActive(workStatus, cleanStatus)) {
            showToastRes(R.string.sweeper_cannot_operate_when_cleaning)
            return
        }
        val param = IOTPropSetParam.Builder(sweeperKey(), cleanPlanIdsKey())
            .addProperty("area_clean_plan", caseInfoList)
            .setTimeout(10000).builder()
        // The request runs on the IO dispatcher. A non-200 code or null data is thrown as
        // BusinessException, so the deferred fails and submitInHost hands the callback a failure
        // instead of a result.
        submitInHost(CoroutineScope(Dispatchers.IO).async(Dispatchers.IO) {
           val p= SweeperService.getIotManager().setPropertiesSync(param, SetPropertyBean::class.java)
            if (p.code() != 200) throw BusinessException(p.code(), "业务异常")
            if(p.data() == null) throw BusinessException(9, "响应数据data为空")
            p.data() as SetPropertyBean
        }, SaveCleanPlanCallback(isClear), true)

    }

    private fun initMapView() {

        // The same SweepMapView object becomes robotSdkManager and supplies the Android view. The
        // view is added only when getMapView returns one.
        val robotSdkView = SweepMapView(context).also { robotSdkManager = it }.getMapView()
        if (robotSdkView != null) {
            view.addMapView(robotSdkView)
        }
        val boundaryColor = context.resources.getString(R.string.s10)
        val mapBorderColor: String = ResUtils.getString(R.color.swp_map_bound)
        val poolColor: String = ResUtils.getString(R.color.swp_map_inside)
        robotSdkManager.setMapStyle(boundaryColor, mapBorderColor, poolColor)
        robotSdkManager.setDrawMode(2)
        robotSdkManager.setAreaEditEnabled(true)
        robotSdkManager.setMultiSelectEnabled(false)
        robotSdkManager.setEditPointMode(1)
        robotSdkManager.setShowCaseEnabled(true)
        robotSdkManager.setShowCaseEditable(false)
        // The literal key or the mop-speed feature selects the mop-mode show-case config. Both
        // branches set the same show-case items.
        if (cleanPlanIdsKey() == "GAVWNQEA" || SweeperFeatures.isMopSpeedEnabled(cleanPlanIdsKey(), sweeperKey())) {
            robotSdkManager.setShowCaseConfig(ShowCaseConfigs.mopModeConfig(context))
            robotSdkManager.setShowCaseItems(ShowCase.CLEAN_MODE, ShowCase.CLEAN_TIME, ShowCase.FAN, ShowCase.WATER)
        } else {
            robotSdkManager.setShowCaseConfig(ShowCaseConfigs.defaultConfig(context))
            robotSdkManager.setShowCaseItems(ShowCase.CLEAN_MODE, ShowCase.CLEAN_TIME, ShowCase.FAN, ShowCase.WATER)
        }
        robotSdkManager.setOnMapListener(object : EmptyAreaListener() {
            override fun onRoomSelected(id: Int, selected: Boolean) {
                super.onRoomSelected(id, selected)
                // Tapping a room that has an area shows its parameters alongside the device-wide
                // settings cached from applyProperty.
                val areaInfo = AreaUtils.sweepMapAreas(robotSdkManager.autoAreas)[id]
                if (areaInfo != null) {
                    view.setCleanParams(areaInfo, mopEnabled, fanLevel, mopLevel, mopSpeed, cleanMopSetting, waterStatus == 1) //数据回显
                }
                // A deselect event reselects just that room, so the tapped room remains the
                // selection.
                if (!selected) {
                    val selectedRoomIds = ArrayList<Int>()
                    selectedRoomIds.add(id)
                    robotSdkManager.selectRooms(selectedRoomIds)
                }
            }

            override fun onEditStart() {
                super.onEditStart()
                // The cases are pushed and their rooms selected once per sync. Without the flag,
                // every later edit would overwrite the user's selection with the saved plan.
                if (synced) {
                    pushCaseInfo()
                    robotSdkManager.selectRooms(getCleanPlanIds())
                    refreshEditState()
                    synced = false
                }
            }
        })

    }



    /**
     * 重置robot sdk内部数据
     */
    private fun resetRobotMap() {
        // Marks data as unsynced for the SDK so the next edit start pushes caseInfos again after
        // the SDK is wiped.
        synced = true
        robotSdkManager.resetData()
        robotSdkManager.invalidateMap()
    }

    private fun pushCaseInfo() {
        filterCaseInfoByMap(robotSdkManager.sweepMap.id)
        robotSdkManager.setShowCases(caseInfos)
    }

    /**
     * 根据地图id, 筛选当前机器数据
     */
    fun filterCaseInfoByMap(mapId: Int?) {
        // Without the full list, caseInfos keeps its previous content and resetShowCases is not
        // run.
        if (allCaseInfos == null) return
        val showCases = ArrayList<IShowCase>()
        for (showCase in allCaseInfos!!) {
            // A null mapId matches only cases whose mapId is also null.
            if (showCase?.mapId == mapId) {
                showCases.add(showCase)
            }
        }
        AppLogger.info("biz-sweeper","当前全量禁区虚拟墙数据被全量数据替换......mAllCaseInfo.size....."+allCaseInfos!!.size+"mCaseInfo.size....."+caseInfos.size+"mapId...."+mapId)
        caseInfos.clear()
        caseInfos.addAll(showCases)
        resetShowCases()
        AppLogger.info("biz-sweeper","当前全量禁区虚拟墙数据被全量数据替换......mAllCaseInfo.size....."+allCaseInfos!!.size+"mCaseInfo.size....."+caseInfos.size+"mapId...."+mapId)

    }

    /**
     * Both lists are sorted by id descending before serialization, so only content differences
     * count. For example, SDK areas 2 and 5 against a saved plan with only 5 yields true.
     */
    private fun checkHasEdit():Boolean {
        val tempList = AreaUtils.toShowCaseList(
            robotSdkManager.autoAreas,
            cleanPlanIdsKey() == "GAVWNQEA" || SweeperFeatures.isMopSpeedEnabled(cleanPlanIdsKey(), sweeperKey())
        ).sortedByDescending { it.id }
        val list = caseInfos.sortedByDescending { it.id }
        Logger.debug("checkHasEdit", "JsonHelper.toJSONString(tempList)" + JsonUtils.toJson(tempList))
        Logger.debug("checkHasEdit", "JsonHelper.toJSONString(list)" + JsonUtils.toJson(list))
        return JsonUtils.toJson(tempList) != JsonUtils.toJson(list)
    }

    /**
     * The save button tracks unsaved edits, and the clear button tracks whether any room is
     * selected.
     */
    private fun refreshEditState() {
        if (checkHasEdit()) {
            view.setSaveEnabled(true)
        } else {
            view.setSaveEnabled(false)
        }
        if (robotSdkManager.getSelectedRoomIds().isNotEmpty()) {
            view.setClearEnabled(true)
        } else {
            view.setClearEnabled(false)
        }
    }

    /**
     * Adopts the SDK's areas as the new saved baseline after a successful save, so checkHasEdit
     * turns false and saving is disabled.
     */
    private fun refreshAutoAreas() {
        val autoAreas = robotSdkManager.autoAreas
        val showCases = AreaUtils.toShowCaseList(
            autoAreas,
            cleanPlanIdsKey() == "GAVWNQEA" || SweeperFeatures.isMopSpeedEnabled(cleanPlanIdsKey(), sweeperKey())
        )
        caseInfos.clear()
        caseInfos.addAll(showCases)
        refreshEditState()
    }

    fun resetShowCases() {
        for (caseInfo in caseInfos) {
            // Devices with swp_mopSpeed get mopSpeed 0; the others get clean_mode and speed reset
            // to -1. The values are changed in place on the shared case objects.
            if (SweeperFeatures.isPropertySupported(cleanPlanIdsKey(), sweeperKey(), "swp_mopSpeed")) {
                caseInfo.setMopSpeed(0)
            } else {
                caseInfo.setClean_mode(-1)
                caseInfo.setSpeed(-1)
            }
        }
    }

    /**
     * Matches on the id and mapId pair, so the same id on two maps counts as two cases.
     */
    fun containsCase(caseInfo: IShowCase, caseInfos: List<IShowCase>): Boolean {
        var contains = false
        for (info in caseInfos) {
            if (caseInfo.id == info.id && caseInfo.mapId == info.mapId) {
                contains = true
            }
        }
        return contains
    }

    private fun initData() {
        // The observers are bound to baseActivity's lifecycle, and each one assumes a non-null
        // value.
        viewModel.mapLoadState().observe(baseActivity) { applyMapState(it!!) }
        viewModel.propertyChanged().observe(baseActivity) { applyProperty(it!!, true) }
        viewModel.mapData().observe(baseActivity) { applyMapData(it!!) }
        // When the shared map is already loaded, current values are replayed after a 500 delay
        // instead of reloading. The property is applied with isChange false, so the push waits for
        // onEditStart. Otherwise dismissDialog starts a fresh load.
        if (viewModel.mapLoadState().value == MapLoadState.STATE_MAP_LOAD_SUC) {
            launchInHost(SweeperService.runAsync { delay(500) }, object : AsyncCallback<Unit> {
                override fun onSuccess(response: Unit) {
                    synced = true
                    viewModel.property().value?.let { applyProperty(it, false) }
                    viewModel.mapData().value?.let { applyMapData(it) }
                    viewModel.mapLoadState().value?.let { applyMapState(it) }
                }

                override fun onFailure(e: Exception) {
                    viewModel.setMapLoadState(MapLoadState.STATE_MAP_LOAD_FAIL)
                }
            })
        } else {
            dismissDialog()
        }
    }
    private fun applyProperty(sweeperProperty: SweeperPropertyBean, isChange: Boolean) {
        Logger.info("定制方案 isChange: $isChange 属性：" + JsonUtils.toJson(sweeperProperty))
        // Fields absent from the update keep their previous values.
        sweeperProperty.workStatus?.let { workStatus = it.toInt() }
        sweeperProperty.cleanStatus?.let { cleanStatus = it.toInt() }
        sweeperProperty.fanLevel?.let { fanLevel = it.toInt() }
        // Values of -1 or lower leave mopLevel and mopSpeed unchanged.
        sweeperProperty.mopSpeed?.let { if (it.toInt() > -1) mopLevel = it.toInt() }
        sweeperProperty.swp_mopSpeed?.let { if (it.toInt() > -1) mopSpeed =  it.toInt() }
        sweeperProperty.swp_devWaterStatus?.let { waterStatus = it.toInt() }
        sweeperProperty.mopEnable?.let {
            mopEnabled = it
            // With mopping disabled in the default mode, the WATER item is dropped from the show
            // cases.
            if (!mopEnabled && cleanPlanIdsKey() != "GAVWNQEA" && !SweeperFeatures.isMopSpeedEnabled(cleanPlanIdsKey(),sweeperKey())) {
                robotSdkManager.setShowCaseItems(ShowCase.CLEAN_MODE, ShowCase.CLEAN_TIME, ShowCase.FAN)
            } else {
                robotSdkManager.setShowCaseItems(ShowCase.CLEAN_MODE, ShowCase.CLEAN_TIME, ShowCase.FAN, ShowCase.WATER)
            }
        }
        sweeperProperty.cleanmopSetting?.let {
            cleanMopSetting = it.toInt()
        }
        if (sweeperProperty.allCleanPlan == null) {
            allCaseInfos = null
        }
        sweeperProperty.allCleanPlan?.let {
            allCaseInfos = arrayListOf()
            allCaseInfos!!.clear()
            val uniqueCases: MutableList<IShowCase> = ArrayList()
            // Cases with id 0 are dropped, and the first of each id and mapId pair is kept:
            // [(3,1),(3,1),(3,2),(0,1)] becomes [(3,1),(3,2)].
            for (caseInfo in it) {
                if (caseInfo.id != 0) {
                    if (!containsCase(caseInfo, uniqueCases)) {
                        uniqueCases.add(caseInfo)
                    }
                }
            }
            allCaseInfos!!.addAll(uniqueCases)
            SweepMapKeys.sweepMap.info("mAllCaseInfo"+allCaseInfos!!.size)
        }
        // Replaces caseInfos with the non-zero-id cases. They are not filtered by map here.
        sweeperProperty.areaCleanPlan?.let {
            caseInfos.clear()
            val caseInfos = ArrayList<IShowCase>()
            for (showCase in it) {
                if (showCase.id != 0) {
                    caseInfos.add(showCase)
                }
            }
            this@SwpCleanPlanPresenter.caseInfos.addAll(caseInfos)
            resetShowCases()
            // Only live property changes push to the SDK; a replayed property waits for
            // onEditStart.
            if (isChange) {
                pushCaseInfo()
            }
        }


    }

    private fun applyMapData(mapData: SweeperMapData) {
        // Map data without a sweepMap leaves the SDK map unchanged.
        mapData.sweepMap?.let {
            robotSdkManager.setMapData(SweepMapArea(it))
        }

    }

    private fun applyMapState(mapLoadState: MapLoadState) {
        when (mapLoadState) {
            MapLoadState.STATE_MAP_LOAD_LOADING -> view.showMapLoadingView()
            MapLoadState.STATE_MAP_LOAD_SUC -> view.showMapLoadingSuc()
            // The failed, no-data and offline states wipe the SDK map and mark it unsynced before
            // showing their view.
            MapLoadState.STATE_MAP_LOAD_FAIL -> {
                resetRobotMap()
                view.showMapLoadFailed()
            }
            MapLoadState.STATE_MAP_LOAD_NO_DATA -> {
                resetRobotMap()
                view.showMapNoData()
            }
            MapLoadState.STATE_MAP_LOAD_OFFLINE -> {
                resetRobotMap()
                view.showMapOffline()
            }
        }
    }

    /**
     * isClear selects which follow-up runs and which toast is shown, matching the two callers of
     * saveCleanPlan.
     */
    private inner class SaveCleanPlanCallback internal constructor(isClear: Boolean) : AsyncCallback<SetPropertyBean> {
        private val isClear: Boolean =isClear
        override fun onSuccess(response: SetPropertyBean) {
            if (isClear) {
                // After the device plan is cleared, the local areas are reset to match it.
                resetAreas()
                showToast(ResUtils.getString(R.string.sweeper_clear_successd))
            } else {
                refreshAutoAreas()
                showToast(ResUtils.getString(R.string.device_manager_save_success))
            }
        }

        override fun onFailure(e: Exception) {
            if (isClear) {
                showToast(ResUtils.getString(R.string.sweeper_clean_set_clean_empty_failure))
            } else {
                showToast(ResUtils.getString(R.string.device_manager_save_failed))
            }
        }

    }

}
