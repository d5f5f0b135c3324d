package dispatch;

import android.util.Log;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import protocol.Protocol;
import protocolprovider.ProtocolProvider;

/**
 * Every module's registered actions, read once from the generated Lf$$Container$$Protocol$$
 * classes in com.lc.lf.configs, found by package.
 */
public class ProtocolRegistry {
    private static final String TAG = "ProtocolRegistry";
    private static final String CONFIGS_PACKAGE = "com.lc.lf.configs";
    private static final String PREFIX = "Lf$$Container$$Protocol$$";
    private static final ProtocolRegistry INSTANCE = new ProtocolRegistry();

    private List<Protocol> protocols;

    public static ProtocolRegistry instance() {
        return INSTANCE;
    }

    public synchronized Collection<Protocol> getProtocols() {
        if (protocols == null) {
            protocols = new ArrayList<>();
            for (String name : providerClassNames()) {
                try {
                    Object provider = Class.forName(name).getDeclaredConstructor().newInstance();
                    if (provider instanceof ProtocolProvider) {
                        protocols.addAll(((ProtocolProvider) provider).provideProtocols());
                    }
                } catch (Throwable e) {
                    Log.w(TAG, "protocol provider " + name + " not loaded: " + e);
                }
            }
        }
        return Collections.unmodifiableList(protocols);
    }

    private static List<String> providerClassNames() {
        List<String> names = new ArrayList<>();
        String dir = CONFIGS_PACKAGE.replace('.', '/');
        try {
            Enumeration<URL> urls = ProtocolRegistry.class.getClassLoader().getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                List<String> files = new ArrayList<>();
                if ("file".equals(url.getProtocol())) {
                    String[] list = new File(url.toURI()).list();
                    if (list != null) {
                        Collections.addAll(files, list);
                    }
                } else if ("jar".equals(url.getProtocol())) {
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
                    if (file.startsWith(PREFIX) && file.endsWith(".class")) {
                        names.add(CONFIGS_PACKAGE + "." + file.substring(0, file.length() - ".class".length()));
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "configs package not read: " + e);
        }
        Collections.sort(names);
        return names;
    }
}
