/*
 * Holds download tasks and binds each one to a row inflated from layoutId. setData or replaceData
 * fills the whole list. Single rows are then updated by task through indexOf, so tasks match by
 * equals, and a task that is not in the list is ignored. refreshItem rebinds a row that is laid
 * out straight away. It falls back to a change notification when the row is off screen or
 * recyclerView is null.
 */
package com.mm.adnroid.biz.mine.file.download.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.BooleanCallback
import com.android.lc.download.api.entity.LCDownloadTask
import com.mm.adnroid.biz.mine.file.R
import listener.ItemLongClickListener

/**
 * The rows of the download list: each task's file name, progress and state (0 downloading,
 * 1 downloaded, 2 waiting, otherwise paused). A tap on the row or its button hands the view,
 * tagged with the task, to the click listener; a long press hands the task to [longClickListener].
 * [emptyCallback] hears whether the list is empty after each removal.
 */
class DownloadRecyclerAdapter(
    private val recyclerView: RecyclerView?,
    private val layoutId: Int,
    private val clickListener: View.OnClickListener,
    private val longClickListener: ItemLongClickListener,
    private val emptyCallback: BooleanCallback
) : RecyclerView.Adapter<DownloadRecyclerAdapter.Holder>() {

    /**
     * Entries may be null. onBindViewHolder leaves such a row's views as they were.
     */
    val data: MutableList<LCDownloadTask?> = ArrayList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_download_name)
        val progress: ProgressBar = view.findViewById(R.id.pb_download_progress)
        val state: TextView = view.findViewById(R.id.tv_download_state)
        val button: View = view.findViewById(R.id.btn_download_manager_listitem_iv)
    }

    fun setData(tasks: List<LCDownloadTask>) {
        data.clear()
        data.addAll(tasks)
        notifyDataSetChanged()
    }

    fun replaceData(tasks: List<LCDownloadTask>) = setData(tasks)

    fun clearData() {
        data.clear()
        notifyDataSetChanged()
    }

    fun removeItem(task: LCDownloadTask) {
        val index = data.indexOf(task)
        if (index >= 0) {
            data.removeAt(index)
            notifyItemRemoved(index)
        }
        // Runs even when the task was not found, so the owner hears the current emptiness after
        // every call.
        emptyCallback.onResult(data.isEmpty())
    }

    fun updateItem(task: LCDownloadTask) {
        val index = data.indexOf(task)
        if (index >= 0) {
            // Stores the passed object in place of the equal one, so later binds read its fields.
            data[index] = task
            notifyItemChanged(index)
        }
    }

    /** Redraws the task's row in place (its progress moved). */
    fun refreshItem(task: LCDownloadTask) {
        val index = data.indexOf(task)
        // Null when the row is not laid out or the holder is of another type. The cast yields null
        // rather than throwing.
        val holder = if (index >= 0) recyclerView?.findViewHolderForAdapterPosition(index) as? Holder else null
        if (holder != null) {
            // Rebinds the visible holder in place instead of posting an item change for each
            // progress step.
            bind(holder, task)
        } else if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A null slot returns early, keeping the recycled row's earlier text and listeners.
        val task = data[position] ?: return
        bind(holder, task)
        // Both views carry the task as their tag, so the one shared click listener can tell which
        // task and which view was tapped.
        holder.itemView.tag = task
        holder.button.tag = task
        holder.itemView.setOnClickListener(clickListener)
        holder.button.setOnClickListener(clickListener)
        holder.itemView.setOnLongClickListener {
            longClickListener.onItemLongClick(task)
            true
        }
    }

    private fun bind(holder: Holder, task: LCDownloadTask) {
        holder.name.text = task.saveFileName
        // A finished task shows 100. Otherwise the value is multiplied by 100 and truncated, so
        // 0.375 gives 37.
        holder.progress.progress = if (task.downloadState == 1) 100 else (task.fileDownloadPercent * 100).toInt()
        holder.state.setText(
            when (task.downloadState) {
                0 -> R.string.acct_download_running
                1 -> R.string.acct_download_finished
                2 -> R.string.acct_download_waiting
                else -> R.string.acct_download_paused
            }
        )
    }
}
