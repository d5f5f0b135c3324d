/*
 * Binds a list of RightInfo entries to rows inflated from one item layout, one row per entry in
 * list order. Each holder looks up its two text views once, and onBindViewHolder only sets the
 * right's name and description.
 */
package com.mm.android.deviceaddmodule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;

import java.util.ArrayList;

/**
 * 绑定成功后免费增值服务页面的权益列表：每项显示权益名称与说明，列表为空时不显示
 */
public class ImsSecureRightListAdapter extends RecyclerView.Adapter<ImsSecureRightListAdapter.RightHolder> {

    private final ArrayList<DeviceAddInfo.RightInfo> rights;

    public ImsSecureRightListAdapter(ArrayList<DeviceAddInfo.RightInfo> rights) {
        // A null list becomes an empty one, so getItemCount returns 0 and no rows show; a non-null
        // list is kept as passed, not copied.
        this.rights = rights == null ? new ArrayList<>() : rights;
    }

    @NonNull
    @Override
    public RightHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RightHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ims_secure_right, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RightHolder holder, int position) {
        DeviceAddInfo.RightInfo right = rights.get(position);
        holder.name.setText(right.getRightName());
        holder.descr.setText(right.getRightDescr());
    }

    @Override
    public int getItemCount() {
        return rights.size();
    }

    static class RightHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView descr;

        RightHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_right_name);
            descr = itemView.findViewById(R.id.tv_right_descr);
        }
    }
}
