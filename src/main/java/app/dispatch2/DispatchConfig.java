/*
 * Holds process-wide dispatch settings in one singleton created on first use: accepted URL
 * schemes, registered and allowed module/method keys, open and close reporters, the page launcher,
 * the parameter transform loader, interceptors and an HTTP client. Getters return the stored
 * objects themselves, so every caller shares the same collections. Both registerMethods and
 * isAllowed key pairs as "module/method". allowedSchemes stays empty until setSchemeConfig runs.
 */
package app.dispatch2;

import android.app.Activity;
import android.os.Bundle;

import app.codec.StringCodec;
import app.protocol.DefaultHandler;
import app.remote.RemoteOperation;
import app.report.EventReporter;
import storage.JsonUtils;
import com.alibaba.fastjson.TypeReference;
import com.lc.lib.dispatch.bean.UriBean;
import com.lc.lib.dispatch.parser.IParamTransformLoader;
import com.lc.lib.dispatch.protocol.UriSpec;
import com.lc.stl.http.HttpClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Dispatch配置相关设置
 *
 */
public class DispatchConfig {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile DispatchConfig instance;

    // 默认scheme前缀列表
    private List<String> allowedSchemes = new ArrayList<>();

    // 事件上报处理器
    private EventReporter openHandler;

    // 事件上报处理器
    private EventReporter closeHandler;

    private SchemeConfig schemeConfig = SchemeConfig.DEFAULT_SCHEME;

    private HttpClient httpClient;

    // 打新界面的处理
    private Launcher launcher = Launcher.DEFAULT_LAUNCHER;

    // 参数转换器
    private IParamTransformLoader paramTransformLoader = IParamTransformLoader.DEFAULT_PARAM_TRANSFORM_LOADER;

    // 注册的所有协议 module/method
    private final Set<String> registeredMethods = new HashSet<>();

    // 拦截器
    private Set<RemoteOperation> interceptors = new HashSet<>();

    /**
     * This set grows only through loadAllowedMethods, and its entries are never removed.
     */
    private Set<String> allowedMethods = new HashSet<>();

    private boolean initialized = false;


    private DispatchConfig() {
    }

    public static DispatchConfig getInstance() {
        // The first check avoids locking once the object exists; the second, inside the lock,
        // stops two threads from both constructing it.
        if (instance == null) {
            synchronized (DispatchConfig.class) {
                if (instance == null) {
                    instance = new DispatchConfig();
                }
            }
        }
        return instance;
    }

    /* getter */
    public DefaultHandler getDefaultHandler() {
        // Returns null in every case.
        return null;
    }

    /**
     * The signed-in user the tracking flags are kept for; none is set in this app.
     */
    public Object getUser() {
        // Always returns null.
        return null;
    }

    public EventReporter getOpenHandler() {
        return openHandler;
    }

    public Launcher getLauncher() {
        return launcher;
    }

    /**
     * After setSchemeConfig this is a fixed-size Arrays.asList view, so calling add or remove on
     * it throws UnsupportedOperationException.
     */
    public List<String> getAllowedSchemes() {
        return allowedSchemes;
    }

    public IParamTransformLoader getParamTransformLoader() {
        return paramTransformLoader;
    }

    public Set<String> getRegisteredMethods() {
        return registeredMethods;
    }

    public EventReporter getCloseHandler() {
        return closeHandler;
    }

    public SchemeConfig getSchemeConfig() {
        return schemeConfig;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public Set<RemoteOperation> getInterceptors() {
        return interceptors;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /* setting */

    public boolean isAllowed(UriBean bean) {
        // Example: module "device" with method "bind" matches only if "device/bind" was loaded. A
        // null bean throws NullPointerException.
        return allowedMethods.contains(bean.getModule() + "/" + bean.getMethod());
    }

    public void setOpenHandler(EventReporter openHandler) {
        this.openHandler = openHandler;
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    public void setParamTransformLoader(IParamTransformLoader paramTransformLoader) {
        this.paramTransformLoader = paramTransformLoader;

        // Runs after the field is assigned, including when the new loader is null.
        ParamTransformRegistry.refresh();
    }

    /**
     * 注册协议方法
     */
    public void registerMethods(UriSpec... uriSpecs) {
        if (uriSpecs != null) {
            // A non-null call replaces earlier registrations instead of adding to them; a null
            // array keeps them, null specs are skipped and duplicate keys collapse.
            registeredMethods.clear();
            for (UriSpec uriSpec : uriSpecs) {
                if (uriSpec != null) {
                    registeredMethods.add(uriSpec.module() + "/" + uriSpec.method());
                }
            }
        }
    }

    public void setCloseHandler(EventReporter closeHandler) {
        this.closeHandler = closeHandler;
    }

    public void setSchemeConfig(SchemeConfig schemeConfig) {
        this.schemeConfig = schemeConfig;

        if (schemeConfig != null) {
            allowedSchemes = Arrays.asList(schemeConfig.getDefaultSchemes().split("\\|"));
        }
    }

    public void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void addInterceptors(RemoteOperation... interceptors) {
        if (interceptors != null) {
            // The set drops duplicates, and a null array is ignored.
            this.interceptors.addAll(Arrays.asList(interceptors));
        }
    }

    public void loadAllowedMethods(String allowedMethods) {
        // Expects a JSON array of strings such as ["device/bind"]. If fromJson returns null
        // nothing changes, and loaded keys add to earlier ones rather than replacing them.
        Set<String> set = JsonUtils.fromJson(allowedMethods, new TypeReference<HashSet<String>>() {}.getType());
        if (set != null) {
            this.allowedMethods.addAll(set);
        }
    }

    // scheme配置
    public interface SchemeConfig {
        /**
         * Overrides only getScheme, so getDefaultSchemes comes from the interface default.
         */
        SchemeConfig DEFAULT_SCHEME = new SchemeConfig() {
            @Override
            public String getScheme() {
                return "lchg://";
            }
        };

        String getScheme();

        default String getDefaultSchemes() {
            String encoded = "bGM6Ly98aW1zOi8vfGxjaGc6Ly98bGNkOi8vfGltb3U6Ly8=";

            // StringCodec decodes a fixed constant; setSchemeConfig then splits the result on "|".
            return StringCodec.decode(encoded);
        }

    }


    public interface Launcher {

        /**
         * Navigates to a fixed web activity route, passing the bundle and the url as the "url"
         * string, then starts it from the given activity.
         */
        Launcher DEFAULT_LAUNCHER = (activity, url, bundle) ->
                Routing.Router.instance().navigate("/LCBridgeModule/activity/CommonWebActivity")
                        .withBundle(bundle)
                        .withString("url", url)
                        .go(activity);

        /**
         * 启动另一个界面
         */
        void launch(Activity activity, String url, Bundle bundle);
    }


}
