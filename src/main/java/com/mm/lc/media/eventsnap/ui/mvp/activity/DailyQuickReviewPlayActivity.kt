/*
 * Shows one day of event pictures for a single device channel as a horizontal strip played by a
 * PicturePlayer, with day navigation, a date picker and an event-type filter. onCreate runs
 * initData, which reads the ids, the Event Snap flag, the day and the initial alarm types from the
 * intent and builds the time window. It then runs initView, which binds views, builds the filter,
 * creates the player and asks the presenter for the list. The presenter answers through
 * showPictures or showError. Every later change of day, date or filter sends the same
 * showRecordList request again with startTime, endTime and selectedTypes. onItemSelected and
 * onPlayFinished keep the list highlight and the play icon in step with the player, and the play
 * button maps the player's integer state onto pause, resume or replay.
 */
package com.mm.lc.media.eventsnap.ui.mvp.activity

import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.channel.cache.ChannelCache
import com.lc.base.BaseActivity
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.model.BasicChannelInfo
import com.lc.device.vas.VasRights
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter
import com.mm.lc.baseplaymodule.helper.ChannelKeyHelper as RecordPlayHelper
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.eventsnap.R
import com.mm.lc.media.eventsnap.adapter.DailyQuickReviewMessageAdapter
import com.mm.lc.media.eventsnap.entity.PicInfo
import com.mm.lc.media.eventsnap.ui.dialog.DailyQuickReviewDateDialog
import com.mm.lc.media.eventsnap.ui.mvp.presenter.DailyQuickReviewPlayPresenter
import com.mm.lc.media.recordbase.ui.dialog.CommonData
import com.mm.lc.media.recordbase.ui.dialog.GridDialog
import com.mm.lc.recordplay.SingleRecordPlayType
import com.mm.lc.vasapi.enums.VasRightName
import eventrecord.AlarmListView
import eventrecord.RecordPicView
import dateutil.DateUtils
import extras.IntentKeys
import pl.droidsonroids.gif.GifImageView
import playback.PicturePlayer
import app.cache.download.MediaProviderLocator
import app.record2.RecordConstants
import media.VasRightsChecker
import recordplayer.RecordPlayManager as RecordPlayRouter
import screen.ScreenUtils
import statusbar.StatusBarConfig
import ui.ViewUtils
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Passes itself to the presenter as its view in initPresenter, and also serves as click listener
 * for the bound controls, player listener and list item listener, so every UI event arrives at a
 * method of this class.
 */
