/*
 * Shows the list of families in a window pinned below an anchor view and reports which family, or
 * the manager icon, was tapped. The families list is owned here and read by the inner adapter, so
 * setFamilies refreshes the rows in place. The setters only store the position and the
 * outside-touch setting, and onStart applies them, so they must be set before the dialog is shown.
 * Dismissal is passed on to an optional listener after the framework's own handling.
 */
package com.mm.android.devicehomemodule.views;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.base.BaseDialogFragment;
import com.mm.android.devicehomemodule.R;

import java.util.ArrayList;
import java.util.List;

import family.FamilyInfo;

/**
 * 首页家庭名下拉出的家庭列表：点一个家庭切换到它，或进入家庭管理；显示在家庭名下方。
 */
public class HomeListDataDialog extends BaseDialogFragment {

    public interface OnItemClickListener {
        /** 菜单项（家庭管理）被点，参数为其 view id */
        void onMenuItemClick(int viewId);

        void onFamilyItemClick(FamilyInfo family, int position);
    }

    /**
     * Shared with FamilyAdapter, which reads it both for the row count and for looking up a tapped
     * row.
     */
    private final List<FamilyInfo> families = new ArrayList<>();
    private final FamilyAdapter adapter = new FamilyAdapter();
    private OnItemClickListener listener;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean touchOutsideCancel;
    private int x;
    private int y;
    private int anchorHeight;

    /**
     * Replaces the rows with the given list's items; null leaves the list empty instead of
     * failing.
     */
    public void setFamilies(List<FamilyInfo> list) {
        families.clear();
        if (list != null) {
            families.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void updateFamilies(List<FamilyInfo> list) {
        setFamilies(list);
    }

    /** 锚点（家庭名栏）的位置与高度；列表显示在它下方 */
    public void setLocation(int x, int y, int anchorHeight) {
        this.x = x;
        this.y = y;
        this.anchorHeight = anchorHeight;
    }

    public void setTouchOutsideCancel(boolean touchOutsideCancel) {
        this.touchOutsideCancel = touchOutsideCancel;
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.home_family_list_dialog;
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        RecyclerView list = rootView.findViewById(R.id.family_list);
        list.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        list.setAdapter(adapter);
        rootView.findViewById(R.id.home_manager_icon).setOnClickListener(v -> {
            if (listener != null) {
                listener.onMenuItemClick(v.getId());
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        // touchOutsideCancel defaults to false, so without the setter a tap outside keeps the list
        // open.
        getDialog().setCanceledOnTouchOutside(touchOutsideCancel);
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // With TOP|START gravity, x and y are offsets from the top-left corner. Adding the
            // anchor height puts the list's top at the anchor's bottom edge: an anchor at y 120
            // with height 48 puts the list at y 168.
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = x;
            params.y = y + anchorHeight;
            window.setAttributes(params);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    private class FamilyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_family_list_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FamilyInfo family = families.get(position);
            ((TextView) holder.itemView.findViewById(R.id.family_name)).setText(family.getName());
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time, not captured at bind time, so a row moved by
                // a later refresh still reports its current family. NO_POSITION, seen while a row
                // is being removed, is ignored.
                int index = holder.getAdapterPosition();
                if (listener != null && index != RecyclerView.NO_POSITION) {
                    listener.onFamilyItemClick(families.get(index), index);
                }
            });
        }

        @Override
        public int getItemCount() {
            return families.size();
        }
    }
}
