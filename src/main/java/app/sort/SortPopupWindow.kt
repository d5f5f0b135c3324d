/*
 * Shows a popup with two sort choices, by time or by accuracy, and puts a check icon on the active
 * one. onShow looks up the two row layouts and their icons in the content view and makes this
 * window their click listener. A tap dismisses the popup, moves the check mark, and then reports
 * the choice through the listener given to setItemClickListener. The choice is kept in
 * isTimeSortSelected, which starts as time and is kept between shows.
 */
package app.sort

import protocol.FinishActivityProtocol
import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lc.base.BasePopupWindow
import com.mm.lc.media.base.message.R

class SortPopupWindow(contentView: View, width: Int, height: Int) : BasePopupWindow(contentView, width, height), View.OnClickListener {


    private var activity: Activity? = null

    private var sortByTimeLayout: ConstraintLayout? = null
    private var sortByAccuracyLayout: ConstraintLayout? = null

    private var itemClickListener: FinishActivityProtocol? = null

    private var sortTimeSelectIcon: ImageView? = null
    private var sortAccuracySelectIcon: ImageView? = null

    /**
     * Starts true, so the first show marks time sorting.
     */
    private var isTimeSortSelected = true

    private fun selectAccuracySort() {
        dismiss()
        updateSortIcons(false)
        itemClickListener?.onSortByAccuracy()

    }

    private fun selectTimeSort() {
        dismiss()
        updateSortIcons(true)
        itemClickListener?.onSortByTime()
    }


    /**
     * Keeps the flag and the icons in step, so exactly one icon is visible. Before onShow the icon
     * fields are null, so only the flag changes.
     */
    private fun updateSortIcons(isSelectTime: Boolean) {
        isTimeSortSelected = isSelectTime
        if (isSelectTime) {
            sortTimeSelectIcon?.visibility = View.VISIBLE
            sortAccuracySelectIcon?.visibility = View.GONE
        } else {
            sortTimeSelectIcon?.visibility = View.GONE
            sortAccuracySelectIcon?.visibility = View.VISIBLE
        }
    }

    /**
     * Clicks do nothing until this has run, because the row listeners are set here. The activity
     * is stored but never read in this class.
     */
    override fun onShow(activity: Activity) {
        this.activity = activity
        val contentView = contentView

        sortByTimeLayout = contentView.findViewById(R.id.cl_sort_bytime)
        sortTimeSelectIcon = contentView.findViewById(R.id.iv_sorttime_select)
        sortByAccuracyLayout = contentView.findViewById(R.id.cl_sort_byaccuracy)
        sortAccuracySelectIcon = contentView.findViewById(R.id.iv_accuracy_select)

        sortByTimeLayout?.setOnClickListener(this)
        sortByAccuracyLayout?.setOnClickListener(this)

        // Each show places the check mark on the sort that was picked last.
        updateSortIcons(isTimeSortSelected)
    }

    fun setItemClickListener(itemClickListener: FinishActivityProtocol?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Clicks from any other view id are ignored.
     */
    override fun onClick(v: View) {

        when (v.id) {
            R.id.cl_sort_bytime -> selectTimeSort()
            R.id.cl_sort_byaccuracy -> selectAccuracySort()
        }
    }
}
