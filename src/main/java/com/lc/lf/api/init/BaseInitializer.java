package com.lc.lf.api.init;

/**
 * BaseInit under the name that some modules extend.
 */
public abstract class BaseInitializer extends BaseInit {
}
