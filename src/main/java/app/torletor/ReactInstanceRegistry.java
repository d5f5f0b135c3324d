/*
 * Creates and caches one React Native instance manager per page instance key, and sends device
 * events to the JS side of those instances. The first page seen with a key builds the holder.
 * Later pages only repoint its weak page reference, so the manager's activity, bundle file, dev
 * flag and packages come from that first page. sendEvent targets one key's current React context.
 * broadcastEvent reaches every cached manager whose page is still alive and, in unpack mode, each
 * active engine too.
 */
package app.torletor;

import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lc.lib.rn.react.unpack.ReactEngine;
import com.lc.lib.rn.react.unpack.ReactEngineManager;
import com.lc.lib.rn.react.unpack.UnpackConfig;

import rninit.RnInit;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ReactInstanceRegistry {
    private static volatile ReactInstanceRegistry instance;
    public static ReactInstanceRegistry getInstance() {
        if (instance == null) {
            synchronized (ReactInstanceRegistry.class) {
                if (instance == null) {
                    instance = new ReactInstanceRegistry();
                }
            }
        }
        return instance;
    }

    private ReactInstanceRegistry() {
    }

    /**
     * Keyed by page instance key. Entries are never removed in this class, so a manager lives as
     * long as this singleton.
     */
    private final Map<String, ReactHostHolder> instances = new HashMap<>();

    public ReactInstanceManager getOrCreateInstanceManager(ReactPage page) {
        String instanceKey = page.getInstanceKey();
        ReactHostHolder holder = instances.get(instanceKey);

        // Only a missing key triggers a build. An existing holder is reused as is, even if this
        // page asks for a different dev mode or other packages.
        if (holder == null) {
            holder = new ReactHostHolder(page);
            instances.put(instanceKey, holder);
        }

        // 更新页面的弱引用
        holder.pageRef = new WeakReference<>(page);

        // Returns the manager built for the key, even when a different page has just replaced the
        // reference.
        return holder.getReactInstanceManager2();

    }

    public void sendEvent(ReactPage page, String eventName, Object data) {
        // A page without a key cannot have a holder, so the event is dropped silently.
        if (page == null || TextUtils.isEmpty(page.getInstanceKey())) {
            return;
        }
        ReactHostHolder holder = instances.get(page.getInstanceKey());
        if (holder == null || holder.instanceManager == null) {
            return;
        }
        // If no React context exists yet, emitEvent receives null and drops the event.
        ReactContext reactContext = holder.instanceManager.getCurrentReactContext();
        emitEvent(reactContext, eventName, data);
    }

    /**
     * Sends through RCTDeviceEventEmitter, so JS listeners subscribed to eventName on the device
     * event emitter receive data. A null context is ignored.
     */
    public void emitEvent(ReactContext reactContext, String eventName, Object data) {
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
        }
    }

    public void broadcastEvent(String eventName, String data) {
        for (ReactHostHolder holder : instances.values()) {
            // Holders whose page was garbage-collected are skipped but stay in the map.
            if (holder != null && holder.instanceManager != null && holder.pageRef.get() != null) {
                ReactContext reactContext = holder.instanceManager.getCurrentReactContext();
                emitEvent(reactContext, eventName, data);
            }
        }
        // 解包模式下同时通知活跃的 ReactEngine
        if (UnpackConfig.isEnabled()) {
            // Any exception stops the loop for the remaining engines and is only printed; events
            // already sent to instance managers above are unaffected.
            try {
                for (ReactEngine engine : ReactEngineManager.getInstance().getActiveEngines()) {
                    if (engine != null && engine.isActive()) {
                        ReactContext reactContext = engine.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
                        emitEvent(reactContext, eventName, data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pairs a built instance manager with a weak reference to the page last given for its key;
     * broadcastEvent uses that reference to tell live pages from gone ones.
     */
    private static class ReactHostHolder {
        private final ReactInstanceManager instanceManager;
        private WeakReference<ReactPage> pageRef;

        // 获取 manager 的方法
        public ReactInstanceManager getReactInstanceManager2() {
            return instanceManager;
        }

        // 私有构造器
        private ReactHostHolder(ReactPage page) {
            String instanceKey = page.getInstanceKey();
            this.pageRef = new WeakReference<>(page);

            // The instance key is used as the JS bundle file path. Developer support is on if the
            // page asks for dev mode or global debugging is enabled, and the manager starts in the
            // RESUMED state.
            ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                    .setApplication(RnInit.getApplication())
                    .setCurrentActivity(page.getActivity())
                    .setJSBundleFile(instanceKey)
                    .setJSMainModulePath("index")
                    .setUseDeveloperSupport(page.isDevMode() || RnBundleManager.getInstance().isDebugEnabledGlobally())
                    .setInitialLifecycleState(LifecycleState.RESUMED);

            //自定义包
            builder.addPackages(page.getExtrasPackage());
            // Extra packages come only from the page. The manager is built in the constructor, on
            // the thread that calls getOrCreateInstanceManager.
            this.instanceManager =  builder.build();

        }
    }
}
