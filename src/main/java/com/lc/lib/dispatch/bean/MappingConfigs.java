/*
 * Serializable holder that pairs a payload of any type with a string field named hashCode.
 */
package com.lc.lib.dispatch.bean;

import java.io.Serializable;

public class MappingConfigs<T> implements Serializable {
    public String hashCode;
    public T content;
}
