/*
 * Holds a field annotation that is kept at runtime, so reflection can read each annotated field's
 * property number through name().
 */
package com.lc.lib.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 产品属性字段的注解：name 为该字段对应的物模型属性编号。
 */
public class PropertyAnnotations {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface PropertyName {
        String name();
    }
}
