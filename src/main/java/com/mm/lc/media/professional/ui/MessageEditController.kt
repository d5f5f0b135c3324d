/*
 * Shows a full-screen message selection panel over the activity's content view and reports export,
 * delete and dismissal to a MessageEditListener. The panel is inflated once but only attached by
 * show, which builds a new MessageEditAdapter, wires its selection callback and resets the title,
 * select-all toggle and action buttons; dismiss detaches it again. Selection changes flow from the
 * adapter into the title count, the select-all button and the enabled state of delete and export.
 * Delete asks for confirmation in a dialog first, while export calls the listener directly.
 */
package com.mm.lc.media.professional.ui

import android.app.Dialog
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.databinding.ProfessionalMessagePlayPlaybackModuleMessageEditBinding
import com.mm.lc.media.message.adapter.MessageEditAdapter

import dialog.DialogHelper
import ui.ViewUtils

class MessageEditController(context: FragmentActivity) {

    private val container: ViewGroup = context.findViewById(android.R.id.content)
    /**
     * Inflated with attachToRoot false, so the panel is not on screen until show adds it.
     */
    private val rootView = context.layoutInflater.inflate(
        R.layout.professional_message_play_playback_module_message_edit,
        container,
        false
    )
    private val binding = ProfessionalMessagePlayPlaybackModuleMessageEditBinding.bind(rootView)

    private var listener: MessageEditListener? = null
    private var adapter: MessageEditAdapter? = null
    /**
     * Holds the state the next select-all tap will request, not the current state: selectAll(true)
     * stores false and selectAll(false) stores true.
     */
    private var selectAll = false

    private var dialog: Dialog? = null


    init {
        // 消费点击事件，不传递给下层视图
        rootView.setOnClickListener {

        }
        // The confirm button runs onDeleteClick and cancel does nothing; a back key on the dialog
        // only closes it.
        binding.tvDelete.setOnClickListener {
            val deleteDialog =
                DialogHelper.showNoticeDialog(
                    context,
                    context.getString(R.string.message_delete_selected_message_popup),
                    R.string.common_confirm,
                    R.string.common_cancel,
                    { onDeleteClick() },
                    { })
            dialog = deleteDialog

            if (dialog != null) {
                dialog!!.setOnKeyListener { _, keyCode, event -> onBackKey(keyCode, event) }
            }
        }
        // Before show has created an adapter the listener receives nulls for both the selection
        // and the select-all flag.
        binding.tvExport.setOnClickListener {
            if (listener != null) {

                if (adapter != null) listener!!.onExport(adapter!!.getSelectMap(),
                    adapter!!.isSelectAll()
                )
                else listener!!.onExport(null, null)
            }
        }
        // Passes the stored toggle state, so taps alternate between selecting all and clearing the
        // selection.
        binding.tvSelectAll.setOnClickListener {
            selectAll(selectAll, false)
        }
        binding.tvCancel.setOnClickListener {
            dismiss()
        }

        setupRecyclerView()
    }

    private fun onDeleteClick() {
        if (listener != null) {
            if (adapter != null) listener!!.onDelete(adapter!!.getSelectMap(),
                adapter!!.isSelectAll()
            )
            else listener!!.onDelete(null, null)
        }
    }

