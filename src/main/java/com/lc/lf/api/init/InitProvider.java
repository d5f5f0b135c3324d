package com.lc.lf.api.init;

import java.util.Collection;

/**
 * The start-up work of one module; the generated com.lc.lf.configs.Lf$$Container$$Init$$ classes
 * implement it.
 */
public interface InitProvider {
    Collection<Init> provideInits();
}
