/*
 * Loads the protocols of every config class with the prefix on the first call only, then answers
 * them read-only.
 */
package dispatch;

import android.util.Log;

import com.lc.lf.api.init.InitManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import protocol.Protocol;
import protocolprovider.ProtocolProvider;

/**
 * Every module's registered actions, read once from the generated Lf$$Container$$Protocol$$
 * classes in com.lc.lf.configs, found by package.
 */
public class ProtocolRegistry {
    private static final String TAG = "ProtocolRegistry";
    private static final String PREFIX = "Lf$$Container$$Protocol$$";
    private static final ProtocolRegistry INSTANCE = new ProtocolRegistry();

    private List<Protocol> protocols;

    public static ProtocolRegistry instance() {
        return INSTANCE;
    }

    public synchronized Collection<Protocol> getProtocols() {
        // A null list means not yet loaded; the method is synchronized so two first callers do not
        // both load it.
        if (protocols == null) {
            protocols = new ArrayList<>();
            for (String name : InitManager.configClassNames(PREFIX)) {
                try {
                    // Each class needs an accessible no-argument constructor; an instance that is
                    // not a ProtocolProvider adds nothing.
                    Object provider = Class.forName(name).getDeclaredConstructor().newInstance();
                    if (provider instanceof ProtocolProvider) {
                        protocols.addAll(((ProtocolProvider) provider).provideProtocols());
                    }
                } catch (Throwable e) {
                    // Any failure is logged and skipped, so one broken provider leaves the others'
                    // protocols in the list.
                    Log.w(TAG, "protocol provider " + name + " not loaded: " + e);
                }
            }
        }
        return Collections.unmodifiableList(protocols);
    }
}
