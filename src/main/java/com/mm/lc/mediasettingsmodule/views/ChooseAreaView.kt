package com.mm.lc.mediasettingsmodule.views

import android.content.Context
import android.view.ViewGroup
import com.mm.lc.mediasettingsmodule.entity.RegionPoint

/**
 * One named motion zone of the multi-zone motion area page: the region polygon (TalraNorView)
 * under the page's names. A drag tells the change listener; selecting or letting go of the zone
 * tells the select listener with the zone's name.
 */
class ChooseAreaView(context: Context?) : TalraNorView(context), TalraNorView.Listener {

    interface MotionAreaChangedListener {
        fun refreshSaveButton()
    }

    interface MotionAreaSelectedListener {
        /** [areaName] is the selected zone's name, empty when [realAreaName] was let go. */
        fun onAreaSelected(areaName: String?, isSelected: Boolean, realAreaName: String?)
    }

    private var changedListener: MotionAreaChangedListener? = null
    private var selectedListener: MotionAreaSelectedListener? = null

    init {
        setListener(this)
    }

    private var bottomViewUpdated = false

    /** The layout the zone lies over; its corners are kept inside it once it has been laid out. */
    fun setBottomView(bottomView: ViewGroup) {
        attachTo(bottomView)
        bottomViewUpdated = bottomView.width > 0
    }

    fun isBottomViewUpdated(): Boolean = bottomViewUpdated

    fun setBottomViewAndUpdate(bottomView: ViewGroup) {
        setBottomView(bottomView)
        refresh()
    }

    fun setMotionAreaChangedListener(listener: MotionAreaChangedListener?) {
        changedListener = listener
    }

    fun setMotionAreaSelectedListener(listener: MotionAreaSelectedListener?) {
        selectedListener = listener
    }

    fun setRegion(points: List<RegionPoint>) = setPoints(points)

    fun getPointList(): List<RegionPoint> = pointList

    fun setAreaName(name: String) = setRegionName(name)

    fun getAreaName(): String = regionName

    fun setAreaSelected(selected: Boolean) = setRegionSelected(selected)

    fun isAreaSelected(): Boolean = isRegionSelected()

    override fun onRegionChanged() {
        changedListener?.refreshSaveButton()
    }

    override fun onRegionSelected(selectedRegionView: TalraNorView) {
        selectedListener?.onAreaSelected(regionName, true, regionName)
    }

    override fun onRegionDeselected(selectedRegionView: TalraNorView?) {
        selectedListener?.onAreaSelected("", false, regionName)
    }
}
