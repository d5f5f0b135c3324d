/*
 * Builds a service card view from a VasServiceInfoResponse and the channel held by VasStateHolder,
 * with all the work done in init. The card is inflated only when the response and channel both
 * exist and either the service is free or the channel's eventSnapStatus is 0 or 3. Otherwise
 * rootView stays unset and getRootViewOrNull returns null. isFreeService picks the text,
 * background and list content. Only an explicit false wires the gift animation and click-throughs,
 * while true or null take the list-height branch. RightListAdapter draws each DescInfo as an icon,
 * a title and an optional description.
 */
package com.mm.lc.media.professional.plugin.service.view_holder

import ui.ViewUtils
import base.BaseDialogView
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import screen.ScreenUtils
import app.vas.state.AlarmEventHelper
import app.vas.state.VasStateHolder
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder
import com.mm.lc.media.professional.R
import com.mm.android.vas.entity.VasServiceInfoResponse
import com.mm.lc.media.professional.plugin.service.entity.DescInfo
import com.mm.android.vas.ui.NestRecyclerView
import com.mm.lc.media.professional.utils.LoggerProvider
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import screen.ScreenUtils as DimenUtils

class EventSnapViewHolder(
    activity: Activity, isFreeService: Boolean?, private val layoutInflater: LayoutInflater,
    viewContainer: ViewGroup?, vasServiceInfoResponse: VasServiceInfoResponse?
) : BaseDialogView() {
    /**
     * The channel reference is read once at construction. It is used by the gate below and by
     * every click handler.
     */
    private val userInfo = VasStateHolder.getInstance().channel
    /**
     * Assigned only when the init gate passes, so callers should go through getRootViewOrNull.
     * Reading it directly otherwise throws UninitializedPropertyAccessException.
     */
    override lateinit var rootView: View
    private var serviceName: TextView? = null
    private var serviceDesc: TextView? = null
    private var eventSnapBg: ImageView? = null
    private lateinit var rightList: NestRecyclerView
    private var giftView: LottieAnimationView? = null
    private var moreBtn: TextView? = null
    private var clickView: View? = null

    init {
        LoggerProvider.logger.info("EventSnapViewHolder,init")

        // Example: isFreeService null with eventSnapStatus 3 passes; isFreeService false with any
        // other status fails and nothing is inflated.
        if (null != vasServiceInfoResponse && null != userInfo && (isFreeService == true
            || userInfo.eventSnapStatus == 0
            || 3 == userInfo.eventSnapStatus)
        ) {
            // attachToRoot is false, so viewContainer only supplies layout params and the caller
            // decides where to add the view.
            rootView = layoutInflater.inflate(
                R.layout.biz_professional_event_snap_view_layout,
                viewContainer, false
            )
            serviceName = rootView.findViewById(R.id.service_name)
            serviceDesc = rootView.findViewById(R.id.service_desc)
            eventSnapBg = rootView.findViewById(R.id.event_snap_view_bg)
            rightList = rootView.findViewById(R.id.right_list)
            giftView = rootView.findViewById(R.id.iv_service_gift)
            moreBtn = rootView.findViewById(R.id.more_btn)
            clickView = rootView.findViewById(R.id.event_snap_click)

            serviceName?.text = vasServiceInfoResponse.name
            // An empty themeColor keeps the layout's default color. A non-empty one must be a
            // string Color.parseColor accepts, such as #RRGGBB.
            vasServiceInfoResponse.themeColor.takeIf {
                it.isNotEmpty()
            }?.let {
                serviceName?.setTextColor(Color.parseColor(it))
            }

            // A null isFreeService is not true, so it shows tabDesc like the paid case.
            serviceDesc?.text =
                if (isFreeService == true) vasServiceInfoResponse.desc else vasServiceInfoResponse.tabDesc

            (if (isFreeService == true) {
                vasServiceInfoResponse.freeIcon
            } else {
                vasServiceInfoResponse.backTabImg
            }).takeIf {
                !it.isNullOrEmpty()
            }?.also {
                // Loads only when the chosen URL is non-empty. banner_default covers loading and
                // error, and the result is set as the background, which stretches to the view's
                // bounds.
                Glide.with(layoutInflater.context).load(it)
                    .error(R.drawable.banner_default)
                    .placeholder(R.drawable.banner_default)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            eventSnapBg?.background = resource
                        }
                    })
            }


            //处理右侧列表信息
            val rightListAdapter = RightListAdapter(rightList)
            rightList.layoutManager =
                LinearLayoutManager(layoutInflater.context, RecyclerView.VERTICAL, false)
            // Only an explicit false enters this branch; null falls to the else branch even though
            // it took the paid text and image above.
            if (isFreeService == false) {
                rightListAdapter.setData(vasServiceInfoResponse.infoDescList)
                serviceName?.also { nameView ->
                    (nameView.layoutParams as ViewGroup.MarginLayoutParams).run {
                        // Pushes the name 25dp down. Reassigning layoutParams makes the view
                        // relayout with the new margin.
                        topMargin = DimenUtils.dpToPx(25f)
                        nameView.layoutParams = this
                    }
                }
                // Nested scrolling is off here but turned on in the other branch together with the
                // height limit.
                rightList.isNestedScrollingEnabled = false

                // also returns the button itself, so it is always shown here, and takeIf then
                // limits only the tinting to a non-empty themeColor.
                moreBtn?.also { ViewUtils.show(it) }?.takeIf {
                    vasServiceInfoResponse.themeColor.isNotEmpty()
                }?.apply {
                    setTextColor(Color.parseColor(vasServiceInfoResponse.themeColor))
                }

                //处理领取礼品
                giftView?.also {
                    // freeFlag decides whether the looping gift animation is shown. The click
                    // listener below is attached either way.
                    if (vasServiceInfoResponse.freeFlag) {
                        ViewUtils.show(it)
                        it.setAnimation(R.raw.gift)
                        it.repeatCount = LottieDrawable.INFINITE
                        it.playAnimation()
                    } else {
                        ViewUtils.hide(it)
                    }
                    it.setOnClickListener { view ->
                        AlarmEventHelper.openAlarmUrl(activity, vasServiceInfoResponse.freeUrl, userInfo, "liveView_RecommendService_Gift")
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                }
                //打开详情
                clickView?.setOnClickListener { view ->
                    AlarmEventHelper.openAlarmUrl(activity, vasServiceInfoResponse.url, userInfo, "liveView_EventSnap_Tab")
                    // The card and any list row open the same url with the same tag, but only the
                    // card click is reported to SensorsDataAutoTrackHelper.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
                //打开详情
                rightListAdapter.setOnItemClickListener { _, _, _ ->
                    AlarmEventHelper.openAlarmUrl(activity, vasServiceInfoResponse.url, userInfo, "liveView_EventSnap_Tab")
                }
            } else {
                // The literal receiver makes the comparison case-insensitive and false for a null
                // chargeType. On a match, each rights entry becomes a DescInfo with only image and
                // name. Its desc stays empty, so the row hides the description, and a null
                // rightsList yields an empty list.
                if ("imouProtect".equals(vasServiceInfoResponse.chargeType, true)) {
                    val itemList = mutableListOf<DescInfo>()
                    vasServiceInfoResponse.rightsList?.forEach {
                        val descInfo = DescInfo()
                        descInfo.img = it.rightsImg
                        descInfo.name = it.rightsName
                        itemList.add(descInfo)
                    }
                    rightListAdapter.setData(itemList)
                } else {
                    rightListAdapter.setData(vasServiceInfoResponse.infoDescList)
                }
                rightList.isNestedScrollingEnabled = true
                // Two fifths of the screen height in pixels, using integer math: a 2400 px screen
                // gives 4800 / 5 = 960.
                rightList.maxHeight = ScreenUtils.getScreenHeight(activity) * 2 / 5
                // Measures the list with no size constraint in either direction.
                rightList.measure(
                    View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED
                )
            }
            // Attached last, after the data and layout manager are set in whichever branch ran.
            rightList.adapter = rightListAdapter
        }
    }

    /**
     * Returns null when the init gate failed, letting callers skip adding an empty card.
     */
    fun getRootViewOrNull(): View? {
        return if (::rootView.isInitialized) rootView else null
    }

    fun reset() {
    }

    companion object

    /**
     * Each row inflates item_right_list_layout. Being inner, the adapter belongs to one holder
     * instance.
     */
    inner class RightListAdapter(recyclerView: RecyclerView) :
        CommonRecyclerViewAdapter<DescInfo>(recyclerView, R.layout.item_right_list_layout) {
        override fun convert(
            viewHolder: CommonRecyclerViewHolder,
            item: DescInfo,
            position: Int
        ) {
            viewHolder.also { holder ->
                holder.findViewById<ImageView>(R.id.right_icon).also {
                    // Reloads the icon on every bind, so a recycled row never keeps the previous
                    // item's image.
                    Glide.with(context).load(item.img).into(it)
                }
                holder.findViewById<TextView>(R.id.right_title).also {
                    it.text = item.name
                }
                holder.findViewById<TextView>(R.id.right_desc).also {
                    // Visibility is set in both cases because rows are recycled and may arrive
                    // hidden or shown from an earlier item.
                    if (item.desc.isNotEmpty()) {
                        ViewUtils.show(it)
                        it.text = item.desc
                    } else {
                        ViewUtils.hide(it)
                    }
                }
            }
        }

    }

}
