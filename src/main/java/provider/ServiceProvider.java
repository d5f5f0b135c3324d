package provider;

import cache.CacheKeys;

/**
 * The app's services as the push receiver reaches them: the cache keys helper, which is told when a
 * push arrives.
 */
public final class ServiceProvider {
    private static final ServiceProvider INSTANCE = new ServiceProvider();

    private ServiceProvider() {
    }

    public static ServiceProvider getInstance() {
        return INSTANCE;
    }

    public CacheKeys getCacheKeys() {
        return CacheKeys.INSTANCE;
    }
}
