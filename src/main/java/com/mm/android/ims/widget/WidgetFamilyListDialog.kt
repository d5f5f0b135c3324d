/*
 * Shows a dialog that lists FamilyInfo entries in a height-capped vertical RecyclerView, anchored
 * near the top-left corner, or the top-right in right-to-left layouts. Callers set the families,
 * the selection mode and the listeners before the dialog is shown, because onCreateView reads them
 * once to build the adapter and to decide whether the manager row appears. onStart then scrolls to
 * the account's current family and positions the window. Item taps and manager-row taps go to
 * ActionListener. The dialog does not change its own highlight; that happens only when
 * selectFamily is called.
 */
package com.mm.android.ims.widget

import app.host.AccountManager
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.lc.base.BaseDialogFragment
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter
import com.lc.lib.ui.widget.MaxHeightLimitRecyclerView
import com.mm.android.ims.R
import com.mm.android.ims.widget.adapter.WidgetFamilyListAdapter
import family.FamilyInfo
import screen.ScreenUtils

class WidgetFamilyListDialog : BaseDialogFragment(), View.OnClickListener, CommonRecyclerViewAdapter.OnItemClickListener {

    private var recyclerView: MaxHeightLimitRecyclerView? = null

    private var managerLayout: ConstraintLayout? = null
    private var managerText: TextView? = null
    private var managerLine: View? = null
    private var managerIcon: ImageView? = null

    private var adapter: WidgetFamilyListAdapter? = null

    /**
     * Given to the adapter only in onCreateView, so calling setFamilyInfos after the view exists
     * does not refresh the list.
     */
    private var familyInfos: List<FamilyInfo>? = null

    private var rootView: View? = null

    private var cancelableOnTouchOutside = false
    private var dismissListener: DialogInterface.OnDismissListener? = null

    private var clickListener: ActionListener? = null

    /**
     * Selection mode picks which adapter constructor is used, hides the manager row and its
     * divider, and moves the window down to a 103dp offset instead of 10dp.
     */
    private var withSelection: Boolean = false
    private var selectedFamily: FamilyInfo? = null

    // Tapping outside the list closes the dialog only when allowed
    private val rootClickListener = View.OnClickListener {
        if (cancelableOnTouchOutside) {
            dismiss()
        }
    }

    /**
     * Replaces selectedFamily with the account's current family, which overrides any earlier
     * setSelectedFamily value, and scrolls to the last entry whose familyId matches it. For ids
     * [a, b, c] with current b, pos is 1. With no match, or no list, it scrolls to 0.
     */
    fun scrollToSelectedFamily() {
        selectedFamily = AccountManager.getInstance().getCurrentFamily()
        var pos = 0
        if (familyInfos != null) {
            for (familyInfo in familyInfos!!) {
                if (selectedFamily != null && selectedFamily!!.familyId == familyInfo.familyId) {
                    pos = familyInfos!!.indexOf(familyInfo)
                }
            }
        }
        recyclerView?.scrollToPosition(pos)
    }

    /**
     * The dialog window must already exist, which is why this runs from onStart. Writing the
     * attributes back to the window is what applies the changed values.
     */
    private fun updateWindowPosition() {
        dialog!!.window!!.attributes.apply {
            width = ScreenUtils.dpToPx(260f)
            gravity = Gravity.TOP or Gravity.START
            // In right-to-left layouts the dialog is anchored to the right edge
            if (ScreenUtils.isRtl(context)) {
                // For example, on a 1080px-wide screen at density 3, width is 780px and x is 1080
                // - 780 - 45 = 255.
                x = ScreenUtils.getScreenWidth(context) - width - ScreenUtils.dpToPxWithContext(context, 15f)
            } else {
                x = ScreenUtils.dpToPxWithContext(context, 15f)
            }
            if (withSelection) {
                y = ScreenUtils.dpToPxWithContext(context, 103f)
            } else {
                y = ScreenUtils.dpToPxWithContext(context, 10f)
            }
            dialog!!.window!!.attributes = this
        }
    }