class DailyQuickReviewPlayActivity<T : AlarmListView> : BaseActivity<T>(), View.OnClickListener,
    RecordPicView, PicturePlayer.OnPlayListener,
    CommonRecyclerViewAdapter.OnItemClickListener {

    // 顶部
    private var backImage: ImageView? = null
    /**
     * Its text and colour are set once in initView, from the theme and from isEventSnap.
     */
    private var titleView: TextView? = null

    // 日历
    private var dateLayout: ConstraintLayout? = null
    /**
     * Tapping it opens the date picker; updateDateText fills it with the selected day as MM-dd.
     */
    private var dateTextView: TextView? = null
    /**
     * Its enabled state comes from updateButtonsEnabled; a disabled view does not dispatch clicks,
     * so this limits how far back the user can step.
     */
    private var datePreView: ImageView? = null
    /**
     * Disabled by updateButtonsEnabled once startTime lies after the current moment.
     */
    private var dateNextView: ImageView? = null

    //过滤
    private var filterLayout: ViewGroup? = null

    //过滤图标
    private var filterIconParent: RelativeLayout? = null
    /**
     * Its selected state marks that the all-types entry is chosen; its text is always cleared, and
     * the icons in filterIconParent show the selection.
     */
    private var filterTextView: TextView? = null

    // 详情按钮
    private var detailTextView: TextView? = null

    // 播放控件
    private var listView: RecyclerView? = null
    /**
     * Its data list is replaced with each non-empty result in showPictures; its current position
     * and play state follow the player through onItemSelected and updatePlayState.
     */
    var adapter: DailyQuickReviewMessageAdapter? = null
    /**
     * Shows the icon for the player's state through updatePlayState; clicks pause, resume or
     * replay in onClick.
     */
    private var playStateImage: ImageView? = null

    // 过滤
    protected var commonDataList: ArrayList<CommonData<*>>? = null

    // device信息
    private var productId: String? = null
    /**
     * deviceId and channelId must be supplied by the intent, because every list request unwraps
     * them with !!.
     */
    private var deviceId: String? = null
    private var channelId: String? = null
    /**
     * Day in yyyyMMdd form, taken from the intent or else today's date; only updateTimeRange reads
     * it.
     */
    private var dateString: String? = null

    ////////////////////////////////////////////////////////获取报警信息///////////////////////////
    // 告警类型集合
    private var alarmTypes = ArrayList<String>()

    // 起始时间
    private var startTime: String? = "20221206T00:00:00"

    // 结束时间
    private var endTime: String? = "20221206T23:59:59"

    // 已选择的过滤项
    val selectedTypes: ArrayList<String> = ArrayList()
    //////////////////////////////////////////////////////获取报警信息///////////////////////////

    // 无数据界面
    private var hasDataLayout: ConstraintLayout? = null
    /**
     * After any of the three show*Layout helpers runs, exactly one of hasDataLayout, noDataLayout
     * and noNetLayout is visible.
     */
    private var noDataLayout: ConstraintLayout? = null
    private var noNetLayout: ConstraintLayout? = null
    /**
     * Sends the current request again through loadData; the layout changes only when the presenter
     * calls back.
     */
    private var refreshButton: TextView? = null

    /**
     * initView hands this same list instance to the PicturePlayer, and showPictures refills it in
     * place instead of assigning a new list, so the player's reference stays on the current data.
     */
    private var picInfos = ArrayList<PicInfo>()

    private var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Its integer state drives updatePlayState and the play button; it is stopped on a filter
     * change, on finish and on destroy.
     */
    var player: PicturePlayer? = null
    /**
     * gifImageView and hideGifImageView are both passed to the player and not touched anywhere
     * else in this class.
     */
    private var gifImageView: GifImageView? = null
    private var hideGifImageView: GifImageView? = null
    /**
     * Visible only for devices whose multiView is above 1; onItemSelected sets it to the channel
     * of the current picture.
     */
    private var channelNameView: TextView? = null

    // 等待界面
    var mWaitingView: View? = null

    // 等待的logo
    private var waitingLogo: ImageView? = null

    // 是否是Event Snap
    private var isEventSnap: Boolean = false

    // 展示日期
    fun updateDateText() {
        // Reads the day from endTime; it lies on the same day as startTime, so the label shows the
        // selected day as month-day.
        val date = DateUtils.parseDate(
            endTime, DATE_FORMAT_EVENT_TIME
        )

        // 转换为指定格式的字符串
        val targetFormat = "MM-dd"
        val formattedDate = DateUtils.formatDate(
            date,
            targetFormat
        )
        dateTextView?.text = formattedDate
    }

    /**
     * Both bounds are recomputed from the current clock on each call, so it must run after every
     * change to startTime or endTime, as previousDay, nextDay, onDateChanged and initView do.
     */
    fun updateButtonsEnabled() {
        val isBeforeFiveDays = isDataOlderThanFiveDays()
        val isAfterNow = isStartTimeAfterNow()
        datePreView?.isEnabled = !isBeforeFiveDays
        dateNextView?.isEnabled = !isAfterNow
    }

    // 日历对应StartTime 是否比当前时间还晚
    fun isStartTimeAfterNow(): Boolean {
        // True only once the window starts later than this moment. For the current day startTime
        // is midnight, which is not after now, so the result is false and the next arrow stays
        // enabled.
        val currentTime = Date()
        RecordConstants.recordLogger.log("currentTime.....$currentTime")
        val isAfter = DateUtils.parseDate(
            startTime,
            DATE_FORMAT_EVENT_TIME
        ).after(currentTime)
        RecordConstants.recordLogger.log(
            "isAfter.....$isAfter"
                    + DateUtils.parseDate(
                startTime,
                DATE_FORMAT_TIME
            )
        )
        return isAfter
    }

    /**
     * Moves the reference back by 5*24*60*60*1000 = 432,000,000 ms, which fits in an Int, and
     * compares endTime with it. A day whose last second is more than five days before now returns
     * true, which disables the previous arrow.
     */
    fun isDataOlderThanFiveDays(): Boolean {
        val currentTime = Date()
        currentTime.time = currentTime.time - 5 * 24 * 60 * 60 * 1000
        RecordConstants.recordLogger.log("currentTime.....$currentTime")
        val isAfter =
            DateUtils.parseDate(endTime, DATE_FORMAT_EVENT_TIME)
                .before(currentTime)
        RecordConstants.recordLogger.log(
            "isDataChangPre6day....." + isAfter
                    + DateUtils.parseDate(
                startTime,
                DATE_FORMAT_EVENT_TIME
            )
        )
        return isAfter
    }

    // 前一天
    fun previousDay() {
        // Moves both ends of the window back 86,400,000 ms, one day, by parsing and reformatting
        // in DATE_FORMAT_EVENT_TIME. The label and arrows are updated before the reload, so the UI
        // shows the new day while the request is made.
        startTime = DateUtils.formatDate(
            Date(
                DateUtils.parseDate(
                    startTime,
                    DATE_FORMAT_EVENT_TIME
                ).time - 24 * 60 * 60 * 1000
            ), DATE_FORMAT_EVENT_TIME
        )
        endTime = DateUtils.formatDate(
            Date(
                DateUtils.parseDate(
                    endTime,
                    DATE_FORMAT_EVENT_TIME
                ).time - 24 * 60 * 60 * 1000
            ), DATE_FORMAT_EVENT_TIME
        )
        // 更新文本和按钮状态
        updateDateText()
        updateButtonsEnabled()
        RecordConstants.recordLogger.log(
            "mStartTime....."
                    + startTime + "......mEndTime" + endTime
        )
        // The request matches loadData: an empty productId is sent as an empty string, device and
        // channel are unwrapped, and the same selectedTypes and two trailing integers go out.
        val mPresenter: AlarmListView? = mPresenter
        if (mPresenter != null) {
            mPresenter.showRecordList(
                if (TextUtils.isEmpty(productId)) "" else productId,
                deviceId!!,
                channelId!!,
                startTime!!,
                endTime!!,
                selectedTypes,
                0,
                128
            )
        }
    }

    // 下一天
    fun nextDay() {
        // Mirror of previousDay that adds 86,400,000 ms to both ends before the same refresh and
        // reload.
        startTime = DateUtils.formatDate(
            Date(
                DateUtils.parseDate(
                    startTime,
                    DATE_FORMAT_EVENT_TIME
                ).time + 24 * 60 * 60 * 1000
            ), DATE_FORMAT_EVENT_TIME
        )
        endTime = DateUtils.formatDate(
            Date(
                DateUtils.parseDate(
                    endTime,
                    DATE_FORMAT_EVENT_TIME
                ).time + 24 * 60 * 60 * 1000
            ), DATE_FORMAT_EVENT_TIME
        )
        // 更新文本和按钮状态
        updateDateText()
        updateButtonsEnabled()
        RecordConstants.recordLogger.log(
            "mStartTime....."
                    + startTime + "......mEndTime" + endTime
        )
        val mPresenter: AlarmListView? = mPresenter
        if (mPresenter != null) {
            mPresenter.showRecordList(
                if (TextUtils.isEmpty(productId)) "" else productId,
                deviceId!!,
                channelId!!,
                startTime!!,
                endTime!!,
                selectedTypes,
                0,
                128
            )
        }
    }

    /**
     * A null date keeps the Calendar at the current time, so the window becomes today.
     */
    fun onDateChanged(changeTime: Date?) {
        val calendar = Calendar.getInstance()
        if (null != changeTime) {
            calendar.time = changeTime
        }
        // Kotlin turns this indexed assignment into Calendar.set(year, month, day, 0, 0, 0), which
        // keeps the date and zeroes the clock. Milliseconds remain, but the second-precision
        // format drops them.
        calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], 0, 0] =
            0
        val start = calendar.time
        // The same call with 23, 59, 59 gives the last second of that day, which matches the end
        // that updateTimeRange builds.
        calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], 23, 59] =
            59
        val end = calendar.time
        // This pattern equals DATE_FORMAT_EVENT_TIME, so the other methods can parse the strings
        // written here.
        val format = "yyyyMMdd'T'HHmmss"
        startTime = DateUtils.formatDate(
            start,
            format
        )
        endTime = DateUtils.formatDate(end, format)
        // 更新文本和按钮状态
        updateDateText()
        updateButtonsEnabled()
        RecordConstants.recordLogger.log(
            "mStartTime....."
                    + startTime + "......mEndTime" + endTime
        )
        val mPresenter: AlarmListView? = mPresenter
        if (mPresenter != null) {
            mPresenter.showRecordList(
                if (TextUtils.isEmpty(productId)) "" else productId,
                deviceId!!,
                channelId!!,
                startTime!!,
                endTime!!,
                selectedTypes,
                0,
                128
            )
        }
    }

    // 显示日历Dialog
    fun showDatePicker() {
        // The dialog opens on the day held in endTime. Picking a date runs onDateChanged and then
        // dismisses; cancelling only dismisses and leaves the window as it was.
        val endDate = DateUtils.parseDate(
            endTime, DATE_FORMAT_EVENT_TIME
        )
        val dailyQuickReviewDateDialog = DailyQuickReviewDateDialog()
        dailyQuickReviewDateDialog.setSelectedTime(endDate.time)
        dailyQuickReviewDateDialog.setOnClickListener(object :
            DailyQuickReviewDateDialog.OnClickListener {
            override fun onDateSelected(position: Int, toDate: Date) {
                onDateChanged(toDate)
                dailyQuickReviewDateDialog.dismiss()
            }

            override fun onCancel(id: Int) {
                dailyQuickReviewDateDialog.dismiss()
            }
        })
        dailyQuickReviewDateDialog.setOutsideCancelable(true)
        dailyQuickReviewDateDialog.setCancelable(true)
        dailyQuickReviewDateDialog.show(
            supportFragmentManager,
            "dailyQuickReviewDateDialog"
        )
    }

    // 显示过滤Dialog
    private fun showEventTypeDialog() {
        // commonDataList, with its isSelect flags, is passed as the grid items. The dialog can
        // only be opened from filterLayout, whose listener initFilter sets only after it finds the
        // channel, so commonDataList has been built by then.
        val listDialog = GridDialog<String>()
        val bundle = Bundle()
        bundle.putString(
            "key_title",
            getString(R.string.play_module_event_type)
        )
        bundle.putSerializable("key_list", commonDataList)
        listDialog.arguments = bundle
        listDialog.setMultiSelect(true)
        // 监听事件
        listDialog.setOnSureListener(object :
            GridDialog.OnSureListener<String> {
            override fun onSure(
                list: ArrayList<CommonData<String>>?,
                selectList: ArrayList<CommonData<String>>?
            ) {
                // The returned list replaces the items, so the next time the dialog opens it shows
                // the flags just chosen.
                commonDataList!!.clear()
                if (list != null) {
                    commonDataList!!.addAll(list)
                }
                // add icon
                updateFilterIcons(selectList)
                val keys: ArrayList<String> =
                    ArrayList()
                if (selectList != null && !selectList.isEmpty()) {
                    for (commonData in selectList) {
                        keys.add(commonData.key)
                    }
                }
                // selectedTypes is rebuilt from the keys of the selected entries only; an empty
                // selection sends an empty list with the next request.
                selectedTypes.clear()
                selectedTypes.addAll(keys)
                // The player is stopped before the reload; showPictures starts it again with
                // replay when a non-empty result arrives.
                player?.stop()
                loadData()
            }
        })
        listDialog.setCancelOutside(true)
        listDialog.isCancelable = true
        listDialog.show(supportFragmentManager, "GridDialog")
    }

    /**
     * Shared by the filter dialog and the refresh button. Results come back through showPictures
     * or showError, which also switch the layout.
     */
    fun loadData() {
        val mPresenter: AlarmListView? = mPresenter
        if (mPresenter != null) {
            mPresenter.showRecordList(
                if (TextUtils.isEmpty(productId)) "" else productId,
                deviceId!!,
                channelId!!,
                startTime!!,
                endTime!!,
                selectedTypes,
                0,
                128
            )
        }
    }

    private fun showDataLayout() {
        hasDataLayout?.visibility = View.VISIBLE
        noDataLayout?.visibility = View.GONE
        noNetLayout?.visibility = View.GONE
    }

    private fun showNoDataLayout() {
        hasDataLayout?.visibility = View.GONE
        noDataLayout?.visibility = View.VISIBLE
        noNetLayout?.visibility = View.GONE
    }

    private fun showNoNetLayout() {
        hasDataLayout?.visibility = View.GONE
        noDataLayout?.visibility = View.GONE
        noNetLayout?.visibility = View.VISIBLE
    }

    /**
     * Rebuilds the icon row from the dialog selection, and selectList must not be null. For two
     * selected types, the icons are 20dp squares with leading offsets of 0 and 25dp, which leaves
     * a 5dp gap, and the last icon gets no trailing margin. In RTL the offset moves to the right
     * margin.
     */
    private fun updateFilterIcons(selectList: ArrayList<CommonData<String>>?) {
        filterIconParent!!.removeAllViews()
        // 第一个选中全部告警时
        if (!selectList!!.isEmpty() && selectList[0]
                .isAllItem("allAlarm")
        ) {
            filterTextView!!.text = ""
            filterTextView?.isSelected = true
        } else {
            // 正常显示选中的告警
            filterTextView!!.text = ""

            for (i in selectList.indices) {
                val imageView = ImageView(getContext())
                imageView.setImageResource(selectList[i].drawableResId)
                val layoutParams =
                    RelativeLayout.LayoutParams(
                        ScreenUtils.dp2px(20f),
                        ScreenUtils.dp2px(20f)
                    )
                if (ScreenUtils.isRtl(getContext())) {
                    layoutParams.setMargins(
                        if (i == selectList.size - 1) 0 else ScreenUtils.dp2px(5f),
                        0,
                        ScreenUtils.dp2px(25f) * i,
                        0
                    )
                } else {
                    layoutParams.setMargins(
                        ScreenUtils.dp2px(25f) * i,
                        0,
                        if (i == selectList.size - 1) 0 else ScreenUtils.dp2px(5f),
                        0
                    )
                }
                filterIconParent!!.addView(imageView, layoutParams)
            }
            filterTextView?.isSelected = false
        }
    }


    /**
     * 初始化过滤图标
     */
    private fun initFilter() {
        // Without cached channel info the method returns before the filter views and click
        // listener are bound, so the filter does nothing and commonDataList stays null.
        val basicChannelInfo = BasicInfoCacheManager.getBasicChannel(
            productId,
            deviceId,
            channelId
        )
        if (basicChannelInfo == null) return

        filterIconParent = findViewById(R.id.filter_icon_parent)
        filterTextView = findViewById(R.id.tv_filter)
        // The light theme uses the selector without the _l suffix, and the other theme uses the _l
        // variant, as the end drawable of the filter text.
        if (MediaProviderLocator.instance.mediaRecordEventSnapDiff.isLightTheme()) {
            filterTextView?.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                getDrawable(R.drawable.event_snap_daily_quick_review_type_selector), null
            )
        } else {
            filterTextView?.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                getDrawable(R.drawable.event_snap_daily_quick_review_type_selector_l), null
            )
        }
        filterTextView?.text = ""
        // Draws the first icons from the intent's alarm types. allAlarm and any type not listed
        // here get no icon. Margins use the same 25dp step as updateFilterIcons, keyed on the
        // position in alarmTypes.
        for (index in alarmTypes.indices) {
            val alarmType = alarmTypes[index]
            var imageView: ImageView? = null
            when (alarmType) {
                "packageAlarm" -> {
                    imageView = ImageView(getContext())
                    imageView.setImageResource(R.drawable.filter_alarm_type_icon_package)
                }

                "carAlarm" -> {
                    imageView = ImageView(getContext())
                    imageView.setImageResource(R.drawable.filter_alarm_type_icon_car)
                }

                "humanAlarm" -> {
                    imageView = ImageView(getContext())
                    imageView.setImageResource(R.drawable.msg_icon_human_alarm)
                }

                "petAlarm" -> {
                    imageView = ImageView(getContext())
                    imageView.setImageResource(R.drawable.msg_icon_pet_alarm)
                }
            }
            if (imageView != null) {
                val layoutParams =
                    RelativeLayout.LayoutParams(ScreenUtils.dp2px(20f), ScreenUtils.dp2px(20f))
                if (ScreenUtils.isRtl(getContext())) {
                    layoutParams.setMargins(
                        if (index == alarmTypes.size - 1) 0 else ScreenUtils.dp2px(5f),
                        0,
                        ScreenUtils.dp2px(25f) * index,
                        0
                    )
                } else {
                    layoutParams.setMargins(
                        ScreenUtils.dp2px(25f) * index,
                        0,
                        if (index == alarmTypes.size - 1) 0 else ScreenUtils.dp2px(5f),
                        0
                    )
                }
                filterIconParent?.addView(imageView, layoutParams)
            }
        }
        filterLayout?.setOnClickListener(this)
        val channel = ChannelCache.getChannel(
            BasicDeviceHelper.getChannelUUID(
                basicChannelInfo.productId,
                basicChannelInfo.deviceId,
                basicChannelInfo.channelId
            )
        )

        // Whether the whole filter is shown depends on whether the channel supports type
        // filtering.
        filterLayout?.let {
            ViewUtils.setVisible(
                it,
                MediaProviderLocator.instance.mediaRecordEventSnapDiff.isTypeFilterSupported(channel)
            )
        }

        // initAlarmTypes reads alarmTypes to preselect entries and fill selectedTypes, so it must
        // run before the clear. After this alarmTypes is empty, and only selectedTypes and
        // commonDataList hold the selection.
        initAlarmTypes(basicChannelInfo)
        alarmTypes.clear()
    }

    /**
     * Takes the token of the picture at the player's current index and asks the presenter to show
     * that alarm. Nothing happens without adapter data or when the index is past the end of the
     * data; a null token is still passed on. productId is never null after initData, so only the
     * device and channel guards can stop it.
     */
    fun showDetail() {
        if (null != adapter) {
            if (adapter?.data != null &&
                player?.currentIndex!! < adapter?.data!!.size
            ) {
                var alarmToken: String? = null
                val currentPlayer = player
                if (null != currentPlayer) {
                    val current = currentPlayer.currentIndex
                    val data1 = adapter?.data
                    if (data1 != null) {
                        val picInfo = data1[current] as PicInfo?
                        if (picInfo != null) {
                            alarmToken = picInfo.token
                        }
                    }
                }
                val device = deviceId ?: return
                val channel = channelId ?: return
                val product = productId ?: return
                val mPresenter: AlarmListView? = mPresenter
                mPresenter?.showAlarm(
                    product,
                    device,
                    channel,
                    alarmToken,
                    ""
                )
            }
        }
    }

    /**
     * Reveals the date bar and hides the detail button.
     */
    override fun onLoadFinished() {
        dateLayout?.let { ViewUtils.reveal(it) }
        detailTextView?.let { ViewUtils.hide(it) }
    }

    /**
     * Sets the replay icon and adapter state 3 without reading player.state; the play button still
     * branches on the player's own state.
     */
    override fun onPlayFinished() {
        playStateImage?.setImageResource(R.drawable.record_base_report_btn_replay)
        adapter?.setPlayState(3)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Every error code leads to the no-network layout.
     */
    override fun showError(error: Int) {
        showNoNetLayout()
    }


    /**
     * Highlights the position, refreshes the previous item when there is one, and scrolls so the
     * item sits at the leading edge with zero offset. The cast requires the LinearLayoutManager
     * set in initView. The channel label then follows the picture's own product, device and
     * channel.
     */
    override fun onItemSelected(postion: Int) {
        RecordConstants.recordLogger.log("postion$postion")
        adapter?.setCurrentPosition(postion)
        if (postion >= 1) {
            adapter?.notifyItemChanged(postion - 1)
        }
        listView?.scrollToPosition(postion)
        val layoutManager = listView?.layoutManager
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(postion, 0)
        adapter?.notifyDataSetChanged()
        val picInfo = adapter?.getItem(postion) as PicInfo?
        if (null != picInfo) {
            val basicChannelInfo = BasicInfoCacheManager.getBasicChannel(
                picInfo.productId,
                picInfo.deviceId,
                picInfo.channelId
            )
            if (null != basicChannelInfo) {
                channelNameView?.text = basicChannelInfo.channelName
            }
        }
    }

    /**
     * Position -1 is RecyclerView.NO_POSITION and is ignored. Otherwise the player restarts at
     * that index through stop, play and resume, the icon follows the state that results, and the
     * item is highlighted.
     */
    override fun onItemClick(parent: ViewGroup, itemView: View, position: Int) {
        if (position == -1) {
            return
        }
        RecordConstants.recordLogger.log("onRecylerViewItemClick$position")
        player?.stop()
        player?.play(position)
        player?.resume()
        updatePlayState(player?.state!!)
        onItemSelected(position)
    }

    /**
     * Dispatches by comparing v with each bound view; a view that matches none of them does
     * nothing.
     */
    override
    fun onClick(v: View?) {
        if (v == null) {
            return
        }
        if (v == backImage) {
            finish()
        } else if (v == datePreView) {
            previousDay()
        } else if (v == dateTextView) {
            showDatePicker()
        } else if (v == dateNextView) {
            nextDay()
        } else if (v == filterLayout) {
            showEventTypeDialog()
        } else if (v == detailTextView) {
            showDetail()
        } else if (v == playStateImage) {
            // State 2 (playing) pauses and state 1 (paused) resumes. State 0 or 3 replays from the
            // first picture and scrolls the strip back to position 0. Any other value, or a null
            // player, does nothing.
            if (player?.state == 2) {
                player?.pause()
                updatePlayState(player?.state!!)
                adapter?.notifyDataSetChanged()
            } else if (player?.state == 1) {
                player?.resume()
                updatePlayState(player?.state!!)
                adapter?.notifyDataSetChanged()
            } else if (player?.state == 0 || player?.state == 3) {
                player?.replay()
                updatePlayState(player?.state!!)
                adapter?.setCurrentPosition(0)
                adapter?.notifyDataSetChanged()
                listView?.scrollToPosition(0)
                val layoutManager = listView?.layoutManager
                (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
            }
        } else if (v == refreshButton) {
            // 重新加载数据
            loadData()
        }
    }

    /**
     * Runs after initData, so the ids, isEventSnap and the time window are already set. initFilter
     * fills selectedTypes before the first showRecordList near the end, and the player is created
     * before that request, so a reply finds it.
     */
    override fun initView() {
        backImage = findViewById(R.id.title_back_image)
        titleView = findViewById(R.id.record_base_daily_quick_title)

        dateTextView = findViewById(R.id.daily_quick_review_date_calendar_tv)
        datePreView = findViewById(R.id.daily_quick_review_date_pre)
        dateLayout = findViewById(R.id.daily_quick_review_date_layout)
        dateNextView = findViewById(R.id.daily_quick_review_date_next)

        detailTextView = findViewById(R.id.daily_quick_detail_tv)

        listView = findViewById(R.id.daily_quick_review_list_rv)
        playStateImage = findViewById(R.id.daily_quick_review_play_state_iv)

        filterLayout = findViewById(R.id.daily_quick_review_play_filter_ly)

        hasDataLayout = findViewById(R.id.daily_quick_review_has_data_layout)
        noDataLayout = findViewById(R.id.daily_quick_review_no_data_layout)
        noNetLayout = findViewById(R.id.daily_quick_review_no_net_connection)
        refreshButton = findViewById(R.id.btn_refresh)

        gifImageView = findViewById<GifImageView?>(R.id.gif_image_view)
        hideGifImageView = findViewById<GifImageView?>(R.id.hide_gif_image_view)
        channelNameView = findViewById<TextView?>(R.id.channel_name_tv)

        // 等待视图
        mWaitingView = findViewById<View?>(R.id.waiting_progress_layout)
        waitingLogo = findViewById<ImageView?>(R.id.waiting_logo)

        // 设置点击事件
        backImage?.setOnClickListener(this)
        // filterLayout gets its listener in initFilter, and only when channel info exists.
        datePreView?.setOnClickListener(this)
        dateTextView?.setOnClickListener(this)
        dateNextView?.setOnClickListener(this)
        playStateImage?.setOnClickListener(this)
        refreshButton?.setOnClickListener(this)
        detailTextView?.setOnClickListener(this)

        // 返回图标与标题颜色
        if (MediaProviderLocator.instance.mediaRecordEventSnapDiff.isLightTheme()) {
            backImage?.setImageResource(R.drawable.common_nav_back)
            titleView?.setTextColor(getColor(R.color.c40))
        } else {
            backImage?.setImageResource(R.drawable.common_nav_back_w)
            titleView?.setTextColor(getColor(R.color.c107))
        }
        if (isEventSnap) {
            titleView?.text = getString(R.string.play_daily_events_album_event_snapshot)
        } else {
            titleView?.text = getString(R.string.play_vip_daily_quick_review)
        }

        // 初始化recyclerView
        adapter = DailyQuickReviewMessageAdapter(listView!!, isEventSnap)
        val context = getContext()
        val linearLayoutManager = LinearLayoutManager(context)
        // The strip scrolls horizontally. showPictures, onItemSelected and onClick cast the layout
        // manager to LinearLayoutManager, so it has to stay one.
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        listView?.layoutManager = linearLayoutManager
        listView?.adapter = adapter
        val itemAnimator = listView?.itemAnimator
        // With change animations off, notifyItemChanged rebinds items without the default
        // cross-fade.
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        adapter?.setDeviceSnCode(deviceId)
        adapter?.setChannelIndex(channelId)
        adapter?.setProductId(productId)
        adapter?.onDeviceSelected(productId, deviceId)
        adapter?.setOnItemClickListener(this)
        listView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // While the list is dragged or settling, the player and the adapter are both told they
            // are scrolling. When it goes idle the flag is cleared, and a player in state 2 gets
            // resume and a refresh.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                RecordConstants.recordLogger.log("list onScrollStateChanged: $newState")
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    player?.setScrolling(false)
                    adapter?.setScrolling(false)
                    if (player?.state == 2) {
                        player?.resume()
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    player?.setScrolling(true)
                    adapter?.setScrolling(true)
                }
            }
        })
        listView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Items at the ends get 16dp of outer spacing and 4dp elsewhere, so neighbours are
                // 8dp apart. With 5 items, position 0 gets 16dp leading and 4dp trailing, and
                // position 4 gets 4dp and 16dp.
                val childAdapterPosition = parent.getChildAdapterPosition(view)
                outRect.set(
                    ScreenUtils.dp2px(if (childAdapterPosition == 0) 16f else 4f),
                    0,
                    ScreenUtils.dp2px(if (childAdapterPosition == state.itemCount - 1) 16f else 4f),
                    0
                )
            }
        })

        // 初始化filter
        initFilter()
        // 更改时间
        updateDateText()
        updateButtonsEnabled()

        // 播放器
        player = PicturePlayer(this, picInfos, gifImageView!!, hideGifImageView!!, isEventSnap)
            .also { it.setOnOnPlayListener(this) }
        // The player holds picInfos, which stays empty until showPictures fills it, and is started
        // here before any data arrives.
        player?.setDeviceId(deviceId)
        player?.setChannelId(channelId)
        player?.setProductId(productId)
        player?.start()

        // 检查是否是EventSnap
        if (isEventSnap) {
            // 隐藏waitingView
            mWaitingView?.let { ViewUtils.hide(it) }
        } else {
            // 显示加载动画
            mWaitingView?.let { ViewUtils.show(it) }
            // The waiting animation runs only when the logo's drawable is an AnimationDrawable;
            // showPictures stops it the same way.
            val drawable = waitingLogo?.drawable
            var animationDrawable: AnimationDrawable? = null
            if (drawable is AnimationDrawable) animationDrawable = drawable

            // 播放动画
            animationDrawable?.start()
        }

        // 获取录像
        val mPresenter: AlarmListView? = mPresenter
        // First request for the day; the answer comes back through showPictures or showError.
        if (mPresenter != null) {
            mPresenter.showRecordList(
                if (TextUtils.isEmpty(productId)) "" else productId,
                deviceId!!,
                channelId!!,
                startTime!!,
                endTime!!,
                selectedTypes,
                0,
                128
            )
        }

        // 多通道
        val basicDeviceInfo = BasicInfoCacheManager.getBasicDevice(productId, deviceId)
        // When the device info is missing, the channel label keeps its layout visibility.
        if (basicDeviceInfo != null) {
            if (basicDeviceInfo.multiView > 1) {
                channelNameView?.visibility = View.VISIBLE
                val basicChannelInfo = BasicInfoCacheManager.getBasicChannel(
                    productId,
                    deviceId,
                    channelId
                )
                if (basicChannelInfo != null) {
                    channelNameView?.text = basicChannelInfo.channelName
                }
            } else {
                channelNameView?.visibility = View.GONE
            }
        }

        // The light theme also sets the root background to c43, the same colour that initStatusBar
        // gives the status bar.
        if (MediaProviderLocator.instance.mediaRecordEventSnapDiff.isLightTheme()) {
            findViewById<ConstraintLayout>(R.id.con_root).setBackgroundResource(R.color.c43)
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.record_base_activity_daily_quick_review_play
    }

    /**
     * Called from onCreate before initView. handleIntent gets the intent first, then the ids and
     * isEventSnap are read, and a missing product_id becomes an empty string.
     */
    override fun initData() {
        val mPresenter: AlarmListView? = mPresenter
        mPresenter?.handleIntent(
            intent
        )
        // 获取device信息
        channelId = intent.getStringExtra("channel_id")
        deviceId = intent.getStringExtra("device_id")
        productId = intent.getStringExtra("product_id")
        isEventSnap = intent.getBooleanExtra("isEventSnap", false)
        if (productId == null) {
            productId = ""
        }

        dateString = intent.getStringExtra(IntentKeys.KEY_DATE)
        // Without a date extra, the current day formatted as yyyyMMdd is used.
        if (TextUtils.isEmpty(dateString)) {
            dateString = DateUtils.formatMillis(
                System.currentTimeMillis(),
                DATE_BIRTHDAY
            )
        }

        // The alarm types come from the intent when present. An absent or empty list becomes a
        // single allAlarm entry, so without the extra only the all-types entry starts out
        // selected.
        if (intent.getStringArrayListExtra(IntentKeys.KEY_ALARM_TYPES) != null) {
            alarmTypes = intent.getStringArrayListExtra(IntentKeys.KEY_ALARM_TYPES) as ArrayList<String>
        }

        // 为空时，默认为全部
        if (alarmTypes == null || alarmTypes.size == 0) {
            alarmTypes.add("allAlarm")
        }

        // 更改时间
        updateTimeRange()
    }

    /**
     * Appends 000000 and 235959 to the yyyyMMdd day and reformats from DATE_TIME to
     * DATE_FORMAT_EVENT_TIME, which gives the day followed by T000000 and T235959. This replaces
     * the initial values of startTime and endTime before initView reads them.
     */
    fun updateTimeRange() {
        var startTime: String = dateString + "000000"
        var endTime: String = dateString + "235959"
        this.startTime =
            DateUtils.convertFormat(
                startTime, DATE_TIME, DATE_FORMAT_EVENT_TIME
            )
        this.endTime =
            DateUtils.convertFormat(
                endTime, DATE_TIME, DATE_FORMAT_EVENT_TIME
            )
    }

    /**
     * Colours the status bar directly and returns null, which onCreate stores in mIStatusBar.
     */
    override fun initStatusBar(): StatusBarConfig? {
        if (MediaProviderLocator.instance.mediaRecordEventSnapDiff.isLightTheme()) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.c43)
        } else {
            window.statusBarColor = ContextCompat.getColor(this, R.color.c76)
        }
        return null
    }

    // 初始化AlarmType
    protected fun initAlarmTypes(channel: BasicChannelInfo) {
        // Builds the grid items in a fixed order: all types first, then human, vehicle, pet and
        // parcel, each added only when the rights include it. An entry is preselected, and its key
        // added to selectedTypes, when alarmTypes from the intent names it.
        commonDataList = ArrayList()
        val allData: CommonData<*> = CommonData<Any?>(
            getString(R.string.play_module_event_type_all),
            R.drawable.message_icon_alltype,
            R.drawable.iot_play_module_check_selector,
            "allAlarm"
        )
        commonDataList?.add(allData)
        if (alarmTypes.contains("allAlarm")) {
            allData.isSelect = true
            if (null != selectedTypes) {
                selectedTypes.add("allAlarm")
            }
        }
        // For Event Snap the rights come from the last entry in vasRightsList whose vasCurrentType
        // equals the strategy, ignoring case, since the loop does not break. No match leaves null.
        // Otherwise channel.vasRights is used.
        var vasRights: VasRights? = null
        // 查看当前的服务类型
        if (isEventSnap) {
            // 这里获取相应的服务
            for (vasRightsInfo in channel.vasRightsList) {
                if (MediaProviderLocator.instance.mediaRecordEventSnapDiff.getEventSnapStrategy()
                        .equals(vasRightsInfo.vasCurrentType, true)
                ) {
                    vasRights = vasRightsInfo
                }
            }
        } else {
            vasRights = channel.vasRights
        }
        // Event Snap checks the ai-prefixed right names and the daily review checks the plain
        // ones; the same split applies to each type below.
        if (if (isEventSnap) VasRightsChecker.hasRight(vasRights, VasRightName.aiHuman)
            else VasRightsChecker.hasRight(vasRights, VasRightName.human)
        ) {
            val humanData: CommonData<*> = CommonData<Any?>(
                getString(R.string.device_settings_human),
                R.drawable.msg_icon_human_alarm,
                R.drawable.iot_play_module_check_selector,
                "humanAlarm"
            )
            commonDataList?.add(humanData)
            if (alarmTypes.contains("humanAlarm")) {
                humanData.isSelect = true
                if (null != selectedTypes) {
                    selectedTypes.add("humanAlarm")
                }
            }
        }
        if (if (isEventSnap) VasRightsChecker.hasRight(vasRights, VasRightName.aiVehicle) else VasRightsChecker.hasRight(vasRights, VasRightName.vehicle)) {
            val carData: CommonData<*> = CommonData<Any?>(getString(R.string.play_module_event_type_vehicle),
                R.drawable.filter_alarm_type_icon_car,
                R.drawable.iot_play_module_check_selector,
                "carAlarm")
            commonDataList?.add(carData)
            if (alarmTypes.contains("carAlarm")) {
                carData.isSelect = true
                if (null != selectedTypes) {
                    selectedTypes.add("carAlarm")
                }
            }
        }
        if (if (isEventSnap) VasRightsChecker.hasRight(vasRights, VasRightName.aiPet) else VasRightsChecker.hasRight(vasRights, VasRightName.pet)) {
            val animalData: CommonData<*> = CommonData<Any?>(
                getString(R.string.message_security_report_message_pet),
                R.drawable.msg_icon_pet_alarm,
                R.drawable.iot_play_module_check_selector,
                "petAlarm"
            )
            commonDataList?.add(animalData)
            if (alarmTypes.contains("petAlarm")) {
                animalData.isSelect = true
                if (null != selectedTypes) {
                    selectedTypes.add("petAlarm")
                }
            }
        }
        if (if (isEventSnap) VasRightsChecker.hasRight(vasRights, VasRightName.aiParcel) else VasRightsChecker.hasRight(vasRights, VasRightName.parcel)) {
            val packageData: CommonData<*> = CommonData<Any?>(
                getString(R.string.message_filter_package),
                R.drawable.filter_alarm_type_icon_package,
                R.drawable.iot_play_module_check_selector,
                "packageAlarm"
            )
            commonDataList?.add(packageData)
            if (alarmTypes.contains("packageAlarm")) {
                packageData.isSelect = true
                if (null != selectedTypes) {
                    selectedTypes.add("packageAlarm")
                }
            }
        }
        // Marks the filter text selected when the intent asked for all types.
        filterTextView?.isSelected = alarmTypes.contains("allAlarm")
    }

    /**
     * The presenter receives this activity as its view.
     */
    override fun initPresenter() {
        mPresenter = DailyQuickReviewPlayPresenter(this) as T
    }

    /**
     * Status bar, then data, then views, because initView depends on the fields that initData
     * sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIStatusBar = initStatusBar()
        initData()
        initView()
    }

    // 更新播放状态图标（0 未开始，1 暂停，2 播放中，3 播放结束）
    private fun updatePlayState(playState: Int) {
        // Any value other than 1, 2 or 3 falls into the last branch and is treated as 0. The
        // adapter receives the same number as the icon.
        if (playState == 1) {
            playStateImage?.setImageResource(R.drawable.record_base_report_btn_play)
            adapter?.setPlayState(1)
        } else if (playState == 2) {
            playStateImage?.setImageResource(R.drawable.record_base_report_btn_pause)
            adapter?.setPlayState(2)
        } else if (playState == 3) {
            playStateImage?.setImageResource(R.drawable.record_base_report_btn_replay)
            adapter?.setPlayState(3)
        } else {
            playStateImage?.setImageResource(R.drawable.record_base_report_btn_play)
            adapter?.setPlayState(0)
        }
    }

    /**
     * With a non-empty result, picInfos and the adapter data are both replaced by the new list,
     * the highlight returns to position 0 and the player restarts with replay.
     */
    override
    fun showPictures(picInfoList: ArrayList<PicInfo>?) {
        // A null or empty result switches to the no-data layout and hides the waiting view.
        // picInfos and the adapter data are left as they were.
        if (picInfoList == null || picInfoList.size == 0) {
            showNoDataLayout()
            (waitingLogo?.drawable as? AnimationDrawable)?.stop()
            mWaitingView?.let { ViewUtils.hide(it) }
            return
        }
        showDataLayout()
        picInfos.clear()
        for (picInfo in picInfoList) {
            picInfos.add(picInfo)
        }
        adapter?.data?.clear()
        adapter?.data?.addAll(picInfoList)
        adapter?.setCurrentPosition(0)
        listView?.scrollToPosition(0)
        (listView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
        player?.stop()
        adapter?.notifyDataSetChanged()
        // The icon is set to playing first, then corrected from the player's real state after
        // replay.
        updatePlayState(2)
        player?.replay()
        val playerState = player?.state
        if (playerState != null) {
            updatePlayState(playerState)
        }
        adapter?.notifyDataSetChanged()

        // check waitingLogo
        val drawable = waitingLogo?.drawable
        var animationDrawable: AnimationDrawable? = null
        if (drawable is AnimationDrawable) {
            animationDrawable = drawable
        }

        // 放弃播放动画
        animationDrawable?.stop()

        // 隐藏view
        mWaitingView?.let { ViewUtils.hide(it) }
    }

    /**
     * Stops the player as soon as finish is requested; onDestroy stops it again later.
     */
    override fun finish() {
        super.finish()
        player?.stop()
    }

    override fun onDestroy() {
        player?.stop()
        super.onDestroy()
    }

    /**
     * Builds the channel key from device, channel and product and opens a single-record player
     * with just this record. If device or channel is missing, nothing opens.
     */
    override fun showRecordDetail(recordInfo: RecordInfo) {
        var macString: String? = null
        val channel = channelId
        if (null != channel) {
            val device = deviceId
            if (null != device) {
                macString = RecordPlayHelper.buildChannelKey(device, channel, productId)
            }
        }
        if (null != macString) {
            val recordInfos: ArrayList<RecordInfo> = ArrayList()
            recordInfos.add(recordInfo)
            RecordPlayRouter.getInstance().startRecordPlay(
                this,
                macString, recordInfos,
                SingleRecordPlayType.dailyOverviewRecordPlay
            )
        }
    }
}

/**
 * Format of startTime and endTime, for example a day followed by T000000 for its start.
 */
private const val DATE_FORMAT_EVENT_TIME = "yyyyMMdd'T'HHmmss"
/**
 * Compact form that updateTimeRange builds before converting it.
 */
private const val DATE_TIME = "yyyyMMddHHmmss"
/**
 * Used only when logging in isStartTimeAfterNow.
 */
private const val DATE_FORMAT_TIME = "yyyy-MM-dd HH:mm:ss"
/**
 * Day format of dateString; when the intent gives no date, today is formatted this way.
 */
private const val DATE_BIRTHDAY = "yyyyMMdd"
