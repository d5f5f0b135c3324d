/*
 * Opens React Native bundles as routed screens, downloading them first when needed. With a cached
 * bundle, startOrDownload launches at once and then runs a background sync download. Without one
 * it shows a loading dialog and downloads in the download-and-start scene. launchApp chooses a
 * route path, copies the bundle's fields and cache metadata into the navigation extras and
 * rewrites the module name to the cache's bundle id. It then navigates, waiting for the engine on
 * async routes. syncBundles downloads a set of app ids and passes each result to
 * BundleCacheManager.
 */
package app.torletor;

import app.rn.bundle.BundleProgressCallback;

import rnbundle.BundleInfo;
import bundleparams.WayBundleInfo;

import navigation.NavigationEvent;

import callback.ActionCallback;

import common.MainThreadRunner;

import router.Router;

import bundlecache.BundleCacheManager;
import bundlecache.SpHelper;

import app.rn.bundle.RnNavigationCallback;

import app.util3.FileUtils;

import reactnative.ReactTags;

import loading.LoadingDialogHelper;

import tracking.LoadTracker;

import hooks.DownloadStateListener;
import hooks.NavigationArrivalListener;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.rn.cache.IBundleCache;
import com.lc.lib.rn.dispatch.protocol.param.StartModuleParams;
import com.lc.lib.rn.download.RNConstants;
import com.lc.lib.rn.react.bean.RnLoadRecord;
import com.lc.lib.rn.react.unpack.ReactEngineManager;

import storage.LocalCache;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

public class RnLauncher {

    /**
     * Only StartModuleParams with themeStyle 1 get the DialogAsyncReactActivity path; every other
     * bundle gets AsyncReactActivity.
     */
    private static String resolveActivityPath(BundleInfo bundleInfo) {
        boolean isSmall = false;
        if (bundleInfo instanceof StartModuleParams) {
            StartModuleParams startModuleParams = (StartModuleParams) bundleInfo;
            if (startModuleParams.themeStyle == 1) {
                isSmall = true;
            }
        }
        return isSmall ? "/RN/DialogAsyncReactActivity" : "/RN/AsyncReactActivity";
    }

    /**
     * 核心逻辑：判断应该跳哪个 Activity/Path
     */
    private static String resolvePath(Activity activity, BundleInfo bundleInfo, IBundleCache cache) {
        // 1. 解包
        boolean isUseUnpack = SpHelper.getBoolean(BundleCacheManager.KEY_PREFIX + "unpack" + bundleInfo.getUniId(), true, activity);
        // The unpack preference is stored per unique id and defaults to true, so the unpack branch
        // is taken unless it was turned off for this bundle or the cache is unpacked anyway.
        String path;
        // The debug_path marker sends the launch to ReactBaseActivity whatever the unpack settings
        // are.
        boolean isDebugPath = "debug_path".equals(cache.getBundlePath());
        if (isDebugPath) {
            return "/RN/ReactBaseActivity";
        } else if (isUseUnpack || ReactEngineManager.isUnpacked(cache)) {
            // In the unpack branch an explicit way from WayBundleInfo wins, and an empty way falls
            // back to resolveActivityPath.
            if (bundleInfo instanceof WayBundleInfo) {
                String rnPath = ((WayBundleInfo) bundleInfo).getWay();
                path = TextUtils.isEmpty(rnPath) ? resolveActivityPath(bundleInfo) : rnPath;
            } else {
                path = resolveActivityPath(bundleInfo);
            }
        } else {
            // Reached only when the stored preference is false and the cache is not unpacked. The
            // bundle's own isUnpack flag then chooses between the async path and
            // ReactBaseActivity, and an explicit way takes precedence. For example, a
            // WayBundleInfo with isUnpack false and an empty way goes to /RN/ReactBaseActivity.
            if (bundleInfo instanceof WayBundleInfo) {
                if (bundleInfo.isUnpack()) {
                    // 解包模式：没有指定路径时使用 AsyncReactActivity
                    String way = ((WayBundleInfo) bundleInfo).getWay();
                    path = TextUtils.isEmpty(way) ? resolveActivityPath(bundleInfo) : way;
                } else {
                    // 默认模式：没有指定路径时使用 ReactBaseActivity
                    String way = ((WayBundleInfo) bundleInfo).getWay();
                    path = TextUtils.isEmpty(way) ? "/RN/ReactBaseActivity" : way;
                }

            } else {
                if (bundleInfo.isUnpack()) {
                    path = resolveActivityPath(bundleInfo);
                } else {
                    path = "/RN/ReactBaseActivity";
                }
            }
        }
        ReactTags.rnTag.debug("RNPath---->%s", path);
        return path;
    }

    public static void start(Activity activity, BundleInfo bundleInfo) {
        startOrDownload(activity, bundleInfo, null);
    }

    public static void startWithListener(Activity activity, BundleInfo bundleInfo, NavigationArrivalListener listener) {
        startOrDownload(activity, bundleInfo, listener);
    }

