/*
 * Sets up the React Native runtime at startup and routes RN page launches. doInit first clears
 * stale bundle files and caches, guarded by stored flags, and installs the bundle info lookups.
 * When mainProcess is 0 it also wires force-update dialogs, the download progress dialog, error
 * and event reporting, the default asset bundles and the launch lifecycle. That lifecycle sends
 * each launch through startRnPage, which adds the device gray flag and hands off to
 * DeviceCheckCallback when the device is not cached. Bundle loading starts only when the declare
 * tip is not needed. The instance also handles EventBus logout and language events and pushes
 * network state into RN storage.
 */
package com.mm.android.react;

import rnbundle.BundleInfo;
import rnmodel.RnLaunchRequest;

import dialog.DialogHelper;

import rnfile.BundleCacheCleaner;
import rnfile.BundleFileUtils;

import app.torletor.RnBundleManager;
import app.torletor.DownloadOption;

import rnloader.BundleLoader;

import rndownload.BundleDownloadListener;
import rndownload.DownloadController;

import rnbase.BaseBundle;

import rnrepo.RnInfoRepository;

import app.host.AnalyticsReporter;
import app.host.Analytics;
import app.host.UserSession;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lc.base.BaseMessageDialog;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.lf.api.init.BaseInitTask;
import com.lc.lf.api.init.InitPeriod;
import com.lc.lib.entity.SingleRefreshOriginType;
import com.lc.lib.rn.cache.IBundleCache;
import com.lc.lib.rn.download.report.RNDownloadCost;
import com.mm.android.react.dialog.RnUpdateProgressDialog;
import com.mm.android.react.entity.RnInfo;
import com.mm.android.react.entity.report.AndroidRNErrorData;
import com.mm.android.react.entity.report.AndroidRNLoadData;
import com.mm.android.react.entity.report.TechRnDownload;
import com.mm.android.react.util.RnExtendParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import storage.JsonUtils;
import storage.PreferenceStore;
import storage.LocalCache;

import app.provider.ProviderLocator;

import logging.LogHelper;

import utils.ActivityStack;
import appcontext.AppContextHolder;
import common.MainThreadRunner;

import reactnative.ReactBridge;
import reactnative.ReactTags;

import session.LogoutEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import events.LanguageChangeEvent;
import events.LogOffEvent;

public class ReactNativeInit extends BaseInitTask {

    /**
     * Read by initUnpack2 when mainProcess is 2: false calls loadBundle on the loader, true calls
     * doPreloadBundleSync.
     */
    public static volatile boolean bundlePreloaded = false;
    /**
     * Shared loader, set when mainProcess is 0 or by reinitLoader; the mainProcess 2 branch skips
     * its calls while it is null.
     */
    private static BundleLoader bundleLoader;

    /**
     * Static, so the default network callback is registered only once per process; later doInit
     * calls skip registration once this is set.
     */
    private static ConnectivityManager connectivityManager;

    @Override
    public boolean canAsync() {
        return false;
    }

    @Override
    public int[] initPeriod() {
        return InitPeriod.DEFAULT;
    }

    /**
     * Current download progress dialog. onShowProgress dismisses and replaces any earlier one, and
     * the fail, success and progress callbacks do nothing while it is null.
     */
    public RnUpdateProgressDialog updateProgressDialog;


