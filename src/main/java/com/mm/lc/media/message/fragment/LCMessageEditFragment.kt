/*
 * Lets the user multi-select alarm messages, then mark them as read or delete them. readArguments
 * passes the selected labels to the view model and builds the adapter from a message list cached
 * in PreferenceStore; afterViewBind then binds the views, wires the buttons, starts watching the
 * selected count and locks the screen to portrait. Both actions run a view-model flow over the
 * selected messages, show a progress dialog while it runs, pass each emitted list to listCallback
 * and go back through the activity. readArguments must run before afterViewBind, because the
 * adapter is created there.
 */
package com.mm.lc.media.message.fragment

import android.app.Activity
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.lc.base.ui.LCFragment
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.lazyCoroutineManager
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.media.message.LCMediaMessageActivity
import com.mm.lc.media.message.R
import com.mm.lc.media.message.adapter.MessageEditAdapter
import com.mm.lc.media.message.databinding.MessageEditFragmentLayoutBinding
import com.mm.lc.media.message.vm.MediaMessageViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackAppViewScreen
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import org.koin.androidx.viewmodel.ext.android.viewModel
import appcontext.AppContextHolder
import dialog.DialogHelper
import app.util4.ViewMarginUtils
import storage.JsonUtils
import storage.PreferenceStore
import toast.ToastUtils
import loading.LoadingDialogHelper
import uikit.ProgressDialogUtils
import screen.ScreenUtils
import ktx.hide
import ktx.show

@SensorsDataTrackAppViewScreen
class LCMessageEditFragment : LCFragment() {

    /**
     * Created in readArguments; any access before that throws because it is lateinit.
     */
    private lateinit var adapter: MessageEditAdapter
    private lateinit var binding: MessageEditFragmentLayoutBinding
    /**
     * Holds the latest confirm dialog so its key listener can dismiss it.
     */
    private var dialog: Dialog? = null
    private val coroutineManager: LcCoroutineManager by lazyCoroutineManager(this)
    /**
     * Read from the "isShowMessageEditDelete" argument and false when absent; updateActionButtons
     * uses it to choose between two layouts.
     */
    private var showMessageEditDelete = false
    /**
     * Job of the selected-count collector, kept so onDestroyView can stop it while other
     * coroutineManager work runs until onDestroy.
     */
    private var stateJob: Job? = null

    private val viewModel by viewModel<MediaMessageViewModel>()

    /**
     * Gets the list emitted by the mark-read or delete flow just before navigating back; by
     * default it points at ignoreSelection, which discards it.
     */
    var listCallback: (List<UniAlarmMessageInfo>) -> Unit = ::ignoreSelection

