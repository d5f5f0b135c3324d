package com.lc.lib.rn.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lc.base.ui.LCActivity;
import com.lc.lib.rn.R;
import com.lc.lib.rn.react.bean.AssetBundle;

import app.torletor.RnBundleManager;

/**
 * Debug screen that lists the React Native modules the app registered: each module key with its
 * bundle version and bundle file.
 */
public class RNModulesSettingActivity extends LCActivity {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_rn_modules_setting;
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        StringBuilder modules = new StringBuilder();
        for (AssetBundle bundle : RnBundleManager.getInstance().getAssetBundles().values()) {
            modules.append(bundle.getAppId()).append(' ').append(bundle.getVersion())
                    .append('\n').append(bundle.getBundlePath()).append("\n\n");
        }
        ((TextView) findViewById(R.id.tv_rn_modules)).setText(modules);
    }
}
