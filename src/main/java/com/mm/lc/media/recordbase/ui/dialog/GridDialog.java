/*
 * Shows a 3-column grid of CommonData choices built from the "key_title" and "key_list" arguments,
 * working on copies of the items. onItemClick keeps the selection rules and redraws the grid.
 * sure() then hands every item and the selected ones to the listener and dismisses. The setters
 * take effect only when called before the view and dialog are created, because onCreateView and
 * onStart read the flags. Without a sure button, each click confirms at once.
 */
package com.mm.lc.media.recordbase.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.lc.media.recordbase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格选择弹框：参数 "key_title" 为标题，"key_list" 为可选项列表（CommonData），确定后回调全部项与选中项
 */
public class GridDialog<T> extends DialogFragment {

    /**
     * selectData holds the same objects as gridData, in grid order.
     */
    public interface OnSureListener<T> {
        void onSure(ArrayList<CommonData<T>> gridData, ArrayList<CommonData<T>> selectData);
    }

    private OnSureListener<T> onSureListener;
    private boolean multiSelect;
    private boolean showReset;
    /**
     * When false, every item click confirms the dialog immediately.
     */
    private boolean showSureButton = true;
    private boolean showAtBottom;
    private boolean fullWidth;
    private boolean cancelOutside = true;
    /**
     * The dialog's working copies, rebuilt from the arguments each time the view is created.
     */
    private final ArrayList<CommonData<T>> items = new ArrayList<>();
    private GridAdapter adapter;

    public void setOnSureListener(OnSureListener<T> listener) {
        this.onSureListener = listener;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Another name for setMultiSelect.
     */
    public void setMultiChoice(boolean multiChoice) {
        setMultiSelect(multiChoice);
    }

    public void setShowReset(boolean showReset) {
        this.showReset = showReset;
    }

    public void setShowSureButton(boolean showSureButton) {
        this.showSureButton = showSureButton;
    }

    /**
     * Another name for setShowSureButton.
     */
    public void setShowConfirm(boolean showConfirm) {
        setShowSureButton(showConfirm);
    }

    public void setShowAtBottom(boolean showAtBottom) {
        this.showAtBottom = showAtBottom;
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    public void setCancelOutside(boolean cancelOutside) {
        this.cancelOutside = cancelOutside;
    }

    /**
     * Every element of "key_list" must be a CommonData. Any other element makes the cast throw.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.record_base_dialog_grid, container, false);
        Bundle args = getArguments();
        // Clearing first keeps a recreated view from adding the items a second time.
        items.clear();
        if (args != null) {
            ((TextView) root.findViewById(R.id.grid_dialog_title)).setText(args.getString("key_title", ""));
            Object list = args.getSerializable("key_list");
            // A missing or non-List argument leaves the grid empty.
            if (list instanceof List) {
                // The dialog works on copies, so a cancelled dialog leaves the caller's list as it was.
                for (Object item : (List<Object>) list) {
                    items.add(((CommonData<T>) item).copy());
                }
            }
        }
        RecyclerView recyclerView = root.findViewById(R.id.grid_dialog_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new GridAdapter();
        recyclerView.setAdapter(adapter);
        View reset = root.findViewById(R.id.grid_dialog_reset);
        reset.setVisibility(showReset ? View.VISIBLE : View.GONE);
        reset.setOnClickListener(v -> reset());
        View sure = root.findViewById(R.id.grid_dialog_sure);
        sure.setVisibility(showSureButton ? View.VISIBLE : View.GONE);
        sure.setOnClickListener(v -> sure());
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Without a dialog there is no window to adjust.
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(cancelOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Showing at the bottom also forces full width, even when fullWidth is false.
            if (fullWidth || showAtBottom) {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            if (showAtBottom) {
                params.gravity = Gravity.BOTTOM;
            }
            window.setAttributes(params);
        }
    }

    /**
     * Selects only the "all" items and clears the rest without confirming. For example, [All, A✓,
     * B] becomes [All✓, A, B].
     */
    private void reset() {
        for (CommonData<T> item : items) {
            item.setSelect(item.isAllItem());
        }
        adapter.notifyDataSetChanged();
    }

    private void sure() {
        ArrayList<CommonData<T>> selected = new ArrayList<>();
        for (CommonData<T> item : items) {
            if (item.isSelect()) {
                selected.add(item);
            }
        }
        if (onSureListener != null) {
            // The listener gets its own list, so it cannot change the dialog's list, though both
            // share the item objects.
            onSureListener.onSure(new ArrayList<>(items), selected);
        }
        // Allowing state loss keeps the dismiss from throwing when it runs after the fragment's
        // state was saved.
        dismissAllowingStateLoss();
    }

    /**
     * Single choice keeps one item. In multi choice the "all" item and the other items exclude each
     * other, and clearing the last item selects "all" again.
     */
    private void onItemClick(int position) {
        CommonData<T> clicked = items.get(position);
        // Single choice always leaves exactly the clicked item selected, so clicking the selected
        // item does not clear it.
        if (!multiSelect) {
            for (CommonData<T> item : items) {
                item.setSelect(item == clicked);
            }
        } else if (clicked.isAllItem()) {
            for (CommonData<T> item : items) {
                item.setSelect(item == clicked);
            }
        } else {
            // For example, with [All✓, A, B], clicking A gives A✓ and clears All. Clicking A again
            // clears A, and with no other choice left All is selected again.
            clicked.setSelect(!clicked.isSelect());
            boolean any = false;
            for (CommonData<T> item : items) {
                if (!item.isAllItem() && item.isSelect()) {
                    any = true;
                }
            }
            for (CommonData<T> item : items) {
                if (item.isAllItem()) {
                    item.setSelect(!any);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Without a sure button, each click confirms at once and closes the dialog.
        if (!showSureButton) {
            sure();
        }
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.record_base_item_grid_dialog, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CommonData<T> item = items.get(position);
            TextView name = holder.itemView.findViewById(R.id.grid_item_name);
            ImageView icon = holder.itemView.findViewById(R.id.grid_item_icon);
            ImageView check = holder.itemView.findViewById(R.id.grid_item_check);
            name.setText(item.getDescription());
            // Only a positive resource id shows an icon. Otherwise the icon is removed from the
            // layout.
            if (item.getDrawableResId() > 0) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(item.getDrawableResId());
            } else {
                icon.setVisibility(View.GONE);
            }
            check.setImageResource(item.getSelectResId());
            // INVISIBLE keeps the check's space, so names do not shift when the selection changes.
            check.setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setSelected(item.isSelect());
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time, so a row that moved after binding reports
                // its current index. A row that is being removed reports NO_POSITION and is
                // ignored.
                int clickPosition = holder.getAdapterPosition();
                if (clickPosition != RecyclerView.NO_POSITION) {
                    onItemClick(clickPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
