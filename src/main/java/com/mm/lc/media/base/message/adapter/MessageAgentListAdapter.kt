/*
 * Shows a paged list of alarm messages in a RecyclerView, with an optional footer row. Each
 * message's cover comes from a local default resource, a placeholder, or a decrypted remote image.
 * Binding drives most of the flow: onBindViewHolder formats the time, marks the selection, calls
 * bindCover, wires the clicks and calls maybeLoadMore. maybeLoadMore switches loadMoreState to
 * LOADING and invokes the host's callback once the last four messages are bound. The host then
 * answers through appendMessages and setLoadMoreState, while failedCoverUrls, shared by all rows,
 * decides where the lock overlay shows.
 */
package com.mm.lc.media.base.message.adapter

import appcontext.AppContextHolder
import cover.DefaultCoverMapper
import logging.MessageLogger as MessageRuntime
import app.alarm5.EncryptedImageDecoder as CoverLoadRequest
import app.device4.PasswordManager
import app.media.DeviceChannel
import ui.ViewUtils
import dateutil.DateUtils
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lc.btl.image.impl.util.clearImage
import com.lc.btl.image.impl.util.imageConfig
import com.lc.btl.image.impl.util.loadImage
import com.lc.lib.ui.widget.LCImageView
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.databinding.MessageAgentListItemLayoutBinding
import com.mm.lc.media.base.message.databinding.MessageAgentListLoadMoreItemBinding

/**
 * 消息 Agent 列表 Adapter
 *
 * 功能说明：
 * 1. 展示消息列表，支持向下加载更多
 * 2. 支持封面图加载与加密密钥解析
 * 3. 支持点击、封面点击、选中态高亮
 *
 * 使用方式：
 * - 通过 setMessages / appendMessages 填充数据
 * - 通过 setLoadMoreAction 注册加载更多回调
 *
 */
