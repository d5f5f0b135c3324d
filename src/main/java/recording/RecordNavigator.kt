package recording

import app.base.BaseApi
import app.media.DeviceChannel
import android.app.Activity
import androidx.fragment.app.FragmentActivity

/**
 * 录像目录 - 列表 - 日历 - 详情、播放概览页以及其他页面跳转
 */
interface RecordNavigator : BaseApi {
    /** Open the recording timeline page. */
    fun openTimeline(fragmentActivity: FragmentActivity?)
    /** Open the recording list page. */
    fun openRecordList(fragmentActivity: FragmentActivity?)
    /** Open the calendar page. */
    fun openCalendar(fragmentActivity: FragmentActivity?)
    /** Open the search page. */
    fun openSearch(activity: Activity?, mediaChannel: DeviceChannel?)

    /** Open the download management page. */
    fun openDownloadList(fragmentActivity: FragmentActivity?)

    /** Open the cloud album page (the album is full). */
    fun openAlbumPage(fragmentActivity: FragmentActivity?)

    /** Open the collected record's detail (it is collected already). */
    fun openRecordDetail(fragmentActivity: FragmentActivity?)

    /** Open the page of the records collected to cloud space. */
    fun openCollectPage(fragmentActivity: FragmentActivity?)

    /** Open the cloud space page (its space is used up). */
    fun openCloudSpace(fragmentActivity: FragmentActivity?)
}
