/*
 * Works by recursion: collect calls itself on the superclass before reading a class's own fields,
 * and stops at Object or null. setAccessible lets private fields be read.
 */
package app.util3;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 把请求对象的字段变成参数表：字段名到值，按类中声明的顺序（父类的在前），静态字段除外。
 */
public final class ParamMapper {
    private ParamMapper() {
    }

    public static Map<String, Object> toMap(Object obj) throws IllegalAccessException {
        Map<String, Object> map = new LinkedHashMap<>();
        collect(obj.getClass(), obj, map);
        return map;
    }

    private static void collect(Class<?> type, Object obj, Map<String, Object> map) throws IllegalAccessException {
        if (type == null || type == Object.class) {
            return;
        }
        collect(type.getSuperclass(), obj, map);
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            // A subclass field named like an inherited one replaces its value but keeps the
            // inherited field's place in the order.
            map.put(field.getName(), field.get(obj));
        }
    }
}
