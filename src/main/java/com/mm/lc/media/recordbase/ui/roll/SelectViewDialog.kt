/*
 * Shows a bottom-sheet dialog in which the user picks among up to three image-and-label rows, then
 * confirms or dismisses. A Builder collects the items, the options and two callbacks, and show()
 * attaches itself to a new dialog before the fragment is shown. After the views are bound, the
 * rows are put into parallel lists so that row i displays dataList[i]. Each row click updates the
 * selected flags on the items, then refreshViews redraws the labels, the check marks and the
 * confirm button from those flags. Confirm passes the selected list positions to its callback, and
 * both buttons close the dialog.
 */
package com.mm.lc.media.recordbase.ui.roll

import appcontext.AppContextHolder
import utils.setVisible
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import display.PlayerPlugin
import com.lc.base.BaseDialogFragment
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.imageConfig
import com.lc.btl.image.impl.util.loadImage
import com.makeramen.roundedimageview.RoundedImageView
import com.mm.lc.media.recordbase.R

class SelectViewDialog : BaseDialogFragment() {

    //<editor-fold desc="ViewBind">
    private lateinit var tvPosBtn: TextView
    private lateinit var llSelectOne: RelativeLayout
    private lateinit var llSelectTwo: RelativeLayout
    private lateinit var llSelectThree: RelativeLayout
    private lateinit var imgSelectOne: RoundedImageView
    private lateinit var imgSelectTwo: RoundedImageView
    private lateinit var imgSelectThree: RoundedImageView
    private lateinit var tvSelectOne: TextView
    private lateinit var tvSelectTwo: TextView
    private lateinit var tvSelectThree: TextView
    private lateinit var ivCheckOne: ImageView
    private lateinit var ivCheckTwo: ImageView
    private lateinit var ivCheckThree: ImageView
    private lateinit var ivDismiss: ImageView
    //</editor-fold>


    private var canceledOnTouchOutside = false

    /**
     * Filled by collectViews in row order, so position i in each of these four lists is the row
     * that shows dataList[i]; refreshViews and the image loading index them by data position.
     */
    private val selectImages = ArrayList<ImageView>()
    private val selectTexts = ArrayList<TextView>()
    private val checkImages = ArrayList<ImageView>()
    private val selectLayouts = ArrayList<RelativeLayout>()

    /**
     * Set by Builder.show before the fragment is shown and never saved with instance state; every
     * click handler and refresh reads data and options through it.
     */
    private lateinit var builder: Builder

