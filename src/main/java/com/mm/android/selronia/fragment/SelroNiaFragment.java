/*
 * Shows a family's smart groups as a plain list of names. onCreateView binds the list and empty
 * views and starts one fetch through GroupDeviceRepository, and the success callback fills the
 * list. The family id comes from the "familyId" argument. Rows get no click handlers, so the list
 * is read-only.
 */
package com.mm.android.selronia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lc.stl.http.HttpResponse;
import com.mm.android.selronia.R;
import com.mm.android.selronia.entity.GroupControlInfo;

import java.util.List;

import app.http.MessageFailureInterceptor;
import repository.GroupDeviceRepository;

/**
 * 首页的智能 tab：列出家庭（参数 familyId，无则为空）的群组控制
 */
public class SelroNiaFragment extends Fragment {

    private static final String KEY_FAMILY_ID = "familyId";

    private LinearLayout groupList;
    private TextView emptyView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selronia, container, false);
        groupList = view.findViewById(R.id.selronia_group_list);
        emptyView = view.findViewById(R.id.selronia_empty);
        loadGroups();
        return view;
    }

    private void loadGroups() {
        // Missing arguments and a missing key both give "", and the fetch is made either way,
        // never skipped.
        String familyId = getArguments() != null ? getArguments().getString(KEY_FAMILY_ID, "") : "";
        GroupDeviceRepository.getInstance().fetchGroupControls(familyId, null,
                new MessageFailureInterceptor<List<GroupControlInfo>>() {
                    @Override
                    public void onSuccess(HttpResponse<List<GroupControlInfo>> response) {
                        super.onSuccess(response);
                        showGroups(response.data());
                    }
                });
    }

    private void showGroups(List<GroupControlInfo> groups) {
        // The answer arrives after the request returns, possibly once the fragment is detached, so
        // it is dropped then rather than touching views of a page that is gone.
        if (groupList == null || !isAdded()) {
            return;
        }
        groupList.removeAllViews();
        // A null list counts as empty: the empty view shows and no rows are inflated; otherwise
        // one item_selronia_group row is added per group, labelled with its name.
        boolean empty = groups == null || groups.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        for (GroupControlInfo group : groups) {
            TextView item = (TextView) LayoutInflater.from(groupList.getContext())
                    .inflate(R.layout.item_selronia_group, groupList, false);
            item.setText(group.getName());
            groupList.addView(item);
        }
    }
}
