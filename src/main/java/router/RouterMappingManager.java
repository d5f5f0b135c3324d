/*
 * Holds routing tables in process-wide static maps: router mappings keyed by pattern and parameter
 * check rules keyed by target. loadCheckRules fills the rules from a bundled asset.
 * loadRemoteMappings sends the stored hashes to RemoteMappingFetcher inside a task given to
 * MainThreadRunner.execute. It then replaces each table whose section returned content and
 * persists that section to LocalCache or PreferenceStore. getMapping and getCheckRules read the
 * maps through the getInstance singleton, while the loaders and isLoaded are static.
 */
package router;

import appcontext.AppContextHolder;
import common.MainThreadRunner;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.lc.lib.dispatch.bean.MappingConfigs;
import com.lc.lib.dispatch.bean.ParamCheckRule;
import com.lc.lib.dispatch.bean.RemoteMappingInfo;
import com.lc.lib.dispatch.mapping.RNRouterMapping;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import storage.JsonUtils;
import storage.LocalCache;
import storage.PreferenceStore;

import app.dispatch2.DispatchLogConfig;
import app.remote.RemoteMappingFetcher;

public class RouterMappingManager {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile RouterMappingManager instance;
    /**
     * Replaced as a whole while holding its own lock; readers do not take the lock.
     */
    private static final Map<String, RNRouterMapping> routerMappings = new HashMap<>();
    private static final Map<String, List<ParamCheckRule>> checkRules = new HashMap<>();

    private static String mappingHash;
    /**
     * Sent with each fetch and updated from every response whose matching section has content.
     */
    private static String rnRouteHash;
    private static String checkRouteHash;
    /**
     * Set once any fetch returns a non-null response, even if every section in it was empty.
     */
    private static boolean loaded = false;

    private RouterMappingManager() { }

    public static RouterMappingManager getInstance() {
        if (instance == null) {
            synchronized (RouterMappingManager.class) {
                if (instance == null) {
                    instance = new RouterMappingManager();
                }
            }
        }
        return instance;
    }

    public static boolean isLoaded(){
        return loaded;
    }

    /**
     * Records each key as its mapping's origin, so {"a":{...}} yields a mapping whose origin is
     * "a". Null values are kept as null entries, and a null parse result gives an empty map.
     */
    private static Map<String, RNRouterMapping> parseMappings(String mappings) {
        Type type = new TypeReference<HashMap<String, RNRouterMapping>>() { }.getType();
        Map<String, RNRouterMapping> mappingHashMap = (Map<String, RNRouterMapping>) JsonUtils.parseObject(mappings, type);
        Map<String, RNRouterMapping> targetMap = new HashMap<>();
        if (mappingHashMap == null) {
            return targetMap;
        }
        for (Map.Entry<String, RNRouterMapping> entry : mappingHashMap.entrySet()) {
            RNRouterMapping config = entry.getValue();
            if (config != null) {
                config.setOrigin(entry.getKey());
            }
            targetMap.put(entry.getKey(), config);
        }
        return targetMap;
    }

    private static String readAsset(String filePath) {
        try {
            Context context = AppContextHolder.getContext();
            String assetName = filePath.replaceAll("assets://", "");
            InputStream inputStream = context.getAssets().open(assetName);
            // The buffer is sized by available() and filled with a single read.
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();

            return new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static void loadCheckRules(String filePath) {
        String body = readAsset(filePath);
        Type type = new TypeReference<HashMap<String, List<ParamCheckRule>>>(){
        }.getType();
        Map<String, List<ParamCheckRule>> configs = (Map<String, List<ParamCheckRule>>) JsonUtils.parseObject(body, type);
        // If parsing gives null, the existing rules stay; otherwise the whole table is replaced
        // under its lock.
        if (configs != null) {
            synchronized (checkRules) {
                checkRules.clear();
                checkRules.putAll(configs);
            }
        }
    }

    public static void loadRemoteMappings() {
        MainThreadRunner.execute(() -> {
            // Any exception in the fetch or the updates is only printed, leaving loaded unchanged
            // if it was thrown before that flag is set.
            try {
                RemoteMappingFetcher fetcher = new RemoteMappingFetcher();
                RemoteMappingInfo mappingInfo = fetcher.fetchRemoteMapping(mappingHash, rnRouteHash, checkRouteHash);
                // Mappings are replaced only when the configs section has non-empty content, and
                // they are parsed before the lock so the lock covers only the swap.
                if (mappingInfo != null && mappingInfo.configs != null && !TextUtils.isEmpty(mappingInfo.configs.content)) {
                    Map<String, RNRouterMapping> mappings = parseMappings(mappingInfo.configs.content);
                    synchronized (routerMappings) {
                        routerMappings.clear();
                        routerMappings.putAll(mappings);
                    }
                    LocalCache.save("cache_mapping_configs", mappingInfo.configs);
                    DispatchLogConfig.log.info("loadRouterMapping from remote hash=" + mappingInfo.configs.hashCode);
                }

                if (mappingInfo != null  && mappingInfo.rnRouteConfigs != null && mappingInfo.rnRouteConfigs.content != null) {
                    // The hash is kept for the next fetch and the section is stored as JSON in the
                    // rn_mapping_config preferences; routerMappings is not touched by it.
                    rnRouteHash = mappingInfo.rnRouteConfigs.hashCode;
                    PreferenceStore.getInstance("rn_mapping_config").put("mapping_configs", JsonUtils.toJson(mappingInfo.rnRouteConfigs));
                }

                if (mappingInfo != null && mappingInfo.checkRouteConfigs != null && mappingInfo.checkRouteConfigs.content != null) {
                    checkRouteHash = mappingInfo.checkRouteConfigs.hashCode;
                    synchronized (checkRules) {
                        checkRules.clear();
                        // This content is already a map and is copied in directly, then cached as
                        // JSON under route_check_configs.
                        checkRules.putAll(mappingInfo.checkRouteConfigs.content);
                    }

                    LocalCache.save("route_check_configs", JsonUtils.toJson(mappingInfo.checkRouteConfigs));
                }

                if (mappingInfo != null) {
                    loaded = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public RNRouterMapping getMapping(String pattern) {
        // An unknown pattern returns null.
        return routerMappings.get(pattern);
    }

    public List<ParamCheckRule> getCheckRules(String target) {
        // checkRules is a final, initialised field, so the null test always passes; a target with
        // no rules returns null.
        return checkRules != null ? checkRules.get(target) : null;
    }
}