    companion object {

        // Used when the builder supplies no image config of its own
        private val defaultImageConfig = AppContextHolder.getAppContext().imageConfig {
            setPlaceholder(R.drawable.common_defaultcover_big)
            setError(R.drawable.common_defaultcover_big)
            setFallback(R.drawable.common_defaultcover_big)
        }

        /**
         * The dialog reads only selected, imageUrl and text; index is carried on the item but is
         * never what the dialog reports.
         */
        class Item {
            var index = 0
            var selected = false
            var imageUrl: String? = null
            var text: String? = null

            // The download helper fills an item by these names.
            fun setChecked(checked: Boolean) { selected = checked }
            fun setName(name: String?) { text = name }
            fun getName(): String? = text
            fun setChannelIndex(channelIndex: Int) { index = channelIndex }
            fun setThumbUrl(url: String?) { imageUrl = url }
        }

        /**
         * Each with call returns this same builder for chaining, and show() hands this very object
         * to the dialog, so clicks set selected on the caller's own Item objects.
         */
        class Builder constructor(private val mActivity: FragmentActivity) {

            /**
             * Defaults to empty, in which case no row is filled and the confirm button stays
             * disabled.
             */
            var dataList: List<Item> = mutableListOf()
                private set
            var config: ImageConfig? = null
                private set
            var isRadio = true
                private set
            /**
             * Only the value 3 changes anything here: it shows the third row, and any other value
             * hides it.
             */
            var multiView = 2
                private set
            var showCancel = true
                private set
            var btnText: String? = null
                private set
            var confirmAction: Function2<SelectViewDialog, List<Int>, Unit>? = null
                private set
            var cancelAction: Function1<SelectViewDialog, Unit>? = null
                private set

            fun withDataList(data: List<Item>): Builder {
                this.dataList = data
                return this
            }

            fun withConfig(config: ImageConfig?): Builder {
                this.config = config
                return this
            }

            fun withRadio(isRadio: Boolean): Builder {
                this.isRadio = isRadio
                return this
            }

            fun withMultiView(multiView: Int): Builder {
                this.multiView = multiView
                return this
            }

            fun withCancel(
                showCancel: Boolean,
                action: Function1<SelectViewDialog, Unit>?,
            ): Builder {
                this.showCancel = showCancel
                this.cancelAction = action
                return this
            }

            fun withConfirm(
                btnContent: String?,
                action: Function2<SelectViewDialog, List<Int>, Unit>?,
            ): Builder {
                this.btnText = btnContent
                this.confirmAction = action
                return this
            }

            fun show(): SelectViewDialog {
                val dialog = SelectViewDialog()
                dialog.builder = this
                // The fragment transaction runs later, so the builder is already assigned when the
                // lifecycle callbacks read it.
                dialog.show(mActivity.supportFragmentManager, "")
                return dialog
            }

        }

        fun builder(mActivity: FragmentActivity): Builder {
            return Builder(mActivity)
        }

        private fun onDismissClick(dialog: SelectViewDialog, view: View?) {
            // The cancel callback runs before dismiss, while the dialog is still showing.
            dialog.builder.cancelAction?.invoke(dialog)
            dialog.dismiss()
        }

        private fun onConfirmClick(dialog: SelectViewDialog, view: View?) {
            // Positions are collected before dismiss; for example, with items 0 and 2 selected the
            // action receives [0, 2].
            dialog.builder.confirmAction?.invoke(dialog, dialog.selectedPositions())
            dialog.dismiss()
        }

        /**
         * The three row handlers differ only in the fixed position they act on (0, 1, 2); in radio
         * mode every item is rewritten, so at most that one position ends up selected.
         */
        private fun onSelectOneClick(dialog: SelectViewDialog, view: View?) {
            if (dialog.builder.isRadio) {
                for (index in dialog.builder.dataList.indices) {
                    dialog.builder.dataList[index].selected = index == 0
                }
            } else {
                // Multi mode toggles only this entry; a row with no entry at this index toggles
                // nothing.
                dialog.builder.dataList.getOrNull(0)?.let { it.selected = !it.selected }
            }
            refreshViews(dialog)
        }

        private fun onSelectThreeClick(dialog: SelectViewDialog, view: View?) {
            if (dialog.builder.isRadio) {
                for (index in dialog.builder.dataList.indices) {
                    dialog.builder.dataList[index].selected = index == 2
                }
            } else {
                dialog.builder.dataList.getOrNull(2)?.let { it.selected = !it.selected }
            }
            refreshViews(dialog)

        }

        /**
         * In radio mode with a one-item list no index equals 1, so this click clears every
         * selection and refreshViews then disables confirm.
         */
        private fun onSelectTwoClick(dialog: SelectViewDialog, view: View?) {
            if (dialog.builder.isRadio) {
                for (index in dialog.builder.dataList.indices) {
                    dialog.builder.dataList[index].selected = index == 1
                }
            } else {
                dialog.builder.dataList.getOrNull(1)?.let { it.selected = !it.selected }
            }
            refreshViews(dialog)
        }

        // Syncs texts and selection state with the data; the confirm button is enabled once anything is selected
        private fun refreshViews(dialog: SelectViewDialog) {
            for (index in dialog.builder.dataList.indices) {
                val txt = dialog.builder.dataList[index].text
                // A null or empty text hides the label and clears it; rows past the end of the
                // list are left untouched.
                dialog.selectTexts[index].setVisible(!txt.isNullOrEmpty())
                dialog.selectTexts[index].text = if (txt.isNullOrEmpty()) "" else txt
                // The check mark and the row container both follow the item's flag, so either can
                // show the selected state.
                dialog.checkImages[index].isSelected = dialog.builder.dataList[index].selected
                dialog.selectLayouts[index].isSelected = dialog.builder.dataList[index].selected
            }
            dialog.tvPosBtn.isEnabled = dialog.builder.dataList.any { it.selected }
        }

    }

    /**
     * Returns positions in dataList in ascending order, not the Item.index values set by
     * setChannelIndex.
     */
    private fun selectedPositions(): List<Int> {
        val list = ArrayList<Int>()
        builder.dataList.forEachIndexed { i, item ->
            if (item.selected) {
                list.add(i)
            }
        }
        return list
    }