class MessageAgentListAdapter(
    items: MutableList<UniAlarmMessageInfo> = mutableListOf(),
    mediaChannel: DeviceChannel? = null,
) : RecyclerView.Adapter<MessageAgentListAdapter.VH>() {

    /** 消息列表数据，分页时追加 */
    private val messages = items

    /** 当前媒体通道，用于取密钥、封面等 */
    private var mediaChannel: DeviceChannel? = mediaChannel

    /** 选中消息 ID，用于高亮 */
    private var selectedId: Long? = null

    /** 加载更多回调，滚动接近底部时触发 */
    private var loadMoreAction: (() -> Unit)? = null

    /** 点击列表项回调 */
    private var itemClickListener: ((UniAlarmMessageInfo, Int) -> Unit)? = null

    /** 点击封面回调 */
    private var coverClickListener: ((LCImageView, UniAlarmMessageInfo, Int) -> Unit)? = null

    /** 封面加载失败的 URL 集合，用于显示加锁占位 */
    private val failedCoverUrls = mutableListOf<String>()

    /** 回退用密钥，当无法从 channel 得到时使用设备 SN 解密得到 */
    private var fallbackSecret: String = resolveSnCode(mediaChannel?.deviceId ?: "")

    /** 加载更多状态机 */
    private var loadMoreState = LoadMoreState.IDLE

    /** 当前绑定的 RecyclerView 引用，用于避免在布局计算中 notifyDataSetChanged */
    private var recyclerView: RecyclerView? = null

    /** 加载更多状态：用于底部加载更多项的展示与滚动触发 */
    enum class LoadMoreState {
        /** 未展示加载更多，或可触发加载 */
        IDLE,

        /** 正在加载更多，显示 loading 并显示末尾项 */
        LOADING,

        /** 已无更多数据，显示「已经到达底部」 */
        NO_MORE,

        /** 加载更多失败（暂未在 UI 中单独展示） */
        LOAD_FAIL,
    }

    /**
     * 封面点击回调
     */
    fun setOnCoverClickListener(
        listener: ((LCImageView, UniAlarmMessageInfo, Int) -> Unit)?,
    ) {
        coverClickListener = listener
    }

    /**
     * 列表项点击回调
     */
    fun setOnItemClickListener(
        listener: ((UniAlarmMessageInfo, Int) -> Unit)?,
    ) {
        itemClickListener = listener
    }

    /**
     * 设置加载更多回调，滚动接近底部时触发
     */
    fun setLoadMoreAction(action: (() -> Unit)?) {
        // The action only runs from maybeLoadMore while the state is IDLE, so the host must call
        // setLoadMoreState afterwards or no further load is ever triggered.
        loadMoreAction = action
    }

    /** 消息条数（不含加载更多项） */
    fun getMessageCount(): Int = messages.size

    /** 当前选中消息 ID */
    fun getSelectedId(): Long? = selectedId

    /** 查找指定 ID 的消息位置，找不到返回 -1 */
    fun indexOfMessage(id: Long): Int = messages.indexOfFirst { it.id == id }

    /** 最后一条消息，列表为空时返回 null */
    fun lastMessage(): UniAlarmMessageInfo? = messages.lastOrNull()

    /** 指定位置的消息，越界时返回 null */
    fun getMessageOrNull(index: Int): UniAlarmMessageInfo? = messages.getOrNull(index)

    /**
     * 设置选中消息 ID，用于高亮选中项
     */
    fun setSelectedId(id: Long?) {
        // A full rebind is needed because the old and new selected rows can be anywhere; passing
        // null leaves no row highlighted.
        selectedId = id
        notifyDataSetChangedSafely()
    }

    /**
     * 更新加载更多状态，影响底部 Footer 的展示与是否继续触发加载
     */
    fun setLoadMoreState(state: LoadMoreState) {
        // LOADING and NO_MORE add the footer row, while IDLE and LOAD_FAIL remove it; only IDLE
        // lets maybeLoadMore fire again.
        loadMoreState = state
        notifyDataSetChangedSafely()
    }

    /**
     * 设置媒体通道，切换设备时自动解析回退密钥并清空失败缓存
     */
    fun setMediaChannel(channel: DeviceChannel?) {
        // Only device ids are compared, so a new channel object for the same device keeps the
        // fallback key and failures without a refresh; holders still check secretChannel against
        // the current channel on their next bind.
        val previousDeviceId = mediaChannel?.deviceId
        mediaChannel = channel
        val newDeviceId = channel?.deviceId
        if (previousDeviceId != newDeviceId) {
            // 设备切换时重置回退密钥（基于当前设备 SN 解析一次即可）与失败状态，避免跨设备误用密钥/缓存 key
            fallbackSecret = resolveSnCode(newDeviceId ?: "")
            failedCoverUrls.clear()
            notifyDataSetChangedSafely()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // The view type comes from getItemViewType, which yields TYPE_LOAD_MORE only for the last
        // position while the footer exists.
        if (viewType == TYPE_LOAD_MORE) {
            val binding = MessageAgentListLoadMoreItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VH.Footer(binding)
        }
        val binding = MessageAgentListItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH.Item(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (holder is VH.Footer) {
            updateFooter(holder)
            return
        }
        holder as VH.Item
        // adapterPosition can be NO_POSITION while a data-set change is pending, in which case the
        // row is left as it was until the next bind.
        val adapterPosition = holder.adapterPosition
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return
        }
        // The index is always a message here, because the footer is handled above and is only ever
        // the last row.
        val info = messages[adapterPosition]

        // 时间展示
        val timeText = DateUtils.formatDate(info.time, "MM-dd HH:mm:ss")
        holder.binding.tvTime.text = timeText

        // 选中态
        val currentId = info.id
        val isSelected = (selectedId != null && currentId == selectedId)
        // The shade overlay is the highlight and shows only on the row whose id equals selectedId.
        ViewUtils.setVisible(holder.binding.ivCoverShade, isSelected)

        // 封面加载
        bindCover(holder, info, adapterPosition)

        // 点击事件
        bindClickListeners(holder, info, adapterPosition)

        // 触发一次加载更多（最后几条出现在屏幕内时）
        maybeLoadMore(adapterPosition)
    }

    override fun getItemCount(): Int {
        // For example, 20 messages with state LOADING give 21 items with the footer at index 20,
        // while the same list in IDLE gives 20.
        val extra = if (hasLoadMoreRow()) 1 else 0
        return messages.size + extra
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            isLoadMorePosition(position) -> TYPE_LOAD_MORE
            else -> TYPE_MESSAGE
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The reference lets runWhenNotComputingLayout check isComputingLayout before notifying.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The identity check keeps the stored reference when some other RecyclerView detaches.
        if (this.recyclerView === recyclerView) {
            this.recyclerView = null
        }
    }

    /**
     * 更新加载更多 Footer 的展示状态，根据 loadMoreState 显示 loading 或「已经到达底部」
     *
     * [holder] Footer ViewHolder
     */
    private fun updateFooter(holder: VH.Footer) {
        val binding = holder.binding
        // At most one of the two layouts is visible, and in IDLE or LOAD_FAIL both are hidden.
        ViewUtils.setVisible(binding.loadingLy, loadMoreState == LoadMoreState.LOADING)
        ViewUtils.setVisible(binding.noMoreDataLy, loadMoreState == LoadMoreState.NO_MORE)
    }

    /**
     * 绑定封面：根据 defaultImg / thumbUrl / aiTag 选择加载方式，并设置加载回调与锁占位
     *
     * [holder] 列表项 ViewHolder
     * [info] 当前消息
     * [position] 列表位置
     */
    private fun bindCover(holder: VH.Item, info: UniAlarmMessageInfo, position: Int) {
        val cover = holder.binding.ivCover
        val coverLock = holder.binding.ivCoverLock

        // Building the key already resolves the secret, which may decrypt; an unchanged key only
        // refreshes the lock overlay, so the image is not reloaded.
        val coverKey = buildCoverKey(info, holder)
        if (holder.coverKey == coverKey) {
            updateLockIcon(coverLock, info)
            return
        }
        // The key is stored before loading, so a later bind with identical inputs takes the early
        // return above.
        holder.coverKey = coverKey

        val appContext = AppContextHolder.getAppContext()
        val commonRequest = imageConfig(appContext) {
            placeholder(R.drawable.play_module_common_defaultcover_small)
            error(R.drawable.play_module_common_defaultcover_small)
            fallback(R.drawable.play_module_common_defaultcover_small)
        }

        val thumbUrl = info.thumbUrl
        val defaultImg = info.defaultImg

        // 1) 优先加载本地默认封面
        if (thumbUrl.isNullOrEmpty() && !defaultImg.isNullOrBlank()) {
            val localResId = DefaultCoverMapper.getCoverRes(defaultImg)
            if (localResId != 0) {
                clearImage(cover, commonRequest)
                cover.setImageResource(localResId)
                ViewUtils.setVisible(coverLock, false)
                return
            }
        }

        // 2) 无 thumbUrl 时使用占位图
        if (TextUtils.isEmpty(thumbUrl)) {
            clearImage(cover, commonRequest)
            cover.setImageResource(R.drawable.play_module_common_defaultcover_small)
            ViewUtils.setVisible(coverLock, false)
            return
        }

        // The lock reflects failures already recorded for this URL, possibly by another row with
        // the same thumbUrl.
        updateLockIcon(coverLock, info)

        // The message's own non-blank deviceId wins, otherwise the channel's is used, and the
        // value is null when neither exists.
        val deviceIdForRequest = info.deviceId?.takeIf { it.isNotBlank() } ?: mediaChannel?.deviceId
        // This is the cloud-decrypted key if any, else fallbackSecret.
        val secretForRequest = resolveSecretOrFallback(info, holder)

        clearImage(cover, commonRequest)
        // The callbacks look up messages at pos when they fire, so they act on whatever message
        // holds that index at that moment.
        val request = commonRequest.decrypt(
            CoverLoadRequest(
                secretForRequest,
                deviceIdForRequest,
                cover,
                position,
                CoverLoadRequest.CoverLoadCallbacks(
                    onSuccess = { _, _, pos ->
                        val m = messages.getOrNull(pos.toInt()) ?: return@CoverLoadCallbacks
                        val url = m.thumbUrl
                        MessageRuntime.info("cover -- onSuccess------$pos")
                        if (!url.isNullOrEmpty() && failedCoverUrls.remove(url)) {
                            // The row is rebound only when the URL was actually marked as failed,
                            // so its lock overlay can be hidden.
                            notifyItemChanged(pos)
                        }
                    },
                    onError = { errorCode, _, pos ->
                        MessageRuntime.info("cover -- onError------$pos")
                        // 仅错误码 2 或 6 时标记封面为加锁
                        if (errorCode == 2 || errorCode == 6) {
                            val m = messages.getOrNull(pos.toInt()) ?: return@CoverLoadCallbacks
                            val url = m.thumbUrl
                            // The contains check keeps the list free of duplicates and avoids
                            // repeated rebinds for the same URL.
                            if (!url.isNullOrEmpty() && !failedCoverUrls.contains(url)) {
                                failedCoverUrls.add(url)
                                // On rebind, bindCover sees the same coverKey and only calls
                                // updateLockIcon, which now shows the lock without starting a new
                                // load.
                                notifyItemChanged(pos)
                            }
                        }
                    },
                ),
            ),
        ).onFailed { _, _, _ ->
            // no-op
        }.onSuccess { _, _ ->
            if (coverLock.isShown) ViewUtils.setVisible(coverLock, false)
        }
        // Messages with no aiTag and a risk level of 0 or below load the single thumbnail; all
        // others load picurlArray with the same decrypting request, matching the hasRisk split in
        // buildCoverKey.
        if (TextUtils.isEmpty(info.aiTag) && info.securityRiskLevel <= 0) {
            loadImage(cover, thumbUrl, request)
        } else {
            cover.loadImages(info.picurlArray, request)
        }
    }

    /**
     * 设置列表数据
     */
    fun setMessages(list: List<UniAlarmMessageInfo>) {
        // Clearing failures lets replaced data start unlocked, while holder cover keys are kept,
        // so rows whose inputs are unchanged skip reloading.
        messages.clear()
        failedCoverUrls.clear()
        messages.addAll(list)
        // Only an empty list resets the state; a non-empty list keeps the current state, so
        // NO_MORE stays NO_MORE.
        if (messages.isEmpty()) {
            loadMoreState = LoadMoreState.IDLE
        }
        notifyDataSetChangedSafely()
    }

    fun appendMessages(list: List<UniAlarmMessageInfo>) {
        if (list.isEmpty()) return
        // For example, 20 existing messages plus 10 new ones insert range 20 to 29, and a footer,
        // if present, moves from 20 to 30; loadMoreState is not touched here.
        val startPos = messages.size
        messages.addAll(list)
        runWhenNotComputingLayout {
            notifyItemRangeInserted(startPos, list.size)
        }
    }

    /**
     * 更新加密密码（开启/更新密码使用），用于后续封面与列表项解密
     *
     * [passwordInput] 开启时输入的密码；关闭时传 null
     */
    fun setPasswordInput(passwordInput: String?) {
        val deviceId = mediaChannel?.deviceId ?: ""
        // A null, empty or whitespace-only password falls back to the key derived from the device
        // SN; since cover keys include the resolved secret, rows that use the fallback reload with
        // the new key.
        fallbackSecret = passwordInput?.trim()?.takeIf { it.isNotEmpty() } ?: resolveSnCode(deviceId)
        failedCoverUrls.clear()
        notifyDataSetChangedSafely()
    }

    /**
     * 根据 SN 码解析 cloudKey，解析失败则返回原 sn
     *
     * [sn] 设备序列号
     * @return 解密后的 cloudKey 或原 sn
     */
    private fun resolveSnCode(sn: String): String {
        // TextUtils.isEmpty covers both null and empty results, and in either case the sn itself
        // is used as the key.
        val decrypted = PasswordManager.Companion.getInstance().cloudKey(did = sn)
        return if (TextUtils.isEmpty(decrypted)) sn else decrypted
    }

    /** 是否存在底部「加载更多」项（有数据且正在加载或已无更多） */
    private fun hasLoadMoreRow(): Boolean {
        // With no messages the footer never shows, even in NO_MORE.
        if (messages.isEmpty()) return false
        return loadMoreState == LoadMoreState.LOADING || loadMoreState == LoadMoreState.NO_MORE
    }

    /** 当 position 是加载更多项的位置时返回 true */
    private fun isLoadMorePosition(position: Int): Boolean {
        // itemCount already includes the footer, so its last index is the footer's position.
        return hasLoadMoreRow() && position == itemCount - 1
    }

    /**
     * 云端解密得到的密钥，失败时返回空字符串
     *
     * [info] 消息信息，含 encryptSecret
     * [holder] 用于缓存已解密的密钥
     * @return 解密后的密钥
     */
    private fun resolveEncryptSecret(info: UniAlarmMessageInfo, holder: VH.Item): String {
        val encryptSecret = info.encryptSecret
        val cached = holder.decryptedSecret
        // A cache hit needs a non-null encryptSecret equal to the cached one and a channel equal
        // to the cached one; a null encryptSecret never hits, but the next branch returns quickly.
        if (holder.encryptSecret == encryptSecret && encryptSecret != null && holder.secretChannel == mediaChannel) {
            return cached ?: ""
        }
        val channel = mediaChannel
        // An empty result is cached here, which makes resolveSecretOrFallback use fallbackSecret.
        if (channel == null || encryptSecret.isNullOrEmpty()) {
            holder.encryptSecret = encryptSecret
            holder.secretChannel = channel
            holder.decryptedSecret = ""
            return ""
        }
        val passwordManager = PasswordManager.Companion.getInstance()
        // Resolution goes from decryptPassword to deviceKey when that result is empty, so the
        // result is "" only if both yield nothing.
        var result = passwordManager.decryptPassword(
            channel.productId,
            channel.deviceId,
            channel.channelId,
            channel.mediaConfig.streamEncryModel,
            null,
            PlaySourceFactory.resolveDevicePassword(channel.mediaConfig, channel.deviceId),
            encryptSecret,
        )
        if (result == null) result = ""
        if (TextUtils.isEmpty(result)) {
            result = passwordManager.deviceKey(
                channel.productId,
                channel.deviceId,
                channel.channelId,
                channel.mediaConfig.streamEncryModel,
            ) ?: ""
        }
        // The cache lives on the holder, so a recycled holder bound to another message with the
        // same encryptSecret and channel reuses the decrypted value.
        holder.encryptSecret = encryptSecret
        holder.secretChannel = channel
        holder.decryptedSecret = result
        return result
    }

    /**
     * 优先使用云端解密得到的密钥，解密失败则用 fallbackSecret
     *
     * [info] 消息信息
     * [holder] 用于缓存
     * @return 用于加载封面的密钥
     */
    private fun resolveSecretOrFallback(info: UniAlarmMessageInfo, holder: VH.Item): String {
        val secret = resolveEncryptSecret(info, holder)
        // The fallback applies to any empty cloud result, including when there is no channel or
        // encryptSecret.
        return if (TextUtils.isEmpty(secret)) fallbackSecret else secret
    }

    /**
     * 构造封面缓存 key：defaultImg | thumbUrl+deviceId+encryptSecret+picurls
     *
     * [info] 消息信息
     * [holder] 用于解密
     * @return 用于判断是否需要重新加载封面的 key
     */
    private fun buildCoverKey(info: UniAlarmMessageInfo, holder: VH.Item): String {
        val thumbUrl = info.thumbUrl
        val defaultImg = info.defaultImg

        // These branches follow the same order as bindCover, so the kind of key always matches
        // what gets loaded.
        if (thumbUrl.isNullOrEmpty() && !defaultImg.isNullOrBlank()) {
            val localResId = DefaultCoverMapper.getCoverRes(defaultImg)
            if (localResId != 0) {
                return "def|" + defaultImg + "|" + localResId
            }
        }

        // All placeholder rows share this key, so a recycled holder already showing the
        // placeholder is not redrawn.
        if (TextUtils.isEmpty(thumbUrl)) return "placeholder"

        // This is the exact inverse of bindCover's single-thumbnail condition, so risk messages
        // get multi keys.
        val hasRisk = TextUtils.isEmpty(info.aiTag).not() || info.securityRiskLevel > 0
        val encryptSecret = info.encryptSecret ?: ""
        val deviceId = info.deviceId?.takeIf { it.isNotBlank() } ?: (mediaChannel?.deviceId.orEmpty())
        // Including the resolved secret means a new password, or a change in the channel-derived
        // key, changes the key and forces a reload.
        val secret = resolveSecretOrFallback(info, holder)

        // Multi keys contain the message id, so two messages with identical picture lists still
        // load separately.
        return if (hasRisk) {
            "multi|" + info.id + "|" + (info.picurlArray?.joinToString("|") ?: "") +
                "|" + deviceId + "|" + encryptSecret + "|k|" + secret
        } else {
            "thumb|" + thumbUrl + "|" + deviceId + "|" + encryptSecret + "|k|" + secret
        }
    }

    /** 在非 layout 计算中执行 notifyDataSetChanged，避免 RecyclerView 主线程异常 */
    private fun notifyDataSetChangedSafely() {
        runWhenNotComputingLayout {
            notifyDataSetChanged()
        }
    }

    /**
     * 若 RecyclerView 正在计算布局则延后到下一帧执行 [action]，否则立即执行
     *
     * [action] 需要执行的逻辑
     */
    private fun runWhenNotComputingLayout(action: () -> Unit) {
        val rv = recyclerView
        // Without an attached RecyclerView there is no layout pass to conflict with, so the action
        // runs at once.
        if (rv == null) {
            action()
            return
        }
        if (rv.isComputingLayout) {
            // The post runs the action after the current layout pass, in the order in which
            // actions were posted.
            rv.post { action() }
            return
        }
        action()
    }

    /**
     * 绑定列表项与封面点击事件：整行、时间、封面、遮罩等为 onItemClick，封面锁为 onCoverClick
     *
     * [holder] 列表项 ViewHolder
     * [info] 当前消息
     * [position] 列表位置
     */
    private fun bindClickListeners(holder: VH.Item, info: UniAlarmMessageInfo, position: Int) {
        // The click lambdas read the adapter's listener fields at click time, so a listener set
        // after binding still receives clicks.
        val adapter = this@MessageAgentListAdapter

        // The captured info and position are those of this bind, and the next bind replaces these
        // listeners.
        val itemClickListener = View.OnClickListener {
            adapter.itemClickListener?.invoke(info, position)
        }

        holder.binding.root.setOnClickListener(itemClickListener)
        holder.binding.contentLayout.setOnClickListener(itemClickListener)
        holder.binding.tvTime.setOnClickListener(itemClickListener)
        holder.binding.ivCover.setOnClickListener(itemClickListener)
        holder.binding.ivCoverShade.setOnClickListener(itemClickListener)

        // 封面锁点击：回调封面点击
        holder.binding.ivCoverLock.apply {
            // Making the lock clickable lets it take taps on top of the cover, and it passes the
            // cover view to the host callback.
            isClickable = true
            isFocusable = true
            setOnClickListener {
                adapter.coverClickListener?.invoke(holder.binding.ivCover, info, position)
            }
        }
    }

    /**
     * 根据封面状态显示/隐藏锁占位：有 thumbUrl 且在 failedCoverUrls 中则显示锁
     *
     * [coverLock] 加锁占位 ImageView
     * [info] 当前消息
     */
    private fun updateLockIcon(coverLock: ImageView, info: UniAlarmMessageInfo) {
        val url = info.thumbUrl
        if (TextUtils.isEmpty(url)) {
            ViewUtils.setVisible(coverLock, false)
            return
        }
        // The lock shows only for URLs recorded by onError with code 2 or 6 and not yet cleared by
        // a later success.
        val locked = url != null && failedCoverUrls.contains(url)
        ViewUtils.setVisible(coverLock, locked)
    }

    /**
     * 绑定到最后几项时触发加载更多，并切换为加载中状态。
     */
    private fun maybeLoadMore(position: Int) {
        // Loading starts only from IDLE; LOADING, NO_MORE and LOAD_FAIL all block it until the
        // host sets IDLE again.
        if (loadMoreAction == null || messages.isEmpty() || loadMoreState != LoadMoreState.IDLE) return
        // For example, with 20 messages, binding any position from 16 onward starts a load.
        if (position >= messages.size - 4) {
            loadMoreState = LoadMoreState.LOADING
            notifyDataSetChangedSafely()
            // Since this runs during binding, a layout pass is often in progress, so the callback
            // is usually posted to run after the footer notification.
            runWhenNotComputingLayout { loadMoreAction?.invoke() }
        }
    }

    /** 列表/Footer ViewHolder 基类：携带各自 binding */
    sealed class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class Item(
            val binding: MessageAgentListItemLayoutBinding,
        ) : VH(binding.root) {
            /**
             * This key holds the inputs of the last cover load into this holder and survives
             * recycling, which lets bindCover skip identical reloads.
             */
            var coverKey: String? = null
            // 加密密钥缓存：encryptSecret 变化时才需要重新解密
            var encryptSecret: String? = null
            /**
             * Media channel that was current when decryptedSecret was resolved.
             */
            var secretChannel: DeviceChannel? = null
            /**
             * The decrypted value is only reused while encryptSecret and secretChannel match the
             * current message and channel.
             */
            var decryptedSecret: String? = null
        }

        class Footer(
            val binding: MessageAgentListLoadMoreItemBinding,
        ) : VH(binding.root)
    }

    companion object {
        /**
         * The two view types must differ, because getItemViewType and isFooterType compare against
         * TYPE_LOAD_MORE to tell the footer apart.
         */
        private const val TYPE_MESSAGE = 1
        private const val TYPE_LOAD_MORE = 2

        /** 判断是否为加载更多 Footer 项 */
        fun isFooterType(viewType: Int): Boolean = viewType == TYPE_LOAD_MORE
    }
}
