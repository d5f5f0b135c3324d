/*
 * Static entry points that configure the React Native layer by handing each argument to a shared
 * singleton: RnBundleManager for bundle, loader and mode settings, BusDispatcher for animator
 * listeners, ReactInstanceRegistry for broadcasts and RnEventCenter for the event reporter. The
 * class keeps no state of its own. createLoader is the one method with real logic: it registers
 * the bundles, drops incomplete ones and wraps an unpacker for each of the rest in an
 * AllocatedBundleInfo. initSoLoader calls registerLifecycle and then initialises SoLoader with the
 * merged native library mapping.
 */
package reactnative;

import appcontext.AppContextHolder;
import app.torletor.RnBundleManager;
import app.torletor.ActivityHelper;
import app.torletor.ReactInstanceRegistry;
import rnbase.BaseBundle;
import rnbus.BusDispatcher;
import rnevent.RnEventCenter;
import listener.RnListener;
import rnloader.AllocatedBundleInfo;
import rnloader.BundleLoader;
import rnlog.RnLogger;
import app.report.EventReporter;

import hooks.StartListener;
import hooks.BundleProvider;
import listener.AnimatorStartListener;
import hooks.CacheProvider;
import rndownload.BundleDownloadListener;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.soloader.OpenSourceMergedSoMapping;
import com.facebook.soloader.SoLoader;
import com.lc.lib.rn.react.unpack.BundleUnpacker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReactBridge {
    /**
     * Passes the message to RnLogger with an empty second argument.
     */
    public static void log(String a){
        RnLogger.log(a,"");
    }

    @Deprecated
    public static void setLegacyConfig(ActivityHelper legacyJsLoader, String dir) {
        RnBundleManager.getInstance().setJsLoader(legacyJsLoader);
    }

    public static BundleLoader createLoader( Application application, List<ReactPackage> packages, BaseBundle ... bundleInfos){
        RnBundleManager.getInstance().registerBundleInfos(bundleInfos);
        RnBundleManager.getInstance().setPackages(packages);
        // Bundle infos and packages are registered before this check, so a null or empty array
        // still reaches the manager before null is returned.
        if (bundleInfos==null||bundleInfos.length==0){
            return null;
        }
        List<BundleUnpacker> bundles=new ArrayList<>();
        for (BaseBundle bundleInfo : bundleInfos) {
            // Null entries and entries without a base version or bundle name are skipped; if all
            // are skipped, the result wraps an empty list.
            if(bundleInfo!=null&&bundleInfo.getBaseVersion()!=null&& bundleInfo.getBundleName()!=null){
                bundles.add(BundleUnpacker.create(application,bundleInfo));
            }
        }
        return new AllocatedBundleInfo(bundles);
    }

    public static void putStorageValue(String key,String value){
        // Broadcasts the key and value as an event to the registered React instances; nothing is
        // written to a store here.
        ReactInstanceRegistry.getInstance().broadcastEvent(key,value);
    }

    public static RnBundleManager registerLocalBundle(String moduleName,String assetName,boolean isDebug ,boolean isSourceUrl ){
        return RnBundleManager.getInstance().addAssetBundle(moduleName,assetName,isDebug);
    }

    public static void addListener(AnimatorStartListener listener){
        BusDispatcher.getInstance().register(listener);
    }

    public static void setHandler(CacheProvider c){
        RnBundleManager.getInstance().setCacheProvider(c);
    }

    public static void setCallback(BundleProvider c){
        RnBundleManager.getInstance().setBundleProvider(c);
    }

    /**
     * SoLoader gets its context from AppContextHolder, not from the application argument; an
     * IOException is rethrown unchecked, so a failed native-library setup stops the caller.
     */
    public static void initSoLoader( Application application){
        RnBundleManager.getInstance().registerLifecycle(application);
        try {
            SoLoader.init(AppContextHolder.getContext(), OpenSourceMergedSoMapping.INSTANCE);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void setEventSink(EventReporter eventPoster ){
        RnEventCenter.setReporter(eventPoster);
    }
    public static void setDebugMode(boolean b){
        RnBundleManager.getInstance().setDebugMode(b);

    }
    /**
     * Passes the value to the manager's setLanguage.
     */
    public static void setBundlePath(String subProcessIfEnv){
        RnBundleManager.getInstance().setLanguage(subProcessIfEnv);
    }

    public static void setDevSupport(boolean b){
        RnBundleManager.getInstance().setDevSupport( b);

    }
    public static void setConfig(ActivityHelper jsLoader){
        RnBundleManager.getInstance().setFallbackJsLoader(jsLoader);
    }

    public static void setErrorHandler(BundleDownloadListener ceh){
        RnBundleManager.getInstance().setLoadProvider(ceh);
    }
    public static void setUseDevBundle(boolean b){
        // Passes the value to the manager's setStrictMode.
        RnBundleManager.getInstance().setStrictMode(b);

    }

    public static void setModuleListener(RnListener rnListener){
        RnBundleManager.getInstance().setRnListener(rnListener);
    }
    public static void setLifecycle(StartListener rnConfig){
        RnBundleManager.getInstance().setStartListener(rnConfig);

    }
    /**
     * Counterpart of addListener; unregisters the listener from the same BusDispatcher.
     */
    public static void removeListener(AnimatorStartListener iBusListener){
        BusDispatcher.getInstance().unregister(iBusListener);
    }
}
