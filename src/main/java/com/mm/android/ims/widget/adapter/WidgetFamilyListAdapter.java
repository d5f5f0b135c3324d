/*
 * Binds each family in a RecyclerView list to a row showing its name, a share icon and a check
 * mark for the family counted as current. The current family is fixed at construction, either
 * passed in or taken from the account manager, and only its id is compared while binding.
 */
package com.mm.android.ims.widget.adapter;

import app.host.AccountManager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.lib.helper.FamilyRolePermission;
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter;
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder;
import com.mm.android.ims.R;

import family.FamilyInfo;

public class WidgetFamilyListAdapter extends CommonRecyclerViewAdapter<FamilyInfo> {

    public Context context;

    public FamilyInfo currentFamily;

    public String currentFamilyId;

    public WidgetFamilyListAdapter(RecyclerView recyclerView, Context context) {
        super(recyclerView, R.layout.widget_family_list_item);
        this.context = context;

        currentFamily = AccountManager.getInstance().getCurrentFamily();
        // Null-safe id that convert compares against; the family object is not consulted again.
        currentFamilyId = currentFamily == null ? "" : currentFamily.getFamilyId();
    }

    public WidgetFamilyListAdapter(RecyclerView recyclerView, Context context, FamilyInfo familyInfo) {
        super(recyclerView, R.layout.widget_family_list_item);
        this.context = context;

        // A null argument falls back to the account's current family, as the other constructor
        // does.
        currentFamily = familyInfo == null ? AccountManager.getInstance().getCurrentFamily() : familyInfo;
        currentFamilyId = currentFamily == null ? "" : currentFamily.getFamilyId();
    }

    @Override
    public void convert(CommonRecyclerViewHolder holder, FamilyInfo info, int position) {
        TextView name = holder.findViewById(R.id.home_mode_sence_name);
        ImageView imgFamilyShare = holder.findViewById(R.id.iv_home_mode_family_share);
        ImageView imgFamilySelected = holder.findViewById(R.id.iv_home_mode_family_selected);

        // Without a context no strings or colors can be resolved, so the row keeps whatever the
        // recycled view last showed.
        if (context == null) {
            return;
        }

        // Reads the row from the adapter's data by position rather than from the info argument.
        FamilyInfo itemInfo = getData().get(position);
        String familyName = itemInfo.getName();
        name.setText(familyName != null ? familyName : context.getString(R.string.homepage_home_mode_my_home));

        boolean selected = currentFamilyId.equals(itemInfo.getFamilyId());
        name.setTextColor(ContextCompat.getColor(context, selected ? R.color.c10 : R.color.c40));
        // The share icon is hidden for families where the user is admin and shown for all others.
        imgFamilyShare.setVisibility(FamilyRolePermission.isAdmin(itemInfo) ? View.GONE : View.VISIBLE);
        // INVISIBLE keeps the check mark's layout space when the row is unselected.
        imgFamilySelected.setVisibility(!selected ? View.INVISIBLE : View.VISIBLE);
    }
}
