/*
 * Debug screen for React Native: it lists the running engines with their apps, lets the user
 * request a cache clear for a typed module key, and opens the per-module settings screen. bindView
 * fills the view fields that afterViewBind then uses to wire both buttons to onClick and render
 * the engine report. A clear request shows a loading dialog and passes the key to ReactBridge.log;
 * one second later it reports success with a note that a restart is needed.
 */
package com.lc.lib.rn.view;

import reactnative.ReactBridge;

import page.Unit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.base.ui.LCActivity;
import com.lc.lib.rn.react.unpack.ReactEngine;
import com.lc.lib.rn.react.unpack.ReactEngineManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import text.ScreenUtils;

import task.BackgroundTaskRunner;
import toast.ToastUtils;

import html.HtmlText;

public class RNSettingActivity extends LCActivity {

    /**
     * Null until bindView runs; afterViewBind and onClick rely on bindView having run first.
     */
    private EditText moduleKeyInput;
    private Button clearCacheButton;
    private Button cacheButton;
    private TextView infoView;

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        clearCacheButton.setOnClickListener(this);
        cacheButton.setOnClickListener(this);
        showRuntimeInfo();
    }

    @Override
    public void beforeViewBind(View view) {
        super.beforeViewBind(view);
        setTitle("RN管理");
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        moduleKeyInput = (EditText) findViewById(R.id.edit_rn_module_key);
        clearCacheButton = (Button) findViewById(R.id.btn_rn_clear_cache);
        cacheButton = (Button) findViewById(R.id.btn_rn_cache);
        infoView = (TextView) findViewById(R.id.tv_rn_info);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_rn_setting;
    }

    /**
     * Renders an HTML-styled report: the total engine count, then for each non-null engine its
     * state, its running app's base version, and one block per non-null app. The count includes
     * null entries but the labels skip them; for example, engines [A, null, B] show a count of 3
     * with labels 引擎1 and 引擎2, because index grows only after a non-null engine.
     */
    private void showRuntimeInfo() {
        HtmlText.Builder builder = new HtmlText.Builder();
        builder.append(ScreenUtils.colored(ScreenUtils.plain("当前引擎数:"), "#000000"));
        builder.appendColored(ReactEngineManager.getInstance().getEngines().size() + "", "#0570a3").append("<br>");
        int index = 1;
        for (ReactEngine engine : ReactEngineManager.getInstance().getEngines()) {
            if (engine == null) {
                continue;
            }
            builder.append(ScreenUtils.colored(ScreenUtils.plain("引擎" + index), "#000000")).append("<br>");
            builder.appendColored("isActive:", "#000000").appendColored(engine.isActive() + "", "#0570a3").append("<br>");
            builder.appendColored("baseVersion:", "#000000").appendColored(engine.getRunningApp().getBaseVersion(), "#0570a3").append("<br>");
            builder.appendColored("isMain:", "#000000").appendColored(engine.isMainEngine() + "", "#0570a3").append("<br>");
            for (Unit app : engine.getRunningApps()) {
                if (app == null) {
                    continue;
                }
                builder.appendColored("moduleKey:", "#000000").appendColored(app.getAppId(), "#0570a3").append("<br>");
                builder.appendColored("bundleVersion:", "#000000").appendColored(app.getBundleVersion(), "#0570a3").append("<br>");
                builder.appendColored("bundleHash:", "#000000").appendColored(app.getHash(), "#0570a3").append("<br>");
                builder.appendColored("bundlePath:", "#000000").appendColored(app.getBundlePath(), "#0570a3").append("<br>").append("<br>");
            }
            builder.append("=========================");
            // Only the first engine's separator is followed by a newline.
            if (index == 1) {
                builder.append("\n");
            }
            index += 1;
        }
        infoView.setText(builder.build());
    }

    /**
     * An empty key only shows a prompt toast. Otherwise the key goes to ReactBridge.log, and the
     * success message follows after a fixed 1000 ms delay rather than on any completion signal.
     */
    private void clearCache(String moduleKey) {
        if (TextUtils.isEmpty(moduleKey)) {
            ToastUtils.show("请输入需要清理的moduleKey");
            return;
        }
        showLoading("清理缓存中");
        ReactBridge.log(moduleKey);
        BackgroundTaskRunner.postDelayed(() -> onCacheCleared(moduleKey), 1000L);
    }

    /**
     * Closes the dialog opened in clearCache; the message tells the user the change needs a
     * restart.
     */
    private void onCacheCleared(String moduleKey) {
        dismissLoading();
        ToastUtils.show(moduleKey + "缓存清理成功,需要重启后方能生效!!!");
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_rn_clear_cache) {
            clearCache(moduleKeyInput.getText().toString());
        } else if (view.getId() == R.id.btn_rn_cache) {
            startActivity(new Intent(this, RNModulesSettingActivity.class));
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
