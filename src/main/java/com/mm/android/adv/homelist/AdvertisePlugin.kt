/*
 * Drives the home-list ad banner. It refreshes ad data through the presenter built in createView,
 * then shows or hides the banner image depending on whether a picture URL exists. It reports view,
 * click and close events. Refreshing and showing both require privacy consent from LocalConfig.
 * Closing removes the banner and stores a per-user close time.
 */
package com.mm.android.adv.homelist

import Fk.LocalConfig
import appcontext.AppContextHolder
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.devicehome.HomeListPlugin
import app.host.UserSession
import advertise.AdvertisePresenter
import advertise.AdvertiseView
import advertise.AdvertiseViewBase
import advertise.AdvertiseBannerView
import com.google.gson.Gson
import com.lc.btl.lf.bean.DataInfo
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.android.adv.R
import com.mm.android.adv.jjevent.ServiceHomeBottonAd
import com.mm.android.adv.report.AndroidAdvertisementClick
import com.mm.android.adv.report.AndroidAdvertisementClose
import com.mm.android.adv.report.AndroidAdvertisementView
import storage.PreferenceStore
import mvp.AdvertiseRepository
import mvp.BaseActivityPresenter

internal class AdvertisePlugin(
    context: FragmentActivity,
    private val clickListener: View.OnClickListener?
) : BaseActivityPresenter<AdvertiseView>(context), View.OnClickListener,
    AdvertiseViewBase, HomeListPlugin {
    /**
     * A single event object is reused for every banner click, and each click overwrites its fields
     * before reporting.
     */
    private var bottomAd: ServiceHomeBottonAd = ServiceHomeBottonAd()
    private val closeTimeKey: String = "ad_home_close_time"
    /**
     * This is declared before the init block so it already exists when refresh(true) reaches
     * showAd during construction, because Kotlin runs initializers in declaration order.
     */
    private val adHolder: AdvertiseBannerView = AdvertiseBannerView(this)

    init {
        refresh(true)
    }

    /**
     * A null or empty URL hides the banner. Otherwise the image loads and a view event is reported
     * with position "home".
     */
    private fun showAd(picUrl: String?) {
        if (TextUtils.isEmpty(picUrl)) {
            adHolder.rootView.visibility = View.GONE
        } else {
            adHolder.rootView.visibility = View.VISIBLE
            AdvertiseRepository.with(activity).load(adHolder.getAdImage(), picUrl)
            AndroidAdvertisementView()
                .setTimestamp(System.currentTimeMillis())
                .setAdsPosition("home")
                .setAdsId(view.getAdId())
                .setEventTrackData(view.getEventTrackData2())
                .report()

        }
    }

    override fun hasEmptyAd(): Boolean {
        return view.hasEmptyAd();
    }

    override fun onCloseClicked(closeType: String) {
        adHolder.removeFromParent()

        view.onCloseClicked(false,closeType)
        // The key joins the user id and closeTimeKey, so user 42 gets "42_ad_home_close_time",
        // which holds the close moment in milliseconds.
        PreferenceStore.of(AppContextHolder.get()).putLong(
            UserSession.get().userId + "_" + closeTimeKey,
            System.currentTimeMillis()
        )

        AndroidAdvertisementClose()
            .setTimestamp(System.currentTimeMillis())
            .setAdsPosition("home")
            .setAdsId(view.getAdId())
            .setEventTrackData(view.getEventTrackData2())
            .report()
    }

    override fun getBannerView(): View? {
        return if (view.hasAd()) {
            // The banner is detached first because an Android view may have only one parent, so
            // the caller can add it elsewhere without an IllegalStateException.
            adHolder.removeFromParent()
            adHolder.rootView
        } else null
    }

    override fun showHomeAd() {
        // Both consent and an available ad are required, and the ad is marked shown before it is
        // displayed.
        if (LocalConfig.provider.get().isPrivacyAccepted && view.hasAd()) {
            view.markHomeAdShown()
            showAd(view.getPicUrl2())
        }
    }

    /**
     * Returns true only when privacy is accepted. With isNeedShowNext, the home and empty ads are
     * marked shown after the reload and before the banner is redrawn.
     */
    override fun refresh(isNeedShowNext: Boolean): Boolean {
        if (LocalConfig.provider.get().isPrivacyAccepted) {
            view.refreshAds()
            if (isNeedShowNext) {
                view.markHomeAdShown()
                view.markEmptyAdShown()
            }
            showAd(view.getPicUrl2())
            return true
        }
        return false
    }

    override fun onClick(v: View?) {
        // A null view gives a null id and matches nothing. An image click with an empty ad URL is
        // ignored. Otherwise it reports bottomAd, dispatches the URL, then reports the click.
        when (v?.id) {
            R.id.adv_img -> if (!TextUtils.isEmpty(view.getAdUrl())) {

                bottomAd.setDestPage_2(view.getAdUrl()).setEvid("evClickBanner")
                    .setScId_2("scFirst").setTimeStamp(System.currentTimeMillis())
                    .report()

                //可以跳转
                ActionHelper.doAction(activity, view.getAdUrl())

                AndroidAdvertisementClick()
                    .setTimestamp(System.currentTimeMillis())
                    .setAdsPosition("home")
                    .setAdsId(view.getAdId())
                    .setEventTrackData(view.getEventTrackData2())
                    .report()
            }
            R.id.close_btn -> {
                clickListener?.onClick(v)
            }
        }
    }

    override fun createView(): AdvertiseView {
        return AdvertisePresenter(this)
    }

    /**
     * Copies the ad into HomeAdvInfo and serializes it with Gson, whose defaults omit null fields.
     * Returns null when there is no ad.
     */
    override fun takeEmptyAd(): String? {
        val advertiseInfo = view.takeEmptyAd()
        advertiseInfo?.let {
            val advInfo = HomeAdvInfo()
            advInfo.id = it.id
            advInfo.picUrl = it.picUrl
            advInfo.title = it.title
            advInfo.url = it.url
            advInfo.eventTrackData = it.eventTrackData
            return Gson().toJson(advInfo)
        }
        return null
    }

    /**
     * Uses the same conversion as takeEmptyAd, but takes the ad from pickEmptyAd.
     */
    override fun pickEmptyAd(): String? {
        val advertiseInfo = view.pickEmptyAd()
        advertiseInfo?.let {
            val advInfo = HomeAdvInfo()
            advInfo.id = it.id
            advInfo.picUrl = it.picUrl
            advInfo.title = it.title
            advInfo.url = it.url
            advInfo.eventTrackData = it.eventTrackData
            return Gson().toJson(advInfo)
        }
        return null
    }

    class HomeAdvInfo : DataInfo() {
        var id = 0L
        var picUrl: String? = null
        var title: String? = null
        var url: String? = null
        var eventTrackData: String? = null
    }
}
