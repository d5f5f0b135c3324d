package bundlecache;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.rn.bundle.BundleDownloadCallback;
import app.torletor.DownloadOption;
import app.torletor.RnBundleManager;
import app.torletor.RnLauncher;

import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.rn.cache.IBundleCache;
import com.lc.lib.rn.download.RNConstants;
import com.lc.lib.rn.react.bean.RNBundleCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Properties;

import common.MainThreadRunner;
import hooks.NavigationArrivalListener;
import reactnative.ReactTags;
import rnbundle.BundleInfo;
import rninit.RnInit;
import task.TaskRunner;

/**
 * The bundles kept on the phone: a bundle's update (its download option) is fetched into the app's
 * files under LCHG_XAPP/<app id>, kept as the app's bundle cache, and its page opened when the
 * download was asked for to start it.
 */
public final class BundleCacheManager {
    /** Prefix of the per bundle settings' keys. */
    public static final String KEY_PREFIX = "rn_bundle_";

    private BundleCacheManager() {
    }

    /** The kept bundle (downloaded or shipped) that serves the bundle, or null. */
    public static IBundleCache getBundleCache(BundleInfo bundleInfo) {
        return RnBundleManager.getInstance().findBundleCache(bundleInfo);
    }

    /**
     * The bundle kept in the app's files for the bundle info, read from them (a bundle just fetched,
     * before it is kept as the app's cache, included), or null when none is kept.
     */
    public static IBundleCache findKeptBundle(Context context, BundleInfo bundleInfo) {
        if (bundleInfo == null || TextUtils.isEmpty(bundleInfo.getAppId())) {
            return null;
        }
        File bundle = new File(context.getFilesDir(), "LCHG_XAPP/" + bundleInfo.getAppId() + "/main.jsbundle");
        Properties info = new Properties();
        try (InputStream in = new FileInputStream(infoFile(bundle))) {
            info.load(in);
        } catch (java.io.IOException e) {
            return null;
        }
        if (!bundle.exists()) {
            return null;
        }
        return new RNBundleCache(bundleInfo.getAppId(), bundle.getAbsolutePath(), info.getProperty("hash"),
                info.getProperty("version"), info.getProperty("baseVersion"));
    }

    /** The file beside a kept bundle holding its hash and versions. */
    private static File infoFile(File bundle) {
        return new File(bundle.getParentFile(), "bundle.properties");
    }

    /**
     * Fetches the bundle of the download option and keeps it; a downLoadAndStart download then opens
     * the bundle's page from the activity.
     */
    public static void startAfterDownload(Activity activity, RNConstants.DownLoadBundleScene scene, BundleInfo bundleInfo,
                                          DownloadOption option, BundleDownloadCallback callback, NavigationArrivalListener listener) {
        fetch(activity, bundleInfo, option, callback, new Callback<IBundleCache>() {
            @Override
            public void onSuccess(IBundleCache cache) {
                callback.onSuccess(cache);
                RnBundleManager.getInstance().putBundleCache(bundleInfo.getAppId(), cache);
                if (scene == RNConstants.DownLoadBundleScene.downLoadAndStart && !activity.isFinishing()) {
                    RnLauncher.launchApp(activity, bundleInfo, cache, listener);
                }
            }

            @Override
            public void onFail(String code, String message) {
                callback.onFail(code, message);
            }
        });
    }

    /** A synced bundle's update is fetched and kept; the callback, when given, gets the kept bundle. */
    public static void handleSyncResult(BundleInfo bundleInfo, DownloadOption option, Callback<IBundleCache> callback) {
        fetch(RnInit.getApplication(), bundleInfo, option, null, new Callback<IBundleCache>() {
            @Override
            public void onSuccess(IBundleCache cache) {
                RnBundleManager.getInstance().putBundleCache(bundleInfo.getAppId(), cache);
                if (callback != null) {
                    callback.onSuccess(cache);
                }
            }

            @Override
            public void onFail(String code, String message) {
                ReactTags.rnTag.info("sync %s failed: %s", bundleInfo.getAppId(), message);
                if (callback != null) {
                    callback.onFail(code, message);
                }
            }
        });
    }

    /**
     * Copies the bundle file (an http address or a file path) into the app's files on a worker
     * thread, telling the progress in percent; the outcome comes back on the main thread.
     */
    private static void fetch(Context context, BundleInfo bundleInfo, DownloadOption option, BundleDownloadCallback progress,
                              Callback<IBundleCache> done) {
        String source = option == null ? null : option.getBundleName();
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(bundleInfo.getAppId())) {
            done.onFail("-1", "no bundle file for " + bundleInfo.getAppId());
            return;
        }
        File target = new File(context.getFilesDir(), "LCHG_XAPP/" + bundleInfo.getAppId() + "/main.jsbundle");
        File part = new File(target.getPath() + ".part");
        File infoPart = new File(infoFile(target).getPath() + ".part");
        TaskRunner.execute(() -> {
            HttpURLConnection connection = null;
            try {
                InputStream in;
                long total;
                if (source.startsWith("http://") || source.startsWith("https://")) {
                    connection = (HttpURLConnection) new URL(source).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    }
                    total = connection.getContentLengthLong();
                    in = connection.getInputStream();
                } else {
                    File file = new File(source);
                    total = file.length();
                    in = new FileInputStream(file);
                }
                target.getParentFile().mkdirs();
                MessageDigest digest = MessageDigest.getInstance("MD5");
                try (InputStream input = in; OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    int n;
                    while ((n = input.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        digest.update(buffer, 0, n);
                        read += n;
                        if (progress != null && total > 0) {
                            int percent = (int) (read * 100 / total);
                            MainThreadRunner.post(() -> progress.onProgress(bundleInfo, percent));
                        }
                    }
                }
                StringBuilder hash = new StringBuilder();
                for (byte b : digest.digest()) {
                    hash.append(String.format("%02x", b));
                }
                String version = option instanceof BundleInfo ? ((BundleInfo) option).getBundleVersion() : bundleInfo.getBundleVersion();
                String baseVersion = option instanceof BundleInfo ? ((BundleInfo) option).getBaseVersion() : bundleInfo.getBaseVersion();
                Properties info = new Properties();
                info.setProperty("hash", hash.toString());
                info.setProperty("version", version == null ? "" : version);
                info.setProperty("baseVersion", baseVersion == null ? "" : baseVersion);
                try (OutputStream out = new FileOutputStream(infoPart)) {
                    info.store(out, null);
                }
                if (!part.renameTo(target) || !infoPart.renameTo(infoFile(target))) {
                    throw new java.io.IOException("cannot keep " + target.getAbsolutePath());
                }
                IBundleCache cache = new RNBundleCache(bundleInfo.getAppId(), target.getAbsolutePath(), hash.toString(), version, baseVersion);
                MainThreadRunner.post(() -> done.onSuccess(cache));
            } catch (Exception e) {
                part.delete();
                infoPart.delete();
                MainThreadRunner.post(() -> done.onFail("-1", String.valueOf(e.getMessage())));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
