package com.mm.android.blelockmodule.base;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lc.base.ui.LCActivity;
import com.mm.android.blelockmodule.entity.bleEntity.LockBean;

import blecore.BleManager;

/**
 * A page of one lock opened from its detail page (by the lock, "intent_lock_bean", or its MAC,
 * "DEVICE_MAC"): its title and the lock's name. What each page sets on the lock is not in the tree.
 */
public abstract class LockSettingPageActivity extends LCActivity {

    protected abstract int getTitleId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockBean lockBean = (LockBean) getIntent().getSerializableExtra("intent_lock_bean");
        if (lockBean == null) {
            lockBean = BleManager.getLockManager().getLockBean(getIntent().getStringExtra("DEVICE_MAC"));
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getTitleId());
        layout.addView(title);
        TextView name = new TextView(this);
        name.setText(lockBean == null ? "" : lockBean.getDeviceName());
        layout.addView(name);
        setContentView(layout);
    }
}
