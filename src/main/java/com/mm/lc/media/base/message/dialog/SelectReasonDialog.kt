/*
 * Bottom dialog where the user marks why an alarm message was wrong and, for the body recognition
 * reason, may pick which member it really was. Reason taps update `selectedReasons`. Choosing the
 * body recognition reason loads members once into a grid that also holds a trailing "none" entry.
 * `updateSubmitEnabled` keeps the submit button in step with these choices. On submit, a numeric
 * person id first triggers a lookup for a best feature image; if one comes back, a confirm dialog
 * is opened after this one reports its result and closes.
 */
package com.mm.lc.media.base.message.dialog

import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.featureimage.api.MessageApi
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import com.lc.base.BaseDialogFragment
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.api.BestFeatureImageTryGetItem
import com.mm.lc.media.base.message.api.BestFeatureImageTryGetResponse
import com.mm.lc.media.base.message.api.MemberInfo
import com.mm.lc.media.base.message.api.MemberInfoQueryResponse
import com.mm.lc.media.base.message.databinding.DialogSelectReasonBinding
import com.mm.lc.media.base.message.databinding.ItemCorrectPersonBinding
import common.CommonDialog
import app.media.DeviceChannel
import toast.ToastUtils

/**
 * Its channel and alarm are set only through `createDialog` and live in plain fields.
 */
class SelectReasonDialog : BaseDialogFragment() {

    private lateinit var mediaChannel: DeviceChannel
    private lateinit var messageInfo: UniAlarmMessageInfo
    /**
     * Only handed on to the confirm dialog opened after a feature image is found.
     */
    private var updateMessageList: ((String) -> Unit)? = null

    private var _binding: DialogSelectReasonBinding? = null
    private val binding: DialogSelectReasonBinding get() = _binding!!

    private var onReasonChanged: ((String) -> Unit)? = null
    /**
     * Receives the comma-joined reason keys and the effective person id (null when "none" was
     * picked or no person applies).
     */
    private var resultListener: ((String, String?) -> Unit)? = null
    private var onPersonChanged: ((String?) -> Unit)? = null
    /**
     * Member key of the picked person; at most one of this and `noneSelected` is set at a time.
     */
    private var selectedPersonId: String? = null
    private var noneSelected = false

    /**
     * Null until a member query succeeds, and still null after a failed one, so a later tap on the
     * reason retries the load.
     */
    private var members: List<MemberInfo>? = null
    /**
     * True while a member query is in flight; it blocks a second request.
     */
    private var loading = false

    /**
     * Keeps insertion order, so tapping body recognition and then content joins as
     * "FEATURE,COPYWRITING".
     */
    private val selectedReasons = mutableSetOf<String>()

    /**
     * List index matches the keys in `reasonMap`: 0 is content, 1 is body recognition.
     */
    private val textViews by lazy { listOf<TextView>(binding.tvContentInaccurate, binding.tvBodyRecognitionInaccurate) }
    private val reasonMap = mapOf(
        0 to ("COPYWRITING" to R.string.message_content_inaccurate),
        1 to ("FEATURE" to R.string.message_body_recognition_inaccurate)
    )
    /**
     * Key that drives the member list and the feature image lookup.
     */
    private val featureReasonKey: String get() = reasonMap.getValue(1).first

    private val adapter by lazy { CorrectPersonAdapter() }

    fun setResultListener(listener: (String, String?) -> Unit) {
        this.resultListener = listener
    }

    private fun hasFeatureReasonSelected(): Boolean = selectedReasons.contains(featureReasonKey)

    /**
     * Returns null for "none", so that choice is reported the same as no person.
     */
    fun getEffectivePersonId(): String? = if (noneSelected) null else selectedPersonId

    fun getSelectedReasonsJoined(): String = selectedReasons.joinToString(separator = ",")

    companion object {
        // Values are set after construction and are not stored in arguments.
        fun createDialog(
            mediaChannel: DeviceChannel,
            messageInfo: UniAlarmMessageInfo,
            updateMessageList: ((String) -> Unit)? = null
        ): SelectReasonDialog {
            return SelectReasonDialog().apply {
                this.mediaChannel = mediaChannel
                this.messageInfo = messageInfo
                this.updateMessageList = updateMessageList
            }
        }

        // Texts longer than 10 code points take a whole row and may wrap.
        private fun String.isLongText(): Boolean = codePointCount(0, length) > 10
    }

    override fun getRootLayoutId(): Int = R.layout.dialog_select_reason

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CommonDialog(requireContext(), R.style.mobile_common_feedback_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogSelectReasonBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        // Made again by the system from saved state, without its channel and alarm (not kept): it
        // closes, as on a configuration change.
        if (savedInstanceState != null) {
            dismiss()
            return
        }
        initViews()
    }

