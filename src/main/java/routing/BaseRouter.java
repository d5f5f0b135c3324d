package routing;

import android.text.TextUtils;

import com.lc.lib.dispatch.mapping.RNRouterMapping;

import java.util.HashMap;
import java.util.Map;

import app.remote.RemoteResult;
import app.remote.SimpleRemoteResult;
import router.RouterMappingManager;
import utils.UrlBuilder;

/**
 * The routes of one scheme (its name(), such as "h5://"), which the dispatch layer hands each url
 * of that scheme. The url's path is the pattern of a route mapping (RouterMappingManager); the
 * target is the subclass's address for the mapping and its origin (normalizeUrl), with the
 * parameters the subclass builds from the url's own (buildParams). A pattern with no mapping, or
 * with no address, is refused.
 */
public abstract class BaseRouter {

    public abstract String name();

    public RemoteResult execute(String url) {
        String path = url.startsWith(name()) ? url.substring(name().length()) : url;
        int query = path.indexOf('?');
        String pattern = query < 0 ? path : path.substring(0, query);
        RNRouterMapping mapping = RouterMappingManager.getInstance().getMapping(pattern);
        if (mapping == null) {
            return SimpleRemoteResult.createServerError();
        }
        String target = normalizeUrl(mapping, mapping.getOrigin());
        if (TextUtils.isEmpty(target)) {
            return SimpleRemoteResult.createServerError();
        }
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : UrlBuilder.parseParams(url).entrySet()) {
            params.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
        return SimpleRemoteResult.createSuccess(UrlBuilder.build(target, buildParams(params, mapping)));
    }

    /** The target's address for the mapping; content is the mapping's origin. */
    protected abstract String normalizeUrl(RNRouterMapping mapping, String content);

    /** The target's parameters: the url's own. */
    protected Map<String, String> buildParams(Map<String, String> params, RNRouterMapping mapping) {
        return new HashMap<>(params);
    }

    /** The mapping's fixed parameters, with the url's own over them. */
    protected Map<String, String> mergeParams(Map<String, String> params, Map<String, String> extendParams) {
        Map<String, String> merged = new HashMap<>();
        if (extendParams != null) {
            merged.putAll(extendParams);
        }
        if (params != null) {
            merged.putAll(params);
        }
        return merged;
    }
}
