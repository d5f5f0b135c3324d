package cache

/**
 * One entry of the live page's per-channel cache (the page keeps a map of them by key).
 */
class CacheEntry