    /**
     * Can be called before the dialog exists. The stored value is applied again in
     * onActivityCreated and is also checked by rootClickListener. Any exception is ignored.
     */
    fun setCancelableOnTouchOutside(cancelableOnTouchOutside: Boolean) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside
        try {
            if (dialog != null) {
                dialog!!.setCanceledOnTouchOutside(cancelableOnTouchOutside)
            }
        } catch (e: Exception) {
        }
    }

    fun setFamilyInfos(familityInfos: List<FamilyInfo>) {
        this.familyInfos = familityInfos
    }

    fun setWithSelection(withSelection: Boolean) {
        this.withSelection = withSelection
    }

    fun setSelectedFamily(familityInfo: FamilyInfo?) {
        this.selectedFamily = familityInfo
    }

    /**
     * Redraws every row so that the previous highlight is cleared as well.
     */
    fun selectFamily(familityInfo: FamilyInfo) {
        this.selectedFamily = familityInfo
        adapter?.currentFamily = familityInfo
        adapter?.notifyDataSetChanged()
    }

    /**
     * The position must be valid for both familyInfos and the adapter's data. Only then is the tap
     * reported, and selection is left to the listener.
     */
    override fun onItemClick(parent: ViewGroup?, itemView: View?, position: Int) {
        if (familyInfos != null && familyInfos!!.size > position && position >= 0) {
            val familityInfos = familyInfos?.get(position)
            if (familityInfos != null) {
                if (adapter?.data?.size!! > position) {
                    clickListener?.onFamilySelected(familityInfos, position)
                }
            }
        }
    }

    override fun getRootLayoutId(): Int {
        return 0
    }

    /**
     * Taps on the root view around the list reach rootClickListener, which dismisses only when
     * cancelableOnTouchOutside is true.
     */
    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        rootView?.setOnClickListener(rootClickListener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog!!.setCanceledOnTouchOutside(cancelableOnTouchOutside)
    }

    override fun onClick(v: View) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.widget_family_list_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_widget_family_list, container, false);
        recyclerView = rootView?.findViewById(R.id.home_list_ry)
        val height = ScreenUtils.getScreenHeight(requireActivity())
        // The list is capped at 80% of the screen height minus 80dp. For example, with a 2000px
        // screen at density 3 that is 1600 - 240 = 1360px.
        recyclerView?.setMaxHeight((height * 0.8 - ScreenUtils.dpToPx(80f)).toInt())
        managerLayout = rootView?.findViewById(R.id.home_manager_layout)
        managerLine = rootView?.findViewById(R.id.home_manger_line)
        managerText = rootView?.findViewById(R.id.home_manager_tv)
        managerIcon = rootView?.findViewById(R.id.home_manager_icon)
        managerLayout?.visibility = if (!withSelection) View.VISIBLE else View.GONE
        managerLine?.visibility = if (!withSelection) View.VISIBLE else View.GONE
        managerLayout?.setOnClickListener {
            clickListener?.onActionClick(R.id.home_manager_icon)
        }
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = layoutManager
        recyclerView?.setHasFixedSize(true)

        if (withSelection) {
            adapter = WidgetFamilyListAdapter(recyclerView, context, selectedFamily)
        } else {
            adapter = WidgetFamilyListAdapter(recyclerView, context)
        }
        adapter?.setData(familyInfos)

        recyclerView?.adapter = adapter
        adapter?.setOnItemClickListener(this)
        // The transparent window background leaves only the inflated layout visible.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return rootView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Forwards the dismiss after the base class has handled it.
        dismissListener?.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the scroll position and window placement are applied again each
        // time the dialog becomes visible.
        scrollToSelectedFamily()
        updateWindowPosition()
    }

    fun setOnClickListener(clickListener: ActionListener?) {
        this.clickListener = clickListener
    }

    fun setOnDismissListener(l: DialogInterface.OnDismissListener?) {
        dismissListener = l
    }

    interface ActionListener {
        fun onActionClick(actionId: Int)
        fun onFamilySelected(familityInfo: FamilyInfo, position: Int)
    }
}
