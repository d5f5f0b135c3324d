/*
 * Edits a group name and returns it as the activity result under "group_control_name". A text
 * watcher filters each change through StringUtils with a limit of 20. The complete button is
 * enabled only while the field is non-empty.
 */
package com.mm.android.selronia.group.activity;

import util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lc.base.ui.LCActivity;
import com.lc.lib.ui.widget.ClearEditText;
import com.mm.android.selronia.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 修改群控名称
 */
public class SmartGroupNameActivity extends LCActivity {

    private TextView titleView;
    private ClearEditText nameEditText;
    private TextView completeView;

    private String groupName;

    private void submitName() {
        // An empty name is ignored, so no result is set and the screen stays open.
        String name = nameEditText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("group_control_name", name);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Runs after every text change and once after binding, so the button state always matches the
     * field's current text.
     */
    private void updateCompleteState() {
        completeView.setEnabled(
                nameEditText.getText() != null && !TextUtils.isEmpty(nameEditText.getText().toString()));
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);

        root.findViewById(R.id.title_back).setOnClickListener(v -> onBackClicked(v));
        titleView = root.findViewById(R.id.tv_title);
        nameEditText = root.findViewById(R.id.cet_group_name);
        completeView = root.findViewById(R.id.tv_edit_complete);

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher detaches itself while StringUtils rewrites the field. Without that,
                // the rewrite would fire this callback again and recurse. It is reattached
                // afterwards.
                nameEditText.removeTextChangedListener(this);
                StringUtils.limitByteLength(s.length(), StringUtils.keepAllowedChars(s.toString()), nameEditText, 20);
                nameEditText.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCompleteState();
            }
        });
        completeView.setOnClickListener(v -> onCompleteClicked(v));
    }

    @SensorsDataInstrumented
    private void onBackClicked(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCompleteClicked(View view) {
        submitName();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void afterViewBind(View root, Bundle savedInstanceState) {
        super.afterViewBind(root, savedInstanceState);

        titleView.setText(R.string.intelligence_module_add_title);
        // A null name becomes "", which leaves the complete button disabled until the user types.
        nameEditText.setText(groupName == null ? "" : groupName);
        updateCompleteState();
    }

    @Override
    protected void initParam(Bundle bundle) {
        super.initParam(bundle);
        // A missing extra defaults to "".
        groupName = bundle.getString("group_control_name", "");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_smart_group_name;
    }
}
