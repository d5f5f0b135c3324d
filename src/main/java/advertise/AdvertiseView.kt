/*
 * Contract that AdvertisePresenter implements: reload the ad lists, rotate and mark shown ads, and
 * read the current home ad's data.
 */
package advertise

import com.mm.android.adv.entity.AdvertiseInfo
import contract.IPresenter

interface AdvertiseView : IPresenter {

    fun getAdId(): Long

    fun refreshAds()

    fun hasEmptyAd(): Boolean

    fun markHomeAdShown()

    fun getAdUrl(): String

    fun takeEmptyAd(): AdvertiseInfo?

    fun getValidEmptyAd(): AdvertiseInfo?

    fun onCloseClicked(isChecked: Boolean, closeType: String)

    fun hasAd(): Boolean

    fun markEmptyAdShown()

    fun getEventTrackData2(): String

    fun getPicUrl2(): String

}
