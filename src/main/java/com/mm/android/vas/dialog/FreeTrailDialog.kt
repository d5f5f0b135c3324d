/*
 * Shows a bottom-anchored free-trial offer for one device, built from a VasFreeDetail:
 * onCreateView fills in the title, description, background image and a height-capped list of
 * rights, tints the buttons with the theme color, and builds and sends an AndroidFeatureExpReport.
 * Tapping activate opens the service detail page and dismisses; tapping later, touching outside or
 * rotating to landscape also dismiss. Each of these dismissals goes through onDismiss, which
 * queues a background setFreePop call under the "setFreePop" tag, and onDestroy cancels tasks
 * queued under that tag.
 */
package com.mm.android.vas.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.FailHandlingTask
import screen.ScreenUtils as PlayerPlugin
import app.meltalix.MeltaLixHelper
import appconfig.ConfigManager
import com.bumptech.glide.Glide
import com.lc.base.BaseDialogFragment
import com.lc.btl.lf.http.HttpErrors
import com.lc.lib.config.MediaModel
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder
import com.lc.stl.http.HttpResponse
import com.mm.android.mobilecommon.jjevent.bean.AndroidFeatureExpReport
import com.mm.android.vas.R
import com.mm.android.vas.entity.VasFreeDetail
import com.mm.android.vas.entity.VasRightInfo
import com.mm.android.vas.ui.NestRecyclerView
import task.TaskRunner
import network.VasHttpClient

class FreeTrailDialog constructor(val freeDetail: VasFreeDetail, private val pid: String?, val did: String, private val cid: String?) : BaseDialogFragment() {

    /**
     * The position id used for the report and the service-detail page depends on the media model:
     * ADVANCED_MEDIA_MODEL gives the Pro id and any other model gives the Standard id. It is fixed
     * when the dialog is constructed.
     */
    private val posId =  if(MediaModel.ADVANCED_MEDIA_MODEL == ConfigManager.getInstance().getMediaModel()){
            "liveViewPro_promotionPopup"
    }else{
            "liveViewStandard_promotionPopup"
    }

    override fun afterViewBind(view: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(view, savedInstanceState)
        // A tap outside dismisses the dialog, which also reaches onDismiss and its setFreePop
        // call.
        this.dialog?.setCanceledOnTouchOutside(true)
        this.dialog?.window?.setGravity(Gravity.BOTTOM)
        this.dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only landscape dismisses; that dismissal still triggers onDismiss.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.dialog?.dismiss()
        }
    }

    override fun getRootLayoutId(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment applies a style only if it is set before the dialog is created, which is
        // why this happens in onCreate.
        setStyle(STYLE_NORMAL, R.style.FreeTrailDialogStyle);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with no parent, so the root's layout params are dropped; the
        // window size is set in afterViewBind instead.
        val contentView = inflater.inflate(R.layout.dialog_vas_free_trail, null, false)
        val freeTitle = contentView.findViewById<TextView>(R.id.service_name)
        val freeContent = contentView.findViewById<TextView>(R.id.service_desc)
        val freeRightsList = contentView.findViewById<NestRecyclerView>(R.id.right_list)
        val flBgView = contentView.findViewById<ImageView>(R.id.event_snap_view_bg)
        freeTitle.text = freeDetail.serviceName
        // Color.parseColor throws on text it cannot read, so a non-empty themeColor must be a
        // valid color string such as #RRGGBB.
        if (!TextUtils.isEmpty(freeDetail.themeColor)) {
            freeTitle.setTextColor(Color.parseColor(freeDetail.themeColor))
        }
        freeContent.text = freeDetail.serviceDesc
        val servicePic = freeDetail.servicePic
        if (!TextUtils.isEmpty(servicePic)) {
            // banner_default shows while loading and on failure; with no servicePic nothing is
            // loaded at all.
            Glide.with(inflater.context).load(servicePic).error(R.drawable.banner_default).placeholder(R.drawable.banner_default).into(BackgroundTarget(flBgView))
        }
        val contentAdapter = RightListAdapter(freeRightsList)
        freeRightsList.layoutManager = LinearLayoutManager(inflater.context, LinearLayoutManager.VERTICAL, false)
        contentAdapter.setData(freeDetail.rightsList)
        freeRightsList.isNestedScrollingEnabled = true
        //Set the maximum height of the list page
        freeRightsList.maxHeight = (PlayerPlugin.getScreenHeight(activity) * 2 / 5)
        freeRightsList.measure(0, 0)
        freeRightsList.adapter = contentAdapter
        val activatedV = contentView.findViewById<TextView>(R.id.tv_activated)
        val laterV = contentView.findViewById<TextView>(R.id.tv_later)
        activatedV.setOnClickListener {
            // requireActivity throws when there is no activity, so the open is skipped if the
            // fragment is detached; the dismiss still happens.
            if (activity != null) MeltaLixHelper.openServiceDetail(requireActivity(), freeDetail.freeUrl, pid, did, cid, posId)
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }

        if (!TextUtils.isEmpty(freeDetail.themeColor)) {
            // The cast requires tv_activated's background in the layout to be a GradientDrawable;
            // otherwise it throws ClassCastException.
            val drawable = activatedV.getBackground() as GradientDrawable
            drawable.setColor(Color.parseColor(freeDetail.themeColor))
            activatedV.setBackground(drawable)
            laterV.setTextColor(Color.parseColor(freeDetail.themeColor))
        }
        laterV.setOnClickListener {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }
        // The report is sent every time the view is created; a null pid, cid or carryContent goes
        // out as an empty string.
        AndroidFeatureExpReport()
                .setPosId(posId)
                .setPid(pid ?: "")
                .setDid(did)
                .setCid(cid ?: "")
                .setCarryContent(freeDetail.carryContent ?: "")
                .report()
        return contentView
    }

    override fun onDestroy() {
        super.onDestroy()
        TaskRunner.cancel("setFreePop")
    }

    override fun onDismiss(dialog: DialogInterface){
        super.onDismiss(dialog)
        TaskRunner.execute("setFreePop", "setFreePop", object : FailHandlingTask<Boolean?>() {
            override fun onBackground(): HttpResponse<Boolean?> {
                // Sends this dialog's chargeType and did; unless setFreePop throws, the task
                // result is success(true) whatever the call returns.
                VasHttpClient().setFreePop(freeDetail.chargeType, did, 15000)
                return HttpErrors.success(true)
            }
            override fun onSuccess(resp: HttpResponse<Boolean?>) {

            }
            override fun onFailure(resp: HttpResponse<*>?): Boolean {
                return true
            }
        }.setShowFailureMessageAlias(false))
    }

    inner class RightListAdapter(recyclerView: RecyclerView) : CommonRecyclerViewAdapter<VasRightInfo>(recyclerView, R.layout.item_vas_right_list_layout) {
        override fun convert(holder: CommonRecyclerViewHolder, item: VasRightInfo, pos: Int) {
            val rightIcon = holder.findViewById<ImageView>(R.id.right_icon)
            val rightTitle = holder.findViewById<TextView>(R.id.right_title)
            val rightDesc = holder.findViewById<TextView>(R.id.right_desc)
            Glide.with(mContext as Context).load(item.rightsImg).into(rightIcon)
            rightTitle.text = item.rightsName
            // Rows are recycled, so visibility is set in both branches; otherwise a row that once
            // hid its description could stay hidden, or an empty row could keep showing old text.
            if (!TextUtils.isEmpty(item.rightsDesc)) {
                rightDesc.visibility = View.VISIBLE
                rightDesc.text = item.rightsDesc
            } else {
                rightDesc.visibility = View.GONE
            }
        }
    }
}
