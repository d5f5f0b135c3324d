/*
 * onCreate reads the intent extras once and records them in a non-unpacked RnRunningApp, which
 * getRunnerApp returns. It then builds a private ReactInstanceManager on the "bundlePath" file
 * with the subclass's packages, and mounts moduleName in a root view with all extras as launch
 * options. Every later lifecycle, result and back callback goes to that same manager, which
 * onCreate creates first. Results go both to the activity result and to BundleStore.
 */
package com.lc.lib.rn.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.lc.lib.rn.cache.IBundleCache;
import com.lc.lib.rn.react.bean.RnRunningApp;

import java.util.ArrayList;
import java.util.List;

import page.Page;
import page.Unit;
import rnbundle.BundleInfo;
import support.BundleStore;

/**
 * React Native 容器页（整包、不拆包）：按 intent 中的 moduleKey、moduleName、bundlePath 建立
 * ReactInstanceManager（附子类的 extra packages），在根视图中运行该模块，并把生命周期交给它。
 * customOrientation 为 true 时由子类自行控制屏幕方向。
 */
public abstract class RNBaseActivity extends AppCompatActivity implements Page, DefaultHardwareBackBtnHandler {

    protected ReactInstanceManager mReactInstanceManager;
    protected ReactRootView mReactRootView;
    protected boolean customOrientation;
    protected String moduleKey;
    protected String moduleName;
    protected String grayFlag;
    protected Unit runnerApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras an empty Bundle is read, so the reads below give null key and name, and
        // the defaults, instead of failing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        moduleKey = extras.getString("moduleKey");
        moduleName = extras.getString("moduleName");
        grayFlag = extras.getString("grayFlag", "");
        // Version, hash and gray flag default to empty strings and the base version to "0.62" when
        // the extras lack them; unpack(false) marks a whole bundle run by this activity's own
        // manager.
        runnerApp = new RnRunningApp.Builder(moduleKey, moduleName, getBundlePath())
                .bundleVersion(extras.getString("bundleVersion", ""))
                .grayFlag(grayFlag)
                .bundleHash(extras.getString("bundleHash", ""))
                .baseVersion(extras.getString("baseVersion", "0.62"))
                .unpack(false)
                .builder();
        // Starting in BEFORE_RESUME leaves the manager paused until onResume calls onHostResume.
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setCurrentActivity(this)
                .setJSBundleFile(getBundlePath())
                .addPackages(getExtrasPackage())
                .setInitialLifecycleState(LifecycleState.BEFORE_RESUME)
                .build();
        mReactRootView = new ReactRootView(this);
        mReactRootView.startReactApplication(mReactInstanceManager, moduleName, extras);
        setContentView(mReactRootView);
    }

    /** 子类追加的 React packages */
    @Override
    public List<ReactPackage> getExtrasPackage() {
        return new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mReactInstanceManager.onHostResume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mReactInstanceManager.onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The app is unmounted from the root view before the manager is told the host is gone and
        // then destroyed.
        mReactRootView.unmountReactApplication();
        mReactInstanceManager.onHostDestroy(this);
        mReactInstanceManager.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back presses go to JavaScript first; when it does not handle them, the manager calls
        // invokeDefaultOnBackPressed, which runs the activity's normal back behaviour.
        mReactInstanceManager.onBackPressed();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getGrayFlag() {
        return grayFlag;
    }

    @Override
    public String getModuleKey() {
        return moduleKey;
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public Unit getRunnerApp() {
        return runnerApp;
    }

    @Override
    public String getBundlePath() {
        // Read from the intent on each call, so it is null when the "bundlePath" extra is missing.
        return getIntent().getStringExtra("bundlePath");
    }

    /** 整包容器不换包：重新建立当前包的上下文 */
    @Override
    public void refreshBundle(BundleInfo info, IBundleCache rnCache) {
        mReactInstanceManager.recreateReactContextInBackground();
    }

    @Override
    public void setResultBundle(int resultCode, Bundle data) {
        // The data is both returned as the activity result and put in BundleStore under the
        // intent's "extra_request_id" extra, so a caller can find it by that id.
        setResult(resultCode, new Intent().putExtras(data));
        BundleStore.put(getIntent().getStringExtra("extra_request_id"), data);
    }

    @Override
    public void setReactOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }
}