    override fun readArguments(params: Bundle?) {
        super.readArguments(params)
        // MESSAGE_TYPE holds a JSON array of strings; a missing argument or a null parse result
        // gives an empty list.
        val json = params?.getString("MESSAGE_TYPE")
        showMessageEditDelete = params?.getBoolean("isShowMessageEditDelete") ?: false
        val list = json?.run {
            JsonUtils.fromJson(this, object : TypeToken<ArrayList<String>>() {}.type) as ArrayList<String>?
        } ?: arrayListOf()

        viewModel.setSelectedLabels(list)

        // The messages come from the MESSAGE_LIST preference, not from the arguments; if it is
        // missing, the adapter starts empty.
        val str = PreferenceStore.getInstance().getString("MESSAGE_LIST")
        val messageList: List<UniAlarmMessageInfo> = str?.run {
            JsonUtils.fromJson(this, object : TypeToken<List<UniAlarmMessageInfo>>() {}.type) as List<UniAlarmMessageInfo>?
        } ?: arrayListOf()

        adapter = MessageEditAdapter(messageList)
    }

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        val layoutManager = LinearLayoutManager(AppContextHolder.getAppContext())
        rootView?.run {
            binding = MessageEditFragmentLayoutBinding.bind(this)
            binding.recyclerView.layoutManager = layoutManager
            // Keeps the select-all indicator in step when the adapter reports a change, for
            // example after item taps.
            adapter.setOnSelectAllChangedListener(::setSelectAllState)
            binding.selectAll.setOnClickListener {
                // Toggles the current state, then reads it back to update the indicator.
                adapter.setSelectAll(!adapter.isSelectAll())
                setSelectAllState(adapter.isSelectAll())
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            binding.tvMarkAsRead.setOnClickListener {
                markAsRead()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            binding.ivBack.setOnClickListener {
                (activity as? LCMediaMessageActivity)?.onBackPressed()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            binding.tvDelete.setOnClickListener {
                showDeleteConfirmDialog()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            binding.recyclerView.adapter = adapter
            // Must come after binding is assigned, since it edits the bound views.
            updateActionButtons()
        }

        observeState()
        val activity: Activity? = activity
        if (activity != null) {
            // Editing is portrait-only; onDestroyView restores full-sensor rotation.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun updateActionButtons() {
        // With delete shown, the end constraint of mark-as-read is cleared and it gets a 25dp
        // start margin so both buttons share the bar; otherwise it is pinned to the parent end
        // with no margin and delete is hidden.
        val layoutParams = binding.tvMarkAsRead.layoutParams as ConstraintLayout.LayoutParams
        if (showMessageEditDelete) {
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
            binding.tvMarkAsRead.layoutParams = layoutParams
            ViewMarginUtils.setStartMargin(binding.tvMarkAsRead, ScreenUtils.dp2px(25F))
            binding.tvDelete.show()
        } else {
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            binding.tvMarkAsRead.layoutParams = layoutParams
            binding.tvDelete.hide()
            ViewMarginUtils.setStartMargin(binding.tvMarkAsRead, ScreenUtils.dp2px(0F))
        }
    }

    private fun markAsRead() {
        coroutineManager.launch {
            // The selection is captured once, when the coroutine starts.
            val list = adapter.getSelectedMessages()
            viewModel.markMessageListReadStatus(list)
                .onStart {
                    activity?.let {
                        ProgressDialogUtils.showProgressDialog(it)
                    }
                }
                .onCompletion {
                    // onCompletion runs on success, failure or cancellation, so the dismiss
                    // happens in every case.
                    LoadingDialogHelper.dismiss()
                }
                .collect {
                    // There is no catch here, so a failing flow ends the launched coroutine
                    // without a toast.
                    listCallback(it)
                    (activity as? LCMediaMessageActivity)?.onBackPressed()
                }
        }
    }

    private fun deleteMessageList() {
        coroutineManager.launch {
            val list = adapter.getSelectedMessages()
            viewModel.deleteMessageList(list)
                .onStart {
                    activity?.let {
                        ProgressDialogUtils.showProgressDialog(it)
                    }
                }
                .onCompletion {
                    LoadingDialogHelper.dismiss()
                }
                .catch {
                    ToastUtils.show(R.string.device_setting_delete_failed)
                }
                .collect {
                    ToastUtils.show(R.string.common_delete_success)
                    listCallback(it)
                    (activity as? LCMediaMessageActivity)?.onBackPressed()
                }
        }
    }

    private fun observeState() {
        coroutineManager.launch {
            // Captures this coroutine's own Job so that onDestroyView can cancel only this
            // collector.
            stateJob = currentCoroutineContext()[Job]
            adapter.getSelectedCountFlow().collect {
                // The count is inserted into the string; for a count of 12, "12" is formatted in
                // and then found for highlighting.
                val text = AppContextHolder.getString(R.string.me_gallery_title_choose_file_number, it.toString())
                binding.tvSelectedCount.text = SpannableString(text).apply {
                    // highlight the count inside the formatted text
                    val startIndex = indexOf(it.toString())
                    setSpan(
                        ForegroundColorSpan(AppContextHolder.getColor(R.color.c10)),
                        startIndex,
                        startIndex + it.toString().length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                // A count of zero disables both actions and dims them to 0.3 alpha; any positive
                // count restores full opacity.
                binding.tvDelete.isEnabled = it > 0
                binding.tvDelete.alpha = if (it > 0) 1.0f else 0.3f
                binding.tvMarkAsRead.isEnabled = it > 0
                binding.tvMarkAsRead.alpha = if (it > 0) 1.0f else 0.3f
            }
        }
    }

    /**
     * Default listCallback; the list is discarded.
     */
    private fun ignoreSelection(list: List<UniAlarmMessageInfo>) {
    }

    private fun setSelectAllState(isSelectAll: Boolean) {
        binding.selectAll.isSelected = isSelectAll
    }

    override fun getRootLayoutId() = R.layout.message_edit_fragment_layout

    override fun onBackPressed(): Boolean {
        if (super.onBackPressed()) {
            return true
        }
        // Pops only when more than one entry is on the back stack, so the last entry is never
        // popped here; otherwise it returns false and the caller handles the back press.
        return fragmentManager?.takeIf { it.backStackEntryCount > 1 }?.popBackStackImmediate() ?: false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The remaining collectors live until the fragment itself is destroyed.
        coroutineManager.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The collector writes to binding, which belongs to the destroyed view, so it is stopped
        // here and not in onDestroy.
        stateJob?.cancel()
        stateJob = null
        val activity: Activity? = activity
        if (activity != null) {
            // Reverts the portrait lock set in afterViewBind.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun showDeleteConfirmDialog() {
        val activity = activity ?: return
        val message = activity.getString(R.string.message_delete_selected_message_popup)
        // Confirm runs deleteMessageList; cancel has no action beyond the dialog's own handling.
        dialog = DialogHelper.showConfirm(
            activity,
            message,
            R.string.common_confirm,
            R.string.common_cancel,
            { deleteMessageList() },
            null,
        )
        // Back key-down dismisses the dialog and consumes the event; every other key event returns
        // false and passes on.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (KeyEvent.KEYCODE_BACK == keyCode && event.action == KeyEvent.ACTION_DOWN) {
                dialog?.dismiss()
                return@setOnKeyListener true
            }
            false
        }
    }
}
