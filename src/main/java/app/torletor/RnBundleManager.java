/*
 * Holds the process-wide React Native bundle configuration: loaders, providers, listeners,
 * language, whitelist, debug flags, packages, built-in asset bundles, downloaded bundle caches and
 * base bundle descriptions. Setup code fills it through setters and the chaining addAssetBundle
 * methods, and the launch and download code reads it back through getters. A cache lookup by app
 * id first tries a registered downloaded cache, then, in unpack mode only, the built-in asset
 * bundle. Debugging for an app id needs both the global switch and whitelist membership, and an
 * empty whitelist allows every id.
 */
package app.torletor;

import listener.RnListener;

import hooks.BundleProvider;
import hooks.CacheProvider;
import rndownload.BundleDownloadListener;
import hooks.StartListener;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.lc.lib.rn.cache.IBundleCache;
import com.lc.lib.rn.react.bean.AssetBundle;
import com.lc.lib.rn.react.unpack.UnpackConfig;

import bridge.json.ActivityLifecycleHelper;

import app.device.callback.DeviceInfo;

import devices.DeviceManager;

import rnbase.BaseBundle;

import rnbundle.BundleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

    public class RnBundleManager {

    private static volatile RnBundleManager instance;

    public static RnBundleManager getInstance() {
        if (instance == null) {
            synchronized (RnBundleManager.class) {
                if (instance == null) {
                    instance = new RnBundleManager();
                }
            }
        }
        return instance;
    }

    private RnBundleManager() {
    }

    /**
     * Starts true and no method in this class changes it. The download callbacks read it to decide
     * whether a ready listener is attached to the progress tracker.
     */
    private boolean enabled = true;

    private final List<ReactPackage> packages = new ArrayList<>();

    private List<String> whitelist = new ArrayList<>();
    /**
     * Fixed at 10 here and only exposed through getMaxCount.
     */
    private int maxCount = 10;

    private boolean debugMode = false;

    private ActivityHelper jsLoader;
    private MediaChannel updateListener;
    private boolean devSupport = false;
    private boolean strictMode = false;
    private CacheProvider cacheProvider;
    private BundleProvider bundleProvider;
    private ActivityHelper fallbackJsLoader;
    private BundleDownloadListener loadProvider;
    private RnListener rnListener;
    private StartListener startListener;
    private String language = "";
    /**
     * Built-in bundles keyed by app id. AssetBundle is also usable as an IBundleCache, which
     * getAssetBundleCache relies on.
     */
    private final Map<String, AssetBundle> assetBundles = new HashMap<>();

    private final Map<String, IBundleCache> bundleCaches = new HashMap<>();
    /**
     * Keyed by base version, not by bundle name.
     */
    private final Map<String, BaseBundle> bundleInfos = new HashMap<>();

    /**
     * Goes through the singleton, which is this same object, so it reads the whitelist field's
     * list.
     */
    private boolean isInWhitelist(String appId) {
        List<String> whitelist = RnBundleManager.getInstance().getWhitelist();
        if (whitelist == null || whitelist.isEmpty()) {//为空时默认全部允许
            return true;
        } else {
            return RnBundleManager.getInstance().getWhitelist().contains(appId);
        }
    }

    public boolean isStrictMode() { return strictMode; }

    public boolean isDevSupport() {
        return devSupport;
    }

    /**
     * 注册 AssetBundle 对象
     */
    public RnBundleManager addAssetBundle(String appId, String path, boolean useCache) {
        // A second call with the same app id replaces the earlier asset bundle.
        assetBundles.put(appId, new AssetBundle.Builder(appId, path).setCache(useCache).build());
        return this;
    }

    public RnBundleManager addAssetBundleOptions(String appId, String path, boolean useCache, boolean debug) {
        assetBundles.put(appId, new AssetBundle.Builder(appId, path).setCache(useCache).setDebug(debug).build());
        return this;
    }

    public void setUpdateListener(MediaChannel updateListener) {
        this.updateListener = updateListener;
    }

    public void setCacheProvider(CacheProvider provider) {
        this.cacheProvider = provider;
    }

    public void setBundleProvider(BundleProvider bundleProvider) {
        this.bundleProvider = bundleProvider;
    }

    public void registerLifecycle(Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(ActivityLifecycleHelper.getCallbacks());
        }
    }

    public void registerBundleInfos(BaseBundle[] bundleInfos) {
        if (bundleInfos != null) {
            for (BaseBundle bundleInfo : bundleInfos) {
                // Array elements must be non-null. Entries lacking a bundle name or base version
                // are skipped, and a later entry with the same base version replaces an earlier
                // one.
                if (bundleInfo.getBundleName() != null && bundleInfo.getBaseVersion() != null) {
                    this.bundleInfos.put(bundleInfo.getBaseVersion(), bundleInfo);
                }
            }
        }
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setWhitelist(List<String> whitelist) {
        // A null list is ignored and the previous whitelist kept. The given list is stored by
        // reference, so later changes to it change the whitelist.
        if (whitelist != null) {
            this.whitelist = whitelist;
        }
    }

    public void setJsLoader(ActivityHelper loader) {
        if (loader == null) {
            // Fails at once on null instead of storing it.
            throw new NullPointerException("IBundleJsLoader Can Not Be Null");
        }
        this.jsLoader = loader;
    }

    public void setLanguage(String language) {
        // Codes starting with zh keep their region and others lose everything from the first
        // underscore. For example, en_US becomes en, zh_CN stays zh_CN and fr stays fr. Null or
        // empty input is stored as is, and getLanguage turns null into an empty string.
        this.language = (!TextUtils.isEmpty(language) && !language.startsWith("zh") && language.contains("_")) ?
                language.substring(0, language.indexOf("_")) : language;
    }

    public void setStrictMode(boolean strictMode) {
        this.strictMode = strictMode;
    }

    public void setPackages(List<ReactPackage> packages) {
        // Null leaves the current packages untouched. Otherwise the contents are replaced in
        // place, and an empty list clears them.
        if (packages == null) return;
        this.packages.clear();
        this.packages.addAll(packages);
    }

    public void setDevSupport(boolean devSupport) {
        this.devSupport = devSupport;
    }

    public void setFallbackJsLoader(ActivityHelper loader) {
        if (loader == null) {
            throw new NullPointerException("IBundleJsLoader Can Not Be Null");
        }
        this.fallbackJsLoader = loader;
    }

    public void setLoadProvider(BundleDownloadListener loadProvider) {
        this.loadProvider = loadProvider;
    }

    public void setRnListener(RnListener rnListener) {
        this.rnListener = rnListener;
    }

    public void setStartListener(StartListener startListener) {
        this.startListener = startListener;
    }

    public boolean hasCacheProvider() {
        return cacheProvider != null;
    }

    /**
     * 全局调试开关
     * debugMode 打开或设备处于开发者模式时有效
     */
    public boolean isDebugEnabledGlobally() {
        DeviceInfo deviceInfo = DeviceManager.getInstance().getDevice();
        // A missing device counts as not being in developer mode.
        return debugMode || (deviceInfo != null && deviceInfo.isDeveloperMode());
    }

    /**
     * 检查是否对特定的 appId 进行调试
     */
    public boolean isDebugFor(String appId) {
        // 既检查全局调试模式，也检查白名单
        return isDebugEnabledGlobally() && isInWhitelist(appId);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public CacheProvider getCacheProvider() {
        return cacheProvider;
    }

    public BundleProvider getBundleProvider() { return bundleProvider;}

    public IBundleCache findBundleCache(BundleInfo bundleInfo) {
        // Returns the app id's cache only if it reports itself available for this bundle
        // description; otherwise null.
        if (bundleInfo == null || bundleInfo.getAppId() == null) return null;
        IBundleCache cache = findBundleCacheByAppId(bundleInfo.getAppId());
        if (cache != null && cache.available(bundleInfo)) {
            return cache;
        }
        return null;
    }

    public IBundleCache findBundleCacheByAppId(String appId) {
        if (TextUtils.isEmpty(appId)) return null;
        IBundleCache cache = bundleCaches.get(appId);
        // Falls back to the asset bundle only in unpack mode. When the mode is off a missing cache
        // yields null, as it also does in unpack mode if no asset bundle was added for the id.
        if (cache == null) {
            // 没有缓存时，解包模式下使用内置的 AssetBundle
            if (UnpackConfig.isEnabled()) {
                return getAssetBundleCache(appId);
            }
        }
        return cache;
    }

    /** Keeps a downloaded bundle as the app id's cache, in place of the one kept before. */
    public void putBundleCache(String appId, IBundleCache cache) {
        // A null cache is stored as is, and findBundleCacheByAppId then treats the id as having no
        // cache.
        bundleCaches.put(appId, cache);
    }

    public AssetBundle getAssetBundle(String appId) {
        return assetBundles.get(appId);
    }

    @NonNull
    public Map<String, AssetBundle> getAssetBundles() {
        // Returns the live map, so changes made by callers affect later lookups here.
        return assetBundles;
    }

    public BaseBundle getBundleInfo(String baseVersion) {
        return bundleInfos.get(baseVersion);
    }

    public List<String> getWhitelist() {
        return whitelist;
    }

    public String getLanguage() {
        return language == null ? "" : language;
    }

    public ActivityHelper getJsLoader() {
        return jsLoader;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public MediaChannel getUpdateListener() { return updateListener; }

    public List<ReactPackage> getPackages() {
        // The live list. setPackages replaces its contents in place, so a held reference sees the
        // change.
        return packages;
    }

    public ActivityHelper getFallbackJsLoader() {
        return fallbackJsLoader;
    }

    public BundleDownloadListener getLoadProvider() {
        return loadProvider;
    }

    public RnListener getRnListener() { return rnListener; }

    public StartListener getStartListener() {
        return startListener;
    }

    public String getLogTag() {
        return "TAG_RN";
    }

    public IBundleCache getAssetBundleCache(String appId) {
        // Same lookup as getAssetBundle, typed as a cache for findBundleCacheByAppId.
        return assetBundles.get(appId);
    }

    public boolean hasAssetBundle(String appId) {
        return assetBundles.containsKey(appId);
    }

}
