package live;

/** A live page that keeps its windows' data under cache keys. */
public interface CacheKeys {
}