    private fun initViews() {
        binding.ivClose.setOnClickListener { dismiss() }
        binding.tvSubmit.setOnClickListener {
            val reasonsStr = getSelectedReasonsJoined()

            val updatedFaceLabel = getEffectivePersonId()

            // A concrete person was picked for the body recognition reason: look for a feature image first
            if (hasFeatureReasonSelected() && !noneSelected && selectedPersonId != null) {
                val activity = requireActivity() ?: return@setOnClickListener

                // Keys built from the row index, such as "row_2", do not parse, so the image
                // lookup is skipped and the result is sent right away.
                val afId = selectedPersonId!!.toLongOrNull()
                if (afId == null) {
                    notifyResultAndDismiss(reasonsStr, updatedFaceLabel)
                    return@setOnClickListener
                }

                // Keeps only non-null, non-empty picture URLs; a missing array gives an empty
                // list.
                val featureUrls = messageInfo.picurlArray
                    ?.mapNotNull { it?.takeIf { s -> s.isNotEmpty() } }
                    ?.toMutableList()
                    ?: mutableListOf()

                showLoading()
                // The callback may arrive off the main thread, so each branch moves to the UI
                // thread before touching views.
                MessageApi.tryGetBestFeatureImage(
                    mediaChannel.deviceId,
                    mediaChannel.productId,
                    featureUrls,
                    afId,
                    result = object : ResultCallback<BestFeatureImageTryGetResponse> {
                        override fun onSuccess(result: BestFeatureImageTryGetResponse) {
                            activity.runOnUiThread {
                                dismissLoading()
                                // The loading indicator is cleared first, so it does not linger
                                // when the activity is closing.
                                if (activity.isFinishing) {
                                    return@runOnUiThread
                                }
                                val featureIdList = result.featureUrls
                                // Copied so the confirm dialog gets its own list; null is passed
                                // through as null.
                                val deleteIdList = result.deleteIdList?.toMutableList()

                                if (featureIdList.isNullOrEmpty()) {
                                    notifyResultAndDismiss(reasonsStr, updatedFaceLabel)
                                    return@runOnUiThread
                                }

                                // Only the first returned item is offered for adding.
                                val featureUrlItem = featureIdList.first()

                                showConfirmAddImageDialog(
                                    activity = activity,
                                    reason = reasonsStr,
                                    updatedFaceLabel = updatedFaceLabel,
                                    featureUrlItem = featureUrlItem,
                                    deleteIdList = deleteIdList
                                )
                            }
                        }

                        // The reasons are still reported and the dialog closes, only without the
                        // image step.
                        override fun onFailure(e: Exception) {
                            activity.runOnUiThread {
                                dismissLoading()
                                e.printStackTrace()
                                ToastUtils.showToast(R.string.me_reset_device_pwd_request_error)
                                notifyResultAndDismiss(reasonsStr, updatedFaceLabel)
                            }
                        }
                    }
                )
                return@setOnClickListener
            }

            notifyResultAndDismiss(reasonsStr, updatedFaceLabel)
        }

        val spanCount = 2
        // Ten dp in pixels; at density 3 this is 30 px.
        val spacing = (10 * resources.displayMetrics.density).toInt()
        val lm = GridLayoutManager(requireContext(), spanCount)
        // Long names take both columns; see `getSpanSizeAt`.
        lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = adapter.getSpanSizeAt(position)
        }
        binding.rvPersonList.layoutManager = lm
        // Keeps repeated setup on the same RecyclerView from stacking spacing.
        if (binding.rvPersonList.itemDecorationCount == 0) {
            binding.rvPersonList.addItemDecoration(
                GridSpacingItemDecoration(spanCount, spacing)
            )
        }
        binding.rvPersonList.adapter = adapter

        setupReasonClicks()