    @Override
    protected boolean doInit(Application context, int mainProcess) {
        // The bundle path follows the current app language; onLanguageChange sets it again when
        // the language changes.
        ReactBridge.setBundlePath(ProviderLocator.getAppProvider().getAppLanguage());
        // For each name whose LocalCache flag is unset, both on-disk copies are deleted and then
        // the flag is set. The deletion therefore runs only while the flag is unset. The empty
        // check guards only the deletion, so the flag is set either way.
        String[] preDownloadRN = {"families","deviceShare"};
        for (final String packageName : preDownloadRN) {
            if (!LocalCache.isSet(packageName)) {
                if (!TextUtils.isEmpty(packageName)) {
                    String filePath = "LCHG_XAPP/" + packageName;
                    String filePath2 = "LCHG_XAPPunpack" + packageName;
                    BundleFileUtils.delete(filePath,context);
                    BundleFileUtils.delete(filePath2,context);
                }
                LocalCache.putBoolean(packageName, true);
            }
        }
        cleanRnCacheOnce(context);
        // In every process, bundle info is resolved from cached RnInfo only.
        ReactBridge.setConfig(bundleInfo -> RnInfoRepository.getInstance().getCachedRnInfo(bundleInfo));

        if (mainProcess == 0) {
            // The legacy lookup for LCHG_XAPP goes through findRnInfo, which may call fetchRnInfo
            // for apps that are not on the isRnApp list.
            ReactBridge.setLegacyConfig(bundleInfo -> {
                return findRnInfo(bundleInfo);
            }, "LCHG_XAPP");

            ReactBridge.initSoLoader(context);
            ReactBridge.setDevSupport(true);
            ReactBridge.setUseDevBundle(true);

            // Debug mode and the debug whitelist are read from LocalCache; the whitelist is read
            // as a list of strings through a TypeReference type.
            ReactBridge.setDebugMode(LocalCache.getBoolean("sp_rn_debug_enable", false));
            RnBundleManager.getInstance().setWhitelist((List) LocalCache.getObject("sp_rn_debug_config", new TypeReference<List<String>>() {
            }.getType()));
            // Given the changed bundle infos, looks up the stored RnInfos and returns each one
            // keyed by itself. Null entries are skipped, so three results with one null give a map
            // of two.
            RnBundleManager.getInstance().setUpdateListener(collection -> {
                List<RnInfo> infoList = RnInfoRepository.getInstance().queryRnInfos(new ArrayList<>(collection));
                Map map = new HashMap<>();
                for (RnInfo info : infoList) {
                    if (info != null) map.put(info, info);
                }
                return map;
            });
            // Shows the force-update dialog with a leave button and an update button. Each button
            // finishes the top activity when it is an ImsUnpackReactActivity, and the update
            // button also starts the app upgrade.
            ReactBridge.setHandler((bundleInfo, downloadOption) -> {
                ReactTags.rnTag.info("onAppForceUpdate");
                BaseMessageDialog.DialogButton downloadBtn = DialogHelper.button(AppContextHolder.getResources().getString(R.string.common_update_now_button), button -> {
                    Analytics.ConfigManager.getInstance().upgradeApp();
                    if (ActivityStack.getTopActivity() instanceof ImsUnpackReactActivity) {
                        ActivityStack.getTopActivity().finish();
                    }
                    return null;
                });
                BaseMessageDialog.DialogButton leaveBtn = DialogHelper.button(AppContextHolder.getResources().getString(R.string.common_pop_up_upgradation_button1), button -> {
                    if (ActivityStack.getTopActivity() instanceof ImsUnpackReactActivity) {
                        ActivityStack.getTopActivity().finish();
                    }
                    return null;
                });
                DialogHelper.show(ActivityStack.getTopActivity(), dialog -> {
                    dialog.title(AppContextHolder.getResources().getString(R.string.common_notice))
                            .message(AppContextHolder.getString(R.string.common_upgrade_latest_version_app_popup))
                            .buttons(new BaseMessageDialog.DialogButton[]{leaveBtn, downloadBtn});
                    return null;
                });
            });

            // Shows the same dialog as the handler above, but posts it to the main thread and
            // returns true at once, before the user answers.
            ReactBridge.setCallback((bundleInfo, downloadOption) -> {
                ReactTags.rnTag.info("onAppForceUpdate");
                MainThreadRunner.runOnMainThread(() -> {
                    BaseMessageDialog.DialogButton downloadBtn = DialogHelper.button(AppContextHolder.getResources().getString(R.string.common_update_now_button), button -> {
                        Analytics.ConfigManager.getInstance().upgradeApp();
                        if (ActivityStack.getTopActivity() instanceof ImsUnpackReactActivity) {
                            ActivityStack.getTopActivity().finish();
                        }
                        return null;
                    });
                    BaseMessageDialog.DialogButton leaveBtn = DialogHelper.button(AppContextHolder.getResources().getString(R.string.common_pop_up_upgradation_button1), button -> {
                        if (ActivityStack.getTopActivity() instanceof ImsUnpackReactActivity) {
                            ActivityStack.getTopActivity().finish();
                        }
                        return null;
                    });
                    DialogHelper.show(ActivityStack.getTopActivity(), dialog -> {
                        dialog.title(AppContextHolder.getResources().getString(R.string.common_notice))
                                .message(AppContextHolder.getString(R.string.common_upgrade_latest_version_app_popup))
                                .buttons(new BaseMessageDialog.DialogButton[]{leaveBtn, downloadBtn});
                        return null;
                    });
                });
                return true;
            });

            // Forwards bundle download state to updateProgressDialog; fail, success and progress
            // are ignored until onShowProgress has created a dialog.
            ReactBridge.setErrorHandler(new BundleDownloadListener() {

                @Override
                public void onDownloadFail(String rnName, String bundleVersion) {
                    if (updateProgressDialog != null) {
                        updateProgressDialog.showFailed();
                    }
                }

                @Override
                public void onDownloadSuccess(IBundleCache iBundleCache) {
                    if (updateProgressDialog != null) {
                        updateProgressDialog.showSuccess();
                    }
                }

                @Override
                public void onProgress(BundleInfo bundleInfo, int downloadProgress) {
                    if (updateProgressDialog != null) {
                        updateProgressDialog.updateProgress(downloadProgress);
                    }
                }

                @Override
                public void onShowProgress(Activity activity, BundleInfo bundleInfo, DownloadOption downloadOption, DownloadController listener) {
                    // A dialog is shown only for a FragmentActivity, because it needs the support
                    // fragment manager; for any other activity an earlier dialog stays as it was.
                    if (activity != null && activity instanceof FragmentActivity) {
                        if (updateProgressDialog != null) {
                            updateProgressDialog.dismiss();
                            updateProgressDialog = null;
                        }
                        updateProgressDialog = new RnUpdateProgressDialog();
                        updateProgressDialog.setDownloadListener(listener);
                        updateProgressDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), null);
                    }
                }
            });