    public static void startOrDownload(Activity activity, BundleInfo bundleInfo, DownloadStateListener listener) {
        // 1. 检查缓存
        IBundleCache cache = IBundleCache.findBundleCache(activity, bundleInfo);
        // With a cache, the app launches right away and a syncDownload follows. The listener hears
        // arrival only if it is a NavigationArrivalListener, and download events arrive through
        // RnDownloadCallback.
        if (cache != null) {
            LoadTracker.getTracker(bundleInfo);//创建加载记录
            launchApp(activity, bundleInfo, cache,  listener instanceof NavigationArrivalListener ? (NavigationArrivalListener) listener : null);
            downloadInSceneWithCallback(activity, bundleInfo, RNConstants.DownLoadBundleScene.syncDownload, listener);
        } else {
            // 2. 没有缓存，执行下载并启动
            if (listener instanceof NavigationArrivalListener) {
                downloadInScene(activity, bundleInfo, RNConstants.DownLoadBundleScene.downLoadAndStart, (NavigationArrivalListener) listener);
            } else {
                downloadInSceneWithCallback(activity, bundleInfo, RNConstants.DownLoadBundleScene.downLoadAndStart, listener);
            }
            // The tracker record is created here after the download has been requested, and the
            // scene is set as its load type, which launchApp later copies into passName.
            LoadTracker.getTracker(bundleInfo).setLoadType(RNConstants.DownLoadBundleScene.downLoadAndStart);
        }
    }

    /**
     * 已有缓存，不下载直接启动rn
     */
    public static void startWithCache(Activity activity, BundleInfo bundleInfo, IBundleCache cache) {
        // Creates the load record so launchApp finds one; no download or listener follows.
        LoadTracker.getTracker(bundleInfo);//创建加载记录
        launchApp(activity, bundleInfo, cache, null);
    }

    /**
     * 最终执行 Router 的地方
     */
    public static void launchApp(Activity activity, BundleInfo bundleInfo, IBundleCache cache, NavigationArrivalListener listener) {
        ReactTags.rnTag.info("startApp %s", "ReactNativeJS------------------->startRN");
        // 1. 通知即将跳转
        if (listener != null) {
            // Arrival is reported before the path is resolved and before navigation starts.
            listener.onArrival();
        }
        //2. 构建 Router 导航
        String path = resolvePath(activity, bundleInfo, cache);
        // The cache is dereferenced without a check, so callers must pass a non-null one.
        NavigationEvent event = Router.getInstance().build(path).putString("bundlePath", cache.getBundlePath());
        // 3. 打包入参
        try {
            // Copies each field declared on the concrete class, as a string under its field name.
            // Inherited fields are not included, since getDeclaredFields covers only that class,
            // and a null value becomes the text null.
            Field[] declaredFields = bundleInfo.getClass().getDeclaredFields();
            for (Field declaredField : declaredFields) {
                declaredField.setAccessible(true);
                Object value = declaredField.get(bundleInfo);
                event.putString(declaredField.getName(), String.valueOf(value));
            }
        } catch (Exception e) {
            // A failure stops copying the remaining fields, but the launch continues.
            e.printStackTrace();
        }
        String requestId;
        if (bundleInfo instanceof StartModuleParams) {
            requestId = ((StartModuleParams) bundleInfo).getRequestId();
        } else {
            // Without a request id, the bundle object's hash code is used as the id.
            requestId = "" + bundleInfo.hashCode();
        }
        event.putString("extra_request_id", requestId);
        event.putString("bundleHash", cache.getBundleHash());
        event.putString("bundleVersion", cache.getVersion());
        event.putString("ext_bundle_id", cache.bundleId());
        event.putString("baseVersion", cache.getBaseVersion());
        // 将 moduleName 中的 appId 替换为 bundleId
        Bundle extras = event.getExtras();
        // Because fields were copied by name, moduleName exists here only if the bundle class
        // declares such a field.
        final String key = "moduleName";
        if (extras.containsKey(key)) {
            final String moduleName = extras.getString(key);
            if (moduleName != null && !TextUtils.isEmpty(cache.bundleId())) {
                final String moduleName2;
                // For app ids ending in -Middle, the seven-character suffix is cut before
                // matching. With appId abc-Middle, every abc in the module name becomes the bundle
                // id. replaceAll takes the app id as a regular expression.
                if (bundleInfo.getAppId() != null && bundleInfo.getAppId().endsWith("-Middle")) {
                    String appId = bundleInfo.getAppId();
                    moduleName2 = moduleName.replaceAll(appId.substring(0, appId.length() - 7), cache.bundleId());
                } else {
                    moduleName2 = moduleName.replaceAll(bundleInfo.getAppId(), cache.bundleId());
                }
                event.putString(key, moduleName2);
            }
        }

        // The record is consumed: its load type and start cost go into the extras and it is
        // cleared, so a later launch has no record unless a new one is created.
        RnLoadRecord record = LoadTracker.getRecord(bundleInfo);
        if (record != null) {
            event.putString("passName", record.loadType);
            event.putLong("downLoadTimeMillis", record.startCost);//实际耗时
            LoadTracker.clearRecord(bundleInfo);//移除记录
        }
        // 语言
        String bundlePath = cache.getBundlePath();
        // Asset and debug bundles get no language file. For other bundles, the path is looked up
        // from the bundle hash joined with the bundle's language, and added only if the file
        // exists.
        if (!bundlePath.startsWith("assets://") && !"debug_path".equals(bundlePath)) {
            String languagePath = LocalCache.getLanguagePath(cache.getBundleHash() + bundleInfo.language());
            if (!TextUtils.isEmpty(languagePath) && FileUtils.exists(languagePath)) {
                event.putString("languagePath", languagePath);
                ReactTags.rnTag.verbose("startRN  languageUrl=%s", languagePath);
            }
        }

        // 4. 执行跳转
        ActionCallback callback = new RnNavigationCallback(listener);

        // Routes whose path contains AsyncReact need a ready engine. Otherwise navigation is
        // deferred to whenReady, and the engine is looked up twice with the same arguments.
        if (event.getPath().contains("AsyncReact")) {
            // 引擎未就绪时等待就绪后再跳转
            if (ReactEngineManager.getInstance().getEngine(bundleInfo, cache).isReady()) {
                event.navigate(activity, callback);
            } else {
                ReactEngineManager.getInstance().getEngine(bundleInfo, cache).whenReady(() -> {
                    event.navigate(activity, callback);
                });
            }
        } else {
            event.navigate(activity, callback);
        }
    }