        // Both run once with nothing selected, so the list starts hidden and submit starts
        // disabled.
        updateMemberListVisibility()
        updateSubmitEnabled()
    }

    /**
     * Lists members in server order followed by one "none" entry. Selection state lives in the
     * dialog's fields, so every change rebinds all rows.
     */
    private inner class CorrectPersonAdapter : RecyclerView.Adapter<CorrectPersonAdapter.VH>() {
        private val items = mutableListOf<PersonListItem>()

        /**
         * Uses the same text the row shows. Over 10 code points spans both columns, so a
         * 12-character nickname fills a row alone; an out-of-range position gives 1.
         */
        fun getSpanSizeAt(position: Int): Int {
            val ctx = requireContext()
            val text = when (val item = items.getOrNull(position)) {
                is PersonListItem.Member -> item.info.nickname.orEmpty()
                PersonListItem.NoneItem -> ctx.getString(R.string.support_add_feedback_select_issue_none)
                null -> ""
            }
            return if (text.isLongText()) 2 else 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val b = ItemCorrectPersonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VH(b)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            when (val item = items[position]) {
                is PersonListItem.Member -> {
                    holder.bindMember(item.info, item.indexInMemberList)
                }

                PersonListItem.NoneItem -> {
                    holder.bindNone()
                }
            }
        }

        override fun getItemCount(): Int = items.size

        /**
         * An empty list adds no "none" entry and clears any selection, which also lets submit
         * enable without a person.
         */
        fun setItems(list: List<MemberInfo>) {
            this.items.clear()
            list.forEachIndexed { idx, info -> this.items.add(PersonListItem.Member(info, idx)) }
            if (list.isNotEmpty()) {
                this.items.add(PersonListItem.NoneItem)
            } else {
                noneSelected = false
                selectedPersonId = null
                onPersonChanged?.invoke(null)
            }
            notifyDataSetChanged()
            updateSubmitEnabled()
        }

        inner class VH(private val binding: ItemCorrectPersonBinding) : RecyclerView.ViewHolder(binding.root) {

            fun bindMember(info: MemberInfo, indexInMemberList: Int) {
                val nickname = info.nickname.orEmpty()
                binding.tvPersonName.text = nickname
                binding.tvPersonName.maxLines = if (nickname.isLongText()) 3 else 1
                binding.tvPersonName.ellipsize = TextUtils.TruncateAt.END
                val key = getMemberKey(info, indexInMemberList)
                // Shown as selected only when its key matches and "none" is not active.
                binding.tvPersonName.isSelected = !noneSelected && key == selectedPersonId
                binding.tvPersonName.setOnClickListener {
                    // Tapping the already selected person does nothing; tapping after "none"
                    // switches back to this person.
                    if (selectedPersonId != key || noneSelected) {
                        noneSelected = false
                        selectedPersonId = key
                        this@CorrectPersonAdapter.notifyDataSetChanged()
                        onPersonChanged?.invoke(key)
                        updateSubmitEnabled()
                    }
                }
            }

            fun bindNone() {
                val noneText = itemView.context.getString(R.string.support_add_feedback_select_issue_none)
                binding.tvPersonName.text = noneText
                binding.tvPersonName.maxLines = if (noneText.isLongText()) 3 else 1
                binding.tvPersonName.ellipsize = TextUtils.TruncateAt.END
                // Selecting "none" clears the person, so `getEffectivePersonId` returns null while
                // submit stays enabled.
                binding.tvPersonName.isSelected = noneSelected
                binding.tvPersonName.setOnClickListener {
                    if (!noneSelected) {
                        noneSelected = true
                        selectedPersonId = null
                        this@CorrectPersonAdapter.notifyDataSetChanged()
                        onPersonChanged?.invoke(null)
                        updateSubmitEnabled()
                    }
                }
            }
        }
    }

    /**
     * Falls back to the position in the member list when there is no feature id, e.g. "row_0", so
     * the key is still unique within one list.
     */
    private fun getMemberKey(info: MemberInfo, indexInMemberList: Int): String {
        val idStr = info.featureId?.toString()?.takeIf { it.isNotEmpty() }
        return idStr ?: "row_$indexInMemberList"
    }

    private fun setupReasonClicks() {
        textViews.forEachIndexed { idx, tv ->
            tv.setOnClickListener { toggleReason(idx, tv) }
        }
    }

    /**
     * Opens the add-image confirmation in place of this dialog.
     */
    private fun showConfirmAddImageDialog(
        activity: FragmentActivity,
        reason: String,
        updatedFaceLabel: String?,
        featureUrlItem: BestFeatureImageTryGetItem,
        deleteIdList: List<Long>?
    ) {
        // Built before this dialog is dismissed, from the same channel and alarm; a non-numeric
        // label becomes a null id.
        val confirmDialog = ConfirmAddImageToBodyLibraryDialog.create(
            mediaChannel,
            messageInfo,
            updateMessageList,
            featureUrlItem,
            updatedFaceLabel?.toLongOrNull(),
            deleteIdList
        )
        // The result is reported and this dialog is closed before the new one appears. The new one
        // goes on the activity's fragment manager, so it does not depend on this dialog.
        notifyResultAndDismiss(reason, updatedFaceLabel)

        confirmDialog.show(activity.supportFragmentManager, "ConfirmAddImageToBodyLibraryDialog")
    }

    /**
     * An index with no map entry is ignored. Each tap flips that key in or out of the set.
     */
    private fun toggleReason(idx: Int, clickedView: TextView) {
        val (key, _) = reasonMap[idx] ?: return
        if (selectedReasons.contains(key)) {
            selectedReasons.remove(key)
        } else {
            selectedReasons.add(key)
        }
        refreshReasonSelection()

        // Loads on the first selection only; `loadMembers` returns early once members exist or a
        // load is running.
        if (hasFeatureReasonSelected()) {
            loadMembers()
        }
        updateMemberListVisibility()
        onReasonChanged?.invoke(getSelectedReasonsJoined())
        updateSubmitEnabled()
    }

    private fun refreshReasonSelection() {
        textViews.forEachIndexed { idx, tv ->
            val key = reasonMap[idx]?.first
            val selected = key != null && selectedReasons.contains(key)
            tv.isSelected = selected
        }
    }

    /**
     * The list and title stay hidden while members are loading, after a failure, and when the list
     * is empty.
     */
    private fun updateMemberListVisibility() {
        if (!hasFeatureReasonSelected()) {
            binding.rvPersonList.visibility = View.GONE
            binding.tvPersonTitle.visibility = View.GONE
        } else {
            val count = members?.size ?: 0
            if (count > 0) {
                binding.tvPersonTitle.visibility = View.VISIBLE
                binding.rvPersonList.visibility = View.VISIBLE
            } else {
                binding.tvPersonTitle.visibility = View.GONE
                binding.rvPersonList.visibility = View.GONE
            }
        }
    }

    /**
     * No reason means disabled. A non-empty member list under body recognition requires a person
     * or "none". Every other case, including a pending or failed load, is enabled.
     */
    private fun updateSubmitEnabled() {
        if (selectedReasons.isEmpty()) {
            binding.tvSubmit.isEnabled = false
            return
        }
        if (hasFeatureReasonSelected()) {
            val count = members?.size ?: 0
            if (count > 0) {
                binding.tvSubmit.isEnabled = selectedPersonId != null || noneSelected
                return
            }
        }

        binding.tvSubmit.isEnabled = true
    }

    private fun loadMembers() {
        // The indicator is dismissed before the `isAdded` check, so it is cleared even if the
        // dialog is already gone.
        if (members != null || loading) return
        loading = true

        updateMemberListVisibility()

        showLoading()
        MessageApi.queryMemberInfo(
            false,
            messageInfo.featureIdList,
            object : ResultCallback<MemberInfoQueryResponse> {
                override fun onSuccess(result: MemberInfoQueryResponse) {
                    dismissLoading()
                    if (!isAdded) return
                    loading = false
                    // A null member list is stored as empty, which counts as loaded and is not
                    // fetched again.
                    members = result.memberList.orEmpty().toMutableList()
                    adapter.setItems(members!!)
                    if (hasFeatureReasonSelected()) {
                        updateMemberListVisibility()
                        updateSubmitEnabled()
                    }
                }

                // `members` stays null here, so selecting the reason again retries.
                override fun onFailure(e: Exception) {
                    dismissLoading()
                    e.printStackTrace()
                    if (!isAdded) return
                    loading = false
                    ToastUtils.showToast(R.string.me_reset_device_pwd_request_error)
                }
            }
        )
    }

    /**
     * The listener runs before dismissal, while this dialog's state is still intact.
     */
    private fun notifyResultAndDismiss(reason: String, updatedFaceLabel: String?) {
        resultListener?.invoke(reason, updatedFaceLabel)
        dismiss()
    }

    /**
     * Any configuration change closes the dialog instead of rebuilding its selection.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dismiss()
    }

    /**
     * Applied on each start: full width, anchored to the bottom, with no window padding so content
     * reaches the edges.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            attributes?.run {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                gravity = Gravity.CENTER or Gravity.BOTTOM
                setAttributes(this)
            }
            decorView.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Clears a pending member load's indicator and flag before the binding is released.
     */
    override fun onDestroyView() {
        if (loading) {
            dismissLoading()
            loading = false
        }
        super.onDestroyView()
        _binding = null
    }

    /**
     * `Member` keeps its position in the member list for the fallback key; `NoneItem` is always
     * the last row.
     */
    private sealed class PersonListItem {
        data class Member(val info: MemberInfo, val indexInMemberList: Int) : PersonListItem()
        object NoneItem : PersonListItem()
    }

    /**
     * Puts a fixed gap between grid columns and under each row.
     */
    private class GridSpacingItemDecoration(
        private val spanCount: Int,
        private val spacingPx: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // A view being removed has no adapter position and gets no offsets.
            val pos = parent.getChildAdapterPosition(view)
            if (pos == RecyclerView.NO_POSITION) return
            val lp = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
            val column = lp.spanIndex
            val span = lp.spanSize
            // Items spanning both columns sit flush with no side offsets.
            if (span == spanCount) {
                outRect.left = 0
                outRect.right = 0
            } else {
                // With 30 px and two columns, column 0 gets 0 left and 15 right, and column 1 gets
                // 15 left and 0 right: a 30 px gap and none at the edges.
                val left = spacingPx * column / spanCount
                val right = spacingPx - spacingPx * (column + span) / spanCount
                outRect.left = left
                outRect.right = right
            }
            outRect.bottom = spacingPx
        }
    }
}
