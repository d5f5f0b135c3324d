/*
 * Binds family entries into list rows, marking the current family with a colour and a check image
 * and showing a share icon on families where the user is not admin. The current family id is read
 * once at construction from MessageTracker. getCurrentFamilyPosition searches the loaded rows for
 * that id.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.lib.helper.FamilyRolePermission;
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter;
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder;
import com.mm.android.messagemodule.R;

import family.FamilyInfo;
import tracking.MessageTracker;

public class MessageFamilyAdapter extends CommonRecyclerViewAdapter<FamilyInfo> {

    public String currentFamilyId;
    public Context context;

    public MessageFamilyAdapter(RecyclerView recyclerView, Context context) {
        super(recyclerView, R.layout.layout_message_family_item);
        this.context = context;
        FamilyInfo currentFamily = MessageTracker.getCurrentFamily();
        if (currentFamily != null) {
            currentFamilyId = currentFamily.getFamilyId();
        } else {
            // Fallback id used when no family is current, and it matches a row only if some family
            // carries this id.
            currentFamilyId = "message_family_all";
        }
    }

    @Override
    public void convert(CommonRecyclerViewHolder commonRecyclerViewHolder, FamilyInfo data, int position) {
        TextView textView = (TextView) commonRecyclerViewHolder.findViewById(R.id.home_mode_sence_name);
        ImageView home_mode_share = (ImageView) commonRecyclerViewHolder.findViewById(R.id.iv_home_mode_family_share);
        ImageView checkImageView = (ImageView) commonRecyclerViewHolder.findViewById(R.id.home_mode_sence_tv);
        // With no context, colours and strings cannot be resolved, so the row is left as the
        // recycled view had it.
        if (context == null) return;

        // Reads the row from the adapter's own data by position instead of using the data
        // argument.
        FamilyInfo familyInfo = getData().get(position);
        // A family with a null name shows the default "my home" string.
        textView.setText(familyInfo.getName() != null ? familyInfo.getName() : context.getResources().getString(R.string.homepage_home_mode_my_home));
        boolean isCurrentFamily = currentFamilyId.equals(familyInfo.getFamilyId());
        textView.setTextColor(ContextCompat.getColor(context, isCurrentFamily ? R.color.c10 : R.color.c40));
        // The share icon is hidden for families the admin check accepts and shown for all others.
        home_mode_share.setVisibility(FamilyRolePermission.PermissionChecker.isAdmin(familyInfo)  ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the check image's space, so row layout does not shift
        // between current and other families.
        checkImageView.setVisibility(isCurrentFamily ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns 0 both when the current family is the first row and when it is not found or data is
     * null.
     */
    public int getCurrentFamilyPosition() {
        if (getData() != null) {
            for (int idx = 0; idx < getData().size(); idx++) {
                // TextUtils.equals treats two null ids as equal and does not throw on a null.
                if (TextUtils.equals(currentFamilyId, getData().get(idx).getFamilyId())) {
                    return idx;
                }
            }
        }
        return 0;
    }
}
