// Stand-in for the maker's value-added (paid) download service of device records: none is bought, so records
// are downloaded over the LAN only and no service page is offered.
package vas

import androidx.fragment.app.FragmentActivity
import app.media.DeviceChannel

object ValueAddedDownloadService {
    fun supportFreeLocalDownload(): Boolean = false

    fun supportDownloadByService(mediaChannel: DeviceChannel?): Boolean = false

    fun supportService(mediaChannel: DeviceChannel?): Boolean = false

    fun serviceNameRes(): Int = com.mm.android.ims.R.string.vas_download_service_name

    fun goServicePage(activity: FragmentActivity, mediaChannel: DeviceChannel?, pageSource: String) {
    }
}