    //<editor-fold desc="BaseFragmentDialog">
    override fun getRootLayoutId(): Int {
        return R.layout.record_base_select_view_dialog_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style must be set before super.onCreate, while the dialog has not been created yet.
        setStyle(STYLE_NORMAL, R.style.lf_dialog_theme)
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            dialog?.window?.let { window ->
                if (fullScreen) window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
                val lp = window.attributes
                lp.dimAmount = 0.7f
                // Writing the attributes back is what applies the 0.7 dim.
                window.attributes = lp
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let {
            val lp = it.attributes
            lp.run {
                windowAnimations = R.style.PopupBottomAnim
                gravity = Gravity.BOTTOM
                // The width is set to the width that PlayerPlugin reports for this activity, and
                // the window is anchored to the bottom with the popup animation.
                width = PlayerPlugin.screenWidth(activity)
            }
        }
        dialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)
    }

    override fun beforeViewBind(rootView: View?) {
        super.beforeViewBind(rootView)
        rootView?.let {
            tvPosBtn = it.findViewById(R.id.tv_pos_btn)
            llSelectOne = it.findViewById(R.id.ll_select_one)
            llSelectTwo = it.findViewById(R.id.ll_select_two)
            llSelectThree = it.findViewById(R.id.ll_select_three)
            imgSelectOne = it.findViewById(R.id.img_select_one)
            imgSelectTwo = it.findViewById(R.id.img_select_two)
            imgSelectThree = it.findViewById(R.id.img_select_three)
            tvSelectOne = it.findViewById(R.id.tv_select_one)
            tvSelectTwo = it.findViewById(R.id.tv_select_two)
            tvSelectThree = it.findViewById(R.id.tv_select_three)
            ivCheckOne = it.findViewById(R.id.iv_check_one)
            ivCheckTwo = it.findViewById(R.id.iv_check_two)
            ivCheckThree = it.findViewById(R.id.iv_check_three)
            ivDismiss = it.findViewById(R.id.iv_dismiss)
        }
    }

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        // Made again by the system from saved state, without its builder (not kept): it closes, as
        // on a configuration change.
        if (savedInstanceState != null) {
            dismiss()
            return
        }
        // Back press does not cancel the dialog, so the two buttons are the ways this code closes
        // it.
        isCancelable = false
        rootView?.let {
            // collectViews must run first, because bindClickListeners calls refreshViews, which
            // indexes the view lists.
            collectViews()
            bindClickListeners(it)

            // A null or empty btnText keeps the button text from the layout.
            if (!TextUtils.isEmpty(builder.btnText)) {
                tvPosBtn.text = builder.btnText
            }
            tvPosBtn.setOnClickListener { v -> onConfirmClick(this, v) }

            ivDismiss.setVisible(builder.showCancel)
            ivDismiss.setOnClickListener { v -> onDismissClick(this, v) }

            // Each data item loads its image with the builder's config, or with the shared default
            // when none was given.
            for (i in builder.dataList.indices) {
                val imgView = selectImages[i]
                imgView.loadImage(builder.dataList[i].imageUrl, builder.config ?: defaultImageConfig)
            }

            // Only the third row's visibility is set here; rows one and two stay as the layout has
            // them.
            llSelectThree.setVisible(builder.multiView == 3)
        }
    }

    private fun bindClickListeners(rootView: View?) {
        rootView?.let {
            // This first refresh draws the initial selected flags and the confirm state before any
            // click.
            refreshViews(this)
            llSelectOne.setOnClickListener {
                onSelectOneClick(this, it)
            }
            llSelectTwo.setOnClickListener {
                onSelectTwoClick(this, it)
            }
            llSelectThree.setOnClickListener {
                onSelectThreeClick(this, it)
            }
        }
    }

    private fun collectViews() {
        selectImages.add(imgSelectOne)
        selectImages.add(imgSelectTwo)
        selectImages.add(imgSelectThree)

        selectTexts.add(tvSelectOne)
        selectTexts.add(tvSelectTwo)
        selectTexts.add(tvSelectThree)

        checkImages.add(ivCheckOne)
        checkImages.add(ivCheckTwo)
        checkImages.add(ivCheckThree)

        selectLayouts.add(llSelectOne)
        selectLayouts.add(llSelectTwo)
        selectLayouts.add(llSelectThree)
    }

    /**
     * The value is read only in onActivityCreated, so a later call does not change a dialog
     * already past that point.
     */
    fun setCanCanceledOnTouchOutside(canCanceledDialogOnTouchOutside: Boolean) {
        canceledOnTouchOutside = canCanceledDialogOnTouchOutside
    }

    /**
     * Read only in onStart, so it must be set before the dialog starts to take effect.
     */
    private var fullScreen = false

    /** The dialog spans the screen's width. */
    fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }
    //</editor-fold>

}