            // Builds an error report from the exception message, the bundle's app id and the cache
            // info when each is present. Any exception while building or reporting is caught and
            // printed, so this listener does not throw.
            ReactBridge.setModuleListener((iBundleCache, bundleInfo, rnException) -> {
                try {
                    AndroidRNErrorData rnErrorData = new AndroidRNErrorData();
                    rnErrorData.setMessage(rnException.getRnErrorMsg());
                    if (bundleInfo != null) {
                        rnErrorData.setModule(bundleInfo.getAppId());
                    }
                    rnErrorData.setTimestamp(System.currentTimeMillis());

                    if (iBundleCache != null) {
                        rnErrorData.setRNInfo(JsonUtils.toJson(iBundleCache.getCacheInfo()));
                    }
                    rnErrorData.report();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
            // Drops null events and events without data. An a_rn_loadinfo event becomes a load
            // report; every other event name is reported as a bundle download.
            ReactBridge.setEventSink(event -> {
                if (event == null) {
                    return;
                }
                JSONObject data = event.data();
                if (data == null) {
                    return;
                }
                String eventName = event.eventName();
                if ("a_rn_loadinfo".equals(eventName)) {
                    String hashs = data.getString("hash");
                    String bundleVersion = data.getString("bundleVersion");
                    String base_version = data.getString("base_version");
                    String modulename = data.getString("module");
                    new AndroidRNLoadData()
                            .setModule(modulename)
                            .setBundleVersion(bundleVersion)
                            .setBaseVersion(base_version)
                            .setHash(hashs)
                            .setTimestamp(System.currentTimeMillis())
                            .report();
                } else {
                    String url = data.getString("url");
                    String hash = data.getString("hash");
                    String res = data.getString("res");
                    String netStatus = data.getString("netStatus");
                    String module = data.getString("module");
                    String code = data.getString("code");
                    String msg = data.getString("msg");
                    String sourceType = data.getString("sourceType");
                    String bundleVersion = data.getString("bundleVersion");
                    String oldHash = data.getString("oldHash");
                    String patchHash = data.getString("patchHash");
                    // Parsed into RNDownloadCost; it is null when netCostDetail is absent.
                    RNDownloadCost downloadCost = data.getObject("netCostDetail", RNDownloadCost.class);
                    // Missing or empty strings are sent as the text null, except code, which
                    // defaults to 0, and sourceType, which defaults to empty. Fields read with
                    // getLongValue or getIntValue default to 0. Fields read with getLong or
                    // getInteger pass null through, and oldHash and patchHash are passed as read.
                    TechRnDownload techRnDownload = new TechRnDownload()
                            .setAddr_2(TextUtils.isEmpty(url) ? "null" : url)
                            .setHash_2(TextUtils.isEmpty(hash) ? "null" : hash)
                            .setRes_2(TextUtils.isEmpty(res) ? "null" : res)
                            .setNetStatus(TextUtils.isEmpty(netStatus) ? "null" : netStatus)
                            .setCost(data.getLongValue("cost"))
                            .setModule_2(TextUtils.isEmpty(module) ? "null" : module)
                            .setCode_2(TextUtils.isEmpty(code) ? "0" : code)
                            .setMsg_2(TextUtils.isEmpty(msg) ? "null" : msg)
                            .setBundleVersion(TextUtils.isEmpty(bundleVersion) ? "null" : bundleVersion)
                            .setSourceType(TextUtils.isEmpty(sourceType) ? "" : sourceType)
                            .setUsePatch(data.getIntValue("usePatch"))
                            .setPatchCost(data.getLong("patchCost"))
                            .isPatchGray(data.getInteger("patchGray"))
                            .setDeCompressionCost(data.getLong("dCompressCost"))
                            .setDownloadType(data.getIntValue("downloadScene"))
                            .setNetworkDownloadCost(data.getLong("networkCost"))
                            .setTimestamp(data.getLongValue("timestamp"))
                            .setOldHash(oldHash)
                            .setPatchHash(patchHash);
                    // Network phase timings (transmit, TCP, TLS, DNS) are added only when
                    // netCostDetail was present.
                    if (downloadCost != null){
                        techRnDownload.setTransmitCost(downloadCost.getTranslateCost())
                                .setTcpCost(downloadCost.getTcpCost())
                                .setTlsCost(downloadCost.getTlsCost())
                                .setDNSCost(downloadCost.getDNSCost());
                    }
                    techRnDownload.report();
                }
            });

            registerDefaultBundles();

            // Every RN launch request goes through startRnPage, which may hold it until a device
            // check finishes.
            ReactBridge.setLifecycle(request -> {
                startRnPage(request);
            });
        }

        // IS_NEED_DECLARE_TIP defaults to true, so bundle loading is not started here until that
        // flag has been stored as false.
        boolean isNeedShow = PreferenceStore.getInstance(context).getBoolean("IS_NEED_DECLARE_TIP", true);
        ReactTags.rnTag.debug("isNeedShow==>" +isNeedShow);
        if (!isNeedShow) {
            initUnpack2(context, mainProcess);
        }
        // The check keeps a repeated doInit from registering the same instance twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) AppContextHolder.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Writes a NATIVE_NOTICE value for RN with action netStateChange and
            // userInfo.netIsConnected set to 1 on connect or 0 on loss, serialized as a JSON
            // string.
            connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    JSONObject userInfo = new JSONObject();
                    userInfo.put("netIsConnected", 1);
                    JSONObject jo = new JSONObject();
                    jo.put("userInfo", userInfo);
                    jo.put("action", "netStateChange");
                    ReactBridge.putStorageValue("NATIVE_NOTICE", jo.toJSONString());
                }

                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    JSONObject userInfo = new JSONObject();
                    userInfo.put("netIsConnected", 0);
                    JSONObject jo = new JSONObject();
                    jo.put("userInfo", userInfo);
                    jo.put("action", "netStateChange");
                    ReactBridge.putStorageValue("NATIVE_NOTICE", jo.toJSONString());
                }
            });
        }


        return super.doInit(context, mainProcess);
    }

    /**
     * Clears the families and IntelligentScene bundle caches only while the preference is true. It
     * defaults to true and is written false afterwards, so the clearing runs once.
     */
    private void cleanRnCacheOnce(Application context) {
        boolean cleanCache = PreferenceStore.getInstance(context).getBoolean("sp_rn_clean_cache", true);
        if (cleanCache) {
            BundleCacheCleaner.clean("families",null);
            BundleCacheCleaner.clean("IntelligentScene",null);
            PreferenceStore.getInstance(context).putBoolean("sp_rn_clean_cache", false);
        }
    }

    /**
     * When mainProcess is 0, creates the loader with the RN packages and two asset base bundles
     * keyed 0.72 and 0.62, and starts it with false. When mainProcess is 2, it reuses the existing
     * loader; if loadBundle throws, the loader is rebuilt through reinitLoader. Any other value
     * only logs.
     */
    private static void initUnpack2(Application context, int mainProcess) {
        if (mainProcess == 0) {
            ReactTags.rnTag.debug("initUnpack===>MainProcess");
            bundleLoader = ReactBridge.createLoader(context, ReactPackages.createPackages(),
                    BaseBundle.of("0.72", "assets://android_0.72_base.jsbundle"),
                    BaseBundle.of("0.62", "assets://android_0.62_base.jsbundle"));
            bundleLoader.start(false);
        } else if (mainProcess == 2) {
            if (!bundlePreloaded) {
                ReactTags.rnTag.verbose("from short cut ");
                try {
                    if (bundleLoader != null) {
                        bundleLoader.loadBundle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reinitLoader(context);
                }
            } else {
                ReactTags.rnTag.debug("loader--->doPreloadBundleSync()");
                if (bundleLoader != null)
                    bundleLoader.doPreloadBundleSync();
            }
        }
        ReactTags.rnTag.verbose("ReactNativeJS--->initUnpack()");
    }

    /**
     * Rebuilds the shared loader with the same packages and base bundles as initUnpack2 but starts
     * it with true, replacing any earlier loader reference.
     */
    public static void reinitLoader(Application context) {
        bundleLoader = ReactBridge.createLoader(context, ReactPackages.createPackages(),
                BaseBundle.of("0.72", "assets://android_0.72_base.jsbundle"),
                BaseBundle.of("0.62", "assets://android_0.62_base.jsbundle"));
        bundleLoader.start(true);
    }


    /**
     * 判断是否为RN模块
     */
    private boolean isRnApp(String rnName) {
        switch (rnName) {
            case "Account":
            case "laboratory":
            case "my-vas-recommend-cn":
            case "vas-order-oversea":
            case "addservice-recommend-cn":
            case "iottemplate":
            case "deviceShare":
            case "groupControl":
            case "IntelligentScene":
            case "AIAgent":
            case "AlgorithmShop":
            case "Weather":
            case "weather":
            case "discovery-unpack":
            case "supportCenter":
            case "Feedback":
            case "protect-rn":
            case "shop-unpack":
            case "Map":
            case "event-snap-oversea-rn":
            case "Message":
            case "about":
            case "families":
            case "ProductCenter":
                return true;
            default:
                return false;
        }
    }

    /**
     * For listed RN apps, returns the stored RnInfo whose app id matches exactly, or null if none
     * matches. Other apps are fetched through fetchRnInfo only for a logged-in user and return
     * null otherwise. The RnInfo is returned as the DownloadOption.
     */
    private DownloadOption findRnInfo(BundleInfo bundleInfo) throws Exception {
        if (!isRnApp(bundleInfo.getAppId())) {
            if (!UserSession.getInstance().isLoggedIn()) {
                return null;
            }
            return RnInfoRepository.getInstance().fetchRnInfo(bundleInfo);
        }
        List<RnInfo> rnInfo = RnInfoRepository.getInstance().queryRnInfos(Arrays.asList(bundleInfo));
        for (RnInfo info : rnInfo) {
            if (TextUtils.equals(bundleInfo.getAppId(), info.getAppId()))
                return info;
        }
        return null;
    }

    /**
     * 启动 RN 页面
     * 此处将校验灰度
     *
     * @param request - 请求
     */
    private void startRnPage(RnLaunchRequest request) {
        // A null request or null params ends here without calling start or cancel.
        if (request == null || request.getParams() == null) return;
        RnExtendParam param = RnExtendParam.parser(request.getParams().moduleKey, request.getParams().extendParam);
        // Only IOT launches with a device id need a gray flag; all others start right away.
        if (param.isStartIot() && !TextUtils.isEmpty(param.getDeviceId())) {
            // 存在设备 ID 且为 IOT 设备
            BasicDeviceInfo info = BasicInfoCacheManager.getBasicDevice(param.getProductId(), param.getDeviceId());
            // On a cache miss, loading the device info hands the request to DeviceCheckCallback,
            // which later starts or cancels it. A device refresh is also requested with origin
            // AbnormalEmpty. Returning here keeps the request from being started twice.
            if (info == null) {
                AnalyticsReporter.getDeviceService().loadDeviceInfo(param.getProductId(), param.getDeviceId(), new DeviceCheckCallback(this, param, request));
                AnalyticsReporter.getRefreshService().refreshDevice(SingleRefreshOriginType.AbnormalEmpty.name(),
                        param.getProductId(), param.getDeviceId());
                return;
            }
            request.getParams().setGrayFlag(info.getGrayFlag());
        }
        // 启动页面
        request.start();
    }

    /**
     * Both log-off and logout clear the same notification logout storage value by writing null.
     */
    @Subscribe
    public void onLogOffEvent(LogOffEvent event) {
        LogHelper.info("jdoe","logOffEvent");
        ReactBridge.putStorageValue("ImouNotificationLogout", null);
    }

    @Subscribe
    public void onLoginOutEvent(LogoutEvent event) {
        LogHelper.info("jdoe","logout");
        ReactBridge.putStorageValue("ImouNotificationLogout", null);
    }

    @Subscribe
    public void onLanguageChange(LanguageChangeEvent event) {
        ReactBridge.setBundlePath(ProviderLocator.getAppProvider().getAppLanguage());
    }

    @Override
    protected boolean initOnce() {
        return false;
    }

    /**
     * Registers bundles from assets for six module names; the AIAgent module loads from the
     * NewAIAgent folder. The two boolean flags differ per bundle, and ProductCenter is the only
     * one with the first flag false.
     */
    private void registerDefaultBundles() {
        ReactBridge.registerLocalBundle("my-vas-recommend-cn", "assets://my-vas-recommend-cn/main.jsbundle", true, true)
                .addAssetBundleOptions("protect-rn", "assets://protect-rn/main.jsbundle", true, true)
                .addAssetBundleOptions("IntelligentScene", "assets://IntelligentScene/main.jsbundle", true, true)
                .addAssetBundleOptions("addservice-recommend-cn", "assets://addservice-recommend-cn/main.jsbundle", true, false)
                .addAssetBundleOptions("AIAgent", "assets://NewAIAgent/main.jsbundle", true, false)
                .addAssetBundleOptions("ProductCenter", "assets://ProductCenter/main.jsbundle", false, true);
    }

}
