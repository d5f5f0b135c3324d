package config;

/**
 * 告警模块共用的配置存储。
 */
public interface ConfigStore {
}
