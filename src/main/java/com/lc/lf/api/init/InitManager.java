/*
 * Finds each module's start-up work and runs it period by period. configClassNames lists the
 * generated provider classes in the configs package from the class path, inits() loads them once
 * into one list sorted by priority, and init(context, period) walks that list. The list and the
 * done set are shared state, and init is synchronized around them. done is emptied when a
 * different Application arrives, so run-once work runs again for it.
 */
package com.lc.lf.api.init;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Runs the start-up work of every module, period by period. The modules' work is listed by the
 * generated Lf$$Container$$Init$$ classes in com.lc.lf.configs, found by package.
 */
public class InitManager {
    private static final String TAG = "InitManager";
    private static final String CONFIGS_PACKAGE = "com.lc.lf.configs";
    /**
     * The single shared instance. The constructor is protected, so only subclasses or this package
     * can create another.
     */
    private static final InitManager INSTANCE = new InitManager();

    /**
     * Built by inits() on the first call to init and reused after that. Providers are read only
     * that one time.
     */
    private List<Init> inits;
    /**
     * Inits that succeeded and answered true to initOnce. init skips them in every later period
     * until the Application changes.
     */
    private final Set<Init> done = new HashSet<>();
    /** The application whose start-up work done holds: a new application starts with none done. */
    private Application application;

    protected InitManager() {
    }

    public static InitManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs, highest priority first, each Init whose periods include this one and that is not
     * already done for good in this application.
     */
    public synchronized void init(Context context, int period) {
        // The context must give an Application from getApplicationContext, or the cast throws.
        Application application = (Application) context.getApplicationContext();
        // The check is by reference. Any other Application instance clears done, so run-once work
        // runs again for it.
        if (application != this.application) {
            this.application = application;
            done.clear();
        }
        for (Init init : inits()) {
            if (done.contains(init) || !runsIn(init, period)) {
                continue;
            }
            boolean ok = false;
            // Any Throwable from doInit is logged and counted as a failure. This keeps one broken
            // Init from stopping the ones after it.
            try {
                ok = init.doInit(application, period);
            } catch (Throwable e) {
                Log.e(TAG, init.getClass().getName() + " failed in period " + period, e);
            }
            // Both answers are needed. Example: initPeriod {0, 3} with initOnce true. If it
            // succeeds in period 0, it is skipped in period 3. If it returns false in period 0, it
            // runs again in period 3.
            if (ok && init.initOnce()) {
                done.add(init);
            }
        }
    }

    /**
     * A null period array means the Init never runs. Otherwise the method scans the array for an
     * exact match.
     */
    private static boolean runsIn(Init init, int period) {
        int[] periods = init.initPeriod();
        if (periods == null) {
            return false;
        }
        for (int p : periods) {
            if (p == period) {
                return true;
            }
        }
        return false;
    }

    private List<Init> inits() {
        if (inits == null) {
            inits = new ArrayList<>();
            for (String name : configClassNames("Lf$$Container$$Init$$")) {
                try {
                    // Each provider needs a no-argument constructor. A class that does not
                    // implement InitProvider is skipped without a log line.
                    Object provider = Class.forName(name).getDeclaredConstructor().newInstance();
                    if (provider instanceof InitProvider) {
                        inits.addAll(((InitProvider) provider).provideInits());
                    }
                } catch (Throwable e) {
                    // A provider that fails to load is logged and left out, and the remaining
                    // providers still load.
                    Log.w(TAG, "init provider " + name + " not loaded: " + e);
                }
            }
            // Sorts by descending priority, using Integer.compare so no subtraction can overflow.
            // Collections.sort is stable, so Inits with equal priority keep the sorted class-name
            // order and each provider's own order. Example: priorities 5, 10, 5 become 10, 5, 5,
            // and the two 5s keep their order.
            Collections.sort(inits, (a, b) -> Integer.compare(b.priority(), a.priority()));
        }
        return inits;
    }

    /** The generated classes in the configs package whose names start with prefix (inits, protocols), each once. */
    public static List<String> configClassNames(String prefix) {
        List<String> names = new ArrayList<>();
        String dir = CONFIGS_PACKAGE.replace('.', '/');
        try {
            // The class loader may return several URLs for the package folder, some as directories
            // and some inside jars.
            Enumeration<URL> urls = InitManager.class.getClassLoader().getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                List<String> files = new ArrayList<>();
                // A plain directory gives its entry names directly. list() returns null when the
                // path is not a directory.
                if ("file".equals(url.getProtocol())) {
                    String[] list = new File(url.toURI()).list();
                    if (list != null) {
                        Collections.addAll(files, list);
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    // Inside a jar, the method walks every entry, keeps those under the package
                    // folder and strips the folder prefix.
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String entry = entries.nextElement().getName();
                        if (entry.startsWith(dir + "/")) {
                            files.add(entry.substring(dir.length() + 1));
                        }
                    }
                }
                for (String file : files) {
                    // Example: "Lf$$Container$$Init$$DHDeviceModule.class" becomes
                    // "com.lc.lf.configs.Lf$$Container$$Init$$DHDeviceModule".
                    if (file.startsWith(prefix) && file.endsWith(".class")) {
                        String name = CONFIGS_PACKAGE + "." + file.substring(0, file.length() - ".class".length());
                        // a class loader may list the same folder twice: each class once
                        if (!names.contains(name)) {
                            names.add(name);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On any exception the remaining URLs are not read, but the names found so far are
            // still returned.
            Log.w(TAG, "configs package not read: " + e);
        }
        // Sorting makes the order the same whatever order the class loader lists entries in.
        Collections.sort(names);
        return names;
    }
}
