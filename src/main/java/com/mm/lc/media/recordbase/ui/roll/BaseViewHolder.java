package com.mm.lc.media.recordbase.ui.roll;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of a record list: holds the bound item (T), the list's display config (S) and the edit
 * mode, and reports clicks and selection to the list's listener.
 */
public class BaseViewHolder<T, S> extends RecyclerView.ViewHolder {

    /** Listener of a record list (select and click by holder). */
    public interface ItemListener {
        void onItemSelected(BaseViewHolder holder, boolean isSelect);

        void onItemClick(BaseViewHolder holder);
    }

    /** The same events under the names the vlog list uses. */
    public interface OnItemClickListener {
        void onItemClick(BaseViewHolder<?, ?> holder);

        void onItemSelect(BaseViewHolder<?, ?> holder, boolean isSelect);
    }

    protected T data;
    protected S style;
    protected boolean editMode;
    protected final int viewType;

    public BaseViewHolder(@NonNull View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
    }

    public BaseViewHolder(@NonNull View itemView) {
        this(itemView, 0);
    }

    public T getData() {
        return data;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @SuppressWarnings("unchecked")
    public void setStyle(Object style) {
        this.style = (S) style;
    }

    public void setConfig(Object config) {
        setStyle(config);
    }

    /**
     * Stores the item and lets the row show it.
     */
    public void bind(T data) {
        this.data = data;
        onBind(data);
    }

    protected void onBind(T data) {
    }
}