    // --- 下载逻辑 ---

    public static void download(Activity activity, BundleInfo bundleInfo) {
        downloadInScene(activity, bundleInfo, RNConstants.DownLoadBundleScene.downLoad, null);
    }

    public static void downloadWithCallback(Activity activity, BundleInfo bundleInfo, DownloadStateListener listener) {
        downloadInSceneWithCallback(activity, bundleInfo, RNConstants.DownLoadBundleScene.downLoad, listener);
    }

    public static void downloadInScene(Activity activity, BundleInfo bundleInfo, RNConstants.DownLoadBundleScene scene, NavigationArrivalListener listener) {
        // The dialog shown here is dismissed on failure by RnDownloadCallbackWithListener. It is
        // shown on the main thread, posted there if needed.
        if (scene == RNConstants.DownLoadBundleScene.downLoadAndStart) {
            if (MainThreadRunner.isMainThread()) {
                LoadingDialogHelper.show(activity);
            } else {
                MainThreadRunner.post(() -> LoadingDialogHelper.show(activity));
            }
        }
        PtzLogger.downloadBundle(bundleInfo, scene, new RnDownloadCallbackWithListener(bundleInfo, scene, listener, activity));
    }

    public static void downloadInSceneWithCallback(Activity activity, BundleInfo bundleInfo, RNConstants.DownLoadBundleScene scene, DownloadStateListener listener) {
        if (scene == RNConstants.DownLoadBundleScene.downLoadAndStart) {
            if (MainThreadRunner.isMainThread()) {
                LoadingDialogHelper.show(activity);
            } else {
                MainThreadRunner.post(() -> LoadingDialogHelper.show(activity));
            }
        }
        // Same as downloadInScene, but with RnDownloadCallback, so the listener also receives
        // onStart.
        PtzLogger.downloadBundle(bundleInfo, scene, new RnDownloadCallback(bundleInfo, scene, listener, activity));
    }

    // --- 同步逻辑 ---

    public static void syncBundles(Collection<String> appIds) {
        syncBundlesWithCallback(appIds, null);
    }

    public static void syncBundlesWithCallback(Collection<String> appIds, Callback<IBundleCache> callback) {
        // Progress and failures are only logged. Each bundle's result goes to handleSyncResult
        // with the caller's callback, which is null when called from syncBundles.
        PtzLogger.syncCollection(appIds, RnBundleManager.getInstance().getUpdateListener(), new BundleProgressCallback<Map<BundleInfo, DownloadOption>>() {
            @Override
            public void onProgress(BundleInfo bundleInfo, int percent) {
                ReactTags.rnTag.debug("syncBundles--->appId = %s download-progress = %s", bundleInfo.getAppId(), percent);
            }

            @Override
            public void onSuccess(Map<BundleInfo, DownloadOption> stringMapMap) {
                for (Map.Entry<BundleInfo, DownloadOption> entry : stringMapMap.entrySet()) {
                    BundleCacheManager.handleSyncResult(entry.getKey(), entry.getValue(), callback);
                }
            }

            @Override
            public void onFail(String code, String message) {
                ReactTags.rnTag.info( "onFail--->message=%s", message);
            }
        });
    }
}
