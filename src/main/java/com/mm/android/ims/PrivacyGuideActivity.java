package com.mm.android.ims;

import android.os.Bundle;
import android.view.View;

import com.lc.base.ui.LCActivity;

import storage.PreferenceStore;

/**
 * The privacy prompt shown on the first launch. Agreeing is remembered, so the prompt does not
 * come again, and returns RESULT_OK to the splash; disagreeing closes the app.
 */
public class PrivacyGuideActivity extends LCActivity {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_privacy_guide;
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        super.afterViewBind(rootView, savedInstanceState);
        findViewById(R.id.privacy_agree).setOnClickListener(v -> agree());
        findViewById(R.id.privacy_disagree).setOnClickListener(v -> finishAffinity());
    }

    private void agree() {
        PreferenceStore.getInstance().putBoolean("IS_NEED_DECLARE_TIP", false);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The prompt has to be answered; Back does not leave it.
    }
}
