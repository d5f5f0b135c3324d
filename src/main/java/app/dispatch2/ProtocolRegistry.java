/*
 * Resolves each Protocol to a cached ProtocolExecutor, built by reflection from the class the
 * Protocol names. The first lookup for a class creates it with its no-argument constructor and
 * caches it by class. It also indexes the executor under every code from useCode, and the first
 * executor to claim a code keeps it. Later lookups return the cached instance, and the
 * synchronized lookup holds the registry's monitor, so lookups run one at a time.
 */
package app.dispatch2;

import android.util.SparseArray;

import com.lc.lib.dispatch.protocol.ProtocolExecutor;

import java.util.HashMap;
import java.util.Map;

import protocol.Protocol;

/**
 * {@link ProtocolExecutor}协议注册表，获取{@link Protocol}对应的具体协议函数
 */
public class ProtocolRegistry {

    /**
     * The single registry is created eagerly in the static initializer, so getInstance never
     * returns null.
     */
    private static ProtocolRegistry instance;

    static {
        instance = new ProtocolRegistry();
    }

    public static ProtocolRegistry getInstance() {
        return instance;
    }

    /**
     * {@link ProtocolExecutor}子类
     */
    private Map<Class<?>, ProtocolExecutor> protocolsByClass;
    /**
     * 协议结果码
     */
    private SparseArray<ProtocolExecutor> protocolsByCode;

    private ProtocolRegistry() {
        protocolsByClass = new HashMap<>();
        protocolsByCode = new SparseArray<>();
    }

    /**
     * 获取协议对应的{@link ProtocolExecutor}
     *
     * @param protocol 协议
     */
    public synchronized ProtocolExecutor getProtocol(Protocol protocol) {
        Class cls = protocol.getProtocolClass();
        ProtocolExecutor executor = protocolsByClass.get(cls);
        // On a cache miss the class is instantiated. An object that is not a ProtocolExecutor
        // leaves executor null, so nothing is cached and the next lookup instantiates the class
        // again.
        if (executor == null) {
            synchronized (this) {
                try {
                    Object executorObj = cls.newInstance();
                    if (executorObj instanceof ProtocolExecutor) {
                        executor = (ProtocolExecutor) executorObj;
                    }
                    if (executor != null) {
                        protocolsByClass.put(cls, executor);
                        int[] codes = executor.useCode();
                        if (codes != null) {
                            for (int code : codes) {
                                // A code that is already taken keeps its first executor, and the
                                // clash is only logged. For example, codes {1,2} followed by codes
                                // {2,3} leave code 2 with the first executor.
                                if (protocolsByCode.get(code) == null) {
                                    protocolsByCode.put(code, executor);
                                } else {
                                    DispatchLogConfig.log.e("result code multi,Please Check");
                                }
                            }
                        }
                        return executor;
                    }
                } catch (Throwable ex) {
                    DispatchLogConfig.log.e("get protocol instance error", ex);
                    return executor;
                }
            }
            return null;
        }
        return executor;
    }
}
