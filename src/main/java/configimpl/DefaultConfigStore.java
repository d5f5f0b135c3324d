package configimpl;

import config.ConfigStore;

/**
 * ConfigStore 的默认实现。
 */
public class DefaultConfigStore implements ConfigStore {
}
