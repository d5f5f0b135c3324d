/*
 * Renders one row per family in a family-picker list, putting the family name in a text view and
 * the share and check-mark icons in two image views. Each row is marked selected by comparing its
 * family id with the id cached in currentFamilyId. That id is read once at construction from the
 * family passed in or from FamilyManager, and read again only when refreshCurrentFamily is called.
 */
package com.mm.android.devicehomemodule.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.family.FamilyManager;
import logging.LogHelper;

import com.lc.lib.helper.FamilyRolePermission;
import com.lc.lib.ui.adapter.CommonRecyclerViewAdapter;
import com.lc.lib.ui.adapter.CommonRecyclerViewHolder;
import com.mm.android.devicehomemodule.R;

import family.FamilyInfo;

public class HomeModeSeceneAdapter extends CommonRecyclerViewAdapter<FamilyInfo> {

    public Context context;
    public FamilyInfo currentFamily;
    public String currentFamilyId;

    public HomeModeSeceneAdapter(RecyclerView recyclerView, Context context) {
        super(recyclerView, R.layout.home_mode_sence_item);
        this.context = context;
        // A missing current family leaves currentFamilyId as an empty string rather than null, so
        // the equals call in convert never runs on a null receiver.
        currentFamily = FamilyManager.getInstance().getCurrentFamily();
        currentFamilyId = currentFamily == null ? "" : currentFamily.getFamilyId();
    }

    public HomeModeSeceneAdapter(RecyclerView recyclerView, Context context, FamilyInfo currentF) {
        super(recyclerView, R.layout.home_mode_sence_item);
        this.context = context;
        // A null family argument falls back to the manager's current family, so this constructor
        // behaves like the two-argument one.
        currentFamily = currentF == null ? FamilyManager.getInstance().getCurrentFamily() : currentF;
        currentFamilyId = currentFamily == null ? "" : currentFamily.getFamilyId();
    }

    @Override
    public void convert(CommonRecyclerViewHolder commonRecyclerViewHolder, FamilyInfo item, int position) {
        TextView homeModeSceneName = (TextView) commonRecyclerViewHolder.findViewById(R.id.home_mode_sence_name);

        ImageView shareImageView = commonRecyclerViewHolder.findViewById(R.id.iv_home_mode_family_share);
        ImageView selectedImageView = commonRecyclerViewHolder.findViewById(R.id.iv_home_mode_family_selected);

        if (context == null) {
            return;
        }

        // The row's data comes from getData() at this position; the item parameter is not read.
        final FamilyInfo myFamilyInfo = getData().get(position);
        LogHelper.debug("FamilyInfo clicked " + "familyId=" + myFamilyInfo.getFamilyId());

        // A family with no name shows the default home label.
        homeModeSceneName.setText(myFamilyInfo.getName() != null ? myFamilyInfo.getName() : context.getString(R.string.homepage_home_mode_my_home));

        boolean isSelected = currentFamilyId.equals(myFamilyInfo.getFamilyId());
        homeModeSceneName.setTextColor(ContextCompat.getColor(context, isSelected ? R.color.c10 : R.color.c40));
        // Admins see no share icon; every other role sees it.
        shareImageView.setVisibility(FamilyRolePermission.PermissionChecker.isAdmin(myFamilyInfo) ? View.GONE : View.VISIBLE);

        // INVISIBLE keeps the check mark's space, so row layout stays the same whether or not the
        // row is selected.
        selectedImageView.setVisibility(!isSelected ? View.INVISIBLE : View.VISIBLE);

    }

    /**
     * Only the cached family and id change here; rows already bound keep their old colour and
     * check mark until they are bound again.
     */
    public void refreshCurrentFamily(){
        currentFamily = FamilyManager.getInstance().getCurrentFamily();
        currentFamilyId = currentFamily == null ? "" : currentFamily.getFamilyId();
    }
}