    /**
     * Consumes only back ACTION_DOWN, dismissing the dialog; the matching ACTION_UP and all other
     * keys return false and are handled normally.
     */
    private fun onBackKey(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (dialog != null) dialog!!.dismiss()
            return true
        }
        return false
    }

    /**
     * Sets the button and action states for isSelectAll and, unless ignoreRefresh, also pushes the
     * choice into the adapter and rewrites the title. With 5 items, selectAll(true, false) selects
     * every row, enables delete and export and shows 5; selectAll(false, false) shows 0 and
     * disables them. The adapter callback passes true because the adapter already holds that
     * selection and has set the title.
     */
    private fun selectAll(isSelectAll: Boolean, ignoreRefresh: Boolean) {
        if (isSelectAll) {
            selectAll = false
            binding.tvSelectAll.isSelected = true
            setActionEnabled(true)
        } else {
            selectAll = true
            binding.tvSelectAll.isSelected = false
            setActionEnabled(false)
        }
        if (!ignoreRefresh) {
            if (adapter != null) {
                adapter!!.setSelectAll(isSelectAll)
            }
            val selectedSize = ((if (isSelectAll) adapter!!.itemCount else 0).toString())
            binding.tvTitle.text =
                container.resources.getString(
                    R.string.me_gallery_title_choose_file_number,
                    selectedSize
                )
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
    }


    /**
     * Toggles delete and export and swaps the delete and read icons and text colours between the
     * disabled (c42, _d drawables) and enabled (c40) variants; tvRead only changes look here, its
     * enabled state is left alone.
     */
    private fun setActionEnabled(enable: Boolean) {
        binding.tvDelete.isEnabled = enable
        binding.tvDelete.isClickable = enable
        binding.tvExport.isEnabled = enable
        binding.tvExport.isClickable = enable
        if (!enable) {
            val disablecolor = container.resources.getColor(R.color.c42)
            val drawNoReadDisable =
                container.resources
                    .getDrawable(R.drawable.professional_media_message_video_edit_icon_delete_d)
            // setCompoundDrawables draws with the drawable's current bounds, so each one is sized
            // to its minimum size first or it would not show.
            drawNoReadDisable?.setBounds(
                0, 0, drawNoReadDisable.minimumWidth,
                drawNoReadDisable.minimumHeight
            )
            binding.tvDelete.setCompoundDrawables(null, drawNoReadDisable, null, null)
            binding.tvDelete.setTextColor(disablecolor)
            val drawReadDisable =
                container.resources
                    .getDrawable(R.drawable.professional_media_message_video_edit_icon_haveread_d)
            drawReadDisable?.setBounds(
                0, 0, drawReadDisable.minimumWidth,
                drawReadDisable.minimumHeight
            )
            binding.tvRead.setCompoundDrawables(null, drawReadDisable, null, null)
            binding.tvRead.setTextColor(disablecolor)
        } else {
            val enablecolor = container.resources.getColor(R.color.c40)
            val drawableNoRead = container.resources
                .getDrawable(R.drawable.professional_media_message_video_edit_icon_delete)
            drawableNoRead?.setBounds(
                0, 0, drawableNoRead.minimumWidth,
                drawableNoRead.minimumHeight
            )
            binding.tvDelete.setCompoundDrawables(null, drawableNoRead, null, null)
            binding.tvDelete.setTextColor(enablecolor)
            val drawableRead = container.resources
                .getDrawable(R.drawable.professional_media_message_video_edit_icon_haveread)
            drawableRead?.setBounds(
                0, 0, drawableRead.minimumWidth,
                drawableRead.minimumHeight
            )
            binding.tvRead.setCompoundDrawables(null, drawableRead, null, null)
            binding.tvRead.setTextColor(enablecolor)
        }
    }

    /**
     * Does nothing when the panel is not attached; otherwise onDismissed runs before the view is
     * removed from its parent.
     */
    fun dismiss() {
        val parent = rootView.parent
        if (parent != null) {
            if (listener != null) listener!!.onDismissed()
            val parentContainer = if (parent is ViewGroup) parent else null
            parentContainer?.removeView(rootView)
        }
    }

    fun getBinding(): ProfessionalMessagePlayPlaybackModuleMessageEditBinding {
        return binding
    }

    fun isShowing(): Boolean {
        return rootView.parent != null
    }

    public fun setListener(listener: MessageEditListener) {
        this.listener = listener
    }

    fun show(messageList: List<UniAlarmMessageInfo>, deviceSn: String, isShowEdit: Boolean) {
        adapter = MessageEditAdapter(messageList, deviceSn)
        binding.recyclerView.adapter = adapter
        adapter?.setOnSelectChangeListener(object : MessageEditAdapter.OnSelectChangeListener {
            override fun onSelectChanged(selectItemCount: Int, totalItemCount: Int) {
                val selectNumCount = selectItemCount.toString()
                binding.tvTitle.text =
                    container.resources
                        .getString(
                            R.string.me_gallery_title_choose_file_number,
                            selectNumCount
                        )
                // Runs before setActionEnabled so the count decides the buttons: with 2 of 5
                // selected, selectAll(false, true) disables delete and export, then
                // setActionEnabled(true) turns them back on.
                selectAll(selectItemCount == totalItemCount, true)
                setActionEnabled(selectItemCount > 0)
            }
        })

        val l = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Removing first lets show run while the panel is already attached, since addView rejects
        // a view that still has a parent.
        container.removeView(rootView)
        container.addView(rootView, l)
        // Starts each show with nothing selected, a title count of 0, and delete and export
        // disabled.
        selectAll(false, false)
        setActionEnabled(false)
        ViewUtils.setVisible(binding.tvDeleteBtn, isShowEdit)
    }

    public interface MessageEditListener {
        /**
         * selectList and isSelectAll are null only when show has not yet set an adapter.
         */
        fun onExport(selectList: HashMap<Long, UniAlarmMessageInfo>?, isSelectAll: Boolean?)

        /**
         * 确认删除选中的消息后回调
         *
         * @param selectList
         * @param isSelectAll
         */
        fun onDelete(selectList: HashMap<Long, UniAlarmMessageInfo>?, isSelectAll: Boolean?)

        fun onDismissed()
    }
}
