// Stand-in for the ARouter library (Alibaba) under the app's name for it: finds the generated route classes in com.alibaba.android.arouter.routes, opens activities and creates providers by path.
package router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.enums.RouteType;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import callback.ActionCallback;
import navigation.NavigationEvent;

/**
 * One shared instance serves every entry point. The route and provider tables are read once, on
 * first use, by scanning the routes package on the class path, and a route group is loaded the
 * first time one of its paths is resolved. Each provider is created once per class and kept until
 * init is given a different application.
 */
public class Router {
    private static final String TAG = "Router";
    private static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes";
    private static final Router INSTANCE = new P.a_2();

    private Context context;
    private boolean loaded;
    private final Map<String, Class<? extends O.f_2>> groupIndex = new HashMap<>();
    private final Map<String, M.a_2> routes = new HashMap<>();
    private final Map<String, M.a_2> providersByName = new HashMap<>();
    private final Map<Class<?>, Object> providerInstances = new HashMap<>();

    protected Router() {
    }

    /**
     * Unlike ARouter, whose getInstance throws until init has run, this returns the shared
     * instance at any time, and the routes load on the first lookup.
     */
    public static Router getInstance() {
        return INSTANCE;
    }

    public static Router instance() {
        return INSTANCE;
    }

    public static Router get() {
        return INSTANCE;
    }

    /**
     * Loads every generated root and provider table found in the routes package.
     */
    public static synchronized void init(Application application) {
        if (INSTANCE.context != application) {
            // providers are made for the application they start from (a new one in each test of a run)
            INSTANCE.providerInstances.clear();
        }
        // ARouter ignores a second init. Here each call replaces the context, but the route tables
        // already read are not read again, since loaded stays true.
        INSTANCE.context = application;
        INSTANCE.loadRoutes();
    }

    public K.a_2 build(String path) {
        return new K.a_2(path);
    }

    public K.a_2 build(Uri uri) {
        return new K.a_2(uri.getPath());
    }

    public K.a_2 route(String path) {
        return build(path);
    }

    public K.a_2 path(String path) {
        return build(path);
    }

    public K.a_2 navigate(String path) {
        return build(path);
    }

    /** build(path) under the shrunk name. */
    public K.a_2 a(String path) {
        return build(path);
    }

    /**
     * The provider registered for an interface, by its name.
     */
    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        loadRoutes();
        M.a_2 meta = providersByName.get(service.getName());
        return meta == null ? null : (T) provider(meta);
    }

    private synchronized void loadRoutes() {
        if (loaded) {
            return;
        }
        loaded = true;
        for (String name : routeClassNames()) {
            try {
                Object table = Class.forName(name).getDeclaredConstructor().newInstance();
                if (table instanceof O.g_2) {
                    ((O.g_2) table).loadInto(groupIndex);
                } else if (table instanceof O.e_2) {
                    ((O.e_2) table).loadInto(providersByName);
                }
            } catch (Throwable e) {
                Log.w(TAG, "route table " + name + " not loaded: " + e);
            }
        }
        for (M.a_2 meta : providersByName.values()) {
            routes.put(meta.getPath(), meta);
        }
    }

    private List<String> routeClassNames() {
        List<String> names = new ArrayList<>();
        String dir = ROUTES_PACKAGE.replace('.', '/');
        try {
            Enumeration<URL> urls = Router.class.getClassLoader().getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    String[] files = new File(url.toURI()).list();
                    if (files != null) {
                        for (String file : files) {
                            addRouteClass(names, file);
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String entry = entries.nextElement().getName();
                        if (entry.startsWith(dir + "/") && entry.indexOf('/', dir.length() + 1) < 0) {
                            addRouteClass(names, entry.substring(dir.length() + 1));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "routes package not read: " + e);
        }
        return names;
    }

    private static void addRouteClass(List<String> names, String file) {
        if (file.endsWith(".class") && (file.startsWith("ARouter$$Root$$") || file.startsWith("ARouter$$Providers$$"))) {
            names.add(ROUTES_PACKAGE + "." + file.substring(0, file.length() - ".class".length()));
        }
    }

    /**
     * The route of the postcard's path, loading its group on first use; null when there is none.
     */
    public synchronized M.a_2 resolve(NavigationEvent postcard) {
        loadRoutes();
        String path = postcard.getPath();
        M.a_2 meta = routes.get(path);
        if (meta == null && path != null && path.startsWith("/")) {
            int end = path.indexOf('/', 1);
            String group = end > 0 ? path.substring(1, end) : "";
            Class<? extends O.f_2> groupClass = groupIndex.remove(group);
            if (groupClass != null) {
                try {
                    groupClass.getDeclaredConstructor().newInstance().loadInto(routes);
                } catch (Exception e) {
                    Log.w(TAG, "group " + group + " not loaded: " + e);
                }
                meta = routes.get(path);
            }
        }
        return meta;
    }

    /**
     * Opens the page of an activity route, or returns the provider or a new fragment of the
     * route. Returns null, and tells the callback onLost, when the path has no route or its class
     * is not in the build.
     */
    public Object navigate(Context from, NavigationEvent postcard, int requestCode, ActionCallback callback) {
        // No interceptors run here, unlike ARouter, which passes routes that are not on its green
        // channel through its interceptors before opening them.
        M.a_2 meta = resolve(postcard);
        Class<?> target = meta == null ? null : meta.getDestination();
        if (target == null) {
            postcard.setReason(meta == null ? "no route for " + postcard.getPath() : "not in the build: " + postcard.getPath());
            Log.w(TAG, postcard.getReason());
            if (callback != null) {
                callback.onLost(postcard);
                callback.onFailed(postcard);
                callback.onStop(postcard);
                callback.onPause(postcard);
            }
            return null;
        }
        if (callback != null) {
            callback.onFound(postcard);
            callback.onStarted(postcard);
            callback.onStart(postcard);
        }
        Object result = null;
        RouteType type = meta.getType();
        if (type == RouteType.PROVIDER) {
            result = provider(meta);
        } else if (type == RouteType.FRAGMENT) {
            try {
                Object fragment = target.getDeclaredConstructor().newInstance();
                if (fragment instanceof Fragment) {
                    ((Fragment) fragment).setArguments(postcard.getExtras());
                }
                result = fragment;
            } catch (Exception e) {
                Log.w(TAG, "fragment " + target.getName() + " not created: " + e);
            }
        } else {
            // ARouter starts the activity on the main thread, while this stub starts it on the
            // calling thread.
            Context context = from != null ? from : this.context;
            Intent intent = new Intent(context, target);
            intent.putExtras(postcard.getExtras());
            if (postcard.getFlags() != 0) {
                intent.setFlags(postcard.getFlags());
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }
        if (callback != null) {
            callback.onArrival(postcard);
            callback.onFinish(postcard);
            callback.onComplete(postcard);
            callback.onSucceeded(postcard);
        }
        return result;
    }

    private synchronized Object provider(M.a_2 meta) {
        Class<?> target = meta.getDestination();
        if (target == null) {
            return null;
        }
        Object instance = providerInstances.get(target);
        if (instance == null) {
            try {
                instance = target.getDeclaredConstructor().newInstance();
                if (instance instanceof O.d_2) {
                    ((O.d_2) instance).init(context);
                }
                providerInstances.put(target, instance);
            } catch (Exception e) {
                Log.w(TAG, "provider " + target.getName() + " not created: " + e);
                return null;
            }
        }
        return instance;
    }
}
